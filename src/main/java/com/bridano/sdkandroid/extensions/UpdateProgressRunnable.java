/*
 * Pushes one playback position to the fragment's progress bar, countdown circle and seconds text,
 * then passes it to guaranteed-progress tracking.
 */
package com.bridano.sdkandroid.extensions;

class UpdateProgressRunnable implements Runnable {

  final PlayerFragment fragment;
  final int position;

  UpdateProgressRunnable(PlayerFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public void run() {
    fragment.progressBar.setProgress(position);

    // Counts down in milliseconds: with 15 s guaranteed and position 4500, this gives 10500.
    fragment.circleTimer.setProgress(fragment.campaign.getGuaranteedDuration() * 1000 - position);

    // Remaining whole seconds; position is in milliseconds
    int remaining = (int) (fragment.campaign.getGuaranteedDuration() - Math.floor(position / 1000));
    // Integer division counts 4500 as 4 s, so the text reads 11.
    fragment.timerText.setText(String.valueOf(remaining));

    fragment.trackGuaranteedProgress(position);
  }

}
