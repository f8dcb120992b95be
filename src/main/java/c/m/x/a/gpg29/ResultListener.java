/*
 * Receives plugin output, either as event objects or as status and message strings.
 */
package c.m.x.a.gpg29;

public interface ResultListener {
    public void onEvent(PluginEvent event);
    public void onMessage(String status, String message);
}
