package com.bridano.sdkandroid.core;

import android.content.Context;

/** Downloads a campaign image into its storage folder off the main thread. */
public class ImageDownloader {

    public enum ImageType {THUMBNAIL}

    public ImageDownloader(Context context, final String url, ImageType type, Campaign campaign) {
        final java.io.File destination = AssetStorage.file(context, campaign, AssetStorage.Folder.thumbnails.toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetStorage.download(url, destination);
            }
        }, "BridaNo-image").start();
    }
}
