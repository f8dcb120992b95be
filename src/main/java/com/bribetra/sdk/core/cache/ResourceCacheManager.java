/*
 * Caches downloaded resources as files in the app's cache folder, one file per URL. request either
 * reports an existing file at once, or marks the resource pending, queues it by priority and
 * submits a task to the single daemon download thread. That thread writes the file, then posts the
 * listener call to the main thread. The pending map, guarded by this object's lock, removes
 * duplicate URLs and lets cancel drop a download or its callback.
 */
package com.bribetra.sdk.core.cache;

import com.bribetra.sdk.model.resource.CachedResource;
import com.bribetra.sdk.util.ContextHolder;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.MainThreadHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads resources into the cache folder, off the main thread and by priority; tells each resource's
 * listener on the main thread
 */
public final class ResourceCacheManager {

    private static final ResourceCacheManager INSTANCE = new ResourceCacheManager();

    /** The resources requested and not downloaded yet, by URL */
    private final Map<String, CachedResource> pending = new HashMap<>();
    /**
     * Lower priority values come out first: if resources with priorities 2 and 0 wait while the
     * downloader is busy, the 0 one is fetched next.
     */
    private final PriorityBlockingQueue<CachedResource> queue =
            new PriorityBlockingQueue<>(8, new Comparator<CachedResource>() {
                @Override
                public int compare(CachedResource a, CachedResource b) {
                    return Integer.compare(a.priority, b.priority);
                }
            });
    private final ExecutorService downloader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BribeTra-cache");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ResourceCacheManager getInstance() {
        return ResourceCacheManager.INSTANCE;
    }

    private static File fileOf(CachedResource resource) {
        File folder = new File(ContextHolder.getContext().getCacheDir(), "bribetra");
        folder.mkdirs();
        return new File(folder, URLEncoder.encode(resource.url, StandardCharsets.UTF_8));
    }

    public boolean isAvailable(CachedResource resource) {
        return fileOf(resource).isFile();
    }

    /**
     * The one resource for that URL: downloaded when not in the cache; its listener is told either way
     */
    public synchronized CachedResource request(CachedResource resource) {
        // For a URL already pending, the first resource object is returned, not the argument.
        // Callers must use the returned object, and the argument's listener is not called.
        CachedResource internal = this.pending.get(resource.url);
        if (internal == null) {
            internal = resource;
            internal.file = fileOf(internal);
            if (internal.file.isFile()) {
                notifyListener(internal, true);
            } else {
                this.pending.put(internal.url, internal);
                this.queue.add(internal);
                this.downloader.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each task downloads whatever is at the head of the queue when it runs,
                        // not always the resource it was submitted for. Tasks and queued entries
                        // stay equal in number unless cancel removes an entry; the task left over
                        // then polls null.
                        ResourceCacheManager.this.download(ResourceCacheManager.this.queue.poll());
                    }
                });
            }
        }
        return internal;
    }

    /** Marks the resource as just used */
    public void touch(CachedResource resource) {
        resource.file.setLastModified(System.currentTimeMillis());
    }

    /** Drops the resource's download, if still to come, and its listener's call */
    public synchronized void cancel(CachedResource resource) {
        if (this.pending.remove(resource.url) != null) {
            this.queue.remove(resource);
        }
    }

    private void download(CachedResource resource) {
        if (resource == null) {
            return;
        }
        boolean cached;
        // Bytes go to a .part file that is renamed into place, so isAvailable and request never
        // see a half-written file.
        File part = new File(resource.file.getPath() + ".part");
        try (InputStream in = new URL(resource.url).openStream()) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            cached = part.renameTo(resource.file);
        } catch (IOException e) {
            Logger.error("Download failed: " + resource.url, e);
            cached = false;
        }
        synchronized (this) {
            // The two-argument remove succeeds only if this same object is still pending. After a
            // cancel during the download, the file stays but the listener is not called.
            if (!this.pending.remove(resource.url, resource)) {
                return;
            }
        }
        notifyListener(resource, cached);
    }

    private static void notifyListener(final CachedResource resource, final boolean cached) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cached) {
                    resource.listener.onResourceCached(resource);
                } else {
                    resource.listener.onResourceFailed(resource);
                }
            }
        });
    }
}
