/*
 * Forwards event names and JSON text to a ResultListener, delivering each one through onMessage.
 */
package c.m.x.a.gpg29;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseRelay {
    public Activity activity;
    ResultListener  listener;

    public ResponseRelay(Activity activity, ResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public final void send(String message, String data) {
        this.listener.onMessage(message, data);
    }

    /**
     * Builds {"errorId":code,"message":message}; for example, sendError("E", "timeout", 7)
     * delivers "E" with {"errorId":7,"message":"timeout"}. If a put throws, the preset fallback
     * text with errorId -1000 is sent instead.
     */
    public final void sendError(String event, String message, int code) {
        JSONObject errorData = new JSONObject();
        String     data      = "{'errorId':-1000,'message':'parse failed'}";
        try {
            errorData.put("errorId", code);
            errorData.put("message", message);
            data = errorData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(event, data);
    }

    public final void sendJson(String message, JSONObject data) {
        send(message, data.toString());
    }

}
