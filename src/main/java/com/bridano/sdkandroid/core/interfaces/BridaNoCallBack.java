package com.bridano.sdkandroid.core.interfaces;

import java.util.HashMap;

/** What the SDK tells the app: campaigns ready, the play result, the ad screen opening and closing. */
public interface BridaNoCallBack {

    void bridaNoCampaignsUpdate();

    void bridaNoDidValidateView(HashMap response);

    void bridaNoViewDidDisappearWithViewInformation(HashMap response);

    void bridaNoViewWillAppear();
}
