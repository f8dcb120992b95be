package com.bridano.sdkandroid.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/** The extension AIR starts: its context is a BridaNoContext. */
public class BridaNoExtension implements FREExtension {

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        return new BridaNoContext();
    }

    @Override
    public void dispose() {
    }
}
