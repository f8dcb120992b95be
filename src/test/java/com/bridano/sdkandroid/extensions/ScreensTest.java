/*
 * Drives the SDK's screens through a 20 s campaign with 16 s guaranteed. MovieActivity plays the
 * video and unlocks Continue, and the landing screen offers description, social, replay and
 * continue buttons. Also covered are the landscape detail button and WebViewActivity with its
 * overflow menu. Screens are reached by clicks and looper time, and results are read from started
 * intents and from tracking hits on the local server.
 */
package com.bridano.sdkandroid.extensions;

import static com.bridano.sdkandroid.extensions.Fixture.idle;
import static com.bridano.sdkandroid.extensions.Fixture.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bridano.sdkandroid.core.Campaign;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public final Fixture fx = new Fixture();

    @Test
    public void movieActivityPlaysTheVideoThenOpensTheLanding() throws Exception {
        ActivityController<MovieActivity> movie = fx.play(new Campaign(fx.json("c1", "ITEM")));
        MovieActivity activity = movie.get();
        // The media player is held by a worker fragment found by its tag.
        PlayerWorkerFragment worker = (PlayerWorkerFragment) activity.getSupportFragmentManager().findFragmentByTag("player_worker_fragment");
        assertTrue(worker.mediaPlayer.isPlaying());
        View continueButton = view(activity, "vc__include_bottom_continue_button");
        // Continue stays disabled until the guaranteed 16 s have played.
        assertFalse(continueButton.isEnabled());
        idle(15500);
        // With 15.5 of the 16 s gone the countdown shows 1; one more second, reaching 16.5 s,
        // passes the guaranteed time.
        assertEquals("1", ((TextView) view(activity, "vc__include_bottom_text_view_timer")).getText().toString());
        idle(1000);
        assertTrue(continueButton.isEnabled());
        continueButton.performClick();
        idle(0);
        // Continue replaces the player with the landing fragment inside the same activity.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("landingFragment"));
    }

    @Test
    public void landingTogglesDescriptionAndSocialOpensALinkReplaysAndContinues() throws Exception {
        MovieActivity activity = fx.play(new Campaign(fx.json("c1", "ITEM"))).get();
        // 16.5 s is past the guaranteed duration, so Continue is enabled.
        idle(16500);
        view(activity, "vc__include_bottom_continue_button").performClick();
        idle(0);
        TextView description = (TextView) view(activity, "vc__overlay_landing_text_view");
        View informations = view(activity, "vc__fragment_landing_action_btn_informations");
        // The informations button toggles the description: the first click shows it and the second
        // hides it.
        informations.performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("A fine game", description.getText().toString());
        // Clicking the description overlay opens the click-through URL with [CAMPAIGNCODE]
        // replaced by c1. getNextStartedActivity takes intents from a queue in start order, so
        // each check reads the intent from the click just before it.
        view(activity, "vc__overlay_landing_layout").performClick();
        assertEquals("https://shop.example/c1", shadowOf(activity).getNextStartedActivity().getStringExtra("urlWebview"));
        informations.performClick();
        assertEquals(View.GONE, description.getVisibility());

        View social = view(activity, "vc__fragment_landing_action_btn_social");
        View facebook = view(activity, "vc__overlay_landing_facebook_button");
        // The social button toggles the social-link buttons the same way; the facebook one opens
        // its socialLinks URL in WebViewActivity.
        social.performClick();
        assertEquals(View.VISIBLE, facebook.getVisibility());
        facebook.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://facebook.example/game", link.getStringExtra("urlWebview"));
        social.performClick();
        assertEquals(View.GONE, facebook.getVisibility());

        view(activity, "vc__fragment_landing_action_btn_reload").performClick();
        Intent replay = shadowOf(activity).getNextStartedActivity();
        // The intent started by replay is fed to FullScreenPlayerActivity, which must not finish
        // at once. Its video URL ends in the campaign's videoFileName, c1.mp4.
        FullScreenPlayerActivity player = Robolectric.buildActivity(FullScreenPlayerActivity.class, replay).setup().get();
        assertTrue(replay.getStringExtra("urlOfcampaignToPlay").endsWith("/c1.mp4"));
        assertFalse(player.isFinishing());

        view(activity, "vc__include_bottom_continue_button").performClick();
        // Continue on the landing screen finishes MovieActivity itself. The back-to-game hit and
        // the earlier description click-through hit must both reach the server.
        assertTrue(activity.isFinishing());
        fx.hits(Campaign.TrackingEvent.AdUserBackToGame);
        fx.hits(Campaign.TrackingEvent.AdLandingClickThruDescription);
    }

    @Test
    public void inLandscapeTheDetailButtonOfACampaignWithoutClickThroughDoesNothing() throws Exception {
        // The landscape qualifier is set before play, so the activity inflates its landscape
        // resources, where the detail button is visible.
        RuntimeEnvironment.setQualifiers("+land");
        JSONObject json = fx.json("c1", "ITEM");
        json.remove("clickThroughUrl");
        MovieActivity activity = fx.play(new Campaign(json)).get();
        idle(16500);
        View detail = view(activity, "vc__include_bottom_detail_button");
        assertEquals(View.VISIBLE, detail.getVisibility());
        // Without clickThroughUrl the button is shown but has no click listener, so performClick
        // returns false.
        assertFalse(detail.performClick());
    }

    @Test
    public void webViewShowsTheUrlAndItsOverflowMenu() throws Exception {
        Campaign campaign = new Campaign(fx.json("c1", "ITEM"));
        Bundle extras = new Bundle();
        // The page URL goes under urlWebview, the same key the landing screen's link intents
        // carry.
        extras.putString("urlWebview", "https://shop.example/c1");
        extras.putSerializable("settingsApp", new com.bridano.sdkandroid.core.AppSettings());
        extras.putSerializable("campaign", campaign);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(fx.app, WebViewActivity.class).putExtras(extras)).setup().get();
        // The WebView is taken as the first child of the content view; its shadow records the URL
        // it was asked to load.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://shop.example/c1", shadowOf(page).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier("action_overflow", "id", activity.getPackageName()));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The first of the three entries is the menuActions item labelled Store. The second is
        // share, which starts a chooser, and the third is browser, which opens browserUrl.
        assertEquals(3, popup.getMenu().size());
        assertEquals("Store", popup.getMenu().getItem(0).getTitle());
        PopupMenu.OnMenuItemClickListener click = shadowOf(popup).getOnMenuItemClickListener();
        assertTrue(click.onMenuItemClick(popup.getMenu().getItem(1)));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(click.onMenuItemClick(popup.getMenu().getItem(2)));
        assertEquals("https://example.org/b", shadowOf(activity).getNextStartedActivity().getDataString());
        // Each handled item returns true. The four hits checked after are then awaited in turn on
        // the server.
        assertTrue(click.onMenuItemClick(popup.getMenu().getItem(0)));
        fx.hits(Campaign.TrackingEvent.AdWebViewClickThruActionButton);
        fx.hits(Campaign.TrackingEvent.AdWebViewClickThruShareButton);
        fx.hits(Campaign.TrackingEvent.AdWebViewClickThruBrowserButton);
        fx.hits(Campaign.TrackingEvent.AdWebViewClickThruCustomActivity);
    }
}
