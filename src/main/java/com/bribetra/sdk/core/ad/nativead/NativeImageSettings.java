/*
 * Reads the configuration's "images" array once into a set of type names, cached in RuntimeState,
 * and answers whether an image type is listed.
 */
package com.bribetra.sdk.core.ad.nativead;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.util.RuntimeState;
import com.bribetra.sdk.util.config.ConfigurationManager;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Which image types of the native ads are cached before the ads are handed over (the configuration's "images")
 */
public final class NativeImageSettings {

    private final Set<String> images = new HashSet<>();

    private NativeImageSettings(JSONArray images) {
        // A missing array gives an empty set, so every type reports disabled.
        for (int i = 0; images != null && i < images.length(); i++) {
            this.images.add(images.optString(i));
        }
    }

    public static NativeImageSettings getInstance() {
        if (RuntimeState.imageSettings == null) {
            RuntimeState.imageSettings =
                    new NativeImageSettings(ConfigurationManager.getInstance().get().optJSONArray("images"));
        }
        return RuntimeState.imageSettings;
    }

    public boolean isEnabled(NativeAd.Image.Type type) {
        // Matching is on the exact enum name: with ["ICON"] the icon is enabled and the cover is
        // not.
        return this.images.contains(type.name());
    }
}
