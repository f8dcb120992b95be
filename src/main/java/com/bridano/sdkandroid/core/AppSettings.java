package com.bridano.sdkandroid.core;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;
import java.util.Map;

/** The SDK's settings for the ad screens, at their defaults: labels from the app's strings, delays, placeholders, macros. */
public class AppSettings implements Serializable {

    /** The app's string resource of that name (res/values/strings.xml). */
    public String getString(String key) {
        Context context = SdkContext.getInstance().appContext;
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }

    public boolean isReturnToApp() {
        return false;
    }

    public int getHideControlsDelay() {
        return 3;
    }

    public String getPlaceholderCode() {
        return "[ITEMVALUE]";
    }

    public String getPlaceholderName() {
        return "[ITEMNAME]";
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
        return url.replace("[OSVERSION]", String.valueOf(sdkInt)).replace("[DEVICEMODEL]", Uri.encode(model))
                .replace("[APPID]", Uri.encode(sdkContext.getAppInfo().getKey()))
                .replace("[SESSIONID]", sdkContext.getSession().getId())
                .replace("[SDKVERSION]", sdkContext.getSdkVersion());
    }

    public AppInfo getAppInfo() {
        return SdkContext.getInstance().getAppInfo();
    }
}
