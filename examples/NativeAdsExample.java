/*
 * Runs a JUnit test under Robolectric that walks through the native-ad SDK as a host app would,
 * against a local ad server that records request paths. Loaded ads and load errors arrive at one
 * listener, which stores them in two lists. await() polls a condition while it drains the main
 * looper. The app key is set before any load, and the ads must be loaded before the image, link
 * and destroy steps, which all use the first ad. The server is closed when the try block ends.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetra.sdk.BribeTra;
import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.nativead.NativeAdController;
import com.bridano.adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host app's part: starts the ad server stand-in, sets the app key, loads native ads in an activity,
 * shows an image, links an ad to a view group and shows it, destroys the ad; then two harmless mistakes.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsExample {
    /**
     * Filled by onAdsLoaded; ads.get(0) below fails if no load has filled it.
     */
    private final List<NativeAd> ads = new ArrayList<>();
    /**
     * Filled by onLoadError.
     */
    private final List<String> errors = new ArrayList<>();
    private final BribeTraNativeEventListener listener = new BribeTraNativeEventListener() {
        @Override
        public void onAdsLoaded(List<NativeAd> loaded) {
            System.out.println("  listener <- " + loaded.size() + " ads loaded");
            for (NativeAd ad : loaded) {
                System.out.println("    icon " + ad.getIcon().getUrl() + "  cover " + ad.getCover().getUrl());
            }
            ads.addAll(loaded);
        }

        @Override
        public void onLoadError(String error) {
            System.out.println("  listener <- load error: " + error);
            errors.add(error);
        }
    };

    @Test
    public void run() throws Exception {
        try (AdServer server = new AdServer()) {
            // Set before the first load because the configuration URL is built from the app key.
            BribeTra.setAppKey("demo");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NativeAdController controller = NativeAdController.getInstance();

            System.out.println("load 2 ads (the configuration names networks alpha, beta, then gamma)");
            controller.load(activity, 2, listener);
            // Loading happens off this thread, so this polls until the listener has stored at
            // least one ad.
            await(() -> !ads.isEmpty());
            System.out.println("  ad server got: " + server.getRequests());

            System.out.println("setImage: the first ad's icon into an ImageView");
            ImageView icon = new ImageView(activity);
            controller.setImage(icon, ads.get(0).getIcon());
            // The image is set on the view some time later, so this waits until it has a drawable.
            await(() -> icon.getDrawable() != null);
            BitmapDrawable drawable = (BitmapDrawable) icon.getDrawable();
            System.out.println("  ImageView shows " + drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight());

            System.out.println("link the first ad to a view group not shown yet, then show it");
            FrameLayout adView = new FrameLayout(activity);
            // Linked before it is attached: the impression can only come after setContentView
            // attaches the group to the window and it is shown.
            controller.link(adView, ads.get(0));
            activity.setContentView(adView);
            // The impression is sent from a background thread, so this polls the server's recorded
            // requests for it.
            await(() -> server.getRequests().stream().anyMatch(r -> r.startsWith("/bribetra/impression")));
            System.out.println("  impression recorded by the ad server: "
                    + server.getRequests().stream().filter(r -> r.startsWith("/bribetra/impression")).toList());

            System.out.println("destroy the first ad");
            controller.destroy(ads.get(0));
            idle();

            System.out.println("mistake: load 6 ads");
            // This and the null-activity load below are expected to be refused; idle() then lets
            // any error callbacks posted to the main thread reach the listener.
            controller.load(activity, 6, listener);
            System.out.println("mistake: load with a null activity");
            controller.load(null, 2, listener);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 500 × 10 ms, about 5 s. It idles on each round because listener
        // callbacks may be posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            // Failing here fails the test, not just the step.
            throw new AssertionError("timed out");
        }
    }
}
