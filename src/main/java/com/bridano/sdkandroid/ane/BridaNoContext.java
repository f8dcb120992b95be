package com.bridano.sdkandroid.ane;

import com.adobe.fre.FREContext;

/** The AIR extension context of the BridaNo ANE: EventsManager dispatches the SDK's events through it. */
public class BridaNoContext extends FREContext {
}
