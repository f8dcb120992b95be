/*
 * Builds the landing screen shown for a campaign, with a header, a scaled thumbnail, detail and
 * continue buttons, and two overlay modes, description and social. onCreate reads the campaign and
 * settings from the arguments and resolves animation and dimension ids by name. onCreateView then
 * runs findViews, initContent and applyColors in that order, since each later step reads the view
 * fields, and it may auto-open one section. Both overlay modes share overlayLayout and the shadow
 * views; the socialVisible and descriptionVisible flags track which mode is open, are saved in
 * onSaveInstanceState and are replayed in initContent. Every tap goes through onClick, which
 * dispatches tracking events and then opens URLs, replays the video, shares, or finishes the
 * activity.
 */
package com.bridano.sdkandroid.extensions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridano.sdkandroid.core.AdEventDispatcher;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.EventLogger;
import com.bridano.sdkandroid.core.AssetStorage;
import com.bridano.sdkandroid.core.RgbColor;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.TrackerRegistry;

import java.io.File;
import java.util.HashMap;

/**
 * campaign and settings are inherited fields that onCreate assigns from the arguments; almost
 * every method here reads them.
 */
public class LandingFragment extends BaseFragment implements View.OnClickListener{

	private Button detailButton;
	private Button continueButton;
	private ImageButton detailImageButton;
	private ImageView landingImageView;
	private TextView headerText;
	private TextView playerNumberHeader;
	/**
	 * overlayLayout is made visible in both overlay modes, while overlayTextView is shown only in
	 * description mode.
	 */
	TextView overlayTextView;
	RelativeLayout overlayLayout;

	private ImageButton shareButton;
	private ImageButton googleButton;
	private ImageButton twitterButton;
	private ImageButton facebookButton;
	private ImageButton youtubeButton;
	private ImageButton informationsButton;
	private ImageButton reloadButton;
	private ImageButton socialButton;
	private ImageView topShadow;
	private ImageView bottomShadow;

	/**
	 * These hold resource ids looked up by name in onCreate, not pixel values; the two dimen ids
	 * become pixels through getDimensionPixelSize whenever layout params are built.
	 */
	private int fadeInAnim;
	private int fadeOutAnim;
	private int buttonSizeDimen;
	private int actionButtonMargin;

	/**
	 * After each toggle, at most one of these is true. Both are saved in onSaveInstanceState and
	 * decide which mode initContent reopens.
	 */
	private boolean socialVisible;
	private boolean descriptionVisible;

	/**
	 * findViews fills only one group, based on orientation: landscape fills topLandingImage and
	 * bottomLayout, and portrait fills landingLayout. applyColors picks its branch by testing
	 * landingLayout for null.
	 */
	private ImageView topLandingImage;
	private LinearLayout bottomLayout;
	private RelativeLayout landingLayout;

	/**
	 * Share gets a listener only when a title or subject exists, and layoutActionButtons may still
	 * hide it. Reload always gets one.
	 */
	private void bindClickListeners() {
		if (campaign.getShareTitle() != null || campaign.getShareSubject() != null) {
			shareButton.setOnClickListener(this);
		}

		reloadButton.setOnClickListener(this);
	}

	/**
	 * One square LayoutParams is shared by the information, social and reload buttons, sized from
	 * buttonSizeDimen with a right margin from actionButtonMargin. Information is enabled only
	 * with a description, and social only with at least one link. Social and reload receive the
	 * params even when social stays hidden.
	 */
	private void layoutActionButtons() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(buttonSizeDimen),
				getResources().getDimensionPixelSize(buttonSizeDimen));
		layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(actionButtonMargin), 0);

		if (campaign.getDescription() != null) {
			informationsButton.setEnabled(true);
			informationsButton.setVisibility(View.VISIBLE);
			informationsButton.setOnClickListener(this);
			informationsButton.setLayoutParams(layoutParams);
		}

		if (campaign.getSocialLinks() != null && campaign.getSocialLinks().length > 0) {
			socialButton.setEnabled(true);
			socialButton.setVisibility(View.VISIBLE);
			socialButton.setOnClickListener(this);
		}

		// GONE takes share out of the layout so the other buttons close the gap, whether or not
		// bindClickListeners attached a listener.
		if(!campaign.isShareEnabled()) {
			shareButton.setEnabled(false);
			shareButton.setVisibility(View.GONE);
		}

		socialButton.setLayoutParams(layoutParams);
		reloadButton.setLayoutParams(layoutParams);
	}

	/**
	 * Returns to the state with no overlay: hides the four social buttons and drops their
	 * listeners, clears selection on both toggle buttons, hides the overlay and shadows, and
	 * clears both flags. Both toggles call it before switching modes, and so do the reload and
	 * share clicks.
	 */
	private void resetOverlayState() {
		showSocialButtons(false, null);
		socialButton.setSelected(false);
		socialVisible = false;
		descriptionVisible = false;
		informationsButton.setSelected(false);
		overlayTextView.setVisibility(View.GONE);
		overlayLayout.setVisibility(View.GONE);

		bottomShadow.setVisibility(View.GONE);
		topShadow.setVisibility(View.GONE);
	}

	/**
	 * Hiding starts the fade-out on the text and the overlay and then resets at once, so both
	 * views are set GONE right after the animation starts; the listener receives this fragment.
	 * Showing first clears social mode, fills the text from the campaign, fades in, dispatches a
	 * tracking event and shows the shadows.
	 */
	private void toggleDescription() {
		if (descriptionVisible) {
			Animation fadeAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
					fadeOutAnim);
			fadeAnim.setAnimationListener(new LandingFadeOutListener(this));

			overlayTextView.startAnimation(fadeAnim);
			overlayLayout.startAnimation(fadeAnim);
			resetOverlayState();
			descriptionVisible = false;

			// Removing the listener keeps taps on the closed overlay from reaching the
			// click-through branch of onClick.
			overlayLayout.setOnClickListener(null);
		} else {
			// The overlay can be tapped only when description clicks are allowed and a
			// click-through URL exists; onClick then opens that URL and records
			// AdLandingClickThruDescription.
			if (campaign.canShowDescription() && campaign.getClickThroughUrl() != null) {
				overlayLayout.setOnClickListener(this);
			}

			socialVisible = false;
			resetOverlayState();
			informationsButton.setSelected(true);
			overlayTextView.setText(campaign.getDescription());
			overlayTextView.setVisibility(View.VISIBLE);
			overlayLayout.setVisibility(View.VISIBLE);

			Animation fadeAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
					fadeInAnim);
			overlayTextView.startAnimation(fadeAnim);
			overlayLayout.startAnimation(fadeAnim);
			descriptionVisible = true;

			// The event is dispatched only when the description opens, never when it closes.
			AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign,
					Campaign.TrackingEvent.AdLandingClickDescriptionButton,
					null, settings, "LandingFragment");

			bottomShadow.setVisibility(View.VISIBLE);
			topShadow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A colour is applied only when it is present and valid. Text and button colours take their
	 * alpha from the RgbColor, while background alpha is forced to 1.0. In portrait the background
	 * goes to landingLayout; in landscape it goes to both topLandingImage and bottomLayout.
	 */
	private void applyColors() {
		// Applique les couleurs personalisees
		RgbColor color = campaign.getHeaderTextColor();
		if (color != null && color.isValid()) {
			headerText.setTextColor(
					Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
			setAlphaCompat(headerText, color.getAlpha());
		}

		color = campaign.getDescriptionColor();
		if (color != null && color.isValid()) {
			overlayTextView.setTextColor(
					Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
			setAlphaCompat(overlayTextView, color.getAlpha());
		}

		color = campaign.getBackgroundColor();
		if (color != null && color.isValid()) {
			if(landingLayout != null) {
				landingLayout.setBackgroundColor(
						Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
				setAlphaCompat(landingLayout, 1.0F);
			}else {
				topLandingImage.setBackgroundColor(
						Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
				setAlphaCompat(topLandingImage, 1.0F);

				bottomLayout.setBackgroundColor(
						Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
				setAlphaCompat(bottomLayout, 1.0F);
			}
		}

		// The background and text colours both call setAlphaCompat on the same view, so when both
		// are set, the alpha of the whole continue button ends at the text colour's alpha.
		if (campaign.getContinueButtonStyle() != null &&
				campaign.getContinueButtonStyle().getBackground() != null) {
			color = campaign.getContinueButtonStyle().getBackground().getColor();
			if (color != null && color.isValid()) {
				continueButton.setBackgroundColor(
						Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
				setAlphaCompat(continueButton, color.getAlpha());
			}
		}

		if (campaign.getContinueButtonStyle() != null &&
				campaign.getContinueButtonStyle().getTextStyle() != null) {
			color = campaign.getContinueButtonStyle().getTextStyle().getColor();
			if (color != null && color.isValid()) {
				continueButton.setTextColor(
						Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
				setAlphaCompat(continueButton, color.getAlpha());
			}
		}

		// The detail button follows the same pattern, so its text alpha also overrides its
		// background alpha.
		if (campaign.getDetailButtonStyle() != null &&
				campaign.getDetailButtonStyle().getBackground() != null) {
			color = campaign.getDetailButtonStyle().getBackground().getColor();
			if (color != null && color.isValid()) {
				detailButton.setBackgroundColor(
						Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
				setAlphaCompat(detailButton, color.getAlpha());
			}
		}

		if (campaign.getDetailButtonStyle() != null &&
				campaign.getDetailButtonStyle().getTextStyle() != null) {
			color = campaign.getDetailButtonStyle().getTextStyle().getColor();
			if (color != null && color.isValid()) {
				detailButton.setTextColor(
						Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
				setAlphaCompat(detailButton, color.getAlpha());
			}
		}
	}

	/**
	 * Hiding fades out only overlayLayout and then resets. Showing first removes the overlay's
	 * click listener and clears the description flag, so overlay taps stop opening the
	 * click-through URL. It then marks the social button selected and fades in each configured
	 * social button together with the overlay.
	 */
	private void toggleSocial() {
		if (socialVisible) {
			Animation fadeAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
					fadeOutAnim);
			fadeAnim.setAnimationListener(new LandingHideListener(this));

			overlayLayout.startAnimation(fadeAnim);
			resetOverlayState();
			socialVisible = false;
		} else {
			overlayLayout.setOnClickListener(null);
			descriptionVisible = false;
			resetOverlayState();
			socialButton.setSelected(true);

			Animation fadeAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
					fadeInAnim);
			// The same Animation instance goes to every social button and to the overlay, so they
			// all fade in together.
			showSocialButtons(true, fadeAnim);
			overlayLayout.setVisibility(View.VISIBLE);
			overlayLayout.startAnimation(fadeAnim);
			socialVisible = true;

			AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign,
					Campaign.TrackingEvent.AdLandingClickSocialButton,
					null, settings, "LandingFragment");

			bottomShadow.setVisibility(View.VISIBLE);
			topShadow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The banner image button takes priority; the text detail button is used only when the image
	 * button view is missing or the campaign has no banner, and neither appears when the detail
	 * button is hidden. Either one gets a listener only when a click-through URL exists.
	 */
	private void setupBottomButtons() {
		if (!campaign.isDetailButtonHidden() && detailImageButton != null
				&& campaign.getBanner() != null) {
			detailImageButton.setVisibility(View.VISIBLE);

			Bitmap bmp = AssetStorage.loadBitmap(getActivity(), campaign,
					AssetStorage.Folder.banners.toString());
			detailImageButton.setImageBitmap(bmp);
			if (campaign.getClickThroughUrl() != null) {
				detailImageButton.setOnClickListener(this);
			}
		} else if (!campaign.isDetailButtonHidden() && detailButton != null
				&& campaign.getDetailButtonText() != null) {
			detailButton.setText(campaign.getDetailButtonText());
			detailButton.setVisibility(View.VISIBLE);
			if (campaign.getClickThroughUrl() != null) {
				detailButton.setOnClickListener(this);
			}
		}

		// The continue label falls back from the campaign text to one of two settings strings,
		// chosen by isReturnToApp.
		if (campaign.getContinueButtonText() != null) {
			continueButton.setText(campaign.getContinueButtonText());
		} else if (settings.isReturnToApp()) {
			continueButton.setText(settings.getString("android_landing_button_backtoapplication"));
		} else {
			continueButton.setText(settings.getString("android_landing_button_backtogame"));
		}

		// Continue always gets a listener; in onClick it dispatches AdUserBackToGame and finishes
		// the activity.
		continueButton.setOnClickListener(this);
	}

	/**
	 * Returns a new instance of LandingFragment
	 *
	 * @param campaign The campaign holding data for content display
	 * @param settings The application settings
	 * @return A new instance of fragment LandingFragment.
	 */
	public static LandingFragment newInstance(Campaign campaign, AppSettings settings) {
		LandingFragment fragment = new LandingFragment();

		// Both objects are stored as Serializable arguments so the framework can rebuild the
		// fragment; onCreate reads them back under the same keys.
		Bundle args = new Bundle();
		args.putSerializable("campaign", campaign);
		args.putSerializable("settings", settings);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds a macro map from the campaign and the current orientation, then passes the URL to
	 * settings.replaceMacros with the SDK context, API level and device model. Null or empty input
	 * comes back unchanged. The map mixes strings, booleans and an integer count.
	 */
	private String replacePlaceholders(String urlToReplace) {
		if (urlToReplace == null || urlToReplace.isEmpty()) {
			return urlToReplace;
		}

		int orientation = getActivity().getResources().getConfiguration().orientation;

		HashMap<String, Object> macros = new HashMap<>();
		macros.put("[CURRENTORIENTATION]",
				(orientation == Configuration.ORIENTATION_LANDSCAPE) ? "Landscape" : "Portrait");
		macros.put("[PLACEMENTCODE]", campaign.getPlacementCode());
		macros.put("[CAMPAIGNCODE]", campaign.getCampaignCode());
		macros.put("[CURRENTPAGE]", "Landing");
		macros.put("[HASBANNER]", campaign.getBanner() != null);

		// With three links, [HASSOCIALLINKS] is true and [SOCIALLINKSNUMBER] is 3. With none,
		// [SOCIALLINKSNUMBER] is absent from the map rather than 0.
		if (campaign.getSocialLinks() != null && campaign.getSocialLinks().length > 0) {
			macros.put("[HASSOCIALLINKS]", true);
			macros.put("[SOCIALLINKSNUMBER]", campaign.getSocialLinks().length);
		} else {
			macros.put("[HASSOCIALLINKS]", false);
		}

		macros.put("[SHAREDENABLED]", campaign.isShareEnabled());
		macros.put("[HASDESCRIPTION]", campaign.getDescription() != null);

		return settings.replaceMacros(urlToReplace, macros,
				SdkContext.getInstance(), Build.VERSION.SDK_INT, Build.MODEL);
	}

	/**
	 * A header template takes priority. The settings placeholder code is replaced by the item
	 * value, and the placeholder name by the item name, each only when both sides are non-null.
	 * For example, template "You won #V #N" with code "#V", name "#N", value "100" and name
	 * "coins" gives "You won 100 coins". Without a template, getType() is compared directly, so it
	 * must be non-null.
	 */
	private void setHeaderTexts() {
		String text;
		if (campaign.getHeaderTemplate() != null) {
			text = campaign.getHeaderTemplate();

			String placeHolderValue = settings.getPlaceholderCode();

			if (placeHolderValue != null && campaign.getItemValue() != null) {
				text = text.replace(placeHolderValue, campaign.getItemValue());
			}
			placeHolderValue = settings.getPlaceholderName();
			if (placeHolderValue != null && campaign.getItemName() != null) {
				text = text.replace(placeHolderValue, campaign.getItemName());
			}
		} else if (campaign.getType().compareTo("ITEM") == 0) {
			// ITEM joins the label, the item name and the item value with single spaces; a null
			// name or value is printed as "null".
			text = String.format(
					"%s %s %s",
					settings.getString("android_landing_label_header_item"),
					campaign.getItemName(),
					campaign.getItemValue()
			);
		} else if (campaign.getType().compareTo("ACCESS") == 0) {
			text = settings.getString("android_landing_label_header_access");
		} else {
			text = settings.getString("android_landing_label_header_unknown");
		}
		headerText.setText(text);

		playerNumberHeader.setText("2");
	}

	/**
	 * The steps run in a set order: header and thumbnail, then bottom buttons and listeners, then
	 * saved overlay state, and finally the layout of the action buttons.
	 */
	private void initContent(Bundle savedInstanceState) {
		setHeaderTexts();

		Bitmap bmp = AssetStorage.loadBitmap(getActivity(), campaign,
				AssetStorage.Folder.thumbnails.toString());
		// The thumbnail is scaled to the display width with its aspect ratio kept. For example, a
		// 640x360 bitmap on a display 1080 wide gives (1080/640)*360 = 607.5, which is truncated
		// to 607. When no bitmap loads, the image view is left empty and is not clickable.
		if (bmp != null) {
			int currentBitmapWidth = bmp.getWidth();
			int currentBitmapHeight = bmp.getHeight();
			int ivWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

			int newHeight = (int) (((float)ivWidth / currentBitmapWidth) * currentBitmapHeight);
			Bitmap newbitMap = Bitmap.createScaledBitmap(bmp, ivWidth, newHeight, true);
			landingImageView.setImageBitmap(newbitMap);

			if (campaign.isThumbnailClickable() && campaign.getClickThroughUrl() != null) {
				landingImageView.setOnClickListener(this);
			}
		}

		setupBottomButtons();
		bindClickListeners();

		// Restoring calls the toggles instead of setting the flags, so the views, selection and
		// shadows are rebuilt. Each toggle flips its flag and also dispatches its tracking event
		// again. Social is replayed before description.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("action_button_socials")) {
				toggleSocial();
			}

			if (savedInstanceState.getBoolean("action_button_state")) {
				toggleDescription();
			}
		} else {
			socialVisible = false;
			descriptionVisible = false;
		}

		// Runs after any restored toggle, so the shared layout params end up on social and reload
		// in every case.
		layoutActionButtons();
	}

	/**
	 * Each id is resolved by name through getIdentifier against the host package name. The fields
	 * this method assigns are read by every later step, so it has to run before initContent and
	 * applyColors.
	 */
	private void findViews(View rootView) {
		playerNumberHeader = (TextView) rootView.findViewById(
				getResources().getIdentifier("vc__player_number_header_txt", "id", getActivity().getPackageName()));

		headerText = (TextView) rootView.findViewById(
				getResources().getIdentifier("vc__player_txtview_header_txt", "id", getActivity().getPackageName()));

		landingImageView = (ImageView) rootView.findViewById(
				getResources().getIdentifier("vc__landing_image_view", "id", getActivity().getPackageName()));

		detailButton = (Button) rootView.findViewById(
				getResources().getIdentifier("vc__include_bottom_detail_button", "id", getActivity().getPackageName()));

		continueButton = (Button) rootView.findViewById(
				getResources().getIdentifier("vc__include_bottom_continue_button", "id", getActivity().getPackageName()));

		detailImageButton = (ImageButton) rootView.findViewById(
				getResources().getIdentifier("vc__include_bottom_detail_image_button", "id", getActivity().getPackageName()));

		informationsButton = (ImageButton) rootView.findViewById(
				getResources().getIdentifier("vc__fragment_landing_action_btn_informations", "id", getActivity().getPackageName()));

		reloadButton = (ImageButton) rootView.findViewById(
				getResources().getIdentifier("vc__fragment_landing_action_btn_reload", "id", getActivity().getPackageName()));

		socialButton = (ImageButton) rootView.findViewById(
				getResources().getIdentifier("vc__fragment_landing_action_btn_social", "id", getActivity().getPackageName()));

		shareButton = (ImageButton) rootView.findViewById(
				getResources().getIdentifier("vc__fragment_landing_action_btn_share", "id", getActivity().getPackageName()));

		overlayLayout = (RelativeLayout) rootView.findViewById(
				getResources().getIdentifier("vc__overlay_landing_layout", "id", getActivity().getPackageName()));

		overlayTextView = (TextView) rootView.findViewById(
				getResources().getIdentifier("vc__overlay_landing_text_view", "id", getActivity().getPackageName()));

		topShadow = (ImageView) rootView.findViewById(
				getResources().getIdentifier("vc__landing_overlay_shadow_top", "id", getActivity().getPackageName()));

		bottomShadow = (ImageView) rootView.findViewById(
				getResources().getIdentifier("vc__landing_overlay_shadow_bottom", "id", getActivity().getPackageName()));

		facebookButton = (ImageButton) rootView.findViewById(
				getResources().getIdentifier("vc__overlay_landing_facebook_button", "id", getActivity().getPackageName()));

		twitterButton = (ImageButton) rootView.findViewById(
				getResources().getIdentifier("vc__overlay_landing_twitter_button", "id", getActivity().getPackageName()));

		googleButton = (ImageButton) rootView.findViewById(
				getResources().getIdentifier("vc__overlay_landing_google_button", "id", getActivity().getPackageName()));

		youtubeButton = (ImageButton) rootView.findViewById(
				getResources().getIdentifier("vc__overlay_landing_youtube_button", "id", getActivity().getPackageName()));

		// Only the containers for the current orientation are looked up; the others stay null, and
		// applyColors relies on that.
		int orientation = getActivity().getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			topLandingImage = (ImageView) rootView.findViewById(
					getResources().getIdentifier("imageview_top_landing", "id", getActivity().getPackageName()));

			bottomLayout = (LinearLayout) rootView.findViewById(
					getResources().getIdentifier("vc__bottom_layout", "id", getActivity().getPackageName()));
		} else {
			landingLayout = (RelativeLayout) rootView.findViewById(
					getResources().getIdentifier("vc__landing_relative_layout", "id", getActivity().getPackageName()));
		}
	}

	// View.setAlpha is skipped on API level 10
	@SuppressLint("NewApi")
	private void setAlphaCompat(View view, float value) {
		if(android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			view.setAlpha(value);
		}
	}

	/**
	 * Acts only on a visible button, so calling it again on a button that is already GONE does
	 * nothing.
	 */
	private void hideButton(ImageButton button) {
		if (button.getVisibility() == View.VISIBLE) {
			button.setVisibility(View.GONE);
			button.setOnClickListener(null);
		}
	}

	/**
	 * With a non-null link, gives the previous button the shared params, which adds its right
	 * margin as a spacer, then shows, animates and listens on this button. With a null link
	 * nothing changes.
	 */
	private void showSocialButton(String link, ImageButton previousButton,
								  LinearLayout.LayoutParams layoutParams, Animation anim, ImageButton button) {
		if (link != null) {
			if(previousButton != null) {
				previousButton.setLayoutParams(layoutParams);
			}
			button.setVisibility(View.VISIBLE);
			button.setAnimation(anim);
			button.startAnimation(anim);
			button.setOnClickListener(this);
		}
	}

	/**
	 * The event is dispatched before opening. The raw social link, not expanded by
	 * replacePlaceholders, goes under the same bundle keys that onClick uses for click-through
	 * opens.
	 */
	private void openSocialLink(final String socialLink, Campaign.TrackingEvent eventToDispatch) {
		AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign,
				eventToDispatch, null, settings, "LandingFragment");

		Bundle bundle = new Bundle();
		bundle.putString("urlWebview", socialLink);
		bundle.putSerializable("settingsApp", settings);
		bundle.putSerializable("campaign", campaign);
		openUrl(socialLink, campaign.isOpenInExternalBrowser(), bundle);
	}

	/**
	 * The scheme is the text before the first colon: "abc:def:ghi" splits into three parts, giving
	 * "abc". The in-app WebViewActivity is used only when the campaign doesn't ask for an external
	 * browser and settings treat the scheme as internal. Otherwise a browsable ACTION_VIEW intent
	 * is sent if an activity resolves it, or else an error is logged with the URL and campaign.
	 * url is split directly, so it must be non-null.
	 */
	private void openUrl(String url, boolean openInExternalBrowser, Bundle extras) {
		String[] parts = url.split(":");
		String scheme = (parts.length > 0) ? parts[0] : null;

		if (!openInExternalBrowser && scheme != null && settings.isInternalScheme(scheme)) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
		} else {
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			myIntent.setData(Uri.parse(url));
			if (myIntent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(myIntent);
			} else {
				EventLogger.log(EventLogger.Level.ERROR, EventLogger.Category.Error, SdkContext.getInstance().getAppInfo().getPackageName(), "2508 : URL not supported", "LandingFragment" + " - " + url + " - " + campaign.toString(),
						BridaNoManager.getInstance().getSession().getId());
			}
		}
	}

	/**
	 * Hiding calls hideButton on all four buttons. Showing walks facebook, twitter, google and
	 * youtube in that fixed order. Each present link shows, animates and listens on its button,
	 * and the button before it in the order gets the shared margin params.
	 */
	private void showSocialButtons(boolean visible, Animation anim) {
		if (!visible) {
			hideButton(facebookButton);
			hideButton(twitterButton);
			hideButton(googleButton);
			hideButton(youtubeButton);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(buttonSizeDimen),
					getResources().getDimensionPixelSize(buttonSizeDimen));
			layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(actionButtonMargin), 0);

			if(campaign.getSocialLink("facebook") != null) {
				facebookButton.setVisibility(View.VISIBLE);
				facebookButton.startAnimation(anim);
				facebookButton.setOnClickListener(this);
			}
			showSocialButton(campaign.getSocialLink("facebook"), null, null, anim, facebookButton);

			if(campaign.getSocialLink("twitter") != null) {
				facebookButton.setLayoutParams(layoutParams);
				twitterButton.setVisibility(View.VISIBLE);
				twitterButton.startAnimation(anim);
				twitterButton.setOnClickListener(this);
			}
			showSocialButton(campaign.getSocialLink("twitter"), facebookButton, layoutParams, anim, twitterButton);

			if(campaign.getSocialLink("google") != null) {
				twitterButton.setLayoutParams(layoutParams);
				googleButton.setVisibility(View.VISIBLE);
				googleButton.startAnimation(anim);
				googleButton.setOnClickListener(this);
			}
			showSocialButton(campaign.getSocialLink("google"), twitterButton, layoutParams, anim, googleButton);

			if(campaign.getSocialLink("youtube") != null) {
				googleButton.setLayoutParams(layoutParams);
				youtubeButton.setVisibility(View.VISIBLE);
				youtubeButton.startAnimation(anim);
				youtubeButton.setOnClickListener(this);
			}
			showSocialButton(campaign.getSocialLink("youtube"), googleButton, layoutParams, anim, youtubeButton);
		}
	}

	/**
	 * The branches compare view ids in a fixed order, and the first match wins.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == continueButton.getId()) {
			AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign,
					Campaign.TrackingEvent.AdUserBackToGame, null, settings, "LandingFragment");
			getActivity().finish();

		} else if(view.getId() == detailButton.getId() || view.getId() == detailImageButton.getId()) {
			// Both detail views share this path. The redirect event is dispatched before the URL
			// is expanded and opened.
			AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign,
					Campaign.TrackingEvent.AdLandingClickThruMainRedirect, null, settings, "LandingFragment");

			String urlTemp = replacePlaceholders(campaign.getClickThroughUrl());
			Bundle bundle = new Bundle();
			bundle.putString("urlWebview", urlTemp);
			bundle.putSerializable("settingsApp", settings);
			bundle.putSerializable("campaign", campaign);

			openUrl(urlTemp, campaign.isOpenInExternalBrowser(), bundle);

		} else if(view.getId() == informationsButton.getId()) {
			toggleDescription();
		} else if(view.getId() == socialButton.getId()) {
			toggleSocial();
		} else if(view.getId() == reloadButton.getId()) {
			// Reload clears any overlay, then starts FullScreenPlayerActivity with the video path,
			// built from the app's files directory and the campaign file name.
			resetOverlayState();

			Intent intent = new Intent(getActivity(), FullScreenPlayerActivity.class);
			File campaignVideoFile = new File(getActivity().getApplicationContext().getFilesDir()
					.getAbsolutePath() + "/" + campaign.getVideoFileName());

			AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign,
					Campaign.TrackingEvent.AdVideoReplay, null, settings, "LandingFragment");

			Bundle bundle = new Bundle();
			bundle.putString("urlOfcampaignToPlay", campaignVideoFile.getAbsolutePath());
			intent.putExtras(bundle);
			startActivity(intent);
		} else if(view.getId() == shareButton.getId()) {
			// The expanded click-through URL becomes the shared text, with the title and subject
			// taken from the campaign.
			resetOverlayState();

			AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign,
					Campaign.TrackingEvent.AdLandingClickThruShareButton, null, settings, "LandingFragment");

			String shareContent = replacePlaceholders(campaign.getClickThroughUrl());
			WebViewActivity.shareText(getActivity(), campaign.getShareTitle(),
					campaign.getShareSubject(), settings.getString("android_webview_actionsheet_share"),
					shareContent);
		} else if(view.getId() == facebookButton.getId()) {
			openSocialLink(campaign.getSocialLink("facebook"),
					Campaign.TrackingEvent.AdLandingClickThruSocialFacebook);
		} else if (view.getId() == twitterButton.getId()) {
			openSocialLink(campaign.getSocialLink("twitter"),
					Campaign.TrackingEvent.AdLandingClickThruSocialTwitter);
		} else if (view.getId() == googleButton.getId()) {
			openSocialLink(campaign.getSocialLink("google"),
					Campaign.TrackingEvent.AdLandingClickThruSocialGplus);
		} else if (view.getId() == youtubeButton.getId()) {
			openSocialLink(campaign.getSocialLink("youtube"),
					Campaign.TrackingEvent.AdLandingClickThruSocialYoutube);
		} else if (view.getId() == landingImageView.getId() || view.getId() == overlayLayout.getId()) {
			//ouvrir WebViewActivity en cliquant sur l'image
			String urlTemp = replacePlaceholders(campaign.getClickThroughUrl());
			Bundle bundle = new Bundle();
			bundle.putString("urlWebview", urlTemp);
			bundle.putSerializable("settingsApp", settings);
			bundle.putSerializable("campaign", campaign);

			openUrl(urlTemp, campaign.isOpenInExternalBrowser(), bundle);

			// Unlike the detail branch, the event is chosen and dispatched after the URL opens.
			// Thumbnail taps record AdLandingClickThruThumbnail; overlay taps, wired only in
			// description mode, record AdLandingClickThruDescription.
			Campaign.TrackingEvent eventToDispatch;

			if (view.getId() == landingImageView.getId()) {
				eventToDispatch = Campaign.TrackingEvent.AdLandingClickThruThumbnail;
			} else {
				eventToDispatch = Campaign.TrackingEvent.AdLandingClickThruDescription;
			}

			AdEventDispatcher.dispatch(TrackerRegistry.getInstance(), campaign, eventToDispatch,
					null, settings, "LandingFragment");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These ids are resolved before any view exists; the toggles and layout helpers read them
		// later.
		fadeInAnim = getResources().getIdentifier("vc__fade_in", "anim", getActivity().getPackageName());
		fadeOutAnim = getResources().getIdentifier("vc__fade_out", "anim", getActivity().getPackageName());

		buttonSizeDimen = getResources().getIdentifier("vc__size_button", "dimen", getActivity().getPackageName());
		actionButtonMargin = getResources().getIdentifier("vc__action_button_margin", "dimen", getActivity().getPackageName());

		// The arguments are read only when present; newInstance always sets both keys.
		if (getArguments() != null) {
			campaign = (Campaign) getArguments().getSerializable("campaign");
			settings = (AppSettings) getArguments().getSerializable("settings");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout id is also found by name, and the view is not attached to the container here.
		View rootView = inflater.inflate(getResources().getIdentifier("vc__fragment_landing", "layout", getActivity().getPackageName()), container, false);

		findViews(rootView);
		initContent(savedInstanceState);
		applyColors();

		// A section opens only when the campaign has content for it, and any other value is
		// ignored. This runs after initContent, so it also runs after a restore.
		String openSection = campaign.getAutoOpenSection();
		if (openSection != null) {
			if ("landingAutoOpenSectionSocial".equals(openSection)) {
				if (campaign.getSocialLinks() != null && campaign.getSocialLinks().length > 0) {
					toggleSocial();
				}
			} else if ("landingAutoOpenSectionDescription".equals(openSection)) {
				if (campaign.getDescription() != null) {
					toggleDescription();
				}
			}
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones initContent reads; each flag records the overlay state at
		// the moment of saving.
		outState.putBoolean("action_button_state", descriptionVisible);
		outState.putBoolean("action_button_socials", socialVisible);
	}

	@Override
	public void onBackPressed() {
		// Back closes the host activity without dispatching AdUserBackToGame, unlike the continue
		// button.
		this.getActivity().finish();
	}

}
