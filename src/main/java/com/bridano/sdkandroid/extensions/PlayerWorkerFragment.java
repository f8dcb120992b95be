/*
 * Retained fragment that owns a MediaPlayer for the video path in its arguments and reports
 * playback state to a PlayerEventListener. onCreate dispatches the AdVideoStart tracking event
 * when a campaign is supplied, then starts asynchronous preparation. onPrepared sizes the
 * SurfaceView, either seeks to a saved position or starts playback, and begins polling the
 * position. onStop saves the position and releases the player unless the activity is only changing
 * configuration. onStart then rebuilds the player, which resumes from that position once the seek
 * completes. disable() clears the enabled flag that gates this setup and releases the player.
 */
package com.bridano.sdkandroid.extensions;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.bridano.sdkandroid.core.AdEventDispatcher;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.Logger;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.TrackerRegistry;

public class PlayerWorkerFragment extends Fragment implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, View.OnTouchListener {

    private Campaign campaign;
    MediaPlayer mediaPlayer;
    private String videoPath;

    // current playback position (in milliseconds)
    private int savedPosition = -1;
    boolean prepared = true;
    /**
     * Cleared when the user pauses through togglePlayback, so a later prepare or seek completion
     * does not restart playback by itself.
     */
    private boolean autoPlay = true;
    private SurfaceView surfaceView;
    private boolean enabled = true;
    /**
     * Set in onPrepared; onTouch ignores touches once the current position reaches this value.
     */
    private int duration;
    PlayerEventListener listener;
    Handler handler;
    Runnable updateRunnable;

    /**
     * Fits the surface to the container width at the video's aspect ratio, and fits to the height
     * instead if the result is too tall. A 640x480 video in an 800x1200 container gives 800x600.
     * In a 1200x800 container the first height would be 900, which exceeds 800, so the size
     * becomes 1066x800.
     */
    final void adjustSurfaceSize() {
        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        View videoContainer = (View) surfaceView.getParent();
        float containerWidth = videoContainer.getWidth();
        float containerHeight = videoContainer.getHeight();
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = (int) containerWidth;
        layoutParams.height = (int) (containerWidth * (videoHeight / videoWidth));
        if (layoutParams.height > containerHeight) {
            layoutParams.width = (int) ((videoWidth / videoHeight) * containerHeight);
            layoutParams.height = (int) containerHeight;
        }
        // A zero height, which results when the container or the video reports no height, is
        // replaced by a fixed 607 pixels.
        if (layoutParams.height == 0) {
            layoutParams.height = 607;
        }
        surfaceView.setLayoutParams(layoutParams);
    }

    private void preparePlayer() {
        try {
            // Creates a new player on every call; onStart calls this only after releasePlayer has
            // set the field to null.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getActivity(), Uri.parse(videoPath));
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setWakeMode(getActivity(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnSeekCompleteListener(this);
            // Returns at once; the rest of the setup continues in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.log(false, "PlayerWorkerFragment", e.getMessage(), Logger.LogPriority.LOG_ERROR);
            // Any setup exception goes through onError, so the listener receives onPlayerError
            // just as it would for a playback error.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void releasePlayer() {
        // Stops, resets and releases the player, then nulls the field so that onStart knows it
        // must prepare again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public static PlayerWorkerFragment newInstance(String videoUrl, Campaign adBeingPlayed) {
        PlayerWorkerFragment f = new PlayerWorkerFragment();
        Bundle args = new Bundle();
        args.putString("VIDEO_PATH_KEY", videoUrl);
        if (adBeingPlayed != null) {
            args.putSerializable("AD_VIDEO_START_CAMPAIGN", adBeingPlayed);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (enabled) {
            // The surface view is looked up by name in the activity's layout. Touch forwarding is
            // attached only in landscape, while the surface callback is added in any orientation.
            surfaceView = (SurfaceView) getActivity().findViewById(getResources().getIdentifier("vc__player_video_view", "id", getActivity().getPackageName()));
            if (getActivity() != null
                    && getActivity().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE
                    && surfaceView != null) {
                surfaceView.setOnTouchListener(this);
            }
            if (surfaceView != null) {
                surfaceView.getHolder().addCallback(new PlayerSurfaceCallback(this));
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onPlaybackComplete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enabled) {
            // Keeps this instance, and its player, across configuration changes; onStop skips the
            // release in that case.
            setRetainInstance(true);
            if (getArguments() != null) {
                videoPath = getArguments().getString("VIDEO_PATH_KEY");
                if (getArguments().containsKey("AD_VIDEO_START_CAMPAIGN")) {
                    campaign = (Campaign) getArguments().getSerializable("AD_VIDEO_START_CAMPAIGN");
                    // Runs in onCreate, which a retained fragment does not repeat when its
                    // activity is recreated.
                    AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign, Campaign.TrackingEvent.AdVideoStart, null, new AppSettings(), "PlayerWorkerFragment");
                }
            }
            preparePlayer();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onPlayerError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (surfaceView != null) {
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        duration = mp.getDuration();
        if (surfaceView != null) {
            adjustSurfaceSize();
        }
        // After a stop/start cycle the player seeks to the saved position, and onSeekComplete then
        // starts playback. When no position is saved (-1), playback starts at once if autoPlay is
        // set.
        if (savedPosition != -1) {
            mediaPlayer.seekTo(savedPosition);
        } else if (autoPlay) {
            mp.start();
            if (listener != null) {
                listener.onPlayStateChanged(1);
            }
        }
        prepared = true;
        // The poller receives this fragment, and its first run is posted 100 ms after preparation.
        handler = new Handler();
        updateRunnable = new PlaybackPositionPoller(this);
        handler.postDelayed(updateRunnable, 100);
        if (listener != null) {
            listener.onReadyChanged(true);
        }
    }

    @Override
    public void onResume() {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (autoPlay) {
            mp.start();
            if (listener != null) {
                listener.onPlayStateChanged(1);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (enabled) {
            prepared = true;
            // On the first start onCreate has already created the player, so the player is rebuilt
            // here only after onStop released it.
            if (mediaPlayer == null) {
                preparePlayer();
                if (surfaceView != null) {
                    surfaceView.getHolder().addCallback(new PlayerSurfaceHolderCallback(this));
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (enabled) {
            // isChangingConfigurations is not available before Honeycomb, so on older versions the
            // player is always released on stop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (!getActivity().isChangingConfigurations()) {
                    if (mediaPlayer != null) {
                        // Saved so that the next onPrepared seeks back here; the value is -1 when
                        // there was no player.
                        savedPosition = mediaPlayer.getCurrentPosition();
                        prepared = false;
                    } else {
                        savedPosition = -1;
                    }
                    releasePlayer();
                }
            } else {
                if (mediaPlayer != null) {
                    savedPosition = mediaPlayer.getCurrentPosition();
                    prepared = false;
                } else {
                    savedPosition = -1;
                }
                releasePlayer();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Forwards the current position only while playback is before the end. Returning false
        // lets the touch event continue to other handlers.
        if (v.getId() == surfaceView.getId()
                && mediaPlayer.getCurrentPosition() < duration
                && listener != null) {
            listener.onSurfaceTouched(mediaPlayer.getCurrentPosition());
        }
        return false;
    }

    public void disable() {
        enabled = false;
        releasePlayer();
    }

    /**
     * Pausing clears autoPlay and reports state 0, and resuming sets autoPlay and reports state 1;
     * without a player the call does nothing.
     */
    public void togglePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                autoPlay = false;
                mediaPlayer.pause();
                if (listener != null) {
                    listener.onPlayStateChanged(0);
                }
            } else {
                autoPlay = true;
                mediaPlayer.start();
                if (listener != null) {
                    listener.onPlayStateChanged(1);
                }
            }
        }
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }
}
