// Stand-in for the Adobe AIR runtime's activity wrapper (com.adobe.air.AndroidActivityWrapper) and its
// callback interfaces: AIR's activity (AppEntry) hands its activity results, state and configuration
// changes through it to the listeners that extensions register, as AIR does; like AIR's, it does not add
// a listener that is already registered.
package com.adobe.air;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public final class AndroidActivityWrapper {

    public enum ActivityState { STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    public interface StateChangeCallback {
        void onActivityStateChanged(ActivityState state);
        void onConfigurationChanged(Configuration config);
    }

    private static AndroidActivityWrapper current;
    final List<ActivityResultCallback> resultListeners = new ArrayList<>();
    final List<StateChangeCallback> stateListeners = new ArrayList<>();

    /** Made by AIR's activity when it is created; extensions find it through GetAndroidActivityWrapper. */
    AndroidActivityWrapper() {
        current = this;
    }

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return current;
    }

    public void addActivityResultListener(ActivityResultCallback callback) {
        if (!resultListeners.contains(callback)) resultListeners.add(callback);
    }

    public void addActivityStateChangeListner(StateChangeCallback callback) {
        if (!stateListeners.contains(callback)) stateListeners.add(callback);
    }
}
