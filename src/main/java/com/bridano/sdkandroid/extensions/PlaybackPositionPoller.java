package com.bridano.sdkandroid.extensions;

/**
 * While the player is prepared, reports the current playback position
 * to the listener and reschedules itself every 150 ms.
 *
 */
class PlaybackPositionPoller implements Runnable {

	final PlayerWorkerFragment fragment;
	
	PlaybackPositionPoller(PlayerWorkerFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
    	if(fragment.prepared) {
			if(fragment.listener != null) {
				if(fragment.mediaPlayer != null) {
					fragment.listener.onPositionChanged(fragment.mediaPlayer.getCurrentPosition());
				}
			}
    		// Reposts only while prepared. Once prepared is false the loop stops and must be
    		// posted again to resume.
    		fragment.handler.postDelayed(fragment.updateRunnable, 150L);
    	}
    }

}
