package com.bribetra.sdk.model.resource;

import java.io.File;

/**
 * A file downloaded into the cache from its URL (one per URL: equal by URL)
 */
public class CachedResource {

    public final String url;
    /** The lower, the sooner it is downloaded */
    public int priority;
    public Listener listener;
    public File file;

    public CachedResource(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CachedResource && ((CachedResource) o).url.equals(this.url);
    }

    @Override
    public int hashCode() {
        return this.url.hashCode();
    }

    public interface Listener {

        void onResourceCached(CachedResource resource);

        void onResourceFailed(CachedResource resource);
    }
}
