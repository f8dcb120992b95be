/*
 * Popup menu click listener that hands each clicked item to the web view activity and returns the
 * activity's handled result.
 */
package com.bridano.sdkandroid.extensions;

import android.view.MenuItem;
import android.widget.PopupMenu;

class WebViewMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

  final WebViewActivity activity;

  WebViewMenuItemClickListener(WebViewActivity activity) {
    this.activity = activity;
  }

  @Override public boolean onMenuItemClick(MenuItem item) {
    return activity.handleMenuItem(item);
  }
}
