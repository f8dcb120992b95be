package com.bribetra.sdk;

import java.util.List;

/**
 * The app's listener of native ads loading
 */
public interface BribeTraNativeEventListener {

    /** The ads are loaded, their images cached */
    void onAdsLoaded(List<NativeAd> ads);

    void onLoadError(String error);
}
