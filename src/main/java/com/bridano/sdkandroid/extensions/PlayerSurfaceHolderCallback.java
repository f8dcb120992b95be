/*
 * Holder callback for PlayerWorkerFragment that ties the media player's display to the surface's
 * lifetime, attaching it on creation and clearing it on destruction.
 */
package com.bridano.sdkandroid.extensions;

import android.view.SurfaceHolder;

/**
 * Binds the fragment's media player display to the surface.
 *
 */
class PlayerSurfaceHolderCallback implements SurfaceHolder.Callback {

	final PlayerWorkerFragment fragment;
	
	PlayerSurfaceHolderCallback(PlayerWorkerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaching is followed by adjustSurfaceSize. Without a player, a set listener is told
		// onPlayerError, and otherwise nothing happens.
		if(fragment.mediaPlayer != null)
		{
			fragment.mediaPlayer.setDisplay(holder);
			fragment.adjustSurfaceSize();
		}
		else if(fragment.listener != null)
		{
			fragment.listener.onPlayerError();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(fragment.mediaPlayer != null)
		{
			// Clears the display so the player stops rendering to the destroyed surface.
			fragment.mediaPlayer.setDisplay(null);
		}
	}

}
