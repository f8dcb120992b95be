/*
 * Web client for WebViewActivity. It sets the action bar title when a page finishes, logs load
 * errors with the campaign's codes, and keeps each followed link inside the same WebView.
 */
package com.bridano.sdkandroid.extensions;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridano.sdkandroid.core.EventLogger;
import com.bridano.sdkandroid.core.SdkContext;

/**
 * Helper class for the WebViewActivity, for managing events related to the Webview.
 *
 */
class WebViewPageClient extends WebViewClient {

	final WebViewActivity activity;
	
	WebViewPageClient(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// After the base handling, on API 11 and above with an action bar, the title becomes the
		// campaign title if set, otherwise the page's own title.
		super.onPageFinished(view, url);
		// Display title only for API >= 11 (ActionBar available)
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && activity.getActionBar() != null )
			activity.getActionBar().setTitle((activity.campaign.getTitle() == null ? view.getTitle() : activity.campaign.getTitle()));		
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The error event carries the failing URL, error code, description, and campaign and
		// placement codes.
		EventLogger.log(EventLogger.Level.ERROR, EventLogger.Category.Error, SdkContext.getInstance().getAppInfo().getPackageName(), "2506 : WebView load failed",  "WebViewActivity - " + failingUrl + " - " + errorCode + " - " + description + " - " + activity.campaign.getCampaignCode() + " - " + activity.campaign.getPlacementCode(), BridaNoManager.getInstance().getSession().getId());
	}
    /**
     * Loading the URL here and returning true keeps navigation in this WebView instead of handing
     * links to another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Handle inner URLs
        view.loadUrl(url);
        return true;
    }	
}
