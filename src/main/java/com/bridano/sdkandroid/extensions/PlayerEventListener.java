package com.bridano.sdkandroid.extensions;

/**
 * Informs its holder of media player events.
 *
 */
public interface PlayerEventListener {

	/**
	 * Called when playback completes.
	 */
	public void onPlaybackComplete();
	
	/**
	 * Called when the player fails: a media player error, or its
	 * surface created with no media player to show.
	 */
	public void onPlayerError();
	
	/**
	 * Called when the player's readiness changes: true once it is
	 * prepared and ready to play.
	 * @param ready
	 */
	public void onReadyChanged(boolean ready);
	
	/**
	 * Called with the player's current playback position.
	 * @param newPosition
	 */
	public void onPositionChanged(int newPosition);
	
	/**
	 * Called when playback starts or resumes (1) or pauses (0).
	 * @param playerState
	 */
	public void onPlayStateChanged(int playerState);
	
	/**
	 * Called when the video's surface is touched, with the current playback position.
	 * @param position
	 */
	public void onSurfaceTouched(int position);
}
