/*
 * Holds one campaign as immutable data built from its JSON entry: every string, number, flag,
 * colour, button style, menu action, social link and tracking URL is read in the constructor and
 * only returned afterwards. Missing keys are tolerated: strings become null, integers 0
 * (hideControlsDelay -1), booleans false, colours and styles null, and menus, links and tracking
 * lists empty. Tracking URLs are keyed by TrackingEvent name, which is how AdEventDispatcher finds
 * the pings for an event. Every field type here is Serializable, as the class requires.
 */
package com.bridano.sdkandroid.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * One video ad campaign, read from one entry of the ad server's campaign list
 * (one JSON field per getter, named as the getter without get/is).
 */
public class Campaign implements Serializable {

    /**
     * Each constant's name() is the key looked up among the trackingUrls in the JSON, so renaming
     * a constant breaks the match with the server's keys.
     */
    public enum TrackingEvent {
        AdImpression, AdVideoStart, AdVideoPlay, AdVideoPause, AdVideoComplete, AdError, AdUserCancel,
        AdVideoFirstQuartile, AdVideoMidpoint, AdVideoThirdQuartile, AdVideoProgressXX,
        AdVideoGuaranteedFirstQuartile, AdVideoGuaranteedMidpoint, AdVideoGuaranteedThirdQuartile,
        AdVideoGuaranteedProgressXX, AdVideoGuaranteedComplete, AdVideoGuaranteedValidate,
        AdVideoVolumeMute, AdVideoVolumeUnmute, AdVideoReplay, AdUserBackToGame, AdPlayerClickThruMainRedirect,
        AdLandingClickThruMainRedirect, AdLandingClickDescriptionButton, AdLandingClickSocialButton,
        AdLandingClickThruShareButton, AdLandingClickThruDescription, AdLandingClickThruThumbnail,
        AdLandingClickThruSocialFacebook, AdLandingClickThruSocialTwitter, AdLandingClickThruSocialGplus,
        AdLandingClickThruSocialYoutube, AdWebViewClickThruActionButton, AdWebViewClickThruShareButton,
        AdWebViewClickThruBrowserButton, AdWebViewClickThruCustomActivity
    }

    /**
     * SdkContext.setPlayResult parses this from its name: OK maps to the success status, CANCEL to
     * cancel, and ERROR to error.
     */
    public enum PlayResult {OK, ERROR, CANCEL}

    /** TSAVE: the campaign's thumbnail is being saved to storage. */
    public enum UpdateType {TSAVE}

    /**
     * Each string is null when its key is missing or holds JSON null.
     */
    private final String campaignCode, placementCode, type, itemName, itemValue, videoUrl, videoFileName,
            thumbnailUrl, banner, clickThroughUrl, detailButtonText, continueButtonText, headerTemplate,
            description, title, shareTitle, shareSubject, shareUrl, browserUrl, autoOpenSection;
    /**
     * Whole-number settings; the two durations read as 0 when absent.
     */
    private final int guaranteedDuration, maxDuration, hideControlsDelay;
    /**
     * Flags that read as false when absent from the JSON.
     */
    private final boolean keepsControlsVisible, detailButtonHidden, thumbnailDisabled, autoValidate,
            openInExternalBrowser, shareEnabled, browserEnabled, menuEnabled, canShowDescription, thumbnailClickable;
    /**
     * Null when absent; a colour that is present may still be out of range, which
     * RgbColor.isValid() detects.
     */
    private final RgbColor headerTextColor, footerTextColor, backgroundColor, descriptionColor;
    /**
     * Null when the JSON has no such style object.
     */
    private final ButtonStyle continueButtonStyle, detailButtonStyle;
    private final MenuAction[] menuActions;
    /**
     * A LinkedHashMap keeps the order in which keys() yields the links, so getSocialLinks()
     * returns them in that order.
     */
    private final HashMap<String, String> socialLinks = new LinkedHashMap<>();
    /**
     * Keyed by event name; each value lists the URLs to ping for that event.
     */
    private final HashMap<String, String[]> trackingUrls = new HashMap<>();

    /**
     * Reads every field once from the campaign's JSON entry; any key may be missing.
     */
    public Campaign(JSONObject o) {
        campaignCode = str(o, "campaignCode");
        placementCode = str(o, "placementCode");
        type = str(o, "type");
        itemName = str(o, "itemName");
        itemValue = str(o, "itemValue");
        videoUrl = str(o, "videoUrl");
        videoFileName = str(o, "videoFileName");
        thumbnailUrl = str(o, "thumbnailUrl");
        banner = str(o, "banner");
        clickThroughUrl = str(o, "clickThroughUrl");
        detailButtonText = str(o, "detailButtonText");
        continueButtonText = str(o, "continueButtonText");
        headerTemplate = str(o, "headerTemplate");
        description = str(o, "description");
        title = str(o, "title");
        shareTitle = str(o, "shareTitle");
        shareSubject = str(o, "shareSubject");
        shareUrl = str(o, "shareUrl");
        browserUrl = str(o, "browserUrl");
        autoOpenSection = str(o, "autoOpenSection");
        // optInt gives 0 when the key is missing or not a number, so a missing duration reads as
        // zero.
        guaranteedDuration = o.optInt("guaranteedDuration");
        maxDuration = o.optInt("maxDuration");
        // The default of -1 tells "no value" apart from an explicit 0.
        hideControlsDelay = o.optInt("hideControlsDelay", -1);
        keepsControlsVisible = o.optBoolean("keepsControlsVisible");
        detailButtonHidden = o.optBoolean("detailButtonHidden");
        thumbnailDisabled = o.optBoolean("thumbnailDisabled");
        autoValidate = o.optBoolean("autoValidate");
        openInExternalBrowser = o.optBoolean("openInExternalBrowser");
        shareEnabled = o.optBoolean("shareEnabled");
        browserEnabled = o.optBoolean("browserEnabled");
        menuEnabled = o.optBoolean("menuEnabled");
        canShowDescription = o.optBoolean("canShowDescription");
        thumbnailClickable = o.optBoolean("thumbnailClickable");
        headerTextColor = RgbColor.from(o.optJSONObject("headerTextColor"));
        footerTextColor = RgbColor.from(o.optJSONObject("footerTextColor"));
        backgroundColor = RgbColor.from(o.optJSONObject("backgroundColor"));
        descriptionColor = RgbColor.from(o.optJSONObject("descriptionColor"));
        continueButtonStyle = ButtonStyle.from(o.optJSONObject("continueButtonStyle"));
        detailButtonStyle = ButtonStyle.from(o.optJSONObject("detailButtonStyle"));
        JSONArray actions = o.optJSONArray("menuActions");
        // A missing array gives a zero-length array rather than null, so callers can loop over
        // getMenuActions() directly.
        menuActions = new MenuAction[actions == null ? 0 : actions.length()];
        for (int i = 0; i < menuActions.length; i++) {
            menuActions[i] = new MenuAction(str(actions.optJSONObject(i), "label"), str(actions.optJSONObject(i), "url"));
        }
        JSONObject links = o.optJSONObject("socialLinks");
        // The iterator is null when socialLinks is missing, so the loop condition stops at once.
        for (Iterator<String> it = links == null ? null : links.keys(); it != null && it.hasNext(); ) {
            String name = it.next();
            // Values are read with optString, so a value that is not a string comes back as its
            // text form.
            socialLinks.put(name, links.optString(name));
        }
        JSONObject tracking = o.optJSONObject("trackingUrls");
        for (Iterator<String> it = tracking == null ? null : tracking.keys(); it != null && it.hasNext(); ) {
            String event = it.next();
            JSONArray urls = tracking.optJSONArray(event);
            String[] list = new String[urls.length()];
            // URLs are copied in order, so AdEventDispatcher pings them in the order the server
            // listed them.
            for (int i = 0; i < list.length; i++) list[i] = urls.optString(i);
            trackingUrls.put(event, list);
        }
    }

    /**
     * isNull is true both for a missing key and for an explicit JSON null, so both give null
     * instead of optString's empty string.
     */
    private static String str(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    /** Nothing reads a campaign's update state: whether its thumbnail is stored is read from storage (isCached). */
    public void update(UpdateType updateType) {
    }

    /**
     * Returns null, not an empty array, when the campaign has no URLs for the event;
     * AdEventDispatcher checks for this.
     */
    public String[] getTrackingUrls(TrackingEvent event) {
        return trackingUrls.get(event.name());
    }

    /**
     * Copies the link values into a new array on each call, in the map's order; the array is empty
     * when there are no links.
     */
    public String[] getSocialLinks() {
        return socialLinks.values().toArray(new String[0]);
    }

    /**
     * Looks a link up by the exact network name used as its JSON key; returns null when there is
     * none.
     */
    public String getSocialLink(String network) {
        return socialLinks.get(network);
    }

    /**
     * Returns the internal array itself, so a caller that changes its elements changes the
     * campaign.
     */
    public MenuAction[] getMenuActions() {
        return menuActions;
    }

    public String getCampaignCode() {
        return campaignCode;
    }

    public String getPlacementCode() {
        return placementCode;
    }

    public String getType() {
        return type;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getBanner() {
        return banner;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public String getDetailButtonText() {
        return detailButtonText;
    }

    public String getContinueButtonText() {
        return continueButtonText;
    }

    public String getHeaderTemplate() {
        return headerTemplate;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareSubject() {
        return shareSubject;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getBrowserUrl() {
        return browserUrl;
    }

    public String getAutoOpenSection() {
        return autoOpenSection;
    }

    public int getGuaranteedDuration() {
        return guaranteedDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    /**
     * Returns -1 when the JSON entry had no value.
     */
    public int getHideControlsDelay() {
        return hideControlsDelay;
    }

    public boolean keepsControlsVisible() {
        return keepsControlsVisible;
    }

    public boolean isDetailButtonHidden() {
        return detailButtonHidden;
    }

    public boolean isThumbnailDisabled() {
        return thumbnailDisabled;
    }

    public boolean isAutoValidate() {
        return autoValidate;
    }

    public boolean isOpenInExternalBrowser() {
        return openInExternalBrowser;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isBrowserEnabled() {
        return browserEnabled;
    }

    public boolean isMenuEnabled() {
        return menuEnabled;
    }

    public boolean canShowDescription() {
        return canShowDescription;
    }

    public boolean isThumbnailClickable() {
        return thumbnailClickable;
    }

    public RgbColor getHeaderTextColor() {
        return headerTextColor;
    }

    public RgbColor getFooterTextColor() {
        return footerTextColor;
    }

    public RgbColor getBackgroundColor() {
        return backgroundColor;
    }

    public RgbColor getDescriptionColor() {
        return descriptionColor;
    }

    public ButtonStyle getContinueButtonStyle() {
        return continueButtonStyle;
    }

    public ButtonStyle getDetailButtonStyle() {
        return detailButtonStyle;
    }

    /**
     * Gives only the campaign code, so a campaign shows as its code in log lines.
     */
    @Override
    public String toString() {
        return campaignCode;
    }
}
