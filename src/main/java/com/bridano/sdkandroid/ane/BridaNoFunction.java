/*
 * Bridges one AIR call to the BridaNo singleton: the name, fixed when the function is created,
 * picks which SDK method call() runs, with arguments read from the FREObject array by position.
 * Calls that need an activity take it from the FREContext, and init also hands over an
 * EventsManager built on that context. Any exception is logged and swallowed, and every call
 * returns null except the availability query.
 */
package com.bridano.sdkandroid.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.bridano.sdkandroid.ane.events.EventsManager;
import com.bridano.sdkandroid.core.Logger;
import com.bridano.sdkandroid.extensions.BridaNo;

/** One function the AIR app calls by name, on the SDK with the context's activity; its events come back through EventsManager. */
class BridaNoFunction implements FREFunction {

    private final String name;

    BridaNoFunction(String name) {
        this.name = name;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        BridaNo bridaNo = BridaNo.getInstance();
        try {
            // A name that matches no case falls through and returns null without touching the SDK.
            switch (name) {
                case "init":
                    // The cast needs the context to be a BridaNoContext, which
                    // BridaNoExtension.createContext always returns.
                    bridaNo.init(context.getActivity(), args[0].getAsString(), new EventsManager((BridaNoContext) context));
                    break;
                case "videoIsAvailableForPlacement":
                    // Only this case returns a value: the availability flag, wrapped as an AIR
                    // boolean.
                    return FREObject.newObject(bridaNo.videoIsAvailableForPlacement(args[0].getAsString()));
                case "playAdForPlacement":
                    bridaNo.playAdForPlacement(context.getActivity(), args[0].getAsString(), args[1].getAsInt());
                    break;
                case "setVerboseTag":
                    bridaNo.setVerboseTag(args[0].getAsBool());
                    break;
                case "onStart":
                    bridaNo.onStart();
                    break;
                case "onStop":
                    bridaNo.onStop();
                    break;
            }
        } catch (Exception e) {
            // A missing argument or an AIR value of the wrong type ends up here; it is logged at
            // error priority, so it shows even when logging is not verbose.
            Logger.log(false, BridaNoFunction.class.getSimpleName(), name + ": " + e.getMessage(), Logger.LogPriority.LOG_ERROR);
        }
        return null;
    }
}
