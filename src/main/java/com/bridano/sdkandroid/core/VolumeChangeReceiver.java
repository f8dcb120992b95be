/*
 * Handles volume broadcasts by ignoring every stream except music and comparing the new and
 * previous volume extras. When the volume crosses 0, it passes the matching event, with the
 * campaign and settings given at construction, to AdEventDispatcher through the TrackerRegistry
 * singleton.
 */
package com.bridano.sdkandroid.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/** Tracks AdVideoVolumeMute / AdVideoVolumeUnmute as the music volume reaches or leaves 0. */
public class VolumeChangeReceiver extends BroadcastReceiver {

    private final Campaign campaign;
    private final AppSettings settings;

    public VolumeChangeReceiver(Campaign campaign, AppSettings settings) {
        this.campaign = campaign;
        this.settings = settings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != AudioManager.STREAM_MUSIC) return;
        int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
        int previous = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);
        // Dispatches only when exactly one of the two values is 0: 5→0 mutes, 0→3 unmutes, and 4→7
        // or 0→0 sends nothing, so missing extras (both defaulting to 0) never fire.
        if ((volume == 0) != (previous == 0)) {
            AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign, volume == 0
                    ? Campaign.TrackingEvent.AdVideoVolumeMute : Campaign.TrackingEvent.AdVideoVolumeUnmute,
                    null, settings, "VolumeChangeReceiver");
        }
    }
}
