package com.bribetra.sdk.util;

import com.bribetra.sdk.core.ad.nativead.NativeImageSettings;

/**
 * What the SDK derives at run time from the configuration; dropped when the configuration changes
 */
public final class RuntimeState {

    public static NativeImageSettings imageSettings;

    public static void reset() {
        RuntimeState.imageSettings = null;
    }
}
