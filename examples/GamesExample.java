/*
 * Runs a JUnit test under Robolectric that drives the games plugin only through its AIR extension
 * context, calling each function by name as an AIR app would. It first resets the games service
 * and defines two achievements, a leaderboard and two players. It then sets up AIR's activity and
 * creates the extension context, which prints every status event it gets. Screens the plugin
 * starts are closed by answer(), background token requests are waited for by token(), and idle()
 * runs the main-thread work that calls post. The later steps rely on the earlier ones: scores and
 * achievements need a player signed in by then.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import c.m.x.a.gpg29.GamesExtension;

import com.adobe.air.AppEntry;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.Leaderboard;

import flash.external.ExtensionContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The AIR app's part: defines the game on the stand-in games service, starts AIR's activity, starts
 * the extension through AIR, and calls each job's function by name, printing every event AIR receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesExample {
    /**
     * Kept as a field because answer() and the lifecycle steps need the same activity that setup()
     * started.
     */
    private ActivityController<AppEntry> app;
    /**
     * token() counts this context's received events to tell when a background answer has arrived.
     */
    private ExtensionContext air;

    @Test
    public void run() throws Exception {
        // The returned service is kept so that scopes can be granted on it later in the run.
        GamesService service = GamesService.reset();
        service.define(new Achievement("first_win", "First win", "Win a game", 0, Achievement.STATE_REVEALED));
        service.define(new Achievement("ten_games", "Regular", "Play ten games", 10, Achievement.STATE_HIDDEN));
        service.define(new Leaderboard("high_scores", "High scores", Leaderboard.SCORE_ORDER_LARGER_IS_BETTER));
        Player ann = new Player("p-ann", "Ann", "ann@example.com", "https://img.example/ann.png", "https://img.example/ann-hd.png");
        Player bob = new Player("p-bob", "Bob", "bob@example.com", "https://img.example/bob.png", "https://img.example/bob-hd.png");

        // setup() takes the activity through create, start and resume, so a live activity exists
        // before the extension context is made.
        app = Robolectric.buildActivity(AppEntry.class).setup();
        air = ExtensionContext.createExtensionContext(new GamesExtension(), "");
        air.context.setStatusListener((code, level) -> System.out.println("  AIR <- " + code + " " + level));
        // init is called before any other function.
        air.call("init");

        step("auth token before sign-in (a mistake the plugin reports)");
        token("");
        step("connectClient: nobody signed in on the device; the player's sign-in fails");
        air.call("connectClient", 1, false);
        // No player is given, so nobody is marked as signed in when the sign-in screen closes.
        answer(10002, null);
        step("connect again: Bob signs in on Google's sign-in screen");
        air.call("connect");
        answer(Activity.RESULT_OK, bob);
        air.call("submitScore", "high_scores", 1200.0, 1, "bob-run");
        // Runs the work the score submission posted, so its event prints before the sign-out step.
        idle();
        step("sign out");
        air.call("signOut");
        step("connect: Ann signs in");
        air.call("connect");
        answer(Activity.RESULT_OK, ann);
        System.out.println("  player: id=" + air.call("getPlayerId").getAsString()
                + " name=" + air.call("getPlayerDisplayName").getAsString()
                + " icon=" + air.call("getPlayerIconUrl").getAsString()
                + " hi-res=" + air.call("getPlayerHiResImageUrl").getAsString());

        step("achievements");
        // The trailing integer of each call rises by one per call through this test.
        air.call("unlockAchievement", "first_win", 2);
        air.call("revealAchievement", "ten_games", 3);
        air.call("incrementAchievement", "ten_games", 4, 4);
        air.call("setAchievementSteps", "ten_games", 7, 5);
        air.call("loadAchievements", 6, true);
        air.call("incrementAchievement", "ten_games", 5, 7);
        // An id the service never defined, so this call gives the not-found outcome.
        air.call("unlockAchievement", "no_such_achievement", 8);
        idle();

        step("scores: Ann submits 900, 1100 and 700 (her best counts); Bob has 1200");
        air.call("submitScore", "high_scores", 900.0, 9, "");
        air.call("submitScore", "high_scores", 1100.0, 10, "best");
        air.call("submitScore", "high_scores", 700.0, 11, "");
        // With SCORE_ORDER_LARGER_IS_BETTER and the step's rule that a player's best counts, the
        // list should rank 1200 first and then 1100, the best of 900, 1100 and 700.
        air.call("loadTopScores", "high_scores", 2, 0, 10, true, 12);
        air.call("loadPlayerCenteredScores", "high_scores", 2, 0, 1, true, 13);
        idle();

        step("leaderboard metadata");
        air.call("loadLeaderboardMetadata", "high_scores", 14, true);
        air.call("loadAllLeaderboardMetadata", 15, true);
        idle();

        step("show the games views; the player closes each");
        air.call("showAchievements");
        answer(Activity.RESULT_CANCELED, null);
        air.call("showLeaderboard", "high_scores");
        answer(Activity.RESULT_CANCELED, null);
        air.call("showAllLeaderboards");
        answer(Activity.RESULT_CANCELED, null);

        step("auth token for a scope");
        token("oauth2:https://www.googleapis.com/auth/games");
        step("auth token for a scope Ann has not agreed to: Google's consent screen opens, she agrees, the app asks again");
        token("oauth2:https://www.googleapis.com/auth/drive.appdata");
        // The consent screen is started without asking for a result, so it is read with
        // getNextStartedActivity() and not with answer().
        System.out.println("  screen " + shadowOf(app.get()).getNextStartedActivity().getAction());
        // Once the scope is granted on the service, the repeated request for the same scope can
        // return a token.
        service.grantedScopes.add("https://www.googleapis.com/auth/drive.appdata");
        token("oauth2:https://www.googleapis.com/auth/drive.appdata");

        step("lifecycle: the app goes to the background and comes back");
        app.pause().stop();
        System.out.println("  stopped: connected=" + air.call("isConnected").getAsBool());
        app.restart().resume();
        // Runs whatever the resume callbacks posted before the connection state is read.
        idle();
        System.out.println("  restarted: connected=" + air.call("isConnected").getAsBool()
                + " player=" + air.call("getPlayerDisplayName").getAsString());
    }

    private static void step(String what) {
        System.out.println("-- " + what);
    }

    private static void idle() {
        // Runs every task already queued on the main looper, on this thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the screen the plugin started for a result (Google's sign-in or a games view): the player signs in there, if one is given, and it closes with resultCode. */
    private void answer(int resultCode, Player signingIn) {
        // Idles first so that a startActivityForResult the plugin posted has taken place before
        // the started activity is read.
        idle();
        ShadowActivity activity = shadowOf(app.get());
        // Takes the oldest activity started for a result; the intent and request code are used to
        // deliver the reply.
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        // Sets the player before the result is delivered, so code that handles the result finds
        // them signed in.
        if (signingIn != null) GamesService.get().signedIn = signingIn;
        System.out.println("  screen " + started.intent.getAction() + " (request " + started.requestCode + ") closes with " + resultCode
                + (signingIn == null ? "" : ", " + signingIn.getDisplayName() + " signed in"));
        // Delivers the result to the activity as if the started screen had closed with resultCode
        // and no data.
        activity.receiveResult(started.intent, resultCode, null);
        idle();
    }

    /** Asks for an auth token; it comes from a background task, so this waits for its event. */
    private void token(String scope) throws InterruptedException {
        // The event count before the call; the loop waits until it grows.
        int sent = air.context.events.size();
        air.call("setScope", scope);
        // Waits at most 200 × 10 ms, about 2 s. If no event comes in that time it goes on without
        // failing.
        for (int i = 0; i < 200 && air.context.events.size() == sent; i++) Thread.sleep(10);
        idle();
    }
}
