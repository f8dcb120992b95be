/*
 * A native ad returned by a network adapter, with icon and cover images built from the given URLs
 * and given fixed types. NativeAdLoader sets the loader and impression tracker after the
 * waterfall. The two flags rule the ad's life: destroyed stops impression logging and makes
 * checkState throw, and impressionRecorded keeps the log to one call.
 */
package com.bribetra.sdk.mediation.nativead;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.core.MediationAdaptersFactory;
import com.bribetra.sdk.core.ad.nativead.NativeAdLoader;
import com.bribetra.sdk.core.ad.tracking.impression.ImpressionLogger;

/**
 * A native ad that a network's adapter loaded
 */
public class MediationNativeAd implements NativeAd {

    public boolean impressionRecorded = false;
    public boolean destroyed = false;
    /**
     * Set by NativeAdLoader when the load succeeds; recordImpression calls it.
     */
    public ImpressionLogger impressionTracker;
    public MediationAdaptersFactory.Adapter adapter;
    public NativeAdLoader loader;
    /** Where the network counts the ad's impression */
    public final String impressionUrl;
    private final MediationImage icon;
    private final MediationImage cover;

    public MediationNativeAd(MediationAdaptersFactory.Adapter adapter, String iconUrl, String coverUrl,
                             String impressionUrl) {
        this.adapter = adapter;
        this.icon = new MediationImage(iconUrl, Image.Type.ICON);
        this.cover = new MediationImage(coverUrl, Image.Type.COVER);
        this.impressionUrl = impressionUrl;
    }

    @Override
    public Image getIcon() {
        return this.icon;
    }

    @Override
    public Image getCover() {
        return this.cover;
    }

    public void checkState() {
        if (this.destroyed) {
            throw new IllegalStateException("The native ad is destroyed");
        }
    }

    /** Logs the ad's impression, once */
    public void recordImpression() {
        // Only the first call on a live ad logs. Later calls, or any call once destroyed is set,
        // do nothing, even if the ad was never logged.
        if (!this.impressionRecorded && !this.destroyed) {
            this.impressionRecorded = true;
            this.impressionTracker.log(this);
        }
    }

    public static class MediationImage implements Image {

        private final String url;
        private final Type type;

        public MediationImage(String url, Type type) {
            this.url = url;
            this.type = type;
        }

        @Override
        public String getUrl() {
            return this.url;
        }

        @Override
        public Type getType() {
            return this.type;
        }
    }
}
