/*
 * Wraps a list of network loaders in one Callable. It calls them in list order and returns the
 * first non-empty result without calling the rest.
 */
package com.bribetra.sdk.core.ad.waterfall;

import com.bribetra.sdk.mediation.nativead.MediationNativeAd;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Makes waterfalls: the networks' loaders run in order until one fills
 */
public final class MediationWaterfallFactory {

    private static final MediationWaterfallFactory INSTANCE = new MediationWaterfallFactory();

    public static MediationWaterfallFactory getInstance() {
        return MediationWaterfallFactory.INSTANCE;
    }

    public Callable<List<MediationNativeAd>> create(final List<Callable<List<MediationNativeAd>>> loaders) {
        return new Callable<List<MediationNativeAd>>() {
            @Override
            public List<MediationNativeAd> call() throws Exception {
                for (Callable<List<MediationNativeAd>> loader : loaders) {
                    List<MediationNativeAd> ads = loader.call();
                    // If the first loader returns nothing and the second returns two ads, those
                    // two are returned and the third loader is never called. An empty loader list
                    // gives an empty result.
                    if (!ads.isEmpty()) {
                        return ads;
                    }
                }
                return Collections.emptyList();
            }
        };
    }
}
