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
import com.bribetra.sdk.core.cache.ResourceCacheManager;
import com.bribetra.sdk.exception.sdk.ResourceLoadingError;
import com.bribetra.sdk.exception.sdk.nativead.TooManyAdsError;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.model.resource.CachedResource;
import com.bribetra.sdk.view.ImpressionView;
import com.bridano.adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NativeAdControllerTest {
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

        assertEquals(2, ads.size());
        assertEquals(server.getBaseUrl() + "/icon.png?ad=beta-1", ads.get(0).getIcon().getUrl());
        for (NativeAd ad : ads) {
            assertTrue(ResourceCacheManager.getInstance().isAvailable(new CachedResource(ad.getIcon().getUrl())));
            assertTrue(ResourceCacheManager.getInstance().isAvailable(new CachedResource(ad.getCover().getUrl())));
        }
        List<String> requests = server.getRequests();
        assertTrue(requests.indexOf("/bribetra/alpha/native.json?count=2")
                < requests.indexOf("/bribetra/beta/native.json?count=2"));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void loadFailsBeforeSetAppKeyAndForMoreThanFiveAds() {
        controller.load(activity, 6, listener);
        BribeTra.setAppKey(null);
        controller.load(activity, 2, listener);

        assertEquals(List.of(new TooManyAdsError().message,
                "The SDK is not initialized: call BribeTra.setAppKey() first"), errors);
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void loadFailsWhenNoNetworkFills() throws Exception {
        BribeTra.setAppKey("nofill");
        controller.load(activity, 2, listener);
        await(() -> !errors.isEmpty());

        assertEquals(List.of("No fill"), errors);
        assertTrue(server.getRequests().contains("/bribetra/alpha/native.json?count=2"));
    }

    @Test
    public void loadFailsWhenAnImageFailsAndCancelsTheOtherImages() throws Exception {
        BribeTra.setAppKey("broken");
        controller.load(activity, 1, listener);
        await(() -> !errors.isEmpty() && server.getRequests().contains("/cover.png?ad=gamma-1"));
        Thread.sleep(200);
        idle();

        assertEquals(List.of(new ResourceLoadingError().message), errors);
        assertTrue(ads.isEmpty());
    }

    @Test
    public void setImageShowsTheCachedImageAndNullClearsIt() throws Exception {
        loadTwoAds();
        ImageView imageView = new ImageView(activity);

        controller.setImage(imageView, ads.get(1).getCover());
        await(() -> imageView.getDrawable() != null);
        assertEquals(120, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());

        controller.setImage(imageView, null);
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

        controller.link(shown, ads.get(0));
        assertTrue(((MediationNativeAd) ads.get(0)).impressionRecorded);
        assertEquals(0, shown.getChildCount());
        await(() -> server.getRequests().contains("/bribetra/impression?ad=beta-1"));

        controller.link(hidden, ads.get(1));
        assertFalse(((MediationNativeAd) ads.get(1)).impressionRecorded);
        assertTrue(hidden.getChildAt(0) instanceof ImpressionView);
        hidden.setVisibility(View.VISIBLE);
        await(() -> server.getRequests().contains("/bribetra/impression?ad=beta-2"));
    }

    @Test
    public void destroyStopsTrackingAndIsHarmlessTwice() throws Exception {
        loadTwoAds();
        FrameLayout hidden = new FrameLayout(activity);
        controller.link(hidden, ads.get(0));

        controller.destroy(ads.get(0));
        controller.destroy(ads.get(0));
        activity.setContentView(hidden);
        idle();

        assertEquals(0, hidden.getChildCount());
        assertFalse(((MediationNativeAd) ads.get(0)).impressionRecorded);
        assertThrows(IllegalStateException.class, () -> controller.link(hidden, ads.get(0)));
        assertTrue(ShadowLog.getLogsForTag("BribeTra.report").isEmpty());
    }

    private void loadTwoAds() throws InterruptedException {
        controller.load(activity, 2, listener);
        await(() -> ads.size() == 2);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
