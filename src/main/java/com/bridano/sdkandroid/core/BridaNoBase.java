/*
 * Defines the SDK's public calls for a concrete class to implement: init with or without a
 * callback, playing an ad for a placement, verbose logging, setting the callback, and asking
 * whether a placement has a video. VCData holds the keys and status values of play-result maps.
 */
package com.bridano.sdkandroid.core;

import android.content.Context;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

/** The SDK's public calls, and the keys and values of the play result handed to the callback. */
public abstract class BridaNoBase {

    /**
     * These are the keys and values of the map that SdkContext.setPlayResult builds: the status
     * code is one of the three VC_STATUS_CODE values, and the reward is the campaign's item value
     * or "0".
     */
    public static final class VCData {
        public static final String VC_DATA_STATUS_CODE = "VC_DATA_STATUS_CODE";
        public static final String VC_DATA_REWARD = "VC_DATA_REWARD";
        public static final String VC_STATUS_CODE_SUCCESS = "VC_STATUS_CODE_SUCCESS";
        public static final String VC_STATUS_CODE_CANCEL = "VC_STATUS_CODE_CANCEL";
        public static final String VC_STATUS_CODE_ERROR = "VC_STATUS_CODE_ERROR";
    }

    public abstract void init(Context context, String appId);

    public abstract void init(Context context, String appId, BridaNoCallBack bridaNoCallBack);

    public abstract void playAdForPlacement(Context context, String placementCode, int animationId);

    public abstract void setVerboseTag(boolean verboseTag);

    public abstract void setBridaNoCallBack(BridaNoCallBack bridaNoCallBack);

    public abstract boolean videoIsAvailableForPlacement(String placementCode);
}
