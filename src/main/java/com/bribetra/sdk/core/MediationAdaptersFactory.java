package com.bribetra.sdk.core;

import android.app.Activity;

import com.bribetra.sdk.mediation.nativead.MediationNativeAd;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes one adapter per configured network (the class its configuration names), set up with the activity
 */
public final class MediationAdaptersFactory {

    private static final MediationAdaptersFactory INSTANCE = new MediationAdaptersFactory();

    private final Map<String, Adapter> adapters = new HashMap<>();
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static MediationAdaptersFactory getInstance() {
        return MediationAdaptersFactory.INSTANCE;
    }

    public static void initialize(Activity activity) {
        MediationAdaptersFactory.INSTANCE.activity = new WeakReference<>(activity);
    }

    /** The adapter of the network, made on first use */
    public synchronized Adapter getAdapter(JSONObject network) throws Exception {
        String name = network.getString("name");
        Adapter adapter = this.adapters.get(name);
        if (adapter == null) {
            adapter = (Adapter) Class.forName(network.getString("adapter")).getDeclaredConstructor().newInstance();
            adapter.initialize(this.activity.get(), network);
            this.adapters.put(name, adapter);
        }
        return adapter;
    }

    public synchronized void reset() {
        this.adapters.clear();
    }

    /**
     * What each ad network's adapter implements
     */
    public interface Adapter {

        /** Sets the network up with its entry of the configuration */
        void initialize(Activity activity, JSONObject network) throws Exception;

        /** Asks the network for up to count native ads, waiting for them; none when it has no fill */
        List<MediationNativeAd> loadNativeAds(int count) throws Exception;
    }
}
