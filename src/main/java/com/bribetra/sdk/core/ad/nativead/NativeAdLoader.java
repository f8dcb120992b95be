/*
 * Runs one native-ad load. load queues mediate on the ad type's single-thread executor, which
 * builds one loader per configured network, runs them as a waterfall and keeps the first non-empty
 * result. Outcomes are posted to the main thread and reported through NativeAdListenerAdapter. The
 * ads stay here until a caller takes them with getNativeAds.
 */
package com.bribetra.sdk.core.ad.nativead;

import com.bribetra.sdk.core.MediationAdaptersFactory;
import com.bribetra.sdk.core.ad.AdapterGrouper;
import com.bribetra.sdk.core.ad.MediationAdapterLoaderFactory;
import com.bribetra.sdk.core.ad.MediationManagerFactory;
import com.bribetra.sdk.core.ad.tracking.impression.ImpressionLogger;
import com.bribetra.sdk.core.ad.waterfall.MediationWaterfallFactory;
import com.bribetra.sdk.exception.sdk.SdkError;
import com.bribetra.sdk.exception.sdk.UnexpectedError;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.util.MainThreadHandler;
import com.bribetra.sdk.util.config.ConfigurationManager;

import java.util.List;

/**
 * Loads native ads for one app listener: runs the mediation waterfall and keeps the ads until handed over
 */
public class NativeAdLoader {

    public final NativeAdListenerAdapter listener;
    private final ConfigurationManager config;
    private final MediationAdapterLoaderFactory adapterLoaderFactory;
    private final MediationWaterfallFactory waterfallFactory;
    private final MediationManagerFactory managerFactory;
    private final int nbAds;
    private List<MediationNativeAd> nativeAds;

    public NativeAdLoader(MediationAdaptersFactory adaptersFactory, ConfigurationManager config,
                          NativeAdListenerAdapter listener, AdapterGrouper groupers,
                          ImpressionLogger impressionLogger, MediationAdapterLoaderFactory adapterLoaderFactory,
                          MediationWaterfallFactory waterfallFactory, MediationManagerFactory managerFactory,
                          int nbAds) {
        this.config = config;
        this.listener = listener;
        this.adapterLoaderFactory = adapterLoaderFactory;
        this.waterfallFactory = waterfallFactory;
        this.managerFactory = managerFactory;
        this.nbAds = nbAds;
    }

    public void load() {
        this.managerFactory.start(new Runnable() {
            @Override
            public void run() {
                NativeAdLoader.this.mediate();
            }
        });
    }

    private void mediate() {
        try {
            this.config.get();
            List<MediationNativeAd> ads =
                    this.waterfallFactory.create(this.adapterLoaderFactory.create(this.nbAds)).call();
            if (ads.isEmpty()) {
                // An empty waterfall result is reported as a plain SdkError, so the app sees "No
                // fill" and not an unexpected error.
                throw new SdkError("No fill");
            }
            for (MediationNativeAd ad : ads) {
                // Each ad gets a back-reference to this loader and its own ImpressionLogger before
                // the list is published below.
                ad.loader = this;
                ad.impressionTracker = new ImpressionLogger();
            }
            // Written under the same lock as getNativeAds, which may run on another thread.
            synchronized (this) {
                this.nativeAds = ads;
            }
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    NativeAdLoader.this.listener.onAdLoaded();
                }
            });
        } catch (Exception e) {
            // SdkErrors pass through unchanged; anything else is wrapped in UnexpectedError, whose
            // message carries the cause.
            final SdkError error = e instanceof SdkError ? (SdkError) e : new UnexpectedError(e);
            MainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    NativeAdLoader.this.listener.onLoadError(error);
                }
            });
        }
    }

    /**
     * The loaded ads: kept (peek) or handed over
     */
    public synchronized List<MediationNativeAd> getNativeAds(boolean handOver) {
        List<MediationNativeAd> ads = this.nativeAds;
        // A hand-over clears the stored list, so a second hand-over returns null until another
        // load succeeds; a peek leaves the list in place.
        if (handOver) {
            this.nativeAds = null;
        }
        return ads;
    }
}
