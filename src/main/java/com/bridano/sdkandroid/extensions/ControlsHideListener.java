/*
 * Animation listener that, once a hide animation ends, makes the footer and top frames INVISIBLE,
 * which keeps their layout space. It reaches them through the ShowControlsRunnable's fragment and
 * ignores start and repeat events.
 */
package com.bridano.sdkandroid.extensions;

import android.view.View;
import android.view.animation.Animation;

class ControlsHideListener implements Animation.AnimationListener {

	final ShowControlsRunnable controls;
	
	ControlsHideListener(ShowControlsRunnable controls) {
		this.controls = controls;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		controls.fragment.footerFrame.setVisibility(View.INVISIBLE);
		controls.fragment.topFrame.setVisibility(View.INVISIBLE);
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
