/*
 * Drives the video-ad extension end to end under Robolectric. It starts the host activity and the
 * extension context, inits twice, waits for status events, checks two placements, then plays two
 * ads and prints the requests the ad server saw. An ad is played by calling playAdForPlacement and
 * then building the activity the SDK started from its intent. Taps are clicks on views looked up
 * by resource name. The main looper's clock only moves when idle is called, so player timers fire
 * only then.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.adobe.air.AppEntry;
import com.bridano.adserver.AdServer;
import com.bridano.sdkandroid.ane.BridaNoExtension;
import com.bridano.sdkandroid.extensions.MovieActivity;

import flash.external.ExtensionContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * A game (the host app, here an AIR app through the BridaNo extension) shows BridaNo video ads:
 * init, wait for the campaigns, ask for placements, play one to its landing and back to the game,
 * play another and leave it. The ad server is the stand-in; the device plays every video as 20 s;
 * the user's taps are made here.
 */
@RunWith(RobolectricTestRunner.class)
public class BridaNoExample {

    @Test
    public void run() throws Exception {
        try (AdServer server = new AdServer()) {
            // Every media source reports a 20000 ms duration and no preparation delay, so the 16.5
            // s idle below stays inside the first video.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(AppEntry.class).setup();
            ExtensionContext air = ExtensionContext.createExtensionContext(new BridaNoExtension(), "");
            air.context.setStatusListener((code, level) -> System.out.println("AIR event: " + code + " " + level));

            System.out.println("init with an empty app id (a mistake the extension logs):");
            // Robolectric's log goes to stdout only around the empty-id init, and setting it back
            // to null silences it again.
            ShadowLog.stream = System.out;
            air.call("init", "");
            ShadowLog.stream = null;
            air.call("init", "demo-app");
            // Event counts are totals since the start, so 1, 5 and 9 mark successive checkpoints,
            // not per-step counts.
            waitForEvents(air, 1);
            System.out.println("level_end available: " + air.call("videoIsAvailableForPlacement", "level_end").getAsBool());
            System.out.println("arcade available: " + air.call("videoIsAvailableForPlacement", "arcade").getAsBool());

            System.out.println("-- play level_end to the landing, tap its banner, and back to the game");
            ActivityController<MovieActivity> movie = play(air, app, "level_end");
            idle(16500);
            tap(movie, "vc__include_bottom_continue_button");
            tap(movie, "vc__include_bottom_detail_image_button");
            // The intent the banner click started must be read now, because getNextStartedActivity
            // removes it from the same queue that play reads from.
            System.out.println("banner opens: " + shadowOf(app).getNextStartedActivity().getStringExtra("urlWebview"));
            tap(movie, "vc__include_bottom_continue_button");
            movie.pause().stop().destroy();
            waitForEvents(air, 5);

            System.out.println("-- play bonus_stage and leave it after 3 s");
            movie = play(air, app, "bonus_stage");
            idle(3000);
            movie.get().onBackPressed();
            movie.pause().stop().destroy();
            waitForEvents(air, 9);

            Thread.sleep(500);
            System.out.println("-- requests the ad server received");
            server.getRequests().forEach(System.out::println);
        }
    }

    /** The app asks for an ad; the system opens the activity the SDK started. */
    private static ActivityController<MovieActivity> play(ExtensionContext air, Application app, String placement) {
        air.call("playAdForPlacement", placement, -1);
        return Robolectric.buildActivity(MovieActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static void tap(ActivityController<MovieActivity> movie, String id) {
        MovieActivity activity = movie.get();
        // Ids are resolved by name at runtime through the resources of the activity's package.
        View button = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        button.performClick();
        // idle(0) runs what the click posted to the main looper without moving the clock.
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitForEvents(ExtensionContext air, int count) throws InterruptedException {
        // Polls at most 500 times with 10 ms real sleeps, about 5 s in all, and idles the main
        // looper each round so callbacks posted there run. On timeout it returns silently and the
        // run goes on.
        for (int i = 0; i < 500 && air.context.events.size() < count; i++) {
            idle(0);
            Thread.sleep(10);
        }
    }
}
