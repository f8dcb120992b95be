package com.bridano.sdkandroid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The SDK's files: videos in the storage path, each campaign's images in a folder by kind. */
public final class AssetStorage {

    public enum Folder {thumbnails, banners}

    static File file(Context context, Campaign campaign, String folder) {
        return new File(context.getFilesDir(), folder + "/" + campaign.getCampaignCode());
    }

    public static Bitmap loadBitmap(Context context, Campaign campaign, String folder) {
        return BitmapFactory.decodeFile(file(context, campaign, folder).getAbsolutePath());
    }

    /** The campaign's video failed to play: remove it, so the campaign is no longer available. */
    public static void handleFailedCampaign(String storagePath, Campaign campaign) {
        new File(storagePath, campaign.getVideoFileName()).delete();
    }

    /** Downloads a URL into a file (through a temporary file, so a file present is complete). */
    static boolean download(String url, File destination) {
        File part = new File(destination.getPath() + ".part");
        destination.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(part.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Logger.log(false, "AssetStorage", "download failed: " + url + " : " + e, Logger.LogPriority.LOG_ERROR);
            part.delete();
            return false;
        }
    }
}
