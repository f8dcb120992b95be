/*
 * Drives the SDK through the AIR extension's function names and the events it dispatches, using
 * the Fixture's app and server data; the first test also calls init directly. Each test inits with
 * an app id, which fetches campaigns and waits for a campaigns-update event. Tests then play
 * placements in MovieActivity and check the validate and disappear events, their status JSON and
 * the tracking requests the server got. setUp gives every video a 20-second duration, so times
 * passed to idle are positions in the video.
 */
package com.bridano.sdkandroid.extensions;

import static com.bridano.sdkandroid.extensions.Fixture.await;
import static com.bridano.sdkandroid.extensions.Fixture.idle;
import static com.bridano.sdkandroid.extensions.Fixture.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.adobe.air.AppEntry;
import com.bridano.sdkandroid.ane.BridaNoContext;
import com.bridano.sdkandroid.ane.BridaNoExtension;
import com.bridano.sdkandroid.ane.events.EventsManager;

import flash.external.ExtensionContext;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

/**
 * The SDK's jobs as an AIR app calls them through the extension (init's checks as a Java app calls them),
 * against the ad server stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class BridaNoTest {

    /**
     * The status a completed view reports: code 1 and a reward of 50.
     */
    private static final String SUCCESS = "{\"status\":\"SUCCESS\",\"statusCode\":1,\"reward\":50}";

    @Rule
    public final Fixture fx = new Fixture();
    private final BridaNo sdk = BridaNo.getInstance();
    private final ExtensionContext air = ExtensionContext.createExtensionContext(new BridaNoExtension(), "");

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppEntry.class).setup();
        // Every media player gets a 20000 ms video with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    private void init(String appId) throws InterruptedException {
        // Counting first lets a second init in one test wait for its own update, not the earlier
        // one.
        int updates = events("bridanoCampaignsUpdate").size();
        air.call("init", appId);
        await(() -> events("bridanoCampaignsUpdate").size() > updates);
    }

    private List<String> events(String code) {
        return air.context.events.stream().filter(e -> e[0].equals(code)).map(e -> e[1]).toList();
    }

    private Intent play(String placement, int animation) {
        air.call("playAdForPlacement", placement, animation);
        // The intent of the activity play started, or null when it started none.
        return shadowOf(fx.app).getNextStartedActivity();
    }

    private ActivityController<MovieActivity> open(String placement) {
        // Animation -1 here; the disabled-SDK test checks the animation extra itself.
        return Robolectric.buildActivity(MovieActivity.class, play(placement, -1)).setup();
    }

    @Test
    public void initFetchesTheCampaignsAndStoresTheirVideos() throws Exception {
        // Init rejects an empty app id and a null context before fetching anything.
        assertThrows(IllegalArgumentException.class, () -> sdk.init(fx.app, ""));
        assertThrows(IllegalArgumentException.class, () -> sdk.init(null, "demo-app"));
        sdk.setBridaNoCallBack(new EventsManager((BridaNoContext) air.context));
        sdk.init(fx.app, "demo-app");
        // The update event carries an empty JSON object.
        await(() -> events("bridanoCampaignsUpdate").equals(List.of("{}")));
        // The video lands in the files directory by file name, and the banner under banners/ by
        // campaign code.
        assertTrue(new File(fx.app.getFilesDir(), "gems-item.mp4").exists());
        assertTrue(new File(fx.app.getFilesDir(), "banners/gems-item").exists());
        assertTrue(fx.server.getRequests().contains("/bridano/demo-app/campaigns.json"));
    }

    @Test
    public void aPlacementIsAvailableWhenItsVideoIsStored() throws Exception {
        init("demo-app");
        // level_end and bonus_stage have stored videos; shop and an unknown placement report
        // false.
        assertTrue(air.call("videoIsAvailableForPlacement", "level_end").getAsBool());
        assertTrue(air.call("videoIsAvailableForPlacement", "bonus_stage").getAsBool());
        assertFalse(air.call("videoIsAvailableForPlacement", "shop").getAsBool());
        assertFalse(air.call("videoIsAvailableForPlacement", "nowhere").getAsBool());
    }

    @Test
    public void playingToTheLandingValidatesTheViewWithItsRewardAndRefreshes() throws Exception {
        init("demo-app");
        ActivityController<MovieActivity> movie = open("level_end");
        assertEquals(List.of("{}"), events("bridanoViewWillAppear"));
        // 16.5 s into the 20 s video, the continue button validates the view with SUCCESS and
        // reward 50.
        idle(16500);
        view(movie.get(), "vc__include_bottom_continue_button").performClick();
        idle(0);
        assertEquals(List.of(SUCCESS), events("bridanoDidValidateView"));
        // The detail button opens the campaign's landing URL in the web view activity through the
        // urlWebview extra.
        view(movie.get(), "vc__include_bottom_detail_image_button").performClick();
        assertEquals("https://example.org/gems?c=gems-item", shadowOf(fx.app).getNextStartedActivity().getStringExtra("urlWebview"));
        view(movie.get(), "vc__include_bottom_continue_button").performClick();
        // Closing the player reports disappearance with the same status and starts a refresh that
        // names the played campaign.
        movie.pause().stop().destroy();
        assertEquals(List.of(SUCCESS), events("bridanoViewDidDisappearWithInformation"));
        await(() -> events("bridanoCampaignsUpdate").size() == 2);
        assertTrue(fx.server.getRequests().contains("/bridano/demo-app/campaigns.json?played=gems-item"));
        // Tracking hits name campaign, placement and app; the landing click hit may arrive later,
        // hence the await.
        assertTrue(fx.server.getRequests().contains("/bridano/track/AdImpression?c=gems-item&p=level_end&app=demo-app"));
        await(() -> fx.server.getRequests().contains("/bridano/track/AdLandingClickThruMainRedirect?c=gems-item&p=level_end&app=demo-app"));
    }

    @Test
    public void backInThePlayerCancelsWithoutReward() throws Exception {
        init("demo-app");
        ActivityController<MovieActivity> movie = open("bonus_stage");
        idle(2000);
        // Back at 2 s cancels with status 3 and reward 0, reported on both validate and disappear.
        movie.get().onBackPressed();
        movie.pause().stop().destroy();
        String cancel = "{\"status\":\"CANCEL\",\"statusCode\":3,\"reward\":0}";
        assertEquals(List.of(cancel), events("bridanoDidValidateView"));
        assertEquals(List.of(cancel), events("bridanoViewDidDisappearWithInformation"));
        await(() -> fx.server.getRequests().contains("/bridano/track/AdUserCancel?c=vip-access&p=bonus_stage&app=demo-app"));
    }

    @Test
    public void aPlayerErrorReportsAnErrorAndDropsTheVideo() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(20000, 0);
            // The error fires 1000 ms in; idling 1500 ms passes it.
            info.scheduleErrorAtOffset(1000, 1, 0);
            return info;
        });
        init("demo-app");
        ActivityController<MovieActivity> movie = open("level_end");
        // the refresh that play starts is done before the error drops the video, so it can't fetch it again
        await(() -> events("bridanoCampaignsUpdate").size() == 2);
        idle(1500);
        assertTrue(movie.get().isFinishing());
        movie.pause().stop().destroy();
        String error = "{\"status\":\"ERROR\",\"statusCode\":2,\"reward\":0}";
        assertEquals(List.of(error), events("bridanoDidValidateView"));
        assertEquals(List.of(error), events("bridanoViewDidDisappearWithInformation"));
        // The failing video is dropped, so its placement is no longer available.
        assertFalse(air.call("videoIsAvailableForPlacement", "level_end").getAsBool());
    }

    @Test
    public void aDisabledSdkPlaysNothingAndAPausedOneOrAPendingAnimationPlaysWithoutAnimation() throws Exception {
        // off-app's list is disabled: nothing is available and play starts no activity.
        init("off-app");
        assertFalse(air.call("videoIsAvailableForPlacement", "level_end").getAsBool());
        assertNull(play("level_end", -1));
        init("demo-app");
        air.call("setVerboseTag", true);
        // While stopped, play starts the activity without the animation extra.
        air.call("onStop");
        assertFalse(play("level_end", 7).hasExtra("animation"));
        air.call("onStart");
        // After onStart the first play carries animation 7; a play straight after it does not.
        assertEquals(7, play("level_end", 7).getIntExtra("animation", -1));
        assertFalse(play("level_end", 7).hasExtra("animation"));
        // With verbose on, playing logs under the SDK's tag.
        assertTrue(ShadowLog.getLogsForTag("com.bridano.sdkandroid").stream().anyMatch(l -> l.msg.contains("Playing a video")));
    }
}
