// Stand-in for the Adobe AIR runtime's extension context (com.adobe.fre.FREContext): AIR is the host
// program and is not rebuilt here. It holds the app's activity and hands each status event to
// whoever plays the AIR app (an example prints them, a test reads them).
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class FREContext {

    /** What the AIR app would receive as a StatusEvent. */
    public interface StatusListener {
        void onStatus(String code, String level);
    }

    private static Activity currentActivity;
    public final List<String[]> events = Collections.synchronizedList(new ArrayList<>());
    private StatusListener statusListener;

    /** Set by the host (AIR, or here the example or test) before the extension runs. */
    public static void setActivity(Activity activity) {
        currentActivity = activity;
    }

    /** The functions the AIR app calls by name. */
    public abstract Map<String, FREFunction> getFunctions();

    public Activity getActivity() {
        return currentActivity;
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /**
     * The listener runs at once on the caller's thread; AIR queues the event for ActionScript.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        if (code == null || level == null) throw new IllegalArgumentException("code and level must not be null");
        events.add(new String[] {code, level});
        if (statusListener != null) statusListener.onStatus(code, level);
    }

    /** Called by AIR when the app disposes of the extension context. */
    public abstract void dispose();
}
