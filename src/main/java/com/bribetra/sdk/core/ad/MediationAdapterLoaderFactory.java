/*
 * Builds the list of loaders that a waterfall runs for one ad type. It reads the type's network
 * entries through AdapterGrouper. Each loader gets its network's adapter from
 * MediationAdaptersFactory, which makes it on first use, asks it for ads and reports the result to
 * AdapterLoaderListener.
 */
package com.bribetra.sdk.core.ad;

import com.bribetra.sdk.core.MediationAdaptersFactory;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.model.ad.AdType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Makes one loader per network of the ad type: it asks the network's adapter for ads and tells the listener
 */
public class MediationAdapterLoaderFactory {

    private final AdType adType;
    private final MediationAdaptersFactory adaptersFactory;
    private final AdapterLoaderListener listener;
    private final AdapterGrouper groupers;

    public MediationAdapterLoaderFactory(AdType adType, MediationAdaptersFactory adaptersFactory,
                                         AdapterLoaderListener listener, AdapterGrouper groupers) {
        this.adType = adType;
        this.adaptersFactory = adaptersFactory;
        this.listener = listener;
        this.groupers = groupers;
    }

    public List<Callable<List<MediationNativeAd>>> create(final int count) throws JSONException {
        List<Callable<List<MediationNativeAd>>> loaders = new ArrayList<>();
        // The network list and names are read when create is called, not when the loaders run. A
        // JSONException from the configuration is thrown from create before any loader exists.
        for (final JSONObject network : this.groupers.group(this.adType)) {
            final String name = network.getString("name");
            loaders.add(new Callable<List<MediationNativeAd>>() {
                @Override
                public List<MediationNativeAd> call() {
                    try {
                        List<MediationNativeAd> ads =
                                MediationAdapterLoaderFactory.this.adaptersFactory.getAdapter(network).loadNativeAds(count);
                        MediationAdapterLoaderFactory.this.listener.onLoaded(name, ads);
                        return ads;
                    } catch (Exception e) {
                        MediationAdapterLoaderFactory.this.listener.onFailed(name, e);
                        return Collections.emptyList();
                    }
                }
            });
        }
        return loaders;
    }
}
