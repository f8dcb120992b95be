package com.bridano.sdkandroid.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/** The AIR extension context of the BridaNo ANE: EventsManager dispatches the SDK's events through it. */
public class BridaNoContext extends FREContext {

    /**
     * Each name here becomes a function AIR can call. Adding a function means adding its name.
     */
    private static final String[] FUNCTIONS = {"init", "videoIsAvailableForPlacement", "playAdForPlacement", "setVerboseTag", "onStart", "onStop"};

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functions = new HashMap<>();
        for (String name : FUNCTIONS) {
            // Each function object is given its name, which it receives when called.
            functions.put(name, new BridaNoFunction(name));
        }
        return functions;
    }

    @Override
    public void dispose() {
    }
}
