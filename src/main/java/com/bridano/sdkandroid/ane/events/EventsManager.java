/*
 * Forwards SDK callbacks to the extension context as named status events, each carrying a JSON
 * string payload. The two view callbacks turn the response map's status code into a status name
 * and a numeric code (SUCCESS 1, ERROR 2, CANCEL 3), and add the integer reward. The other two
 * callbacks send an empty object "{}". An IllegalArgumentException or IllegalStateException raised
 * by a dispatch is logged and goes no further than the callback.
 */
package com.bridano.sdkandroid.ane.events;

import android.util.Log;

import com.bridano.sdkandroid.ane.BridaNoContext;
import com.bridano.sdkandroid.core.Logger;
import com.bridano.sdkandroid.core.BridaNoBase;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsManager implements BridaNoCallBack {

    private static final String TAG = "[BridaNo]";
    /**
     * Receives every event this class dispatches; it is set once in the constructor and is not
     * checked for null before use.
     */
    private BridaNoContext bridaNoContext;

    public EventsManager(BridaNoContext bridaNoContext) {
        this.bridaNoContext = bridaNoContext;
    }

    @Override
    public void bridaNoCampaignsUpdate() {
        Log.d(TAG, "bridanoCampaignsUpdate");
        try {
            bridaNoContext.dispatchStatusEventAsync("bridanoCampaignsUpdate", "{}");
        } catch (IllegalArgumentException e) {
            Logger.log(false, EventsManager.class.getSimpleName(), e.getMessage(), Logger.LogPriority.LOG_ERROR);
        } catch (IllegalStateException e) {
            Logger.log(false, EventsManager.class.getSimpleName(), e.getMessage(), Logger.LogPriority.LOG_ERROR);
        }
    }

    @Override
    public void bridaNoDidValidateView(HashMap response) {
        Log.d(TAG, "bridanoDidValidateView");
        // Created outside the try, so any fields put before a JSONException are still dispatched;
        // if the first put fails, the payload is "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            String status;
            int statusCode;
            // Any code that matches neither the success constant nor the cancel constant falls
            // through to ERROR with statusCode 2. For example, a status code equal to
            // VC_STATUS_CODE_CANCEL yields status "CANCEL" and statusCode 3.
            if (response.get(BridaNoBase.VCData.VC_DATA_STATUS_CODE).equals(BridaNoBase.VCData.VC_STATUS_CODE_SUCCESS)) {
                status = "SUCCESS";
                statusCode = 1;
            } else if (response.get(BridaNoBase.VCData.VC_DATA_STATUS_CODE).equals(BridaNoBase.VCData.VC_STATUS_CODE_CANCEL)) {
                status = "CANCEL";
                statusCode = 3;
            } else {
                status = "ERROR";
                statusCode = 2;
            }

            jsonObject.put("status", status);
            jsonObject.put("statusCode", statusCode);
            // The reward is held in the map as a String and parsed to an int, so "50" is written
            // as the number 50.
            jsonObject.put("reward", Integer.parseInt((String) response.get(BridaNoBase.VCData.VC_DATA_REWARD)));

        } catch (JSONException e) {
            Logger.log(false, EventsManager.class.getSimpleName(), e.getMessage(), Logger.LogPriority.LOG_ERROR);
        }
        // Kept in its own try, so the event is dispatched even after a JSONException while the
        // payload was being built.
        try {
            bridaNoContext.dispatchStatusEventAsync("bridanoDidValidateView", jsonObject.toString());
        } catch (IllegalArgumentException e) {
            Logger.log(false, EventsManager.class.getSimpleName(), e.getMessage(), Logger.LogPriority.LOG_ERROR);
        } catch (IllegalStateException e) {
            Logger.log(false, EventsManager.class.getSimpleName(), e.getMessage(), Logger.LogPriority.LOG_ERROR);
        }
    }

    @Override
    public void bridaNoViewDidDisappearWithViewInformation(HashMap response) {
        Log.d(TAG, "bridanoViewDidDisappearWithInformation");
        JSONObject jsonObject = new JSONObject();
        try {
            String status;
            int statusCode;
            // The status mapping and payload are the same as in bridaNoDidValidateView. Only the
            // dispatched event name differs, and it uses the shorter "WithInformation" spelling
            // rather than the method name.
            if (response.get(BridaNoBase.VCData.VC_DATA_STATUS_CODE).equals(BridaNoBase.VCData.VC_STATUS_CODE_SUCCESS)) {
                status = "SUCCESS";
                statusCode = 1;
            } else if (response.get(BridaNoBase.VCData.VC_DATA_STATUS_CODE).equals(BridaNoBase.VCData.VC_STATUS_CODE_CANCEL)) {
                status = "CANCEL";
                statusCode = 3;
            } else {
                status = "ERROR";
                statusCode = 2;
            }

            jsonObject.put("status", status);
            jsonObject.put("statusCode", statusCode);
            jsonObject.put("reward", Integer.parseInt((String) response.get(BridaNoBase.VCData.VC_DATA_REWARD)));

        } catch (JSONException e) {
            Logger.log(false, EventsManager.class.getSimpleName(), e.getMessage(), Logger.LogPriority.LOG_ERROR);
        }
        try {
            bridaNoContext.dispatchStatusEventAsync("bridanoViewDidDisappearWithInformation", jsonObject.toString());
        } catch (IllegalArgumentException e) {
            Logger.log(false, EventsManager.class.getSimpleName(), e.getMessage(), Logger.LogPriority.LOG_ERROR);
        } catch (IllegalStateException e) {
            Logger.log(false, EventsManager.class.getSimpleName(), e.getMessage(), Logger.LogPriority.LOG_ERROR);
        }
    }

    @Override
    public void bridaNoViewWillAppear() {
        Log.d(TAG, "bridanoViewWillAppear");
        try {
            bridaNoContext.dispatchStatusEventAsync("bridanoViewWillAppear", "{}");
        } catch (IllegalArgumentException e) {
            Logger.log(false, EventsManager.class.getSimpleName(), e.getMessage(), Logger.LogPriority.LOG_ERROR);
        } catch (IllegalStateException e) {
            Logger.log(false, EventsManager.class.getSimpleName(), e.getMessage(), Logger.LogPriority.LOG_ERROR);
        }
    }
}
