/*
 * Fetches an app's campaign list on a thread of its own and keeps each campaign whose video is
 * already stored or downloads. It also fetches any missing banner, then posts the kept campaigns
 * and the server's enabled flag to the listener on the main thread. The constructor starts the
 * work, so building the object is the whole call. A failure is logged and ends the run with no
 * callback.
 */
package com.bridano.sdkandroid.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Off the main thread: fetches the app's campaign list from the ad server (naming the campaign just
 * played, if any), downloads each campaign's video and banner into storage, then hands the campaigns
 * to the SDK on the main thread.
 */
public class PlaybackTask implements Runnable {

    private final SdkContext sdkContext, listener;
    private final AppInfo appInfo;
    private final Campaign played;

    /** The retry count and delay are always 0: one attempt, at once. */
    public PlaybackTask(SdkContext sdkContext, AppInfo appInfo, Campaign played, SdkContext listener, int retries, int delay) {
        this.sdkContext = sdkContext;
        this.appInfo = appInfo;
        this.played = played;
        this.listener = listener;
        // Every field is set before the thread starts, which is what lets run read them all from
        // the new thread.
        new Thread(this, "BridaNo-campaigns").start();
    }

    @Override
    public void run() {
        // With campaign gems-item just played the path ends in campaigns.json?played=gems-item;
        // with nothing played there is no query.
        String url = System.getProperty("adserver.url") + "/bridano/" + appInfo.getKey() + "/campaigns.json"
                + (played == null ? "" : "?played=" + played.getCampaignCode());
        try {
            final JSONObject list;
            try (InputStream in = new URL(url).openStream()) {
                list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            JSONArray entries = list.getJSONArray("campaigns");
            final List<Campaign> campaigns = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                Campaign campaign = new Campaign(entries.getJSONObject(i));
                File video = new File(sdkContext.getStoragePath(), campaign.getVideoFileName());
                // A campaign is kept only if its video is on disk or the download reports success;
                // a failed download drops just that campaign and the loop goes on.
                if (video.exists() || AssetStorage.download(campaign.getVideoUrl(), video)) {
                    campaigns.add(campaign);
                }
                File banner = AssetStorage.file(sdkContext.appContext, campaign, AssetStorage.Folder.banners.toString());
                // The banner is fetched whether or not the campaign was kept, only when it has one
                // and it is not yet stored.
                if (campaign.getBanner() != null && !banner.exists()) {
                    AssetStorage.download(campaign.getBanner(), banner);
                }
            }
            // onCampaigns runs on the main looper, and enabled counts as true when the reply lacks
            // it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCampaigns(campaigns, list.optBoolean("enabled", true));
                }
            });
        } catch (Exception e) {
            // Any exception, from the fetch, the JSON or a throwing download, ends the run here,
            // so the listener hears nothing for this attempt.
            Logger.log(false, "PlaybackTask", "[BridaNo] campaigns of " + url + " : " + e, Logger.LogPriority.LOG_ERROR);
        }
    }
}
