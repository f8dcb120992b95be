package com.bribetra.sdk.util.config;

/**
 * Tells whether the configuration to use (app key, ad server) changed since the last load
 */
public final class ConfigurationChangeDetector {

    private static String acknowledged;

    public static synchronized boolean hasChanged() {
        return !ConfigurationManager.getUrl().equals(acknowledged);
    }

    public static synchronized void acknowledge() {
        acknowledged = ConfigurationManager.getUrl();
    }
}
