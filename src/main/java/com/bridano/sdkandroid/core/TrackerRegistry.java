/*
 * Keeps process-wide settings in one eagerly built instance and sends tracking hits through one
 * background thread. The settings are plain fields read and written through their getters and
 * setters. send queues each GET on a single-thread executor, so hits go out one at a time in the
 * order send was called.
 */
package com.bridano.sdkandroid.core;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** What the app sets, before or after init (app id, verbose flag, callback), and the sender of tracking hits. */
public class TrackerRegistry {

    private static final TrackerRegistry instance = new TrackerRegistry();
    /**
     * Daemon threads, so a hit still queued never keeps the process from exiting.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BridaNo-tracker");
            thread.setDaemon(true);
            return thread;
        }
    });
    private String appId;
    private boolean verbose;
    private BridaNoCallBack callBack;

    public static TrackerRegistry getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public BridaNoCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(BridaNoCallBack callBack) {
        this.callBack = callBack;
    }

    /** Sends one tracking hit (HTTP GET) off the main thread, in the order the events happen. */
    public void send(final String url) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the response code is read; asking for it is what sends the request.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        Logger.log(false, "TrackerRegistry", url + " -> " + connection.getResponseCode(), Logger.LogPriority.LOG_INFO);
                    } finally {
                        // Disconnect sits in finally so the connection is released even when
                        // reading the code fails.
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    // A failed hit is logged and dropped, with no retry.
                    Logger.log(false, "TrackerRegistry", url + " : " + e, Logger.LogPriority.LOG_ERROR);
                }
            }
        });
    }
}
