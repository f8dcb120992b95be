/*
 * Runnable that gives the fragment's completion display a position and, if the controls are
 * hidden, toggles them with that same position.
 */
package com.bridano.sdkandroid.extensions;

class SeekToPositionRunnable implements Runnable {

  final PlayerFragment fragment;
  final int position;

  SeekToPositionRunnable(PlayerFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public void run() {
    fragment.showCompletion(position);
    if (fragment.controlsHidden) {
      fragment.toggleControls(position);
    }
  }
}
