/*
 * For an ad type, returns the network entries listed in the configuration under that type's enum
 * name. The entries are copied into a new list in their configured order, so each call gives a
 * fresh list.
 */
package com.bribetra.sdk.core.ad;

import com.bribetra.sdk.model.ad.AdType;
import com.bribetra.sdk.util.config.ConfigurationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the configured networks by ad type: those of one type, in the configuration's order
 */
public final class AdapterGrouper {

    private static final AdapterGrouper INSTANCE = new AdapterGrouper();

    public static AdapterGrouper getInstance() {
        return AdapterGrouper.INSTANCE;
    }

    public List<JSONObject> group(AdType adType) throws JSONException {
        // org.json's getJSONArray throws JSONException when the key is missing or is not an array,
        // so an unconfigured type fails here.
        JSONArray networks = ConfigurationManager.getInstance().get().getJSONArray(adType.name());
        List<JSONObject> group = new ArrayList<>();
        for (int i = 0; i < networks.length(); i++) {
            group.add(networks.getJSONObject(i));
        }
        return group;
    }
}
