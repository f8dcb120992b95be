package com.bribetra.sdk;

/**
 * A native ad, as the app sees it
 */
public interface NativeAd {

    Image getIcon();

    Image getCover();

    interface Image {

        enum Type { ICON, COVER }

        String getUrl();

        Type getType();
    }
}
