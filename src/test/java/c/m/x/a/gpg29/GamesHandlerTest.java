/*
 * Drives the games extension through an AIR extension context, calling its functions by name and
 * reading what it dispatches from context.events, each entry an event code and its JSON data.
 * setUp resets the games service, defines two achievements and one leaderboard, starts the AIR
 * activity and calls init. Tests then sign a player in, call functions and check the events.
 * Activity results and posted work arrive only once the main looper is idled, so the helpers idle
 * before they read a screen or an event.
 */
package c.m.x.a.gpg29;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.Leaderboard;

import flash.external.ExtensionContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GamesHandlerTest {
    /**
     * Two players, so scores from different accounts can be ranked; Ann's email also shapes the
     * token expected in the auth test.
     */
    private final Player ann = new Player("p-ann", "Ann", "ann@example.com", "https://img/ann.png", "https://img/ann-hd.png");
    private final Player bob = new Player("p-bob", "Bob", "bob@example.com", "https://img/bob.png", "https://img/bob-hd.png");
    private GamesService service;
    private ActivityController<AppEntry> app;
    private ExtensionContext air;
    private FREContext context;

    @Before
    public void setUp() {
        service = GamesService.reset();
        service.define(new Achievement("win", "Win", "Win once", 0, Achievement.STATE_REVEALED));
        // play10 is incremental with 10 steps and starts hidden, which the achievement test
        // reveals and steps.
        service.define(new Achievement("play10", "Regular", "Play ten games", 10, Achievement.STATE_HIDDEN));
        service.define(new Leaderboard("high", "High scores", Leaderboard.SCORE_ORDER_LARGER_IS_BETTER));
        app = Robolectric.buildActivity(AppEntry.class).setup();
        air = ExtensionContext.createExtensionContext(new GamesExtension(), "");
        context = air.context;
        air.call("init");
    }

    @Test
    public void connectClientSignsInThePlayerOnTheDevice() throws Exception {
        // Before any sign-in the player id reads as an empty string.
        assertEquals("", air.call("getPlayerId").getAsString());
        signIn(ann);
        assertEquals("SIGN_IN_SUCCEEDED", event(0)[0]);
        // The four player getters are joined with | so one assertion checks id, name, icon and
        // hi-res image.
        assertEquals("p-ann|Ann|https://img/ann.png|https://img/ann-hd.png", air.call("getPlayerId").getAsString()
                + "|" + air.call("getPlayerDisplayName").getAsString() + "|" + air.call("getPlayerIconUrl").getAsString()
                + "|" + air.call("getPlayerHiResImageUrl").getAsString());
    }

    @Test
    public void signInGoesThroughGoogleSignInWhenNobodyIsSignedIn() throws Exception {
        air.call("connectClient", 1, false);
        // With no signed-in player, connectClient opens the sign-in screen for a result with
        // request code 9001.
        ShadowActivity.IntentForResult screen = started();
        assertEquals(9001, screen.requestCode);
        // Bob signs in while the screen is up, so the OK result picks Bob up.
        service.signedIn = bob;
        close(screen, Activity.RESULT_OK);
        assertEquals("SIGN_IN_SUCCEEDED", event(0)[0]);
        assertEquals("p-bob", air.call("getPlayerId").getAsString());
    }

    @Test
    public void failedSignInReportsTheReason() throws Exception {
        // Each pair is a result code the sign-in screen returns and the SignInErrorMessages reason
        // whose message the failure must carry.
        int[][] resultToReason = {{10002, 1}, {10003, 3}, {10004, 2}};
        air.call("connectClient", 1, false);
        for (int[] r : resultToReason) {
            // The first screen comes from connectClient; later rounds open a new one with connect.
            if (r[0] != 10002) air.call("connect");
            close(started(), r[0]);
            JSONObject error = data("SIGN_IN_FAILED");
            assertEquals(r[0], error.getInt("errorId"));
            assertEquals(SignInErrorMessages.getMessage(r[1]), error.getString("message"));
        }
        air.call("connect");
        // A cancelled screen reports errorId -1 and leaves the extension disconnected.
        close(started(), Activity.RESULT_CANCELED);
        assertEquals(-1, data("SIGN_IN_FAILED").getInt("errorId"));
        assertFalse(air.call("isConnected").getAsBool());
    }

    @Test
    public void signOutNeedsANewSignIn() throws Exception {
        signIn(ann);
        air.call("signOut");
        assertEquals("SIGNED_OUT", event(1)[0]);
        assertFalse(air.call("isConnected").getAsBool());
        // Ann is still the service's signed-in player, yet connect opens the sign-in screen again
        // instead of reconnecting quietly.
        air.call("connect");
        assertEquals(9001, started().requestCode);
    }

    @Test
    public void achievementsChangeForThePlayer() throws Exception {
        signIn(ann);
        // The last argument of each call is a request id that comes back in the event data, as
        // requestId 2 shows.
        air.call("unlockAchievement", "win", 1);
        assertEquals("win", data("UNLOCK_ACHIEVEMENT_SUCCEEDED").getString("achievementId"));
        air.call("revealAchievement", "play10", 2);
        assertEquals(2, data("REVEAL_ACHIEVEMENT_SUCCEEDED").getInt("requestId"));
        air.call("incrementAchievement", "play10", 4, 3);
        assertEquals(4, data("INCREMENT_ACHIEVEMENT_SUCCEEDED").getInt("numSteps"));
        // Setting steps is absolute: after 4 increments, 7 replaces the count rather than adding
        // to it.
        air.call("setAchievementSteps", "play10", 7, 4);
        assertEquals(7, data("SET_ACHIEVEMENT_STEPS_SUCCEEDED").getInt("numSteps"));
        air.call("loadAchievements", 5, true);
        JSONArray list = data("LOAD_ACHIEVEMENTS_SUCCEEDED").getJSONArray("achievements");
        // describe gives id, state, current/total steps and type; the two rows differ in state and
        // type after win was unlocked and play10 was revealed and set to 7 of 10.
        assertEquals("win 0 0/0 type 0", describe(list.getJSONObject(0)));
        assertEquals("play10 1 7/10 type 1", describe(list.getJSONObject(1)));
    }

    @Test
    public void achievementErrorsCarryTheStatusAndItsMessage() throws Exception {
        signIn(ann);
        // An unknown id fails with 3001, and incrementing win, which has no steps, fails with
        // 3002.
        air.call("unlockAchievement", "nope", 1);
        JSONObject error = data("UNLOCK_ACHIEVEMENT_FAILED");
        assertEquals(3001, error.getInt("errorId"));
        assertEquals("Unknown achievement Id.", error.getString("message"));
        air.call("incrementAchievement", "win", 1, 2);
        assertEquals(3002, data("INCREMENT_ACHIEVEMENT_FAILED").getInt("errorId"));
        int sent = context.events.size();
        // A number where the id belongs returns null and, even after idling, dispatches no event.
        assertNull(air.call("unlockAchievement", 7, 3));
        idle();
        assertEquals(sent, context.events.size());
    }

    @Test
    public void bestScoresAreRankedAcrossPlayers() throws Exception {
        signIn(bob);
        // Bob submits 1200, signs out, then Ann submits 1100; with larger-is-better order Bob
        // ranks 1 and Ann 2.
        air.call("submitScore", "high", 1200.0, 1, "");
        assertEquals(1200, data("SUBMIT_SCORE_SUCCEEDED").getLong("score"));
        air.call("signOut");
        signIn(ann);
        air.call("submitScore", "high", 1100.0, 2, "");
        air.call("loadTopScores", "high", 2, 0, 10, true, 3);
        assertEquals("[1 Bob 1200, 2 Ann 1100]", ranks(data("LOAD_SCORES_SUCCEEDED")));
        // The player-centred load for Ann returns only her own row, still at rank 2.
        air.call("loadPlayerCenteredScores", "high", 2, 0, 1, true, 4);
        assertEquals("[2 Ann 1100]", ranks(data("LOAD_SCORES_SUCCEEDED")));
    }

    @Test
    public void leaderboardMetadataListsTheDefinitions() throws Exception {
        // A second leaderboard, smaller-is-better, which reads back as scoreOrder 0, so loading
        // all metadata then yields two definitions.
        service.define(new Leaderboard("fast", "Fastest", Leaderboard.SCORE_ORDER_SMALLER_IS_BETTER));
        signIn(ann);
        air.call("loadLeaderboardMetadata", "fast", 1, true);
        JSONObject one = data("LOAD_LEADERBOARD_METADATA_SUCCEEDED").getJSONArray("leaderboards").getJSONObject(0);
        assertEquals("Fastest 0", one.getString("name") + " " + one.getInt("scoreOrder"));
        air.call("loadAllLeaderboardMetadata", 2, true);
        assertEquals(2, data("LOAD_LEADERBOARD_METADATA_SUCCEEDED").getJSONArray("leaderboards").length());
    }

    @Test
    public void dismissedViewsAreReported() throws Exception {
        signIn(ann);
        air.call("showAchievements");
        close(started(), Activity.RESULT_CANCELED);
        assertEquals("ACHIEVEMENTS_VIEW_DISMISSED", event(1)[0]);
        air.call("showLeaderboard", "high");
        close(started(), Activity.RESULT_CANCELED);
        assertEquals("LEADERBOARD_VIEW_DISMISSED", event(2)[0]);
        air.call("showAllLeaderboards");
        // Result 10001 on the all-leaderboards screen reports the dismissal and then signs the
        // player out, as events 3 and 4.
        close(started(), 10001);
        assertEquals("ALL_LEADERBOARDS_VIEW_DISMISSED", event(3)[0]);
        assertEquals("SIGNED_OUT", event(4)[0]);
        assertFalse(air.call("isConnected").getAsBool());
    }

    @Test
    public void authTokenIsMadeForTheSignedInAccountAndAScopeItAgreedTo() throws Exception {
        // Before sign-in a token request fails with 404.
        air.call("setScope", "");
        await(1);
        assertEquals(404, data("LOAD_AUTH_TOKEN_FAILED").getInt("errorId"));
        signIn(ann);
        // A scope without the oauth2: prefix fails with 2001.
        air.call("setScope", "https://example.com/scope");
        // Counts for await: 1 after the 404, 2 after sign-in, then one more per setScope call.
        await(3);
        assertEquals(2001, data("LOAD_AUTH_TOKEN_FAILED").getInt("errorId"));
        air.call("setScope", "oauth2:https://example.com/scope");
        await(4);
        assertEquals(2001, data("LOAD_AUTH_TOKEN_FAILED").getInt("errorId"));
        // The prefixed but ungranted scope also fails with 2001 and starts the consent activity.
        assertEquals(GoogleAuthUtil.CONSENT, shadowOf(app.get()).getNextStartedActivity().getAction());
        service.grantedScopes.add("https://example.com/scope");
        air.call("setScope", "oauth2:https://example.com/scope");
        await(5);
        // Once granted, the token joins ya29., the account's email and the scope.
        assertEquals("ya29.ann@example.com/oauth2:https://example.com/scope", data("LOAD_AUTH_TOKEN_SUCCEEDED").getString("token"));
    }

    @Test
    public void theActivityResultCallbackServesAsAKeyAndEqualsItself() {
        // A proxy whose invocation handler is an ActivityResultHandler, so equals and hashCode go
        // through the handler; the proxy must equal itself for the HashSet to find and remove it.
        Object callback = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AndroidActivityWrapper.ActivityResultCallback.class}, new ActivityResultHandler((gpgplugin) context, null));
        Set<Object> listeners = new HashSet<>(Set.of(callback));
        assertTrue(callback.equals(callback));
        assertTrue(listeners.remove(callback));
    }

    @Test
    public void stopDisconnectsAndRestartReconnectsTheLatestHandler() throws Exception {
        // init runs a second time, after setUp's, and the restart must reconnect through this
        // later handler.
        air.call("init");
        signIn(ann);
        app.pause().stop();
        assertFalse(air.call("isConnected").getAsBool());
        app.restart().resume();
        idle();
        assertTrue(air.call("isConnected").getAsBool());
        // Only the one SIGN_IN_SUCCEEDED is dispatched: the reconnect after restart adds no event.
        assertEquals(1, context.events.size());
    }

    private void signIn(Player player) {
        // Sets the service's player first, so connectClient signs in without opening the sign-in
        // screen.
        service.signedIn = player;
        air.call("connectClient", 1, false);
        idle();
    }

    private static void idle() {
        // Runs everything posted to the main looper, delivered activity results included.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult started() {
        // Idles first so a screen started by posted work is already recorded.
        idle();
        return shadowOf(app.get()).getNextStartedActivityForResult();
    }

    private void close(ShadowActivity.IntentForResult screen, int resultCode) {
        // Delivers the result to the activity that started the screen, then idles so the
        // extension's event lands.
        shadowOf(app.get()).receiveResult(screen.intent, resultCode, null);
        idle();
    }

    private String[] event(int index) {
        return context.events.get(index);
    }

    /** The data of the last event, which must be the one named. */
    private JSONObject data(String code) throws Exception {
        // Idles so pending events are dispatched before the last one is read.
        idle();
        String[] last = event(context.events.size() - 1);
        assertEquals(code, last[0]);
        return new JSONObject(last[1]);
    }

    /** The auth token comes from a background task. */
    private void await(int events) throws InterruptedException {
        // Polls up to 200 rounds of 10 ms, about 2 s, and does not fail on timeout; the data call
        // that follows checks the event.
        for (int i = 0; i < 200 && context.events.size() < events; i++) Thread.sleep(10);
    }

    private static String describe(JSONObject a) throws Exception {
        return a.getString("achievementId") + " " + a.getInt("state") + " " + a.getInt("currentSteps") + "/" + a.getInt("totalSteps") + " type " + a.getInt("type");
    }

    private static String ranks(JSONObject result) throws Exception {
        JSONArray scores = result.getJSONArray("scores");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < scores.length(); i++) {
            JSONObject s = scores.getJSONObject(i);
            // Rows read rank, player name and score, comma-joined in brackets, e.g. [1 Bob 1200, 2
            // Ann 1100].
            out.append(i == 0 ? "" : ", ").append(s.getInt("rank")).append(' ').append(s.getString("playerName")).append(' ').append(s.getLong("score"));
        }
        return "[" + out + "]";
    }
}
