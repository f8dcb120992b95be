/*
 * Callbacks for the host activity's lifecycle, its activity results and configuration changes, for
 * a plugin to implement.
 */
package c.m.x.a.gpg29;

import android.content.res.Configuration;

public interface PluginEvent {
    public void onActivityResult(int requestCode, int resultCode);
    public void onStarted();
    public void onRestarted();
    public void onResumed();
    public void onPaused();
    public void onStopped();
    public void onDestroyed();
    public void onConfigurationChanged(Configuration config);
}
