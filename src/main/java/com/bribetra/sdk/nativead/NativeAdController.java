/*
 * Coordinates native ad loading, image prefetching and impression tracking through one shared
 * controller. load keeps one NativeAdLoader per host listener and starts it. The loader reports
 * back through the Callback methods onAdLoaded and onLoadError, and onAdLoaded queues each ad's
 * enabled icon and cover images in the resource cache before the ads reach the host. Two maps,
 * each guarded by locking on itself, record which loaders and which weakly held ImageViews wait
 * for each cached resource, and the cache listener drains them when a download finishes or fails.
 * Public entry points called off the main thread re-post themselves to the main looper, and most
 * end by pruning dead views and inactive loaders.
 */
package com.bribetra.sdk.nativead;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.core.MediationAdaptersFactory;
import com.bribetra.sdk.core.ad.AdapterGrouper;
import com.bribetra.sdk.core.ad.AdapterLoaderListener;
import com.bribetra.sdk.core.ad.MediationAdapterLoaderFactory;
import com.bribetra.sdk.core.ad.MediationManagerFactory;
import com.bribetra.sdk.core.ad.nativead.NativeAdListenerAdapter;
import com.bribetra.sdk.core.ad.nativead.NativeAdLoader;
import com.bribetra.sdk.core.ad.nativead.NativeImageSettings;
import com.bribetra.sdk.core.ad.tracking.impression.ImpressionLogger;
import com.bribetra.sdk.core.ad.waterfall.MediationWaterfallFactory;
import com.bribetra.sdk.core.cache.ResourceCacheManager;
import com.bribetra.sdk.exception.sdk.NullActivityError;
import com.bribetra.sdk.exception.sdk.ResourceLoadingError;
import com.bribetra.sdk.exception.sdk.SdkError;
import com.bribetra.sdk.exception.sdk.UnexpectedError;
import com.bribetra.sdk.exception.sdk.nativead.TooManyAdsError;
import com.bribetra.sdk.exception.sdk.nativead.ViewGroupAttachError;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.model.ad.AdType;
import com.bribetra.sdk.model.resource.CachedResource;
import com.bribetra.sdk.util.ContextHolder;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.MainThreadHandler;
import com.bribetra.sdk.util.RuntimeState;
import com.bribetra.sdk.util.check.ActivityChecker;
import com.bribetra.sdk.util.check.SdkInitChecker;
import com.bribetra.sdk.util.config.ConfigurationChangeDetector;
import com.bribetra.sdk.util.config.ConfigurationManager;
import com.bribetra.sdk.view.ImpressionView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SDK's native ads controller
 */
public class NativeAdController implements NativeAdListenerAdapter.Callback {

    /**
     * Double-checked lazy creation. The unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the class lock stops two threads that both saw null from
     * each building a controller.
     */
    public static NativeAdController getInstance() {
        if (NativeAdController.instance == null) {
            synchronized (NativeAdController.class) {
                if (NativeAdController.instance == null) {
                    NativeAdController.instance = new NativeAdController();
                }
            }
        }
        return NativeAdController.instance;
    }

    /**
     * volatile so a thread reading this field outside the lock sees a fully constructed
     * controller.
     */
    private static volatile NativeAdController instance = null;
    /**
     * Holds one loader per listener object, so a second load with the same listener reuses its
     * loader. The map is synchronized because onAdLoaded reads it without any outer lock.
     */
    private Map<BribeTraNativeEventListener, NativeAdLoader> adsByListener = Collections.synchronizedMap(new HashMap<>());
    /**
     * Maps each resource to the loaders still waiting for it. An ad is announced only when it
     * appears in no list here, and every access holds this map's own monitor.
     */
    private final Map<CachedResource, List<NativeAdLoader>> resourceAds = new HashMap<>();
    /**
     * Maps each resource to the ImageViews passed to setImage that wait for it. The views are held
     * weakly so this controller doesn't keep a discarded view alive, and every access holds this
     * map's monitor.
     */
    private final Map<CachedResource, List<WeakReference<ImageView>>> imageViewsByResource = new HashMap<>();

    /**
     * Receives the cache outcome of every resource built by toImageResource, since that method
     * attaches this listener.
     */
    private CachedResource.Listener resourceCacheListener = new CachedResource.Listener() {

        @Override
        public final void onResourceCached(final CachedResource resource) {
            try {
                // we should decode and call the listener
                synchronized (NativeAdController.this.resourceAds) {
                    // The entry is removed first, so the check below sees only resources still
                    // pending. Example: ad A waits on icon R1 and cover R2. When R1 arrives, A is
                    // still in R2's list and stays silent; when R2 arrives, no list holds A, so A
                    // is notified.
                    List<NativeAdLoader> ads = NativeAdController.this.resourceAds.remove(resource);
                    if (ads != null) {
                        for (NativeAdLoader ad : ads) {
                            boolean allResourceDecoded = true;
                            for (List<NativeAdLoader> _ads : NativeAdController.this.resourceAds.values()) {
                                if (_ads.contains(ad)) {
                                    allResourceDecoded = false;
                                    break;
                                }
                            }

                            if (allResourceDecoded) {
                                NativeAdController.notifyAdLoaded(ad);
                            }
                        }
                    }
                }

                // update ImageViews

                synchronized (NativeAdController.this.imageViewsByResource) {
                    // Views are filled only after the ad bookkeeping is done and the resourceAds
                    // lock is released, each view decoded from the downloaded file.
                    List<WeakReference<ImageView>> imageViews = NativeAdController.this.imageViewsByResource.get(resource);

                    if (imageViews != null) {
                        for (WeakReference<ImageView> weakImageView : imageViews) {

                            ImageView imageView = weakImageView.get();

                            if (imageView == null) {
                                // Only the map entry is dropped here. The loop keeps walking the
                                // list it already holds, so the remaining live views are still
                                // updated.
                                NativeAdController.this.imageViewsByResource.remove(resource);
                                continue;
                            }

                            NativeAdController.displayResource(imageView, resource);
                        }
                        // The entry is removed after the loop, so the waiting views are served
                        // once; a later setImage for the same image registers again.
                        NativeAdController.this.imageViewsByResource.remove(resource);
                    }
                }

                // Runs after both maps are updated, so listeners that became inactive meanwhile
                // stop holding resource requests open.
                NativeAdController.this.cleanupReferences();
            } catch (Throwable e) {
                Logger.error("BribeTraNative#OnResourceCacheListener.onResourceCached", e);
                ErrorReporter.report("BribeTraNative#OnResourceCacheListener.onResourceCached", AdType.NATIVE, e);
            }
        }

        @Override
        public final void onResourceFailed(CachedResource resource) {
            try {
                // Views waiting on a failed resource are dropped, and their current bitmap is left
                // as it is.
                synchronized (NativeAdController.this.imageViewsByResource) {
                    // remove the ImageViews over this resource
                    NativeAdController.this.imageViewsByResource.remove(resource);
                }

                synchronized (NativeAdController.this.resourceAds) {
                    // notify the listener
                    List<NativeAdLoader> ads = NativeAdController.this.resourceAds.remove(resource);
                    if (ads != null) {
                        for (NativeAdLoader ad : ads) {
                            // Each waiting ad gets a ResourceLoadingError and then goes through
                            // cancelAdResources, which removes its loader and cancels its other
                            // pending resources. The nested lock on resourceAds there is taken by
                            // this same thread, and Java monitors are reentrant. The list walked
                            // here is already out of the map.
                            NativeAdController.notifyLoadError(
                                    new ResourceLoadingError(),
                                    ad.listener
                            );
                            NativeAdController.this.cancelAdResources(ad);
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.error("BribeTraNative#OnResourceCacheListener.onResourceCached", e);
                ErrorReporter.report("BribeTraNative#OnResourceCacheListener.onResourceCached", AdType.NATIVE, e);
            }
        }
    };

    /**
     * Attached by link to the zero-size ImpressionView, which calls it later; the ad then records
     * its own impression.
     */
    private ImpressionView.Listener impressionListener = new ImpressionView.Listener() {

        @Override
        public final void onImpression(ImpressionView impressionView) {
            try {
                impressionView.nativeAd.recordImpression();
            } catch (Throwable e) {
                Logger.error("BribeTraNative#OnImpressionListener.onImpression", e);
                ErrorReporter.report("BribeTraNative#OnImpressionListener.onImpression", AdType.NATIVE, e);
            }
        }
    };

    /**
     * Synchronized on the controller so two concurrent first loads for one listener cannot create
     * two loaders. maxAdapters only matters when the loader is created; a repeat call with the
     * same listener returns the existing loader unchanged.
     */
    private synchronized NativeAdLoader getOrCreateAd(int maxAdapters, final BribeTraNativeEventListener listener) {

        NativeAdLoader ad = this.adsByListener.get(listener);

        if (ad == null) {
            // creating model
            MediationAdaptersFactory mediationAdaptersFactory = MediationAdaptersFactory.getInstance();
            ConfigurationManager config = ConfigurationManager.getInstance();
            AdapterGrouper groupers = AdapterGrouper.getInstance();
            // The impression logger, adapter loader listener and loader factory are new for each
            // loader; the other collaborators come from getInstance.
            MediationManagerFactory mediationManagerFactory = MediationManagerFactory.getInstance(AdType.NATIVE);
            ImpressionLogger impressionLogger = new ImpressionLogger();
            AdapterLoaderListener loaderListener = new AdapterLoaderListener(AdType.NATIVE, mediationAdaptersFactory);
            MediationAdapterLoaderFactory mediationAdapterLoaderFactory = new MediationAdapterLoaderFactory(
                    AdType.NATIVE,
                    mediationAdaptersFactory,
                    loaderListener,
                    groupers
            );
            MediationWaterfallFactory mediationWaterfallFactory = MediationWaterfallFactory.getInstance();
            // adapt the ad listener
            NativeAdListenerAdapter nativeAdlistener = new NativeAdListenerAdapter(listener, this);

            // create the ad
            ad = new NativeAdLoader(
                    mediationAdaptersFactory,
                    config,
                    nativeAdlistener,
                    groupers,
                    impressionLogger,
                    mediationAdapterLoaderFactory,
                    mediationWaterfallFactory,
                    mediationManagerFactory,
                    maxAdapters
            );

            this.adsByListener.put(listener, ad);
        }

        return ad;
    }

    /**
     * Convert an SDK image to a CachedResource
     */
    private CachedResource toImageResource(NativeAd.Image image) {
        // A new CachedResource is built on every call from the image URL. Icons get priority 25
        // and every other image type gets 50. The shared cache listener is attached so outcomes
        // reach resourceCacheListener.
        CachedResource resource = new CachedResource(
                image.getUrl()
        );

        resource.priority = (image.getType() == NativeAd.Image.Type.ICON) ? 25 : 50;
        resource.listener = this.resourceCacheListener;

        return resource;
    }

    /**
     * Update the resource's last use timestamp and display it in the given ImageView
     */
    private static void displayResource(ImageView imageView, CachedResource resource) {
        ResourceCacheManager.getInstance().touch(resource);
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the view
        // with no bitmap.
        imageView.setImageBitmap(BitmapFactory.decodeFile(resource.file.getAbsolutePath()));
    }

    /**
     * Initialize and start loading the resource cache for the given image, and associate the ad to it
     *
     * @return true if the ad has to wait for the resource
     */
    private boolean requestImageCache(NativeAd.Image image, NativeAdLoader ad) {

        boolean result;
        ResourceCacheManager rcm = ResourceCacheManager.getInstance();
        CachedResource resource = this.toImageResource(image);

        // An image already in the cache needs no waiting, so the ad is not registered and the
        // caller treats that image as ready.
        if (rcm.isAvailable(resource)) {
            result = false;
        } else {
            synchronized (this.resourceAds) {
                // The list is keyed by the object request returns, not the one built above.
                // Request and registration share one hold of the lock, so the cache listener on
                // another thread, which takes the same lock, sees either none or all of this step.
                CachedResource internalResource = rcm.request(resource);
                List<NativeAdLoader> ads = this.resourceAds.get(internalResource);
                if (ads == null) {
                    ads = new ArrayList<>();
                    this.resourceAds.put(internalResource, ads);
                }
                ads.add(ad);
                result = true;
            }
        }

        return result;
    }

    /**
     * This method is here to be called at the end of each public load methods
     */
    private void countAds() {

        this.adsByListener.size();
    }

    /**
     * Cancels a listener's whole request: it drops the loader, detaches its adapter and removes
     * the loader from every resource list. A resource is cancelled only when this removal leaves
     * its list empty; if ads A and B both wait on R and A is cancelled, R keeps loading for B. A
     * null listener does nothing, and failures are logged and reported, never thrown.
     */
    private void removeListenerAndCancel(BribeTraNativeEventListener listener) {
        if (listener != null) {
            try {
                NativeAdLoader ad;

                // Collections.synchronizedMap locks on the wrapper itself, so this block uses the
                // same lock as the map's own methods.
                synchronized (this.adsByListener) {
                    ad = this.adsByListener.remove(listener);
                }

                if (ad != null) {
                    ad.listener.detachListener();

                    ResourceCacheManager rcm = ResourceCacheManager.getInstance();

                    synchronized (this.resourceAds) {

                        Iterator<Map.Entry<CachedResource, List<NativeAdLoader>>> itResourceAdsMap =
                                this.resourceAds.entrySet().iterator();

                        while (itResourceAdsMap.hasNext()) {

                            Map.Entry<CachedResource, List<NativeAdLoader>> entry = itResourceAdsMap.next();

                            if (entry.getValue() != null) {
                                // remove returns true only if this loader was in the list, so
                                // lists that were already empty are left for cleanupReferences to
                                // prune.
                                boolean updated = entry.getValue().remove(ad);

                                if (updated && entry.getValue().isEmpty()) {
                                    rcm.cancel(entry.getKey());

                                    itResourceAdsMap.remove();
                                }
                            }
                        }
                    }
                }

            } catch (Throwable e) {
                Logger.error("BribeTraNative.removeEventListenerAndCancelAllResources", e);
                ErrorReporter.report("BribeTraNative.removeEventListenerAndCancelAllResources", AdType.NATIVE, e);
            }
        }
    }

    /**
     * Prints the given SdkError and forwards it to the listener
     */
    private static void notifyLoadError(SdkError e, NativeAdListenerAdapter listener) {
        // Any exception from printing or dispatching is logged and reported globally, never
        // thrown, so every error path can call this without its own guard.
        try {
            e.print();
            if (listener != null) {
                listener.dispatchLoadError(e);
            }
        } catch (Throwable unexpected) {
            Logger.error("BribeTraNative.printSdkError", unexpected);
            ErrorReporter.reportGlobal("BribeTraNative.printSdkError", unexpected);
        }
    }

    /**
     * Load native ads for the given listener.
     */
    public final void load(final Activity activity, final int nbAds, final BribeTraNativeEventListener listener) {
        SdkError e = null;
        Logger.log("BribeTra.Native.load()");

        try {
            // The init check, the null-activity check and the ad limit all run on the calling
            // thread, before any hop to the main thread.
            SdkInitChecker.check();

            if (activity == null) {
                throw new NullActivityError("load()");
            }

            ContextHolder.initialize(activity);

            // Allows at most 5 ads per request; an nbAds of 6 raises TooManyAdsError before any
            // loader exists. No lower bound is checked here.
            if (nbAds > 5) {
                throw new TooManyAdsError();
            }

            // Off the main looper, the whole call is posted and repeated from the top, so the
            // checks above run again on the main thread, and errors from the repeated call are
            // reported from there.
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAdController.this.load(activity, nbAds, listener);
                    }
                });
                return;
            }

            ActivityChecker.check(activity);
            MediationAdaptersFactory.initialize(activity);

            // After a configuration change, the configuration, adapter factory and runtime state
            // are reset before getOrCreateAd reads them. acknowledge then marks the change as
            // handled.
            if (ConfigurationChangeDetector.hasChanged()) {
                Logger.log("Configuration changed.");
                ConfigurationManager.getInstance().reset();
                MediationAdaptersFactory.getInstance().reset();
                RuntimeState.reset();
                ConfigurationChangeDetector.acknowledge();
            }

            // Results come back later through the Callback methods onAdLoaded and onLoadError of
            // the wrapping adapter.
            this.getOrCreateAd(nbAds, listener).load();

            this.countAds();

            // Cleaning useless references
            this.cleanupReferences();
        } catch (SdkError sdkError) {
            e = sdkError;
        } catch (Throwable unexpected) {
            e = new UnexpectedError(unexpected);
            ErrorReporter.report("BribeTraNative.load", AdType.NATIVE, unexpected);
        }

        // On failure the loader may not exist, so a fresh adapter wraps the host listener. The
        // error is sent first, then the listener's loader and pending resources are removed so a
        // later load starts over.
        if (e != null) {
            NativeAdController.notifyLoadError(e, new NativeAdListenerAdapter(listener, this));
            this.removeListenerAndCancel(listener);
        }
    }

    /**
     * Called when the ads of the given listener have been loaded.
     */
    @Override
    public final void onAdLoaded(final BribeTraNativeEventListener listener) {

        // A null listener is ignored entirely.
        if (listener != null) {
            SdkError e = null;

            try {


                // No loader means removeListenerAndCancel ran for this listener after its load
                // began, through destroy or an error path, so the result is dropped.
                NativeAdLoader ad = this.adsByListener.get(listener);

                if (ad == null) {
                    // the ad has been destroyed
                    return;
                }

                // checking whether any image type is enabled
                NativeImageSettings imageSettings = NativeImageSettings.getInstance();

                // If every image type is disabled, the ads are announced at once without touching
                // the cache.
                boolean anyImageTypeEnabled = false;
                for (NativeAd.Image.Type type : NativeAd.Image.Type.values()) {
                    if (imageSettings.isEnabled(type)) {
                        anyImageTypeEnabled = true;
                        break;
                    }
                }

                if (anyImageTypeEnabled) {

                    boolean waitsForImages = false;

                    // Each requestImageCache call that returns true has registered the loader
                    // under a pending resource. The ad is announced here only if no call did;
                    // otherwise the cache listener announces it after the last resource arrives.
                    // Example: a cached icon plus a missing cover sets waitsForImages, and
                    // onResourceCached for the cover does the announcement.
                    List<MediationNativeAd> nativeAds = ad.getNativeAds(false);

                    if (nativeAds != null) {

                        for (NativeAd nativeAd : nativeAds) {
                            // Short-circuit evaluation means the cache is asked only for images
                            // that are present and of an enabled type.
                            if (nativeAd.getIcon() != null &&
                                    imageSettings.isEnabled(NativeAd.Image.Type.ICON) &&
                                    this.requestImageCache(nativeAd.getIcon(), ad)) {
                                waitsForImages = true;
                            }

                            if (nativeAd.getCover() != null &&
                                    imageSettings.isEnabled(NativeAd.Image.Type.COVER) &&
                                    this.requestImageCache(nativeAd.getCover(), ad)) {
                                waitsForImages = true;
                            }
                        }

                        if (!waitsForImages) {
                            // all the resources loaded, we can notify it to the delegate
                            NativeAdController.notifyAdLoaded(ad);
                        }
                    }
                } else {

                    // no image to wait for, we can notify it to the delegate
                    NativeAdController.notifyAdLoaded(ad);
                }

            } catch (SdkError sdkError) {
                e = sdkError;
            } catch (Throwable unexpected) {
                e = new UnexpectedError(unexpected);
                ErrorReporter.report("BribeTraNative.onNativeAdLoadedListener", AdType.NATIVE, unexpected);
            }

            // Here the listener is removed before the error is sent, whereas load sends the error
            // first and removes afterwards.
            if (e != null) {
                // cancelling and notifying
                this.removeListenerAndCancel(listener);
                NativeAdController.notifyLoadError(e, new NativeAdListenerAdapter(listener, this));
            }
        }
    }

    /**
     * Associate the given view to the given NativeAd.
     * An Ad Impression will be counted by taking in account the given ViewGroup visibility
     */
    public final void link(final ViewGroup viewGroup, NativeAd ad) {

        Logger.log("BribeTra.Native.link()");

        // A null ViewGroup throws on the calling thread before any thread hop. A null ad or one
        // that is not a MediationNativeAd is ignored.
        if (viewGroup == null) {
            throw new IllegalStateException("viewGroup must not be null");
        }

        if (ad != null && ad instanceof MediationNativeAd) {

            final MediationNativeAd m_ad = (MediationNativeAd) ad;

            // checkState runs on the calling thread before the post, so anything it throws reaches
            // the caller rather than the main looper.
            m_ad.checkState();

            try {

                if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NativeAdController.this.link(viewGroup, ad);
                        }
                    });
                    return;
                }

                // Already-recorded ads skip this step. If the group has no window token or is
                // GONE, a zero-size ImpressionView is added and records the impression later
                // through impressionListener; otherwise the impression is recorded immediately.
                // The impression tracker is started on every link call either way.
                if (!m_ad.impressionRecorded) {
                    if (viewGroup.getWindowToken() == null
                            || viewGroup.getVisibility() == View.GONE) {

                        ImpressionView impressionView =
                                new ImpressionView(viewGroup.getContext(), m_ad);

                        // A zero-by-zero layout keeps the probe view from taking space in the host
                        // layout.
                        impressionView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

                        // adding impressionListener
                        impressionView.listener = this.impressionListener;

                        try {
                            viewGroup.addView(impressionView);
                        } catch (Throwable e) {
                            // Wrapping in ViewGroupAttachError lets the catch below rethrow it to
                            // the caller; every other failure in this block is only logged and
                            // reported.
                            throw new ViewGroupAttachError(e);
                        }
                    } else {
                        m_ad.recordImpression();
                    }
                }

                // starts the impression loggers
                m_ad.impressionTracker.start(ad, viewGroup);

                this.countAds();

                // Cleaning useless references
                this.cleanupReferences();
            } catch (ViewGroupAttachError attachError) {
                throw attachError;
            } catch (Throwable e) {
                Logger.error("BribeTra.Native.link", e);
                ErrorReporter.report("BribeTraNative.link", AdType.NATIVE, e);
            }
        }
    }

    /**
     * Display the Image on the given ImageView.
     */
    public final void setImage(final ImageView imageView, NativeAd.Image image) {

        try {
            Logger.log("BribeTra.Native.setImageBitmap()");

            // A null imageView returns at once. A null image, or one not from a mediation ad,
            // clears the view instead.
            if (imageView == null) {
                return;
            }

            if (image != null && image instanceof MediationNativeAd.MediationImage) {

                if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NativeAdController.this.setImage(imageView, image);
                        }
                    });
                    return;
                }

                ContextHolder.initialize(imageView.getContext());

                // The view is registered under the resource returned by request; nothing is drawn
                // here. The cache listener fills the view through displayResource when that
                // resource is cached, and cleanupReferences cancels the request once no live view
                // waits for it.
                synchronized (this.imageViewsByResource) {
                    CachedResource resource =
                            this.toImageResource(image);
                    resource = ResourceCacheManager.getInstance().request(resource);

                    List<WeakReference<ImageView>> imageViews =
                            NativeAdController.this.imageViewsByResource.get(resource);

                    if (imageViews == null) {
                        imageViews = new ArrayList<>();
                        NativeAdController.this.imageViewsByResource.put(resource, imageViews);
                    }

                    imageViews.add(new WeakReference<>(imageView));
                }

                this.countAds();

                // Cleaning useless references
                this.cleanupReferences();
            } else {
                imageView.setImageBitmap(null);
            }
        } catch (Throwable e) {
            Logger.error("BribeTra.Native.setImageBitmap", e);
            ErrorReporter.report("BribeTra.Native.setImageBitmap", AdType.NATIVE, e);
        }
    }

    /**
     * Called when loading failed for the given listener
     */
    @Override
    public final void onLoadError(final BribeTraNativeEventListener listener,
                                  final SdkError error) {

        // cancelling and notifying
        this.removeListenerAndCancel(listener);
        // As in the onAdLoaded error path, the loader and its resources are removed first, and the
        // error then goes to a fresh adapter around the listener.
        NativeAdController.notifyLoadError(error, new NativeAdListenerAdapter(listener, this));
    }

    /**
     * Destroy the given NativeAd
     */
    public final void destroy(final NativeAd mAdObject) {
        // Wraps internalDestroy so that no exception escapes to the caller.
        try {
            Logger.log("BribeTra.Native.destroy()");

            this.internalDestroy(mAdObject);
        } catch (Throwable e) {
            Logger.error("BribeTra.Native.destroy", e);
            ErrorReporter.report("BribeTra.Native.destroy", AdType.NATIVE, e);
        }
    }

    /**
     * Destroy the given NativeAd
     */
    public final void internalDestroy(final NativeAd mAdObject) {

        // Null or non-mediation objects are ignored, and the destroyed flag makes repeated calls
        // return early.
        if (mAdObject != null && mAdObject instanceof MediationNativeAd) {

            try {
                final MediationNativeAd m_ad = (MediationNativeAd) mAdObject;

                if (m_ad.destroyed) {
                    return;
                }

                // The post targets destroy rather than internalDestroy, so the repeated call is
                // also covered by destroy's catch.
                if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NativeAdController.this.destroy(mAdObject);
                        }
                    });
                    return;
                }

                // The tracker is stopped and released and the loader's resources are cancelled
                // before the fields are nulled, because those steps read the fields.
                m_ad.impressionTracker.stop(mAdObject);
                m_ad.impressionTracker.release();

                this.cancelAdResources(m_ad.loader);

                m_ad.destroyed = true;
                m_ad.adapter = null;
                m_ad.loader = null;
                m_ad.impressionTracker = null;

                this.countAds();

                // Cleaning useless references
                this.cleanupReferences();
            } catch (Throwable e) {
                Logger.error("BribeTra.Native.internalDestroy", e);
                ErrorReporter.report("BribeTra.Native.internalDestroy", AdType.NATIVE, e);
            }
        }
    }

    /**
     * Cleanup useless object references
     */
    private void cleanupReferences() {

        // Two passes, each under its own map's lock. First, views whose weak references were
        // cleared are dropped, and any resource left with no view is cancelled. Second, loaders
        // whose adapter reports inactive are dropped, and any resource left with no loader is
        // cancelled. Example: R with views V1 (collected) and V2 (alive) keeps loading; once V2 is
        // collected too, R is cancelled.
        ResourceCacheManager rcm = ResourceCacheManager.getInstance();

        synchronized (this.imageViewsByResource) {
            Iterator<Map.Entry<CachedResource, List<WeakReference<ImageView>>>> itImageViews =
                    this.imageViewsByResource.entrySet().iterator();
            while (itImageViews.hasNext()) {
                Map.Entry<CachedResource, List<WeakReference<ImageView>>> entry = itImageViews.next();

                List<WeakReference<ImageView>> imageViews = entry.getValue();

                Iterator<WeakReference<ImageView>> itWeakImageViews = imageViews.iterator();
                while (itWeakImageViews.hasNext()) {
                    WeakReference<ImageView> weakImageView = itWeakImageViews.next();

                    if (weakImageView.get() == null) {
                        itWeakImageViews.remove();
                    }
                }

                if (imageViews.isEmpty()) {
                    rcm.cancel(entry.getKey());
                    itImageViews.remove();
                }
            }
        }

        synchronized (this.resourceAds) {

            Iterator<Map.Entry<CachedResource, List<NativeAdLoader>>> itResourceAdsMap =
                    this.resourceAds.entrySet().iterator();

            while (itResourceAdsMap.hasNext()) {

                Map.Entry<CachedResource, List<NativeAdLoader>> entry = itResourceAdsMap.next();

                List<NativeAdLoader> ads = entry.getValue();

                Iterator<NativeAdLoader> itAds = ads.iterator();

                while (itAds.hasNext()) {
                    NativeAdLoader ad = itAds.next();

                    if (!ad.listener.isActive()) {
                        itAds.remove();
                    }
                }

                if (ads.isEmpty()) {
                    rcm.cancel(entry.getKey());
                    itResourceAdsMap.remove();
                }
            }
        }
    }

    /**
     * Cancel any resource loading for the given Ad
     */
    private void cancelAdResources(NativeAdLoader ad) {

        // A null loader, as on a MediationNativeAd after destroy nulls it, is ignored. Whatever
        // detachListener returns is passed on as the listener to remove, and a null result makes
        // that removal do nothing.
        if (ad != null) {

            NativeAdListenerAdapter listener = ad.listener;

            this.removeListenerAndCancel(listener.detachListener());
        }
    }

    /**
     * Private static method notifying the delegate about ad loaded
     */
    private static void notifyAdLoaded(NativeAdLoader ad) {

        // Errors, including any SdkError thrown while fetching the ads, are sent to the same
        // adapter that would have received the ads.
        NativeAdListenerAdapter listener = ad.listener;
        SdkError error = null;

        try {
            List<MediationNativeAd> nativeAds = ad.getNativeAds(true);

            ArrayList<NativeAd> nativeAdsCopy = null;
            // A null or empty list dispatches nothing. Otherwise the ads are copied into a new
            // NativeAd list, which the listener receives as its own list.
            if (nativeAds != null && nativeAds.size() > 0) {
                nativeAdsCopy = new ArrayList<NativeAd>(nativeAds);
            }

            if (nativeAdsCopy != null) {
                listener.dispatchAdsLoaded(nativeAdsCopy);
            }
        } catch (SdkError e) {
            error = e;
        } catch (Throwable e) {
            error = new UnexpectedError(e);
            ErrorReporter.report("BribeTraNative.notifyNativeAdLoaded", AdType.NATIVE, e);
        }

        if (error != null) {
            NativeAdController.notifyLoadError(error, listener);
        }
    }
}
