/*
 * JUnit rule that prepares each Robolectric test: before() starts a local HTTP ad server,
 * registers app id "app42" and builds the SDK manager, and after() stops the server. Tests build
 * campaign JSON with json(), whose tracking URLs point at that server. They start playback with
 * play(), move the paused main looper with idle() or await(), and read the server's recorded
 * requests through hitsNow() and hits(). Every tracking URL carries the server's port, so
 * campaigns must be built after before() has run.
 */
package com.bridano.sdkandroid.extensions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.bridano.adserver.AdServer;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.TrackerRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** For each test: the ad server stand-in, an SDK with an app id, and campaigns the way the SDK plays them. */
class Fixture extends ExternalResource {

    Application app;
    AdServer server;

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The AdServer constructor binds a free loopback port and sets the adserver.url system
        // property. That property therefore already names this test's port when the manager below
        // is built.
        server = new AdServer();
        TrackerRegistry.getInstance().setAppId("app42");
        // The registry is a singleton that outlives a single test, so a callback left by an
        // earlier test is cleared here.
        TrackerRegistry.getInstance().setCallBack(null);
        // The manager matters only for its construction with the application and the registry; the
        // reference itself is dropped.
        new BridaNoManager(app, TrackerRegistry.getInstance());
    }

    @Override
    protected void after() {
        // Stopping the server frees its port; the next test's before() starts a new one with an
        // empty request list.
        server.close();
    }

    /** A small campaign: 20 s video, 16 s guaranteed (quartiles need 15 s or more at the player's 150 ms polling), every tracking event pointing back at the stand-in. */
    JSONObject json(String code, String type) throws Exception {
        // Each tracking event gets a one-element URL array under its own name, with its macros
        // left unreplaced for the SDK to fill in. For example, AdImpression gets the base URL plus
        // /t/AdImpression?c=[CAMPAIGNCODE]&p=[PLACEMENTCODE]&app=[APPID], and events whose names
        // end in XX, such as AdVideoProgressXX, also get &v=[VALUE].
        JSONObject tracking = new JSONObject();
        for (Campaign.TrackingEvent event : Campaign.TrackingEvent.values()) {
            tracking.put(event.name(), new JSONArray().put(server.getBaseUrl() + "/t/" + event
                    + "?c=[CAMPAIGNCODE]&p=[PLACEMENTCODE]&app=[APPID]" + (event.name().endsWith("XX") ? "&v=[VALUE]" : "")));
        }
        return new JSONObject().put("campaignCode", code).put("placementCode", "menu").put("type", type)
                .put("itemName", "gems").put("itemValue", "15").put("videoFileName", code + ".mp4")
                .put("guaranteedDuration", 16).put("maxDuration", 20).put("clickThroughUrl", "https://shop.example/[CAMPAIGNCODE]")
                .put("description", "A fine game").put("canShowDescription", true).put("shareEnabled", true).put("browserEnabled", true).put("menuEnabled", true)
                .put("browserUrl", "https://example.org/b")
                .put("menuActions", new JSONArray().put(new JSONObject().put("label", "Store").put("url", "market://details?id=x")))
                .put("socialLinks", new JSONObject().put("facebook", "https://facebook.example/game"))
                .put("trackingUrls", tracking);
    }

    /** Stores the campaign's video (20 s as the device's player reads it) and opens MovieActivity as the SDK does. */
    ActivityController<MovieActivity> play(Campaign campaign) throws Exception {
        // One byte is enough, because ShadowMediaPlayer does not decode the file; the media info
        // registered below for its path gives it a 20000 ms duration.
        File video = new File(app.getFilesDir(), campaign.getVideoFileName());
        Files.write(video.toPath(), new byte[] {0});
        // MediaInfo(20000, 0) means a 20000 ms duration and no preparation delay.
        // ShadowMediaPlayer looks media up by this data source, so the path must match the one the
        // player is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        Bundle extras = new Bundle();
        extras.putSerializable("campaign", campaign);
        extras.putSerializable("settings", new AppSettings());
        // setup() runs the activity through create, start and resume; idle(0) then runs the
        // main-looper tasks those steps posted before the controller is returned.
        ActivityController<MovieActivity> movie = Robolectric.buildActivity(MovieActivity.class,
                new Intent(app, MovieActivity.class).putExtras(extras)).setup();
        idle(0);
        return movie;
    }

    /**
     * Advances the main looper's clock by millis and runs each task due by then; 0 runs only tasks
     * already due. The player's timers, such as the countdown, move only through calls like this.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Resolves the id from its resource name at run time in the activity's package, e.g.
     * "vc__include_bottom_continue_button".
     */
    static View view(android.app.Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** Waits until the condition holds, running the main looper meanwhile. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Tracking requests reach the server on its own thread. So each of at most 500 rounds runs
        // due looper tasks and also really sleeps 10 ms, giving the condition about five seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Waits for a tracking hit of the event. */
    void hits(Campaign.TrackingEvent event) throws InterruptedException {
        // Passes as soon as one matching request exists; hitsNow is needed to count them.
        await(() -> !hitsNow(event).isEmpty());
    }

    List<String> hitsNow(Campaign.TrackingEvent event) {
        // The trailing "?" keeps an event from matching another event whose name starts with the
        // same text. The result is a snapshot of the requests recorded so far, e.g.
        // "/t/AdImpression?c=c%201&p=menu&app=app42".
        return server.getRequests().stream().filter(r -> r.startsWith("/t/" + event + "?")).toList();
    }
}
