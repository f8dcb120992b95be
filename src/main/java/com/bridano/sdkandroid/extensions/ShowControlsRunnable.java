/*
 * Fades out the fragment's footer and top frames with its fade-out animation, then marks the
 * controls as hidden.
 */
package com.bridano.sdkandroid.extensions;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class ShowControlsRunnable implements Runnable {

  final PlayerFragment fragment;

  ShowControlsRunnable(PlayerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Returns early when there is no activity, because the animation is loaded from the activity's
    // application context.
    if (fragment.isDetached()) return;
    if (fragment.getActivity() == null) return;

    Animation anim = AnimationUtils.loadAnimation(fragment.getActivity().getApplicationContext(),
      fragment.fadeOutAnim);
    anim.setAnimationListener(new ControlsHideListener(this));

    fragment.footerFrame.startAnimation(anim);
    fragment.topFrame.startAnimation(anim);

    fragment.controlsHidden = true;
  }
}
