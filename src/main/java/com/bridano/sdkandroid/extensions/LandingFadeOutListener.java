/*
 * When the fade-out animation ends, sets the landing fragment's overlay text and overlay layout to
 * GONE, so they take no space and no touches. Other animation events are ignored.
 */
package com.bridano.sdkandroid.extensions;

import android.view.View;
import android.view.animation.Animation;

class LandingFadeOutListener implements Animation.AnimationListener {

	final LandingFragment fragment;
	
	LandingFadeOutListener(LandingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.overlayTextView.setVisibility(View.GONE);
		fragment.overlayLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		;
	}

}
