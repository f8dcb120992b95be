package com.bribetra.sdk.view;

import android.content.Context;
import android.view.View;

import com.bribetra.sdk.mediation.nativead.MediationNativeAd;

/**
 * An empty view put in an ad's view group: tells its listener when it is shown on screen
 */
public class ImpressionView extends View {

    public final MediationNativeAd nativeAd;
    public Listener listener;

    public ImpressionView(Context context, MediationNativeAd nativeAd) {
        super(context);
        this.nativeAd = nativeAd;
    }

    /** Called when attached to a window, and when this view's or an ancestor's visibility changes */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (this.isShown()) {
            this.listener.onImpression(this);
        }
    }

    public interface Listener {

        void onImpression(ImpressionView impressionView);
    }
}
