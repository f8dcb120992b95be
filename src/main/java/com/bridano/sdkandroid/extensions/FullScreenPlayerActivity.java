/*
 * Full-screen activity that plays the path from the "urlOfcampaignToPlay" intent extra in a
 * VideoView with standard media controls. The playback position is saved under "currentPosition"
 * when the activity is recreated, and it is restored with a seek before playback starts. Without
 * that extra the activity finishes at once.
 */
package com.bridano.sdkandroid.extensions;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.MediaController;
import android.widget.VideoView;

public class FullScreenPlayerActivity extends FragmentActivity {

    // current playback position (in milliseconds)
    private int savedPosition = 0;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the view id are looked up by name at runtime, so resources with these
        // names must exist in the host package.
        setContentView(getResources().getIdentifier("vc__activity_full_screen_player", "layout", getPackageName()));
        videoView = (VideoView) findViewById(getResources().getIdentifier("vc__fullscreen_player_video_view", "id", getPackageName()));
        // A position written by onSaveInstanceState is read back here; on first launch it stays 0
        // and no seek is made.
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("currentPosition");
        }
        if (getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().getString("urlOfcampaignToPlay") == null) {
            finish();
        } else {
            String urlOfcampaignToPlay = getIntent().getExtras().getString("urlOfcampaignToPlay");
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);

            videoView.setVideoPath(urlOfcampaignToPlay);
            // restore the position of our video view.
            if (savedPosition != 0) {
                videoView.seekTo(savedPosition);
            }
            videoView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback whenever the activity returns to the foreground, pairing with the
        // pause in onStop.
        videoView.start();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", videoView.getCurrentPosition());
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.pause();
    }
}
