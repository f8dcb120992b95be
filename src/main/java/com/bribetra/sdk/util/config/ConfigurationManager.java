package com.bribetra.sdk.util.config;

import com.bribetra.sdk.BribeTra;
import com.bribetra.sdk.exception.sdk.SdkError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The mediation configuration of the app, fetched from the ad server for the app key
 */
public final class ConfigurationManager {

    /** The system property giving the ad server's base URL */
    public static final String SERVER_PROPERTY = "adserver.url";

    private static final ConfigurationManager INSTANCE = new ConfigurationManager();

    private JSONObject configuration;

    public static ConfigurationManager getInstance() {
        return ConfigurationManager.INSTANCE;
    }

    /** Where the configuration of the current app key is */
    public static String getUrl() {
        return System.getProperty(SERVER_PROPERTY) + "/bribetra/config/" + BribeTra.getAppKey() + ".json";
    }

    /** The configuration, fetched when not yet (not on the main thread) */
    public synchronized JSONObject get() {
        if (this.configuration == null) {
            try (InputStream in = new URL(getUrl()).openStream()) {
                this.configuration = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new SdkError("No configuration for the app key " + BribeTra.getAppKey(), e);
            }
        }
        return this.configuration;
    }

    public synchronized void reset() {
        this.configuration = null;
    }
}
