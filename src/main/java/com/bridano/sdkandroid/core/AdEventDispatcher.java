/*
 * Fires a campaign's tracking pings for one event. It looks up the campaign's URLs, fills a macro
 * map with the campaign code, the placement code and an optional value, and lets AppSettings
 * replace those macros and the app, session and device ones before handing each URL to the
 * tracker.
 */
package com.bridano.sdkandroid.core;

import android.os.Build;

import java.util.HashMap;

/** Sends a campaign's tracking URLs for an event, macros replaced. */
public final class AdEventDispatcher {

    public static void dispatch(TrackerRegistry tracker, Campaign campaign, Campaign.TrackingEvent event, String value,
                                AppSettings settings, String origin) {
        String[] urls = campaign.getTrackingUrls(event);
        // An event with no URLs in the campaign sends nothing and logs nothing.
        if (urls == null) return;
        HashMap<String, Object> macros = new HashMap<>();
        macros.put("[CAMPAIGNCODE]", campaign.getCampaignCode());
        macros.put("[PLACEMENTCODE]", campaign.getPlacementCode());
        // Without a value, any [VALUE] in a URL is left as written.
        if (value != null) macros.put("[VALUE]", value);
        Logger.log(false, origin, "[BridaNo] " + event + " " + (value == null ? "" : value), Logger.LogPriority.LOG_INFO);
        for (String url : urls) {
            tracker.send(settings.replaceMacros(url, macros, SdkContext.getInstance(), Build.VERSION.SDK_INT, Build.MODEL));
        }
    }
}
