package com.bridano.sdkandroid.core;

import android.support.v4.app.Fragment;

/** A screen of the ad (player, landing): its campaign and settings, and what back does on it. */
public class BaseFragment extends Fragment {

    public Campaign campaign;
    public AppSettings settings;

    /** The user pressed back on this screen. */
    public void onUserCancel() {
        onBackPressed();
    }

    public void onBackPressed() {
    }
}
