// Stand-in for the ad networks that BribeTra mediates (their adapters and SDKs): one network adapter that
// asks the ad server stand-in for native ads at the URL of its configuration entry; a 404 is no fill.
package com.bribetra.networks;

import android.app.Activity;

import com.bribetra.sdk.core.MediationAdaptersFactory;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class AdServerNetworkAdapter implements MediationAdaptersFactory.Adapter {

    private String url;

    @Override
    public void initialize(Activity activity, JSONObject network) throws Exception {
        url = network.getString("url");
    }

    @Override
    public List<MediationNativeAd> loadNativeAds(int count) throws Exception {
        List<MediationNativeAd> ads = new ArrayList<>();
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "?count=" + count).openConnection();
        if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            return ads;
        }
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JSONArray served = new JSONObject(body).getJSONArray("ads");
        for (int i = 0; i < served.length() && i < count; i++) {
            JSONObject ad = served.getJSONObject(i);
            ads.add(new MediationNativeAd(this, ad.getString("icon"), ad.getString("cover"), ad.getString("impression")));
        }
        return ads;
    }
}
