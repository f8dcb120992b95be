/*
 * Shows an ad landing page in an in-app WebView and offers an overflow menu of campaign actions,
 * share and open-in-browser. onCreate reads the URL, AppSettings and Campaign from intent extras
 * and wires WebViewPageClient and WebViewChromeClient, which read the campaign back from this
 * activity. showOverflowMenu builds items from the campaign and localized labels, and
 * handleMenuItem matches a chosen item by its title against those same labels, so the two must
 * stay in step. Each share, browser or custom action dispatches a tracking event through
 * AdEventDispatcher.
 */
package com.bridano.sdkandroid.extensions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.bridano.sdkandroid.core.AdEventDispatcher;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.EventLogger;
import com.bridano.sdkandroid.core.MenuAction;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.TrackerRegistry;

public class WebViewActivity extends FragmentActivity {
 
	private WebView webView;
	/**
	 * Package-visible so WebViewPageClient can read the title and codes from it.
	 */
	Campaign campaign;
	/**
	 * Holds the localized menu labels and is passed with each tracking event.
	 */
	private AppSettings settings;
	private Bundle playFragmentState = null;
	
	/**
	 * Launch a share intent for a given text
	 * @param context context
	 * @param emailSubject subject of the shared text
	 * @param text text to share, if not null
	 * @param titleChooser title of the chooser dialog
	 * @param fallbackText text to share when text is null
	 */
	public static void shareText(Context context, String emailSubject, String text, String titleChooser, String fallbackText){
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,emailSubject );
		shareIntent.putExtra(Intent.EXTRA_TEXT, (text != null) ? text : fallbackText);
		context.startActivity(Intent.createChooser(shareIntent, titleChooser));		 
	}
 
	/**
	 * show custom menu (API >= 11 only)
	 * @param parent anchor view of the popup menu
	 */	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showOverflowMenu(View parent) {		
		// The action-button click is tracked when the menu opens, before any item is picked.
		AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign, Campaign.TrackingEvent.AdWebViewClickThruActionButton, null, settings, "WebViewActivity");
        PopupMenu popup = new PopupMenu(this, parent);
        popup.setOnMenuItemClickListener(new WebViewMenuItemClickListener(this));
        // Item ids start at 1 and each order is its id times 100, keeping items in insertion
        // order. Example: two campaign actions get ids 1 and 2 (orders 100, 200), share gets 3
        // (300) and browser gets 4 (400).
        int i = 1;
        if(campaign.getMenuActions() != null && campaign.getMenuActions().length > 0)
        {
	        for (MenuAction menuAction : campaign.getMenuActions()) {
	        	  popup.getMenu().add(0, i, i*100, menuAction.getLabel());
	        	  i++;
	        }
        }        
        if(campaign.isShareEnabled())
        {
        	popup.getMenu().add(0, i, i*100, settings.getString("android_webview_actionsheet_share"));
        	i++;
        }
        if(campaign.isBrowserEnabled())
        {
        	popup.getMenu().add(0, i, i*100, settings.getString("android_webview_actionsheet_browser"));
        }
        popup.show();
	}
	
	 
	@Override
	public void onBackPressed() {
		super.finish();
		super.onBackPressed();
	}
 	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Layout, menu and overflow ids are looked up by name at run time against this app's
	    // package resources.
	    setContentView(getResources().getIdentifier("vc__activity_web_view", "layout", getPackageName()));
	    // Without extras there is nothing to show, so the activity closes right away.
	    if (getIntent().getExtras() == null) {
	        finish();
	        return;
	    }

		String urlHtml = getIntent().getStringExtra("urlWebview");

	
		settings = (AppSettings) this.getIntent().getSerializableExtra("settingsApp");
		campaign = (Campaign) this.getIntent().getSerializableExtra("campaign");
		playFragmentState = getIntent().getBundleExtra("playfragment_state");

		webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

			
		// Display title only for more than API 11 (using ActionBar)
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActionBar() != null )
		{
			// Placeholder title, which WebViewPageClient replaces with the campaign or page title
			// once loading finishes.
			getActionBar().setTitle(settings.getString("android_webview_loading"));
			getActionBar().setDisplayShowHomeEnabled(false);			
		}		
 
 		webView.loadUrl(urlHtml);
		webView.setWebViewClient(new WebViewPageClient(this));
		webView.setWebChromeClient(new WebViewChromeClient(this));			
 
		// Replaces the inflated layout with the WebView, so the page fills the window.
		setContentView(webView); 		
	}

		
	    @Override
		public boolean onCreateOptionsMenu(Menu menu) {
	        // The menu is inflated only when the campaign enables it. Returning true either way
	        // still lets the menu be shown.
	        if (campaign.isMenuEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
	            MenuInflater inflater = getMenuInflater();
	            inflater.inflate(getResources().getIdentifier("vc__menu_web_view", "menu", getPackageName()), menu);
	        }
		        return true;
		 
	    }
 
	 
	    @Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // The overflow item opens the popup anchored on its own view, and every item then
		    // falls through to the default handling.
		    if(item.getItemId() == getResources().getIdentifier("action_overflow", "id", getPackageName()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB  ) {
		    	showOverflowMenu(findViewById(getResources().getIdentifier("action_overflow", "id", getPackageName())));
		    }
			return super.onOptionsItemSelected(item);
		}
		 
		
	    /**
	     * Custom callbacks for menu item
	     * @param item selected menu item
	     */
		public boolean handleMenuItem(MenuItem item) {
			boolean consumed = false;
             // Items are matched by title, not id. The share and browser checks run first, so a
             // custom label equal to either never reaches the custom actions.
             String itemSelected = item.getTitle().toString();
             if(itemSelected.equals(settings.getString("android_webview_actionsheet_share")))
			{
            	 // Shares the campaign's share URL, or the current page URL when none is set.
            	 WebViewActivity.shareText(this, campaign.getShareSubject(), (campaign.getShareUrl() != null ? campaign.getShareUrl() : webView.getUrl()), settings.getString("android_webview_actionsheet_share"), "");        	 
	 			AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign, Campaign.TrackingEvent.AdWebViewClickThruShareButton, null, settings, "WebViewActivity");
				consumed = true;
			} else if(itemSelected.equals(settings.getString("android_webview_actionsheet_browser"))) {
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    // Opens the campaign's browser URL, or the current page when none is set.
			    if(campaign.getBrowserUrl() == null)
			    	intent.setData(Uri.parse(webView.getUrl()));
			    else
			    	intent.setData(Uri.parse(campaign.getBrowserUrl()));
			    startActivity(intent);
	 			AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign, Campaign.TrackingEvent.AdWebViewClickThruBrowserButton, null, settings, "WebViewActivity");
			    consumed = true;
			} 
            else
            {
            	for (MenuAction menuAction : campaign.getMenuActions()) {
            		if(itemSelected.equals(menuAction.getLabel()))
            		{
        			    Intent intent = new Intent(Intent.ACTION_VIEW);
           			    intent.setData(Uri.parse(menuAction.getUrl()));
	        		    // resolveActivity checks that some app can handle the URL. When none can,
	        		    // the error is logged instead of starting an activity.
	        		    if (intent.resolveActivity(getPackageManager()) != null) {
	        		    	startActivity(intent);
	        		    } else {
	        		    	EventLogger.log(EventLogger.Level.ERROR, EventLogger.Category.Error, SdkContext.getInstance().getAppInfo().getPackageName(), "2508 : URL not supported",  "WebViewActivity - " + menuAction.getUrl() + " - " + campaign.toString(), SdkContext.getInstance().getSession().getId());
	        		    }            	            	            
               			AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign, Campaign.TrackingEvent.AdWebViewClickThruCustomActivity, null, settings, "WebViewActivity");
        			    // Returns true for the first matching action, even when no app opened it,
        			    // and the click is tracked in both cases.
        			    return true;            			
            		}
            	}
				// When no label matched, the title is shown in a toast and false is returned.
				Toast.makeText(getApplicationContext(), item.getTitle().toString(), Toast.LENGTH_SHORT).show();
            	
            	
            }

			return consumed;
		}
	

}
