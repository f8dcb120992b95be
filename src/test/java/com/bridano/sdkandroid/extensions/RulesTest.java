/*
 * Checks rules of the SDK from the outside. One test covers the tracking hits a full play of the
 * 20 s campaign sends, with their macros filled in. Another covers the header text LandingFragment
 * shows for a header template or for each campaign type, and a third the mute and unmute hits that
 * volume broadcasts cause. The Fixture rule gives each test a fresh server and SDK.
 */
package com.bridano.sdkandroid.extensions;

import static com.bridano.sdkandroid.extensions.Fixture.idle;
import static com.bridano.sdkandroid.extensions.Fixture.view;
import static org.junit.Assert.*;

import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.Campaign.TrackingEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Rule
    public final Fixture fx = new Fixture();

    @Test
    public void trackingHitsCarryTheirMacrosAndEachQuartileGoesOnce() throws Exception {
        // The space in "c 1" checks that macro values are URL-encoded, which the expected
        // impression URL shows as c%201.
        fx.play(new Campaign(fx.json("c 1", "ITEM")));
        // 20.5 s of looper time carries the 20 s video past its end.
        idle(20500);
        fx.hits(TrackingEvent.AdVideoComplete);
        assertEquals(List.of("/t/AdImpression?c=c%201&p=menu&app=app42"), fx.hitsNow(TrackingEvent.AdImpression));
        for (TrackingEvent quartile : new TrackingEvent[] {TrackingEvent.AdVideoFirstQuartile, TrackingEvent.AdVideoMidpoint,
                TrackingEvent.AdVideoThirdQuartile, TrackingEvent.AdVideoGuaranteedFirstQuartile,
                TrackingEvent.AdVideoGuaranteedMidpoint, TrackingEvent.AdVideoGuaranteedThirdQuartile}) {
            // Each of the six quartiles, plain and guaranteed, must be hit exactly once, however
            // often the player polls.
            assertEquals(quartile.name(), 1, fx.hitsNow(quartile).size());
        }
        List<String> progress = fx.hitsNow(TrackingEvent.AdVideoProgressXX);
        // Only the last progress hit is checked; its value must lie from 90 to 100.
        assertTrue(progress.get(progress.size() - 1), progress.get(progress.size() - 1).matches(".*&v=(9\\d|100)$"));
    }

    @Test
    public void headerTextComesFromTheTemplateElseTheCampaignType() throws Exception {
        // With a template, [ITEMVALUE] and [ITEMNAME] become 15 and gems. Without one, the text
        // depends on the type, and an ITEM header puts the name before the value.
        assertEquals("Win 15 gems!", header(fx.json("t", "ITEM").put("headerTemplate", "Win [ITEMVALUE] [ITEMNAME]!")));
        assertEquals("You won gems 15", header(fx.json("i", "ITEM")));
        assertEquals("You have unlocked your access", header(fx.json("a", "ACCESS")));
        assertEquals("Thank you for watching", header(fx.json("o", "OTHER")));
    }

    private String header(org.json.JSONObject json) {
        // Hosting the fragment in a plain FragmentActivity tests the header apart from
        // MovieActivity.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LandingFragment.newInstance(new Campaign(json), new AppSettings())).commit();
        idle(0);
        return ((TextView) view(activity, "vc__player_txtview_header_txt")).getText().toString();
    }

    @Test
    public void musicVolumeReachingOrLeavingZeroIsTracked() throws Exception {
        MovieActivity activity = fx.play(new Campaign(fx.json("c1", "ITEM"))).get();
        // Only music-stream changes that reach zero or leave zero count. 5 to 0 mutes, 0 to 0 and
        // 3 to 4 send nothing, and the ring stream is ignored. 0 to 3 unmutes and 4 to 0 mutes
        // again, giving 2 mutes and 1 unmute.
        volume(activity, AudioManager.STREAM_MUSIC, 5, 0);
        volume(activity, AudioManager.STREAM_MUSIC, 0, 0);
        volume(activity, AudioManager.STREAM_RING, 0, 3);
        volume(activity, AudioManager.STREAM_MUSIC, 0, 3);
        volume(activity, AudioManager.STREAM_MUSIC, 3, 4);
        volume(activity, AudioManager.STREAM_MUSIC, 4, 0);
        // The wait is on the mute count because those hits reach the server asynchronously.
        Fixture.await(() -> fx.hitsNow(TrackingEvent.AdVideoVolumeMute).size() == 2);
        assertEquals(1, fx.hitsNow(TrackingEvent.AdVideoVolumeUnmute).size());
    }

    private static void volume(MovieActivity activity, int stream, int from, int to) {
        // Imitates the system's volume-changed broadcast, carrying the previous and new level of
        // one stream; idle(0) then delivers it to receivers on the main looper.
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", stream)
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", from)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", to));
        idle(0);
    }
}
