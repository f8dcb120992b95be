/*
 * Animation listener that sets the fragment's footer and top frames invisible when an animation
 * ends.
 */
package com.bridano.sdkandroid.extensions;

import android.view.View;
import android.view.animation.Animation;

class ViewHideListener implements Animation.AnimationListener {

  final PlayerFragment fragment;

  ViewHideListener(PlayerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onAnimationStart(Animation animation) {}

  @Override public void onAnimationRepeat(Animation animation) {}

  /**
   * View animations do not change visibility, so this keeps both frames hidden after the animation
   * ends.
   */
  @Override public void onAnimationEnd(Animation animation) {
    fragment.footerFrame.setVisibility(View.INVISIBLE);
    fragment.topFrame.setVisibility(View.INVISIBLE);
  }
}
