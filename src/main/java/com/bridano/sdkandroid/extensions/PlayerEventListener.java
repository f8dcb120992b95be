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
	 * Called when the player's surface has been created
	 * before a media player is available.
	 */
	public void onSurfaceReady();
	
	/**
	 * Called when the player's state has changed to either playing
	 * or paused.
	 * @param playing
	 */
	public void onPlayingChanged(boolean playing);
	
	/**
	 * Called with the player's current playback position.
	 * @param newPosition
	 */
	public void onPositionChanged(int newPosition);
	
	/**
	 * Called with the buffered percentage.
	 * @param percentBuffered
	 */
	public void onBufferUpdate(int percentBuffered);
	
	/**
	 * Called when the Media Player's state changes.
	 * @param state
	 */
	public void onStateChanged(int state);
}
