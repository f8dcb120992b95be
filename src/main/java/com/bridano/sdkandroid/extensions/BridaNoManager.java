/*
 * Starts ad video playback and opens ad landing pages. playVideo picks a path from the enabled,
 * paused and animationPending flags. The full path records a VIEW event, starts an ImageDownloader
 * for a thumbnail that is not cached, starts a PlaybackTask and ends the AdSession. The plain path
 * only logs, notifies the callback and launches MovieActivity. Both paths store the campaign in
 * currentCampaign first and hand it, with settings, to MovieActivity as serializable extras
 * "campaign" and "settings". openAd is the static entry for a landing page, shown either in
 * WebViewActivity or in an external browser.
 */
package com.bridano.sdkandroid.extensions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bridano.sdkandroid.core.AdSession;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.AssetStorage;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.EventLogger;
import com.bridano.sdkandroid.core.ImageDownloader;
import com.bridano.sdkandroid.core.Logger;
import com.bridano.sdkandroid.core.PlaybackTask;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.TrackerRegistry;

public class BridaNoManager extends SdkContext {
	/**
	 * In the in-app path urlLand is not used, because WebViewActivity reads its URL, campaign and
	 * settings from extras, so the caller must put them there. The in-app path starts through the
	 * fragment and the external one through context. FLAG_ACTIVITY_NEW_TASK lets a non-activity
	 * context start the activity.
	 */
	public static void openAd(Context context, BaseFragment fragment, boolean bOpenInExternalBrowser, String urlLand, Bundle extras)
	{
		if(!bOpenInExternalBrowser)
		{
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtras(extras);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fragment.startActivity(intent);
		}
		else
		{
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setData(Uri.parse(urlLand));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.startActivity(intent);		
		}
	}	
	
	/**
	 * Plain path, taken when the manager is enabled but paused or an animation is pending. It
	 * skips the view event, thumbnail, PlaybackTask and session end, and sends a fresh AppSettings
	 * rather than appSettings.
	 */
	private void startPlayback(Context context, String placementCode)
	{
		Campaign campaign = findCampaign(placementCode);
		Logger.log(BridaNo.getContext(), "com.bridano.sdkandroid", "[BridaNo] Playing a video for the placement "+ placementCode, Logger.LogPriority.LOG_INFO);
		if (context != null) {
			if(BridaNo.getCallBack() != null) {
				BridaNo.getCallBack().bridaNoViewWillAppear();
			}
			this.currentCampaign = campaign;
			Intent movieIntent = new Intent(context, MovieActivity.class);
			Bundle extras = new Bundle();
			extras.putSerializable("campaign", campaign);
			extras.putSerializable("settings", new AppSettings());
			movieIntent.putExtras(extras);
			movieIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(movieIntent);
		} else {
			Logger.log(BridaNo.getContext(), "com.bridano.sdkandroid", "[BridaNo] You must pass a valid context", Logger.LogPriority.LOG_ERROR);
		}
			
	}
	
	private void startPlaybackWithAnimation(Context context, String placementCode, int animation)
	{
		// The preparing flag is cleared before the campaign lookup, so it is cleared even when no
		// campaign is found or context is null.
		setPreparing(false);
		Campaign campaign = findCampaign(placementCode);
		if (campaign != null) {
			Logger.log(BridaNo.getContext(), "com.bridano.sdkandroid", "[BridaNo] Playing a video for the placement "+ placementCode, Logger.LogPriority.LOG_INFO);
			if (context != null) {
				// Set before launching, so while it stays set, further playVideo calls go to
				// startPlayback instead of this path.
				animationPending = true;
				if(BridaNo.getCallBack() != null) {
					BridaNo.getCallBack().bridaNoViewWillAppear();
				}
				this.currentCampaign = campaign;
				// Fetches the thumbnail only when the campaign has a URL and the thumbnails folder
				// holds no copy, then saves the campaign with TSAVE.
				if (campaign.getThumbnailUrl() != null  && !isCached(currentCampaign, AssetStorage.Folder.thumbnails)  ) {
					new ImageDownloader(appContext.getApplicationContext(),  campaign.getThumbnailUrl(), ImageDownloader.ImageType.THUMBNAIL, campaign);
					campaign.update(Campaign.UpdateType.TSAVE);
				}

				EventLogger.log(EventLogger.Level.VIEW, null, getAppInfo().getVersion(), null, null, getSession().getId());	
				new PlaybackTask(this, appSettings.getAppInfo(), campaign, this, 0, 0);
				Intent movieIntent = new Intent(context, MovieActivity.class);
				Bundle extras = new Bundle();
				extras.putSerializable("campaign", campaign);
				extras.putSerializable("settings", appSettings);
				// A value of -1 means no animation, and the "animation" extra is then left out.
				if (animation != -1)
					extras.putInt("animation", animation);
				movieIntent.putExtras(extras);
				movieIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(movieIntent);

				// The ad session ends right after the activity is requested, not when playback
				// finishes.
				AdSession.getInstance().end();
			} else {
				Logger.log(BridaNo.getContext(), "com.bridano.sdkandroid", "[BridaNo] You must pass a valid context", Logger.LogPriority.LOG_ERROR);
			}
		} else {
			Logger.log(BridaNo.getContext(), "com.bridano.sdkandroid", "[BridaNo] No video is ready to play for the placement code given : "+ placementCode, Logger.LogPriority.LOG_ERROR);
			EventLogger.log(EventLogger.Level.ERROR, EventLogger.Category.Error, getAppInfo().getPackageName(), "1501 : Video not available",  "BridaNoManager - " + getSdkVersion() + " - " + placementCode, getSession().getId());	
		}
	}
	
	@Override
	public void releaseResources() {
		super.releaseResources();
		// release cache
		clearCache();
	}
	@Override
	public void playVideo(Context context, String placementCode, int animation){
		// Example: with enabled and paused both true, the call goes to startPlayback. With enabled
		// false it only logs, whatever the other flags are.
		if (enabled && !paused && !animationPending) {
			startPlaybackWithAnimation(context, placementCode, animation);
		} else {
			if (enabled) {
				startPlayback(context, placementCode);
			} else {
				Logger.log(BridaNo.getContext(), "com.bridano.sdkandroid", "[BridaNo] BridaNo was disabled by our server, canceling video.)", Logger.LogPriority.LOG_INFO);
			}
		}
	}

	public BridaNoManager(Context context, TrackerRegistry tracker)
	{
		super(context, tracker);
	}	
}
