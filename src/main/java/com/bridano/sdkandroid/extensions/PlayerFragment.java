/*
 * Runs the ad video screen. It shows a header, a progress bar, a circular timer and continue and
 * detail controls around a video that a retained worker fragment plays, and it sends tracking
 * events as playback moves on. onCreate reads the campaign and settings from the arguments,
 * resolves animation and drawable ids by name and sends the impression once. onCreateView binds
 * the views, sets up the controls and colours, then finds the matching video file and registers
 * itself as the worker's listener. The worker reports back through the PlayerEventListener
 * callbacks: position updates drive both the guaranteed-duration progress and the whole-video
 * quartile tracking, and finishing the guaranteed part enables continue, which leads to the
 * landing fragment.
 */
package com.bridano.sdkandroid.extensions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.CircleProgressBar;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.EventLogger;
import com.bridano.sdkandroid.core.AdEventDispatcher;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.RgbColor;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.TrackerRegistry;
import com.bridano.sdkandroid.core.VolumeChangeReceiver;
import com.bridano.sdkandroid.core.AssetStorage;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Fragment showing the video player and its controls.
 * 
 */
public class PlayerFragment extends BaseFragment implements View.OnClickListener,
		PlayerEventListener {

	/**
	 * Bound only in portrait and null in landscape; applyColors uses that null to decide where the
	 * background colour goes.
	 */
	private RelativeLayout portraitLayout;
	/**
	 * Bound only in landscape, so this and footerLandingImage stay null in portrait.
	 */
	private ImageView topLandingImage;
	private ImageView footerLandingImage;
	/**
	 * Its max is the guaranteed duration in milliseconds, set in initControls; showCompletion
	 * hides it.
	 */
	ProgressBar progressBar;
	private TextView headerText;
	private TextView numberText;
	private TextView footerContinueText;
	private ImageButton playButton;
	private Button detailButton;
	private Button continueButton;
	/**
	 * Counts down the guaranteed duration; its max is set in milliseconds, matching the progress
	 * bar.
	 */
	CircleProgressBar circleTimer;
	TextView timerText;
	private RelativeLayout footerLayout;
	/**
	 * Bound only in landscape; toggleControls fades this frame and topFrame in and out together.
	 */
	FrameLayout footerFrame;
	FrameLayout topFrame;
	private ImageButton detailImageButton;
	private ImageButton landscapePlayButton;
	/**
	 * Stays true until the first playing state arrives, so that first transition to playing sends
	 * no AdVideoPlay event and only later resumes do.
	 */
	private boolean firstPlay = true;
	/**
	 * This and the other resource ids are looked up by name in onCreate; getIdentifier returns 0
	 * when a name is not found.
	 */
	int fadeOutAnim;
	private int fadeInAnim;
	private int playDrawable;
	private int pauseDrawable;
	/**
	 * True once toggleControls has faded the top and footer frames out; initControls resets it to
	 * false, and it is also reported as the CONTROLSVISIBLE macro, inverted.
	 */
	boolean controlsHidden;
	// handler used to hide the controls after a delay
	private Handler handler;
	// runnable posted on the handler to toggle the controls
	private Runnable controlsRunnable;

	/**
	 * Set by showCompletion once the guaranteed duration is reached; while it is false, positions
	 * past the guaranteed duration are routed to the seek runnable in onPositionChanged.
	 */
	private boolean completed;
	/**
	 * Saved under "player_ended" in onSaveInstanceState and restored in onCreateView, so
	 * initControls can show the thumbnail again after the fragment is recreated.
	 */
	private boolean videoEnded = false;
	/**
	 * Starts as OK and becomes ERROR or CANCEL in the matching callbacks; its text is reported
	 * when the landing opens, on error and on cancel.
	 */
	private Campaign.PlayResult playResult = Campaign.PlayResult.OK;
	private ImageView thumbnailView;

	// used to know maxProgressPercent
	private int maxProgressPercent = 0;
	/**
	 * Highest guaranteed percentage reported through the progress event; it is also passed as the
	 * GUARANTEEDPERCENTAGEPLAYED macro.
	 */
	private int maxGuaranteedPercent = 0;
	/**
	 * Last formatted percentage seen, so a run of callbacks at the same whole percentage
	 * dispatches at most once.
	 */
	private String lastPercent = "";
	private String lastGuaranteedPercent = "";
	// volume receiver used to trigger the VolumeUnmute and VolumeMute events
	private VolumeChangeReceiver volumeReceiver = null;
	/**
	 * Static, so it is shared by all instances and kept when the fragment is recreated. 1 means
	 * playing, 0 lets showCompletion show the landscape play button, 2 is set at playback end, and
	 * -1 means no callback has arrived yet.
	 */
	private static int playerState = -1;
	/**
	 * Set only by onReadyChanged and read only as the PLAYERREADY macro.
	 */
	private boolean playerReady = false;

	/*
	 * Retained worker Fragment driving the playback
	 */
	private PlayerWorkerFragment workerFragment;
	/**
	 * The pattern "#" formats with no fraction digits, rounding half-even; for example 24.6
	 * becomes "25" and 24.5 becomes "24".
	 */
	private final DecimalFormat percentFormat = new DecimalFormat("#");

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment PlayerFragment.
	 */
	public static PlayerFragment newInstance(Campaign campaign,
			AppSettings settingsApp) {

		// The campaign and settings travel as Serializable arguments so the fragment gets them
		// back after recreation; onCreate reads them under the same keys.
		PlayerFragment fragment = new PlayerFragment();
		Bundle args = new Bundle();
		args.putSerializable("campaign", campaign);
		args.putSerializable("settings", settingsApp);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds a map of bracketed macros that describe the current player state and passes it, with
	 * the SDK context, API level and device model, to settings.replaceMacros. Null or empty input
	 * is returned unchanged. The fragment must be attached, because orientation is read through
	 * getActivity.
	 */
	private String replacePlaceholders(String urlInput) {
		if (urlInput != null && !urlInput.isEmpty()) {
			HashMap<String, Object> macros = new HashMap<String, Object>();
			int orientation = getActivity().getResources()
					.getConfiguration().orientation;
			String orientationValue = orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait";
			macros.put("[CURRENTORIENTATION]", orientationValue);
			macros.put("[PLACEMENTCODE]", campaign.getPlacementCode());
			macros.put("[CAMPAIGNCODE]", campaign.getCampaignCode());
			macros.put("[CURRENTPAGE]", "Player");
			// MINDURATION and GUARANTEEDDURATION both carry the guaranteed duration.
			macros.put("[MINDURATION]", campaign.getGuaranteedDuration());
			macros.put("[GUARANTEEDDURATION]",
					campaign.getGuaranteedDuration());
			macros.put("[GUARANTEEDPERCENTAGEPLAYED]",
					maxGuaranteedPercent);
			macros.put("[MAXDURATION]", campaign.getMaxDuration());
			// Any state other than 1 is reported as Pause, including the ended state 2 and the
			// initial -1.
			macros.put("[CURRENTSTATEPLAYER]",
					playerState == 1 ? "Play" : "Pause");
			macros.put("[HASBANNER]",
					campaign.getBanner() != null);
			macros.put("[PLAYERREADY]", playerReady);
			macros.put("[VIDEOENDED]", videoEnded);
			macros.put("[CONTROLSVISIBLE]", !controlsHidden);
			return settings.replaceMacros(urlInput, macros, SdkContext.getInstance(),
					Build.VERSION.SDK_INT, Build.MODEL);
		}
		return urlInput;
	}

	/*
	 * schedule the hiding of the controls unless the campaign keeps them visible
	 */
	private void scheduleHideControls() {
		// When the campaign keeps controls visible, handler stays null; every later use of handler
		// checks for null, so nothing is then hidden automatically.
		if (!campaign.keepsControlsVisible()) {
			// A new Handler binds to the looper of the calling thread, which is the UI thread when
			// this runs from onCreateView.
			handler = new Handler();
			controlsRunnable = new ShowControlsRunnable(this);
			handler.postDelayed(controlsRunnable, getHideDelay());
		}
	}

	/**
	 * The campaign delay is in seconds, and -1 means fall back to the settings delay. For example,
	 * a campaign value of 3 gives 3000 ms, and a campaign value of -1 with a settings value of 5
	 * gives 5000 ms.
	 */
	private int getHideDelay() {
		return campaign.getHideControlsDelay() != -1 ? campaign.getHideControlsDelay() * 1000
				: settings.getHideControlsDelay() * 1000;
	}

	/**
	 * Converts a position in milliseconds into a whole percentage of the maximum duration and
	 * dispatches the matching event once per change. For example, with a 20 s maximum, 5000 ms
	 * gives "25" and the first quartile event, and 7000 ms gives "35" and a progress event.
	 */
	private void trackPlayProgress(int position) {
		int milliseconds = campaign.getMaxDuration() * 1000;
		double percentual = ((double) position / milliseconds) * 100;
		String percentualText = percentFormat.format(percentual);
		// Repeated callbacks that round to the same percentage are ignored here.
		if (!lastPercent.equals(percentualText)) {
			lastPercent = percentualText;
			if (percentualText.equals("25")) {
				AdEventDispatcher.dispatch(TrackerRegistry
						.getInstance(), campaign, Campaign.TrackingEvent.AdVideoFirstQuartile, null, settings, "PlayerFragment");
			} else if (percentualText.equals("50")) {
				AdEventDispatcher.dispatch(TrackerRegistry
						.getInstance(), campaign, Campaign.TrackingEvent.AdVideoMidpoint, null, settings, "PlayerFragment");
			} else if (percentualText.equals("75")) {
				AdEventDispatcher.dispatch(TrackerRegistry
						.getInstance(), campaign, Campaign.TrackingEvent.AdVideoThirdQuartile, null, settings, "PlayerFragment");
			} else if (maxProgressPercent < Integer.valueOf(percentualText)) {
				maxProgressPercent = Integer.valueOf(percentualText);
				AdEventDispatcher.dispatch(TrackerRegistry
						.getInstance(), campaign, Campaign.TrackingEvent.AdVideoProgressXX, percentualText, settings, "PlayerFragment");
			}
		}
	}

	/**
	 * Each colour is applied only when the campaign supplies it and it reports itself valid;
	 * opacity goes through setAlphaCompat.
	 */
	private void applyColors() {
		// headertext
		RgbColor hTextColor = campaign.getHeaderTextColor();
		if ((hTextColor != null) && hTextColor.isValid()) {
			headerText.setTextColor(Color.rgb(hTextColor.getRed(),
					hTextColor.getGreen(), hTextColor.getBlue()));
			setAlphaCompat(headerText, hTextColor
					.getAlpha());
		}
		// footerText
		RgbColor fTextColor = campaign.getFooterTextColor();
		if ((fTextColor != null) && fTextColor.isValid()) {
			footerContinueText.setTextColor(Color.rgb(fTextColor.getRed(),
					fTextColor.getGreen(), fTextColor.getBlue()));
			setAlphaCompat(footerContinueText, fTextColor
					.getAlpha());
		}
		// background
		RgbColor backColor = campaign.getBackgroundColor();
		if ((backColor != null) && backColor.isValid()) {
			// A non-null portraitLayout means the portrait layout is in use; there the background
			// is forced fully opaque whatever alpha the colour carries.
			if (portraitLayout != null) {
				portraitLayout.setBackgroundColor(Color.rgb(backColor
						.getRed(), backColor.getGreen(), backColor
						.getBlue()));
				setAlphaCompat(portraitLayout, 1.0f);
			} else {
				topLandingImage
						.setBackgroundColor(Color.rgb(backColor.getRed(),
								backColor.getGreen(), backColor.getBlue()));
				setAlphaCompat(topLandingImage, backColor
						.getAlpha());
				footerLandingImage
						.setBackgroundColor(Color.rgb(backColor.getRed(),
								backColor.getGreen(), backColor.getBlue()));
				setAlphaCompat(footerLandingImage,
						backColor.getAlpha());
			}
		}
		// continue button backgroundColor
		if ((campaign.getContinueButtonStyle() != null)
				&& (campaign.getContinueButtonStyle().getBackground() != null)) {
			RgbColor color = campaign.getContinueButtonStyle().getBackground()
					.getColor();
			if ((color != null) && color.isValid()) {
				continueButton.setBackgroundColor(Color.rgb(color.getRed(),
						color.getGreen(), color.getBlue()));
				// Alpha is set on the whole button view, so when a text colour is also given, the
				// alpha applied next overrides this one; the detail button behaves the same way.
				setAlphaCompat(continueButton,
						color.getAlpha());
			}
		}
		// continue button textColor
		if ((campaign.getContinueButtonStyle() != null)
				&& (campaign.getContinueButtonStyle().getTextStyle() != null)) {
			RgbColor color = campaign.getContinueButtonStyle().getTextStyle()
					.getColor();
			if ((color != null) && color.isValid()) {
				continueButton.setTextColor(Color.rgb(color.getRed(),
						color.getGreen(), color.getBlue()));
				setAlphaCompat(continueButton,
						color.getAlpha());
			}
		}
		// detail button backgroundColor
		if ((campaign.getDetailButtonStyle() != null)
				&& (campaign.getDetailButtonStyle().getBackground() != null)) {
			RgbColor color = campaign.getDetailButtonStyle().getBackground()
					.getColor();
			if ((color != null) && color.isValid()) {
				detailButton.setBackgroundColor(Color.rgb(color.getRed(),
						color.getGreen(), color.getBlue()));
				setAlphaCompat(detailButton,
						color.getAlpha());
			}
		}
		// detail button textColor
		if ((campaign.getDetailButtonStyle() != null)
				&& (campaign.getDetailButtonStyle().getTextStyle() != null)) {
			RgbColor color = campaign.getDetailButtonStyle().getTextStyle()
					.getColor();
			if ((color != null) && color.isValid()) {
				detailButton.setTextColor(Color.rgb(color.getRed(),
						color.getGreen(), color.getBlue()));
				setAlphaCompat(detailButton,
						color.getAlpha());
			}
		}
	}

	/**
	 * Shows or hides the top and footer frames with fade animations; the position decides whether
	 * auto-hide is scheduled again.
	 */
	final void toggleControls(int position) {
		if (controlsHidden) {
			footerFrame.setVisibility(View.VISIBLE);
			topFrame.setVisibility(View.VISIBLE);
			Animation fadeInAnimation = AnimationUtils.loadAnimation(
					getActivity().getApplicationContext(), fadeInAnim);
			footerFrame.startAnimation(fadeInAnimation);
			topFrame.startAnimation(fadeInAnimation);
			// Auto-hide is re-posted only while the position is inside the guaranteed part. With a
			// 15 s guarantee, 9000 ms schedules a hide and 16000 ms leaves the controls visible.
			if ((position < campaign.getGuaranteedDuration() * 1000)
					&& (handler != null)) {
				handler.postDelayed(controlsRunnable, getHideDelay());
			}
			controlsHidden = false;
		} else {
			// A pending hide is cancelled first, so it cannot fire against the controls that are
			// being hidden right now.
			if (handler != null)
				handler.removeCallbacks(controlsRunnable);

			Animation fadeOutAnimation = AnimationUtils.loadAnimation(
					getActivity().getApplicationContext(), fadeOutAnim);
			fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				// The frames become GONE only when the fade ends, so the fade-out stays visible;
				// the same animation object drives both frames.
				@Override
				public void onAnimationEnd(Animation animation) {
					footerFrame.setVisibility(View.GONE);
					topFrame.setVisibility(View.GONE);
				}
			});
			footerFrame.startAnimation(fadeOutAnimation);
			topFrame.startAnimation(fadeOutAnimation);
			controlsHidden = true;
		}
	}

	/**
	 * Sets the initial state of the controls; in landscape the detail controls are left for
	 * showCompletion to reveal.
	 */
	private void initControls() {
		// detail button
		if ((!campaign.isDetailButtonHidden())
				&& (detailImageButton != null)
				&& (campaign.getBanner() != null)
				&& (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
			detailImageButton.setVisibility(View.VISIBLE);
			Bitmap mDetailBitmap = AssetStorage.loadBitmap(
					getActivity(), campaign, AssetStorage.Folder.banners.toString());
			detailImageButton.setImageBitmap(mDetailBitmap);
			if (campaign.getClickThroughUrl() != null) {
				detailImageButton.setOnClickListener(this);
			}
		} else if ((!campaign.isDetailButtonHidden())
				&& (detailButton != null)
				&& (campaign.getDetailButtonText() != null)
				&& (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
			detailButton.setText(campaign.getDetailButtonText());
			detailButton.setVisibility(View.VISIBLE);
			if (campaign.getClickThroughUrl() != null) {
				detailButton.setOnClickListener(this);
			}
		}
		if (footerContinueText != null) {
			footerContinueText.setText(settings
					.getString("android_player_label_continue"));
		}
		// Progress Bar
		progressBar.setProgress(0);

		// The circle starts full and its max is the guaranteed duration in milliseconds, while the
		// timer text shows the guaranteed seconds.
		circleTimer.setProgress(1000.0f);
		timerText.setText(String.valueOf(campaign.getGuaranteedDuration()));

		// Continue stays disabled and completed false until showCompletion runs.
		continueButton.setEnabled(false);
		controlsHidden = false;
		progressBar.setMax(campaign.getGuaranteedDuration() * 1000);
		playButton.setOnClickListener(this);

		circleTimer.setMax(campaign.getGuaranteedDuration() * 1000);

		headerText.setText(settings.getString("android_player_label_watch"));
		numberText.setText("1");
		// Continue Button
		continueButton.setText(settings
				.getString("android_player_button_continue"));
		continueButton.setOnClickListener(this);
		completed = false;
		// Restores the pause icon when the static state says the video is playing, for example
		// after a rotation during playback.
		if (playerState == 1) {
			playButton.setImageDrawable(getResources().getDrawable(pauseDrawable));
		}

		// if videoEnded, we have to show a thumbnail, so open the bitmap and
		// show it
		if (videoEnded && !campaign.isThumbnailDisabled()) {
			Bitmap mThumbnailBitmap = AssetStorage.loadBitmap(
					getActivity(), campaign, AssetStorage.Folder.thumbnails.toString());
			if (mThumbnailBitmap != null) {
				int width = mThumbnailBitmap.getWidth();
				int height = mThumbnailBitmap.getHeight();
				int w = getActivity().getWindowManager().getDefaultDisplay()
						.getWidth();
				mThumbnailBitmap = Bitmap.createScaledBitmap(mThumbnailBitmap, w, (int) (((float) w / (float) width) * height), true);

				if (mThumbnailBitmap != null) {
					thumbnailView.setImageBitmap(mThumbnailBitmap);
					thumbnailView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Works like trackPlayProgress but measures against the guaranteed duration, with its own last
	 * value and maximum. For example, with a 10 s guarantee, 7500 ms gives "75" and the guaranteed
	 * third quartile.
	 */
	final void trackGuaranteedProgress(int position) {
		int milliseconds = campaign.getGuaranteedDuration() * 1000;
		double percentual = ((double) position / milliseconds) * 100;
		String percentualText = percentFormat.format(percentual);
		if (!lastGuaranteedPercent.equals(percentualText)) {
			lastGuaranteedPercent = percentualText;
			if (percentualText.equals("25")) {
				AdEventDispatcher
						.dispatch(TrackerRegistry.getInstance(),
								campaign,
								Campaign.TrackingEvent.AdVideoGuaranteedFirstQuartile, null, settings, "PlayerFragment");
			} else if (percentualText.equals("50")) {
				AdEventDispatcher
						.dispatch(TrackerRegistry.getInstance(),
								campaign,
								Campaign.TrackingEvent.AdVideoGuaranteedMidpoint, null, settings, "PlayerFragment");
			} else if (percentualText.equals("75")) {
				AdEventDispatcher
						.dispatch(TrackerRegistry.getInstance(),
								campaign,
								Campaign.TrackingEvent.AdVideoGuaranteedThirdQuartile, null, settings, "PlayerFragment");
			} else if (maxGuaranteedPercent < Integer.valueOf(percentualText)) {
				maxGuaranteedPercent = Integer.valueOf(percentualText);
				AdEventDispatcher
						.dispatch(TrackerRegistry.getInstance(),
								campaign,
								Campaign.TrackingEvent.AdVideoGuaranteedProgressXX, percentualText, settings, "PlayerFragment");
			}
		}
	}

	/**
	 * Logs the landing view, calls disable on the worker and records the play result before
	 * switching screens. Continue, the play button after the video ends, and auto-validate all
	 * lead here.
	 */
	private void openLanding() {
		EventLogger.log(EventLogger.Level.VIEWLANDING, null, settings.getAppInfo().getKey(), null, null, BridaNoManager
				.getInstance().getSession().getId());
		if (workerFragment != null) {
			workerFragment.disable();
		}
		// report the current play result
		SdkContext.getInstance().setPlayResult(playResult.toString());
		// open landing and add this fragment to backStack
		getFragmentManager()
				.beginTransaction()
				.hide(this)
				.replace(
						getResources().getIdentifier("vc__container", "id",
								getActivity().getPackageName()),
						LandingFragment.newInstance(campaign, settings),
						"landingFragment").addToBackStack("landingFragment")
				.commit();
		// track AdVideoGuaranteedValidate
		AdEventDispatcher.dispatch(TrackerRegistry
				.getInstance(), campaign, Campaign.TrackingEvent.AdVideoGuaranteedValidate, null, settings, "PlayerFragment");
	}

	/**
	 * Finishes the guaranteed part: it sends the last guaranteed tracking and the complete event,
	 * swaps the progress UI for an enabled continue button and cancels any pending hide so the
	 * controls stay on screen.
	 */
	final void showCompletion(int position) {
		// completed is set first, so later positions beyond the guaranteed duration no longer go
		// to the seek runnable.
		completed = true;
		trackGuaranteedProgress(position);
		// track
		AdEventDispatcher.dispatch(TrackerRegistry.getInstance(),
				campaign, Campaign.TrackingEvent.AdVideoGuaranteedComplete, null, settings, "PlayerFragment");
		progressBar.setVisibility(View.GONE);
		continueButton.setEnabled(true);
		// hide timer
		timerText.setVisibility(View.GONE);
		circleTimer.setVisibility(View.GONE);

		if (handler != null)
			handler.removeCallbacks(controlsRunnable);
		// footer text shows 'continue'
		if (footerContinueText != null) {
			Animation fadeInAnimation = AnimationUtils.loadAnimation(
					getActivity().getApplicationContext(), fadeInAnim);
			footerContinueText.setVisibility(View.VISIBLE);
			footerContinueText.startAnimation(fadeInAnimation);
		}
		// In landscape, the play button and footer are replaced by a detail control: the banner
		// image button when a banner exists, otherwise the text button.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// hide play/pause button and footer layout
			playButton.setVisibility(View.GONE);
			Animation fadeInAnimation = AnimationUtils.loadAnimation(
					getActivity().getApplicationContext(), fadeInAnim);
			footerLayout.setVisibility(View.GONE);
			// show detailButton
			if (!campaign.isDetailButtonHidden()) {
				if ((detailImageButton != null)
						&& (campaign.getBanner() != null)) {
					detailImageButton.setVisibility(View.VISIBLE);
					if (campaign.getClickThroughUrl() != null) {
						detailImageButton.setOnClickListener(this);
					}
					detailImageButton.startAnimation(fadeInAnimation);
					Bitmap mDetailBitmap = AssetStorage.loadBitmap(getActivity(), campaign, AssetStorage.Folder.banners.toString());
					detailImageButton.setImageBitmap(mDetailBitmap);
				} else {
					detailButton.setVisibility(View.VISIBLE);
					if (campaign.getClickThroughUrl() != null) {
						detailButton.setOnClickListener(this);
					}
					detailButton.setText(campaign.getDetailButtonText());
					detailButton.startAnimation(fadeInAnimation);
				}
			}
			// show play btn
			if (playerState == 0) {
				landscapePlayButton.setVisibility(View.VISIBLE);
				landscapePlayButton.setOnClickListener(this);
			}
		}
	}

	/**
	 * Looks up each view id by name in the host package at runtime; a name missing from the
	 * inflated layout leaves its field null.
	 */
	private void bindViews(View v) {
		progressBar = (ProgressBar) v
				.findViewById(getResources()
						.getIdentifier("vc__include_bottom_progressbar", "id",
								getActivity().getPackageName()));
		playButton = (ImageButton) v
				.findViewById(getResources()
						.getIdentifier("vc__include_bottom_imgbtn_play", "id",
								getActivity().getPackageName()));
		detailButton = (Button) v
				.findViewById(getResources()
						.getIdentifier("vc__include_bottom_detail_button", "id",
								getActivity().getPackageName()));
		continueButton = (Button) v
				.findViewById(getResources()
						.getIdentifier("vc__include_bottom_continue_button",
								"id", getActivity().getPackageName()));
		circleTimer = (CircleProgressBar) v.findViewById(getResources()
				.getIdentifier("vc__include_bottom_timer", "id",
						getActivity().getPackageName()));
		timerText = (TextView) v.findViewById(getResources().getIdentifier(
				"vc__include_bottom_text_view_timer", "id",
				getActivity().getPackageName()));
		footerLayout = (RelativeLayout) v.findViewById(getResources()
				.getIdentifier("vc__fragment_footer_layout_base", "id",
						getActivity().getPackageName()));
		headerText = (TextView) v.findViewById(getResources().getIdentifier(
				"vc__player_txtview_header_txt", "id",
				getActivity().getPackageName()));
		numberText = (TextView) v.findViewById(getResources().getIdentifier(
				"vc__player_number_header_txt", "id",
				getActivity().getPackageName()));
		topFrame = (FrameLayout) v.findViewById(getResources().getIdentifier(
				"vc__top_fragment_player", "id",
				getActivity().getPackageName()));
		detailImageButton = (ImageButton) v
				.findViewById(getResources().getIdentifier(
						"vc__include_bottom_detail_image_button", "id",
						getActivity().getPackageName()));
		footerContinueText = (TextView) v
				.findViewById(getResources()
						.getIdentifier("vc__footer_continue_textview", "id",
								getActivity().getPackageName()));
		thumbnailView = (ImageView) v.findViewById(getResources()
				.getIdentifier("vc__player_video_thumbnail", "id",
						getActivity().getPackageName()));
		// This orientation branch decides which fields stay null. applyColors and the landscape
		// play button checks rely on those nulls.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			footerFrame = (FrameLayout) v.findViewById(getResources()
					.getIdentifier("vc__footer_fragment_player", "id",
							getActivity().getPackageName()));
			topLandingImage = (ImageView) v
					.findViewById(getResources().getIdentifier(
							"imageview_top_landing", "id",
							getActivity().getPackageName()));
			footerLandingImage = (ImageView) v
					.findViewById(getResources().getIdentifier(
							"vc__imageview_footer_landing", "id",
							getActivity().getPackageName()));
			landscapePlayButton = (ImageButton) v.findViewById(getResources()
					.getIdentifier("vc__include_landscape_imgbtn_play", "id",
							getActivity().getPackageName()));
		} else {
			portraitLayout = (RelativeLayout) v.findViewById(getResources()
					.getIdentifier("vc__player_relative_layout", "id",
							getActivity().getPackageName()));
		}
	}

	// alpha is not applied on API level 10
	@SuppressLint("NewApi")
	private void setAlphaCompat(View v, float alpha) {
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.GINGERBREAD_MR1) {
			v.setAlpha(alpha);
		}
	}

	/**
	 * The static state is updated first so that later reads, such as the CURRENTSTATEPLAYER macro,
	 * see it. State 1 shows the pause icon, sends AdVideoPlay except on the first play and
	 * re-posts the auto-hide. Any other state shows the play icon, sends AdVideoPause, cancels the
	 * hide and hides a visible landscape play button.
	 */
	@Override
	public void onPlayStateChanged(int playerState) {
		PlayerFragment.playerState = playerState;
		if (playerState == 1) {
			if (playButton != null) {
				playButton.setImageDrawable(getResources().getDrawable(pauseDrawable));
			}
			if (settings != null && campaign != null) {
				if (!firstPlay) {
					AdEventDispatcher.dispatch(TrackerRegistry
							.getInstance(), campaign, Campaign.TrackingEvent.AdVideoPlay, null, settings, "PlayerFragment");
				}
			}
			firstPlay = false;
			if (handler != null) {
				handler.postDelayed(controlsRunnable, getHideDelay());
			}
		} else {
			if (playButton != null) {
				playButton.setImageDrawable(getResources().getDrawable(playDrawable));
			}
			if (settings != null && campaign != null) {
				AdEventDispatcher.dispatch(TrackerRegistry.getInstance(),
						campaign, Campaign.TrackingEvent.AdVideoPause, null, settings, "PlayerFragment");
			}
			if (handler != null) {
				handler.removeCallbacks(controlsRunnable);
			}

			if (landscapePlayButton != null
					&& (landscapePlayButton.getVisibility() == View.VISIBLE))
				landscapePlayButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Routes clicks by view id.
	 */
	@Override
	public void onClick(View v) {
		// playButton (portrait and landscape)
		if (v.getId() == playButton.getId()
				|| (landscapePlayButton != null && v.getId() == landscapePlayButton
						.getId())) {
			// Play toggles playback until the video has both ended and passed its guarantee; after
			// that the same button opens the landing.
			if (!completed || !videoEnded) {
				if (workerFragment != null) {
					workerFragment.togglePlayback();
				}
			} else {
				openLanding();
			}
			// detailButton click
		} else if ((v.getId() == detailButton.getId())
				|| (v.getId() == detailImageButton.getId())) {
			playButton.setImageDrawable(getResources().getDrawable(playDrawable));
			// track
			AdEventDispatcher.dispatch(TrackerRegistry
					.getInstance(), campaign, Campaign.TrackingEvent.AdPlayerClickThruMainRedirect, null, settings, "PlayerFragment");

			// The text before the first ':' is taken as the URL scheme. An internal scheme is
			// opened through the manager with a bundle carrying the URL, settings and campaign;
			// any other scheme goes to an ACTION_VIEW intent. Macros are replaced in both cases.
			String[] splitClickThru = campaign.getClickThroughUrl().split(":");
			if ((splitClickThru.length > 0)
					&& settings.isInternalScheme(splitClickThru[0])) {
				String url = replacePlaceholders(campaign.getClickThroughUrl());
				Bundle bundle = new Bundle();
				bundle.putString("urlWebview", url);
				bundle.putSerializable("settingsApp", settings);
				bundle.putSerializable("campaign", campaign);
				BridaNoManager.openAd(getActivity(), this,
						campaign.isOpenInExternalBrowser(), url, bundle);
			} else {
				String url = replacePlaceholders(campaign.getClickThroughUrl());
				Intent viewIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(viewIntent);
			}
		} else if (v.getId() == continueButton.getId()) {
			openLanding();
		}
	}

	/**
	 * Resolves the animation and drawable ids, reads the arguments and prepares the volume
	 * receiver.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// resources
		fadeOutAnim = getResources().getIdentifier("vc__fade_out", "anim",
				getActivity().getPackageName());
		fadeInAnim = getResources().getIdentifier("vc__fade_in", "anim",
				getActivity().getPackageName());
		playDrawable = getResources().getIdentifier("vc__play", "drawable",
				getActivity().getPackageName());
		pauseDrawable = getResources().getIdentifier("vc__pause", "drawable",
				getActivity().getPackageName());
		if (getArguments() != null) {
			// get campaign
			campaign = (Campaign) getArguments().getSerializable(
					"campaign");
			// get Settings
			settings = (AppSettings) getArguments().getSerializable(
					"settings");
			// IMPRESSION event, only on first create
			if (savedInstanceState == null) {
				// The impression is sent only when there is no saved state, so recreating the
				// fragment does not count it twice.
				AdEventDispatcher.dispatch(TrackerRegistry
						.getInstance(), campaign, Campaign.TrackingEvent.AdImpression, null, settings, "PlayerFragment");
			}
			// The receiver is created only when both mute and unmute tracking URLs exist. onResume
			// registers it and onPause unregisters it.
			if ((campaign.getTrackingUrls(
					Campaign.TrackingEvent.AdVideoVolumeUnmute) != null)
					&& (campaign.getTrackingUrls(Campaign.TrackingEvent.AdVideoVolumeMute) != null)) {
				volumeReceiver = new VolumeChangeReceiver(campaign, settings);
			}
		}
	}

	/**
	 * The order matters: videoEnded is restored before initControls, which reads it to show the
	 * thumbnail, and bindViews runs before the methods that use the bound fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(getResources().getIdentifier(
				"vc__fragment_player", "layout", getActivity().getPackageName()),
				container, false);
		if (savedInstanceState != null) {
			videoEnded = savedInstanceState.getBoolean("player_ended");
		}
		// bind views
		bindViews(v);
		// initialize controls
		initControls();
		// apply colors
		applyColors();
		// loadVideo
		for (File file : getActivity().getFilesDir().listFiles()) {
			// A trailing run of digits followed by "p.mp4" is stripped from both names before
			// comparing, so "clip720p.mp4" and "clip480p.mp4" both reduce to "clip" and match. The
			// body runs for every file that matches.
			if (file.getName()
					.replaceAll("[0-9]{1,}p.mp4$", "")
					.equals(campaign
							.getVideoFileName()
							.replaceAll("[0-9]{1,}p.mp4$",
									""))) {
				// Find the retained fragment on activity restarts
				FragmentManager fm = getActivity().getSupportFragmentManager();
				// The worker is found by tag and reused across configuration changes; otherwise it
				// is created with the file path and added. The listener is set each time, so the
				// current fragment instance receives the callbacks.
				workerFragment = (PlayerWorkerFragment) fm.findFragmentByTag("player_worker_fragment");
				// If the Fragment is non-null, then it is currently being
				// retained across a configuration change.
				if (workerFragment == null) {
					workerFragment = PlayerWorkerFragment.newInstance(
							file.getAbsolutePath(), campaign);
					fm.beginTransaction()
							.add(workerFragment, "player_worker_fragment")
							.commit();
				}
				// register listener
				workerFragment.setListener(this);

				// initialize display related components only if we are
				// in landscape
				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// schedule hiding of the controls
					scheduleHideControls();
				}
			}
		}
		return v;
	}

	/**
	 * Unregisters the volume receiver, balancing the registration made in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// unregister receiver
		if (volumeReceiver != null) {
			getActivity().unregisterReceiver(volumeReceiver);
		}
	}

	/**
	 * Registers for volume change broadcasts only while the fragment is resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// register receiver
		if (volumeReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
			getActivity().registerReceiver(volumeReceiver, filter);
		}
	}

	/**
	 * Only videoEnded is saved; the play state survives through the static field instead.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("player_ended", videoEnded);
	}

	/**
	 * Marks the result as ERROR, logs the error with device and campaign details, sends AdError,
	 * hands the campaign to AssetStorage.handleFailedCampaign, reports the result and finishes the
	 * activity.
	 */
	@Override
	public void onPlayerError() {
		// Set error PlayResult
		playResult = Campaign.PlayResult.ERROR;
		// send log
		EventLogger.log(EventLogger.Level.ERROR, EventLogger.Category.Error, SdkContext.getInstance()
				.getAppInfo().getKey(), "1505 : Player error",
				"PlayerFragment - "
						+ BridaNoManager.getInstance().getSdkVersion() + " - "
						+ Build.MODEL + " - " + Build.VERSION.SDK_INT + " - "
						+ campaign.getCampaignCode() + " - "
						+ campaign.getVideoFileName(), BridaNoManager.getInstance()
						.getSession().getId());
		// track AdError
		AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign,
				Campaign.TrackingEvent.AdError, null, settings, "PlayerFragment");
		AssetStorage.handleFailedCampaign(SdkContext.getInstance().getStoragePath(), campaign);
		// set playResult to error
		BridaNoManager.getInstance().setPlayResult(playResult.toString());
		// finish
		getActivity().finish();
	}

	/**
	 * Passes the position on so toggleControls can decide whether auto-hide is scheduled again.
	 */
	@Override
	public void onSurfaceTouched(int position) {
		toggleControls(position);
	}

	/**
	 * Sends AdUserCancel, reports CANCEL and finishes the activity without opening the landing.
	 */
	@Override
	public void onUserCancel() {
		// cancel event
		AdEventDispatcher.dispatch(TrackerRegistry.getInstance(),
				campaign, Campaign.TrackingEvent.AdUserCancel, null, settings, "PlayerFragment");
		// cancel result
		playResult = Campaign.PlayResult.CANCEL;
		// report result
		BridaNoManager.getInstance().setPlayResult(playResult.toString());
		// finish campaign
		getActivity().finish();
	}

	/**
	 * If the guarantee was not yet reached, a position one second past it is fed in. With a 15 s
	 * guarantee that is 16000 ms, which onPositionChanged routes to the seek runnable. Hidden
	 * controls are then shown with the maximum-duration position, so no hide is re-posted when the
	 * maximum is at least the guarantee.
	 */
	@Override
	public void onPlaybackComplete() {
		// push the position past the guaranteed duration so completion is handled
		if (!completed) {
			onPositionChanged((campaign.getGuaranteedDuration() + 1) * 1000);
		}
		playerState = 2;
		videoEnded = true;
		if (controlsHidden) {
			toggleControls(campaign.getMaxDuration() * 1000);
		}

		// Show video thumbnail centered and stretched to full size
		if (!campaign.isThumbnailDisabled()) {
			Bitmap mThumbnailBitmap = AssetStorage.loadBitmap(
					getActivity(), campaign, AssetStorage.Folder.thumbnails.toString());
			if (mThumbnailBitmap != null) {
				int mWidth = mThumbnailBitmap.getWidth();
				int mHeight = mThumbnailBitmap.getHeight();
				int w = getActivity().getWindowManager().getDefaultDisplay()
						.getWidth();
				mThumbnailBitmap = Bitmap.createScaledBitmap(mThumbnailBitmap, w, (int) (((float) w / (float) mWidth) * mHeight), true);
				if (mThumbnailBitmap != null) {
					thumbnailView.setImageBitmap(mThumbnailBitmap);
					thumbnailView.setVisibility(View.VISIBLE);
					Animation fadeInAnimation = AnimationUtils
							.loadAnimation(getActivity()
									.getApplicationContext(), fadeInAnim);
					thumbnailView.startAnimation(fadeInAnimation);
				}
			}
		}
		playButton.setImageDrawable(getResources().getDrawable(playDrawable));
		// track completion
		AdEventDispatcher.dispatch(TrackerRegistry.getInstance(),
				campaign, Campaign.TrackingEvent.AdVideoComplete, null, settings, "PlayerFragment");
		// check for autovalidate
		if (campaign.isAutoValidate()) {
			openLanding();
		}
		// handler
		if (handler != null)
			handler.removeCallbacks(controlsRunnable);

	}

	/**
	 * UI work is posted with runOnUiThread, while tracking runs on the calling thread. Positions
	 * at or below the guarantee update the progress bar. Beyond it, the seek runnable is posted
	 * only before completion, and after completion there is no UI work. With a 10 s guarantee,
	 * 10000 ms updates the progress and 10001 ms before completion posts the seek. Tracking still
	 * runs when the fragment is detached.
	 */
	@Override
	public void onPositionChanged(int position) {
		if (getActivity() != null) {
			if (position <= campaign.getGuaranteedDuration() * 1000) {
				getActivity().runOnUiThread(new UpdateProgressRunnable(this,
						position));
			} else if (!completed) {
				getActivity().runOnUiThread(new SeekToPositionRunnable(this,
						position));
			}
		}
		// track playProgress
		trackPlayProgress(position);
	}

	/**
	 * Only stores the flag; it is read solely as the PLAYERREADY macro.
	 */
	@Override
	public void onReadyChanged(boolean ready) {
		playerReady = ready;
	}

}
