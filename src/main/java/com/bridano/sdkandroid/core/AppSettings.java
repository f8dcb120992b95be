package com.bridano.sdkandroid.core;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;
import java.util.Map;

/** The SDK's settings for the ad screens: labels from the app's strings, delays, placeholders, macros. */
public class AppSettings implements Serializable {

    private final boolean returnToApp = false;
    private final int hideControlsDelay = 3;
    private final String placeholderCode = "[ITEMVALUE]";
    private final String placeholderName = "[ITEMNAME]";

    /** The app's string resource of that name (res/values/strings.xml), else the key itself. */
    public String getString(String key) {
        Context context = SdkContext.getInstance().appContext;
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }

    public boolean isReturnToApp() {
        return returnToApp;
    }

    public int getHideControlsDelay() {
        return hideControlsDelay;
    }

    public String getPlaceholderCode() {
        return placeholderCode;
    }

    public String getPlaceholderName() {
        return placeholderName;
    }

    /** Web pages open in the SDK's web view; other schemes go to the system. */
    public boolean isInternalScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** Replaces each macro of the map, then the app's, session's and device's, in a URL. */
    public String replaceMacros(String url, Map<String, ?> macros, SdkContext sdkContext, int sdkInt, String model) {
        for (Map.Entry<String, ?> macro : macros.entrySet()) {
            url = url.replace(macro.getKey(), Uri.encode(String.valueOf(macro.getValue())));
        }
        url = url.replace("[OSVERSION]", String.valueOf(sdkInt)).replace("[DEVICEMODEL]", Uri.encode(model));
        if (sdkContext != null) {
            url = url.replace("[APPID]", Uri.encode(sdkContext.getAppInfo().getKey()))
                    .replace("[SESSIONID]", sdkContext.getSession().getId())
                    .replace("[SDKVERSION]", sdkContext.getSdkVersion());
        }
        return url;
    }

    public AppInfo getAppInfo() {
        return SdkContext.getInstance().getAppInfo();
    }
}
