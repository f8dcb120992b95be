/*
 * Hosts the ad player. onCreate reads a campaign, an animation resource id and app settings from
 * the intent extras. Only on first creation does it add a PlayerFragment to the container, with an
 * enter animation and the back-stack entry "playerFragment". A back press tells the top back-stack
 * fragment that the user cancelled, pops it and finishes the activity; with an empty back stack it
 * does nothing.
 */
package com.bridano.sdkandroid.extensions;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;

public class MovieActivity extends FragmentActivity {

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // The top entry's name serves as the fragment tag, which works because the fragment is
            // added with the same string as both its tag and its back-stack name.
            String fragmentTag = getSupportFragmentManager()
                    .getBackStackEntryAt(getSupportFragmentManager()
                            .getBackStackEntryCount() - 1).getName();

            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
            // The cancel notice reaches the fragment before it is popped and the activity
            // finishes.
            fragment.onUserCancel();
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("vc__activity_movie", "layout", getPackageName()));
        Campaign adBeingPlayed = null;
        // -1 means no animation was supplied; getInt's default also yields -1 when the extra is
        // absent.
        int anim = -1;
        AppSettings appSettings = null;
        Bundle data = getIntent().getExtras();
        if (data != null) {
            adBeingPlayed = (Campaign) data.getSerializable("campaign");
            anim = data.getInt("animation", -1);
            appSettings = (AppSettings) data.getSerializable("settings");
        }
        //Create the fragment to play the video ad
        if (savedInstanceState == null) {
            // Only on first creation; on recreation the fragment manager restores the existing
            // fragment, so adding another would stack a second player.
            PlayerFragment videoPlayerFragment = PlayerFragment.newInstance(adBeingPlayed, appSettings);
            XmlResourceParser animParser = null;
            try {
                // The requested animation is kept only if getAnimation can open it. If the id is
                // -1, if there is no context or resources, or if NotFoundException is thrown, the
                // id becomes that of "vc__fade".
                if (anim == -1
                        || getApplicationContext() == null
                        || getApplicationContext().getResources() == null
                        || (animParser = getApplicationContext().getResources().getAnimation(anim)) == null) {
                    anim = getResources().getIdentifier("vc__fade", "anim", getPackageName());
                }
            } catch (Resources.NotFoundException ex) {
                anim = getResources().getIdentifier("vc__fade", "anim", getPackageName());
            } finally {
                // The parser is opened only to check the id, and it is closed in finally whichever
                // path ran.
                if (animParser != null) {
                    animParser.close();
                }
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            anim,
                            getResources().getIdentifier("vc__slide_out_left", "anim", getPackageName()))
                    .add(getResources().getIdentifier("vc__container", "id", getPackageName()),
                            videoPlayerFragment, "playerFragment")
                    .addToBackStack("playerFragment")
                    .commit();
        }
    }
}
