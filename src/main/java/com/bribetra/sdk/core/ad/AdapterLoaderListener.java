/*
 * Logs how each network's load ended for one ad type. A success logs the ad count, or "no fill"
 * for an empty list. A failure logs an error and is reported under "AdapterLoader." plus the
 * network name.
 */
package com.bribetra.sdk.core.ad;

import com.bribetra.sdk.core.MediationAdaptersFactory;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.model.ad.AdType;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;

import java.util.List;

/**
 * Hears how each network's load ended
 */
public class AdapterLoaderListener {

    private final AdType adType;

    public AdapterLoaderListener(AdType adType, MediationAdaptersFactory adaptersFactory) {
        this.adType = adType;
    }

    public void onLoaded(String network, List<MediationNativeAd> ads) {
        // Network n1 returning two ads logs "<type> n1: 2 ads".
        Logger.log(this.adType + " " + network + ": " + (ads.isEmpty() ? "no fill" : ads.size() + " ads"));
    }

    public void onFailed(String network, Throwable e) {
        Logger.error(this.adType + " " + network + " failed", e);
        ErrorReporter.report("AdapterLoader." + network, this.adType, e);
    }
}
