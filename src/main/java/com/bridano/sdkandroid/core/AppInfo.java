/*
 * Captures the host app's key, package name and version name once, at construction, and only
 * returns them afterwards.
 */
package com.bridano.sdkandroid.core;

import android.content.Context;
import android.content.pm.PackageManager;

/** The host app: its BridaNo app id (key), package name and version. */
public class AppInfo {

    private final String key, packageName;
    private String version;

    AppInfo(Context context, String key) {
        this.key = key;
        packageName = context.getPackageName();
        // If the package manager reports the package as unknown, the version is left null instead
        // of failing construction, so callers of getVersion() must allow null.
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
    }

    public String getKey() {
        return key;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }
}
