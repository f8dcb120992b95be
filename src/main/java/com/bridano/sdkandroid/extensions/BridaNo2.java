package com.bridano.sdkandroid.extensions;

import android.content.Context;

import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.TrackerRegistry;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

/** The app's registered callback and the SDK's application context. */
public class BridaNo2 {

    public static BridaNoCallBack getInstance() {
        return TrackerRegistry.getInstance().getCallBack();
    }

    public static Context getContext() {
        return SdkContext.getInstance().appContext;
    }
}
