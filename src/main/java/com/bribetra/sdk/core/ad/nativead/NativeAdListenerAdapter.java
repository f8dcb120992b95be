/*
 * Sits between a NativeAdLoader and the app's listener. A loader's outcome goes first to the
 * Callback together with the listener, and the dispatch methods deliver results to the app. Once
 * the listener is detached, every method does nothing.
 */
package com.bribetra.sdk.core.ad.nativead;

import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.exception.sdk.SdkError;

import java.util.List;

/**
 * Wraps the app's listener: the loader's results go to the callback, the callback's to the app, while attached
 */
public class NativeAdListenerAdapter {

    /**
     * Volatile so a detach on one thread is seen by deliveries on another. Each method copies it
     * into a local once, so a detach between the null check and the call cannot cause a null
     * dereference.
     */
    private volatile BribeTraNativeEventListener listener;
    private final Callback callback;

    public NativeAdListenerAdapter(BribeTraNativeEventListener listener, Callback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    public boolean isActive() {
        return this.listener != null;
    }

    /** Detaches the app's listener and gives it back */
    public BribeTraNativeEventListener detachListener() {
        BribeTraNativeEventListener detached = this.listener;
        this.listener = null;
        return detached;
    }

    public void dispatchAdsLoaded(List<NativeAd> ads) {
        BribeTraNativeEventListener l = this.listener;
        if (l != null) {
            l.onAdsLoaded(ads);
        }
    }

    public void dispatchLoadError(SdkError error) {
        BribeTraNativeEventListener l = this.listener;
        if (l != null) {
            // The app receives only the error's message text.
            l.onLoadError(error.message);
        }
    }

    /** The loader filled */
    public void onAdLoaded() {
        BribeTraNativeEventListener l = this.listener;
        if (l != null) {
            this.callback.onAdLoaded(l);
        }
    }

    /** The loader failed */
    public void onLoadError(SdkError error) {
        BribeTraNativeEventListener l = this.listener;
        if (l != null) {
            this.callback.onLoadError(l, error);
        }
    }

    public interface Callback {

        void onAdLoaded(BribeTraNativeEventListener listener);

        void onLoadError(BribeTraNativeEventListener listener, SdkError error);
    }
}
