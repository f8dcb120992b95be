package com.bribetra.sdk.core.ad.tracking.impression;

import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.view.ImpressionView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tracks a linked ad (each ad has its own) and sends its impression to its network
 */
public class ImpressionLogger {

    /**
     * The view group is kept until stop or release clears it.
     */
    private ViewGroup viewGroup;

    public void start(NativeAd ad, ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    /** Stops tracking the ad: its impression views leave its view group */
    public void stop(NativeAd ad) {
        // The field is read and cleared first. With a null view group the loop starts at -1, so
        // calling stop without start, or twice, does nothing.
        ViewGroup viewGroup = this.viewGroup;
        this.viewGroup = null;
        // The loop walks backward so that removing a child does not shift the children not yet
        // visited.
        for (int i = viewGroup == null ? -1 : viewGroup.getChildCount() - 1; i >= 0; i--) {
            View child = viewGroup.getChildAt(i);
            // Ads are compared by identity, so only this ad's impression views are removed.
            if (child instanceof ImpressionView && ((ImpressionView) child).nativeAd == ad) {
                viewGroup.removeViewAt(i);
            }
        }
    }

    public void release() {
        this.viewGroup = null;
    }

    /** Sends the ad's impression, off the main thread */
    public void log(final MediationNativeAd ad) {
        // Each impression gets its own thread. The connection is disconnected even if reading the
        // response throws, and any failure is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ad.impressionUrl).openConnection();
                    try {
                        Logger.log("Impression " + ad.impressionUrl + ": " + connection.getResponseCode());
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Logger.error("Impression " + ad.impressionUrl, e);
                }
            }
        }, "BribeTra-impression").start();
    }
}
