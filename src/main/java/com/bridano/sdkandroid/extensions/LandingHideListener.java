/*
 * When the hide animation ends, sets only the landing fragment's overlay layout to GONE and leaves
 * overlayTextView unchanged. Start and repeat events do nothing.
 */
package com.bridano.sdkandroid.extensions;

import android.view.View;
import android.view.animation.Animation;

class LandingHideListener implements Animation.AnimationListener {

	final LandingFragment fragment;
	
	LandingHideListener(LandingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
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
