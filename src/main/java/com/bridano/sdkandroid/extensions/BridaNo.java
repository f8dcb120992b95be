/*
 * Process-wide entry point that checks its arguments and hands the work to a BridaNoManager
 * created by init(). Until init() succeeds, lifecycle and playback calls only log a message.
 * Before then, the verbose flag and the callback are stored on the shared TrackerRegistry, the
 * same registry that init() later passes to the manager. init() writes the appId into that
 * registry before it builds the manager.
 */
package com.bridano.sdkandroid.extensions;

import android.content.Context;

import com.bridano.sdkandroid.core.Logger;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.TrackerRegistry;
import com.bridano.sdkandroid.core.BridaNoBase;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

public class BridaNo extends BridaNoBase {

    /**
     * Created lazily by getInstance(), which is synchronized so that concurrent first calls
     * produce a single instance.
     */
    private static BridaNo instance = null;
    /**
     * Null until init() succeeds; each later successful init() replaces it with a new manager.
     */
    private BridaNoManager mBridaNoManager;

    public static synchronized BridaNo getInstance() {
        if (instance == null) {
            instance = new BridaNo();
        }
        return instance;

    }

    /** The app's registered callback (null when none). */
    public static BridaNoCallBack getCallBack() {
        return TrackerRegistry.getInstance().getCallBack();
    }

    /** The SDK's application context. */
    public static Context getContext() {
        return SdkContext.getInstance().appContext;
    }

    @Override
    public void init(Context context, String appId) {
        // Delegates with a null callback, which the three-argument init passes to the manager
        // unchanged.
        init(context, appId, null);
    }

    @Override
    public void init(Context context, String appId, BridaNoCallBack bridaNoCallBack) {
        if (context == null) {
            throw new IllegalArgumentException("[BridaNo] You must pass a valid context to init() function");
        } else if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("[BridaNo] You must pass a valid appId to init() function");
        } else {
            // The appId must be in the registry before the manager is constructed from that
            // registry.
            TrackerRegistry.getInstance().setAppId(appId);
            mBridaNoManager = new BridaNoManager(context, TrackerRegistry.getInstance());
            mBridaNoManager.setCallBack(bridaNoCallBack);
            mBridaNoManager.initialize();
        }
    }

    public void onStart() {
        if (mBridaNoManager != null) {
            mBridaNoManager.onStart();
        } else {
            Logger.log("[BridaNo] Bad call to onStart(), please call init() before");
        }
    }

    public void onStop() {
        if (mBridaNoManager != null) {
            mBridaNoManager.onStop();
        } else {
            Logger.log("[BridaNo] Bad call to onStop(), BridaNo has not been initialized");
        }
    }

    @Override
    public void playAdForPlacement(Context context, String placementCode, int animationId) {
        // The checks run in order: context, then placement code, then initialization. Only the
        // first failing check is logged, and nothing is played.
        if (context != null) {
            if (placementCode == null || placementCode.isEmpty()) {
                Logger.log("[BridaNo] Bad placement code in playAdForPlacement(), placement code = " + placementCode);
            } else if (mBridaNoManager != null) {
                mBridaNoManager.playVideo(context, placementCode, animationId);
            } else {
                Logger.log("[BridaNo] Bad call to playAdForPlacement(), please call init() before");
            }
        } else {
            Logger.log("[BridaNo] Bad context in playAdForPlacement(), context = null");
        }
    }

    @Override
    public void setVerboseTag(boolean verboseTag) {
        // Before init() the flag is kept on the registry that init() later hands to the manager;
        // after init() it goes through the manager.
        if (mBridaNoManager != null) {
            mBridaNoManager.setVerbose(verboseTag);
        } else {
            TrackerRegistry.getInstance().setVerbose(verboseTag);
        }
    }

    @Override
    public void setBridaNoCallBack(BridaNoCallBack bridaNoCallBack) {
        if (mBridaNoManager != null) {
            mBridaNoManager.setCallBack(bridaNoCallBack);
        } else {
            TrackerRegistry.getInstance().setCallBack(bridaNoCallBack);
        }
    }

    @Override
    public boolean videoIsAvailableForPlacement(String placementCode) {
        // Returns false for a null or empty code, and also when init() has not yet created the
        // manager.
        boolean result = false;
        if (placementCode != null && !placementCode.isEmpty()) {
            result = mBridaNoManager != null && mBridaNoManager.isVideoAvailable(placementCode);
        } else {
            Logger.log("[BridaNo] Bad placement code in playAdForPlacement(), placement code = " + placementCode);
        }
        return result;
    }

}
