/*
 * Exercises the native-ad controller's shared instance against a local AdServer: loading through
 * the network waterfall, image caching, image views, impressions and destroy. Results come through
 * a listener that collects loaded ads and error strings. Loading, downloads and tracking run off
 * the main thread, so await polls while idling the main looper. setUp starts a fresh server and
 * sets the app key demo, and tests switch keys to get other server behaviour.
 */
package com.bribetra.sdk.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetra.sdk.BribeTra;
import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.core.ad.MediationManagerFactory;
import com.bribetra.sdk.core.cache.ResourceCacheManager;
import com.bribetra.sdk.exception.sdk.NullActivityError;
import com.bribetra.sdk.exception.sdk.ResourceLoadingError;
import com.bribetra.sdk.exception.sdk.nativead.TooManyAdsError;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.model.ad.AdType;
import com.bribetra.sdk.model.resource.CachedResource;
import com.bribetra.sdk.util.ContextHolder;
import com.bribetra.sdk.view.ImpressionView;
import com.bridano.adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NativeAdControllerTest {
    /**
     * One instance serves every test, so each sets the app key it needs before loading.
     */
    private final NativeAdController controller = NativeAdController.getInstance();
    private final List<NativeAd> ads = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final BribeTraNativeEventListener listener = new BribeTraNativeEventListener() {
        @Override
        public void onAdsLoaded(List<NativeAd> loaded) {
            ads.addAll(loaded);
        }

        @Override
        public void onLoadError(String error) {
            errors.add(error);
        }
    };
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        BribeTra.setAppKey("demo");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void loadRunsTheWaterfallAndHandsOverTheAdsOnceTheirImagesAreCached() throws Exception {
        controller.load(activity, 2, listener);
        await(() -> !ads.isEmpty());

        // Both ads came from beta, the first with its icon at ?ad=beta-1, and every icon and cover
        // is already cached when onAdsLoaded runs.
        assertEquals(2, ads.size());
        assertEquals(server.getBaseUrl() + "/icon.png?ad=beta-1", ads.get(0).getIcon().getUrl());
        for (NativeAd ad : ads) {
            assertTrue(ResourceCacheManager.getInstance().isAvailable(new CachedResource(ad.getIcon().getUrl())));
            assertTrue(ResourceCacheManager.getInstance().isAvailable(new CachedResource(ad.getCover().getUrl())));
        }
        // alpha has no fill, beta fills: the waterfall stops there and never asks gamma
        assertEquals(List.of("/bribetra/alpha/native.json?count=2", "/bribetra/beta/native.json?count=2"),
                server.getRequests().stream().filter(r -> r.contains("native.json")).toList());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void loadFailsForANullActivityForMoreThanFiveAdsAndBeforeSetAppKey() {
        // Each of the three bad calls fails through the listener straight away, with no await
        // needed.
        controller.load(null, 2, listener);
        controller.load(activity, 6, listener);
        BribeTra.setAppKey(null);
        controller.load(activity, 2, listener);

        assertEquals(List.of(new NullActivityError("load()").message, new TooManyAdsError().message,
                "The SDK is not initialized: call BribeTra.setAppKey() first"), errors);
        // None of them reaches the server.
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void loadFailsWhenNoNetworkFills() throws Exception {
        BribeTra.setAppKey("nofill");
        controller.load(activity, 2, listener);
        await(() -> !errors.isEmpty());

        // With the nofill key no network fills, giving one No fill error after alpha was asked.
        assertEquals(List.of("No fill"), errors);
        assertTrue(server.getRequests().contains("/bribetra/alpha/native.json?count=2"));
    }

    @Test
    public void loadFailsWhenAnImageFailsAndCancelsTheOtherImages() throws Exception {
        BribeTra.setAppKey("broken");
        ContextHolder.initialize(activity);
        // A loopback socket on a free port; a download to it is accepted but hangs until the test
        // answers it.
        try (ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // the one downloader waits on a first image while the ad's images queue; a second waits between them
            String slowUrl = "http://127.0.0.1:" + slow.getLocalPort() + "/";
            // Lower priorities are taken first: 0 now, then icon 25, second 40, cover 50, which
            // fixes the order the test relies on.
            request(slowUrl + "first", 0);
            Socket first = slow.accept();
            request(slowUrl + "second", 40);
            controller.load(activity, 1, listener);
            CountDownLatch mediated = new CountDownLatch(1);
            // Waits until mediation is done, then idles so the controller has queued the ad's icon
            // and cover.
            MediationManagerFactory.getInstance(AdType.NATIVE).start(mediated::countDown);
            mediated.await();
            idle();
            // A 404 frees the downloader, which takes the icon next.
            answer(first);
            // the icon (priority 25) failed; the cover (50) waits behind the second
            Socket second = slow.accept();
            // The icon's failure is reported while the second download is still held.
            await(() -> !errors.isEmpty());
            answer(second);
        }
        // the downloader takes the cover, if still queued, before this last one
        request(server.getBaseUrl() + "/icon.png?ad=last", 100);
        // Once this priority-100 request is served, a cover still queued at 50 would have gone
        // before it, so its absence shows the cover was cancelled.
        await(() -> server.getRequests().contains("/icon.png?ad=last"));

        // Exactly one error and no ads: one failed image fails the whole load.
        assertEquals(List.of(new ResourceLoadingError().message), errors);
        assertTrue(ads.isEmpty());
        assertFalse(server.getRequests().contains("/cover.png?ad=gamma-1"));
    }

    @Test
    public void setImageShowsTheCachedImageAndNullClearsIt() throws Exception {
        loadTwoAds();
        ImageView imageView = new ImageView(activity);
        // Nothing else holds this view strongly, so it can be collected once setImage returns.
        WeakReference<ImageView> collected = new WeakReference<>(new ImageView(activity));

        // a view set first and collected before the image is shown leaves the others served
        controller.setImage(collected.get(), ads.get(1).getCover());
        controller.setImage(imageView, ads.get(1).getCover());
        // The loop ends only once nothing holds the view strongly, so the controller kept no
        // strong reference to it.
        while (collected.get() != null) {
            System.gc();
        }
        await(() -> imageView.getDrawable() != null);
        // The cover served is 120 pixels wide.
        assertEquals(120, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());

        controller.setImage(imageView, null);
        // Null leaves a BitmapDrawable with no bitmap rather than removing the drawable.
        assertNull(((BitmapDrawable) imageView.getDrawable()).getBitmap());
    }

    @Test
    public void linkRecordsTheImpressionOfAShownViewGroupAtOnceAndOfAHiddenOneWhenShown() throws Exception {
        loadTwoAds();
        FrameLayout shown = new FrameLayout(activity);
        FrameLayout hidden = new FrameLayout(activity);
        hidden.setVisibility(View.GONE);
        FrameLayout content = new FrameLayout(activity);
        content.addView(shown);
        content.addView(hidden);
        activity.setContentView(content);

        // shown is visible in the content view, so link records the impression at once and adds no
        // child.
        controller.link(shown, ads.get(0));
        assertTrue(((MediationNativeAd) ads.get(0)).impressionRecorded);
        assertEquals(0, shown.getChildCount());
        await(() -> server.getRequests().contains("/bribetra/impression?ad=beta-1"));

        // hidden is GONE, so link adds an ImpressionView child and the impression waits until the
        // group is visible.
        controller.link(hidden, ads.get(1));
        assertFalse(((MediationNativeAd) ads.get(1)).impressionRecorded);
        assertTrue(hidden.getChildAt(0) instanceof ImpressionView);
        hidden.setVisibility(View.VISIBLE);
        await(() -> server.getRequests().contains("/bribetra/impression?ad=beta-2"));
    }

    @Test
    public void destroyStopsTrackingEachAdOfALoadAndIsHarmlessTwice() throws Exception {
        loadTwoAds();
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        controller.link(first, ads.get(0));
        controller.link(second, ads.get(1));

        // Destroying ad 0 a second time neither throws nor logs under BribeTra.report.
        controller.destroy(ads.get(0));
        controller.destroy(ads.get(1));
        controller.destroy(ads.get(0));
        // The groups are attached only after destroy, so any tracking left by link would fire
        // here.
        FrameLayout content = new FrameLayout(activity);
        content.addView(first);
        content.addView(second);
        activity.setContentView(content);
        idle();

        assertEquals(0, first.getChildCount());
        assertEquals(0, second.getChildCount());
        assertFalse(((MediationNativeAd) ads.get(0)).impressionRecorded);
        assertFalse(((MediationNativeAd) ads.get(1)).impressionRecorded);
        // A destroyed ad can no longer be linked.
        assertThrows(IllegalStateException.class, () -> controller.link(first, ads.get(0)));
        assertTrue(ShadowLog.getLogsForTag("BribeTra.report").isEmpty());
    }

    private void loadTwoAds() throws InterruptedException {
        controller.load(activity, 2, listener);
        await(() -> ads.size() == 2);
    }

    /** Asks the cache for a resource, as the controller does, with a listener that does nothing */
    private static void request(String url, int priority) {
        // priority orders the shared downloader's queue, lower first.
        CachedResource resource = new CachedResource(url);
        resource.priority = priority;
        resource.listener = new CachedResource.Listener() {
            @Override
            public void onResourceCached(CachedResource resource) {
            }

            @Override
            public void onResourceFailed(CachedResource resource) {
            }
        };
        ResourceCacheManager.getInstance().request(resource);
    }

    /** Answers a held download with a 404, and closes it */
    private static void answer(Socket download) throws IOException {
        // A 404 with an empty body and Connection: close ends the held download as a failure at
        // once.
        download.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                .getBytes(StandardCharsets.US_ASCII));
        download.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, idling each round so main-thread callbacks run, then fails
        // with timed out.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
