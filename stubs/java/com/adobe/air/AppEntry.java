// Stand-in for the Adobe AIR runtime's activity (com.adobe.air.AppEntry): it is the extension context's
// activity and passes its results, state and configuration changes to AIR's AndroidActivityWrapper.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREContext;

public class AppEntry extends Activity {
    private final AndroidActivityWrapper wrapper = new AndroidActivityWrapper();

    @Override protected void onCreate(Bundle state) { super.onCreate(state); FREContext.setActivity(this); }
    @Override protected void onStart() { super.onStart(); changed(ActivityState.STARTED); }
    @Override protected void onRestart() { super.onRestart(); changed(ActivityState.RESTARTED); }
    @Override protected void onResume() { super.onResume(); changed(ActivityState.RESUMED); }
    @Override protected void onPause() { super.onPause(); changed(ActivityState.PAUSED); }
    @Override protected void onStop() { super.onStop(); changed(ActivityState.STOPPED); }
    @Override protected void onDestroy() { super.onDestroy(); changed(ActivityState.DESTROYED); }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        for (AndroidActivityWrapper.StateChangeCallback l : wrapper.stateListeners) l.onConfigurationChanged(config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AndroidActivityWrapper.ActivityResultCallback l : wrapper.resultListeners) l.onActivityResult(requestCode, resultCode, data);
    }

    private void changed(ActivityState state) {
        for (AndroidActivityWrapper.StateChangeCallback l : wrapper.stateListeners) l.onActivityStateChanged(state);
    }
}
