package com.bribetra.sdk;

/**
 * The SDK's entry point: the app sets its key once, before loading ads
 */
public final class BribeTra {

    private static volatile String appKey;

    public static void setAppKey(String appKey) {
        BribeTra.appKey = appKey;
    }

    public static String getAppKey() {
        return BribeTra.appKey;
    }
}
