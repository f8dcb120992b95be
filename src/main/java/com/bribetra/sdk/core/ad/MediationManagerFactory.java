/*
 * Keeps one single-thread executor per ad type, made on first request. Mediations queued on it run
 * one at a time in submission order, while different types run in parallel.
 */
package com.bribetra.sdk.core.ad;

import com.bribetra.sdk.model.ad.AdType;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One per ad type: runs that type's mediations one after the other, off the main thread
 */
public final class MediationManagerFactory {

    private static final Map<AdType, MediationManagerFactory> INSTANCES = new EnumMap<>(AdType.class);

    private final ExecutorService executor;

    private MediationManagerFactory(final AdType adType) {
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "BribeTra-" + adType);
                // Daemon threads do not keep the process alive if mediations are still queued at
                // exit.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Synchronized because EnumMap is not thread-safe; without the lock, two callers could make
     * two executors for one type.
     */
    public static synchronized MediationManagerFactory getInstance(AdType adType) {
        MediationManagerFactory instance = INSTANCES.get(adType);
        if (instance == null) {
            instance = new MediationManagerFactory(adType);
            INSTANCES.put(adType, instance);
        }
        return instance;
    }

    public void start(Runnable mediation) {
        this.executor.execute(mediation);
    }
}
