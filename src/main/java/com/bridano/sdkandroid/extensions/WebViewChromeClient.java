/*
 * Chrome client for WebViewActivity that ignores page load progress and sends received page icons
 * to the default WebChromeClient handling.
 */
package com.bridano.sdkandroid.extensions;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {

	final WebViewActivity activity;
	
	WebViewChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}
 
	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
	}
 
	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}	
}
