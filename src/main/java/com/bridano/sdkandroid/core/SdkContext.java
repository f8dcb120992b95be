/*
 * Keeps the SDK's single live state object: constructing a subclass replaces the previous instance
 * and moves the activity-lifecycle watcher over to the new one. initialize() starts a PlaybackTask
 * whose results arrive through onCampaigns, and availability queries then filter those campaigns
 * by whether their video file is in storage. setPlayResult builds the result map and reports it
 * through the tracker's callback, and the watcher reports the same map again once a finishing
 * MovieActivity is destroyed. Subclasses supply playVideo.
 */
package com.bridano.sdkandroid.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;
import com.bridano.sdkandroid.extensions.MovieActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The SDK's state: the app's campaigns, play state and result; BridaNoManager plays the ads. */
public abstract class SdkContext {

    /**
     * Set by the constructor and null until the first subclass is built, so callers of
     * getInstance(), AppSettings among them, need init to have run first.
     */
    private static SdkContext instance;

    /**
     * Holds the application context, so the instance keeps no activity alive.
     */
    public final Context appContext;
    protected AppSettings appSettings = new AppSettings();
    protected Campaign currentCampaign;
    protected boolean enabled = true;
    protected boolean paused;
    protected boolean animationPending;
    private final TrackerRegistry tracker;
    private final AppInfo appInfo;
    private List<Campaign> campaigns = new ArrayList<>();
    /**
     * The last play's result, kept until the ad closes; null when there is nothing to report.
     */
    private HashMap<String, String> lastResult;

    /** Reports the last play result once the ad's MovieActivity has closed. */
    private final Application.ActivityLifecycleCallbacks closeWatcher = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            // The isFinishing check skips destruction caused by a configuration change, so the
            // result is reported only when the ad screen really closes.
            if (activity instanceof MovieActivity && activity.isFinishing()) {
                animationPending = false;
                BridaNoCallBack callBack = tracker.getCallBack();
                if (lastResult != null && callBack != null) {
                    callBack.bridaNoViewDidDisappearWithViewInformation(lastResult);
                }
                // Cleared even when there is no callback, so a result is reported at most once on
                // close.
                lastResult = null;
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    };

    public static SdkContext getInstance() {
        return instance;
    }

    public SdkContext(Context context, TrackerRegistry tracker) {
        appContext = context.getApplicationContext();
        this.tracker = tracker;
        appInfo = new AppInfo(appContext, tracker.getAppId());
        // Unregisters the previous instance's watcher first; otherwise both watchers would report
        // on close. The casts need the application context to be an Application.
        if (instance != null) ((Application) appContext).unregisterActivityLifecycleCallbacks(instance.closeWatcher);
        instance = this;
        ((Application) appContext).registerActivityLifecycleCallbacks(closeWatcher);
    }

    /** Fetches the app's campaigns and downloads their videos; bridaNoCampaignsUpdate() follows. */
    public void initialize() {
        new PlaybackTask(this, appInfo, null, this, 0, 0);
    }

    /** On the main thread, from PlaybackTask: the campaigns whose videos are in storage. */
    void onCampaigns(List<Campaign> campaigns, boolean enabled) {
        // Replaces the whole list, so campaigns the server no longer returns become unavailable.
        this.campaigns = campaigns;
        this.enabled = enabled;
        if (tracker.getCallBack() != null) tracker.getCallBack().bridaNoCampaignsUpdate();
    }

    public void onStart() {
        paused = false;
    }

    public void onStop() {
        paused = true;
    }

    public void setVerbose(boolean verbose) {
        tracker.setVerbose(verbose);
    }

    /** A null callback (init without one) keeps the one the app set before init. */
    public void setCallBack(BridaNoCallBack callBack) {
        if (callBack != null) tracker.setCallBack(callBack);
    }

    public boolean isVideoAvailable(String placementCode) {
        // While the SDK is disabled, no placement reports a video, even if its file is stored.
        return enabled && findCampaign(placementCode) != null;
    }

    /** A campaign of that placement whose video is in storage, else null. */
    public Campaign findCampaign(String placementCode) {
        // Returns the first match in list order. A campaign whose video is not yet downloaded is
        // skipped, so another campaign for the same placement can be chosen.
        for (Campaign campaign : campaigns) {
            if (placementCode.equals(campaign.getPlacementCode())
                    && new File(getStoragePath(), campaign.getVideoFileName()).exists()) {
                return campaign;
            }
        }
        return null;
    }

    /**
     * Checks only that the file exists; AssetStorage.download writes through a .part file, so a
     * file that exists is complete.
     */
    public boolean isCached(Campaign campaign, AssetStorage.Folder folder) {
        return AssetStorage.file(appContext, campaign, folder.toString()).exists();
    }

    /** Nothing in the SDK asks whether campaigns are being fetched, so there is no state to keep. */
    public void setPreparing(boolean preparing) {
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getSdkVersion() {
        return "1.0";
    }

    public AdSession getSession() {
        return AdSession.getInstance();
    }

    public String getStoragePath() {
        return appContext.getFilesDir().getAbsolutePath();
    }

    /** The play result (a Campaign.PlayResult name): reported at once, and again when the ad closes. */
    public void setPlayResult(String result) {
        // valueOf throws IllegalArgumentException for any name other than OK, ERROR or CANCEL, and
        // does so before lastResult is touched.
        Campaign.PlayResult playResult = Campaign.PlayResult.valueOf(result);
        lastResult = new HashMap<>();
        lastResult.put(BridaNoBase.VCData.VC_DATA_STATUS_CODE, playResult == Campaign.PlayResult.OK
                ? BridaNoBase.VCData.VC_STATUS_CODE_SUCCESS : playResult == Campaign.PlayResult.CANCEL
                ? BridaNoBase.VCData.VC_STATUS_CODE_CANCEL : BridaNoBase.VCData.VC_STATUS_CODE_ERROR);
        // A reward is given only for an OK play with a current campaign that has an item value;
        // CANCEL, or OK with no item value, gives "0".
        boolean rewarded = playResult == Campaign.PlayResult.OK && currentCampaign != null && currentCampaign.getItemValue() != null;
        lastResult.put(BridaNoBase.VCData.VC_DATA_REWARD, rewarded ? currentCampaign.getItemValue() : "0");
        // Reported right away; the close watcher reports the same map again when the MovieActivity
        // finishes.
        if (tracker.getCallBack() != null) tracker.getCallBack().bridaNoDidValidateView(lastResult);
    }

    /** Removes the stored videos and images of the campaigns. */
    public void clearCache() {
        // Deletes the video and each folder's image for every known campaign, then forgets the
        // campaigns, so isVideoAvailable is false until campaigns are fetched again.
        for (Campaign campaign : campaigns) {
            new File(getStoragePath(), campaign.getVideoFileName()).delete();
            for (AssetStorage.Folder folder : AssetStorage.Folder.values()) {
                AssetStorage.file(appContext, campaign, folder.toString()).delete();
            }
        }
        campaigns = new ArrayList<>();
    }

    /**
     * Stops the close watcher, so a pending play result is no longer reported when the ad closes.
     */
    public void releaseResources() {
        ((Application) appContext).unregisterActivityLifecycleCallbacks(closeWatcher);
    }

    /**
     * Each subclass decides how the ad for the placement is shown.
     */
    public abstract void playVideo(Context context, String placementCode, int animation);
}
