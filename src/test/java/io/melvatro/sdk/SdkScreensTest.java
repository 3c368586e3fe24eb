/*
 * Robolectric tests of the SDK's clean, overlay and store screens. Tests that need the network
 * start a local HTTPS catalog server, trigger the code, then poll with waitFor, and stop the
 * server in finally. The RAM tests install extra packages and route binds to CoreService to a
 * service instance the test created, so CleanRamActivity drives that instance. Overlay tests write
 * the ad_* keys straight into PreferenceStore before opening the screen, while the config test
 * checks that ConfigLoader stores those same keys.
 */
package io.melvatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import catalog.CatalogServer;
import com.infosec.battery.oppo.R;
import com.sun.net.httpserver.HttpsServer;
import io.melvatro.sdk.activies.CleanRamActivity;
import io.melvatro.sdk.activies.OverlayActivity;
import io.melvatro.sdk.activies.StoreActivity;
import io.melvatro.sdk.services.CoreService;
import io.melvatro.sdk.util.ConfigLoader;
import preferences.store.core.PreferenceStore;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store the screens read from, so values written here are what they show.
     */
    private final PreferenceStore store = PreferenceStore.with(app);

    /** Lets the main looper run until the condition holds, 15 s at most. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time because the server and Volley work on real threads
        // that looper idling does not advance.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor runs due main-looper tasks, which delivers responses; the sleep gives the
            // background threads real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static String text(View parent, int id) {
        // A view with this id that is not a TextView fails the cast, and a missing one throws
        // NullPointerException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void cleanRamKillsOtherPackagesAndShowsTheResult() {
        // Three packages besides the app's own, so the clean has targets other than itself.
        List<String> others = Arrays.asList("com.example.one", "com.example.two", "com.example.three");
        for (String name : others) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        CoreService service = Robolectric.setupService(CoreService.class);
        // Makes bindService from the activity connect to this instance's binder, so the clean runs
        // in the service the test set up.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class), service.onBind(null));

        CleanRamActivity activity = Robolectric.buildActivity(CleanRamActivity.class).setup().get();
        // Advances the looper clock by 5 s so the screen's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow reports a package passed to killBackgroundProcesses; it must be one of the
        // installed others and not the app itself.
        assertTrue(others.contains(shadowOf(manager).getBackgroundPackage()));
        // Fills the success format with a regex for the freed size, so any whole number of MB
        // matches, e.g. "0 MB".
        String done = String.format(activity.getString(R.string.cleansuccess), "\\d+ ?MB");
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tvPackagename).matches(done));
        View button = activity.findViewById(R.id.btndone);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Tapping done must close the screen.
        button.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanRamScansOnEveryOpenAndUnbindsWhenClosed() {
        // Eleven extra packages give the scan a list to step through.
        for (int i = 0; i < 11; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        CoreService service = Robolectric.setupService(CoreService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class), service.onBind(null));
        // Pausing the Choreographer holds frame callbacks, so only looper tasks move the screen
        // on.
        ShadowChoreographer.setPaused(true);
        for (int open = 0; open < 2; open++) {
            ActivityController<CleanRamActivity> controller = Robolectric.buildActivity(CleanRamActivity.class).setup();
            // Partway through the scan the status line must show a name of some installed package.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(520));
            String status = text(controller.get().getWindow().getDecorView(), R.id.tvPackagename);
            assertTrue(status, app.getPackageManager().getInstalledApplications(0).stream().anyMatch(a -> a.packageName.equals(status)));
            // Tearing the screen down must unbind; an empty connection list shows no binding
            // carries over into the next open.
            controller.pause().stop().destroy();
            assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        }
    }

    @Test
    public void configIsStoredForTheOverlay() throws Exception {
        HttpsServer server = CatalogServer.start();
        try {
            ConfigLoader.getConfig(app);
            // An empty value means the key is not stored yet, so this waits until the response has
            // been written.
            waitFor(() -> !store.read("ad_title").isEmpty());
            assertEquals("Photo Editor", store.read("ad_title"));
            assertEquals("7", store.read("ad_id"));
            assertEquals("10000", store.read("ad_download"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Writes a complete ad into the keys OverlayActivity reads, opens the screen and returns the
     * template inside frmOpenAds, or null when the frame or its child is missing.
     */
    private View showAd(String title, String bigImage) {
        store.write("ad_id", "7");
        store.write("ad_title", title);
        store.write("ad_description", "Edit your photos");
        store.write("ad_link", "https://apps.example.com/details?id=com.example.photoeditor");
        store.write("ad_big_image", bigImage);
        store.write("ad_icon", "https://api.appcatalog.example/icons/photoeditor.png");
        store.write("ad_download", "10000");
        OverlayActivity activity = Robolectric.buildActivity(OverlayActivity.class).setup().get();
        FrameLayout frame = (FrameLayout) activity.findViewById(R.id.frmOpenAds);
        return frame == null ? null : frame.getChildAt(0);
    }

    @Test
    public void overlayShowsTheStoredAdInItsTemplate() {
        // With a big image the template has imgBanner, and clicking clickbaner opens ad_link with
        // ACTION_VIEW.
        View ad = showAd("Photo Editor", "https://api.appcatalog.example/images/photoeditor.png");
        assertEquals("Photo Editor", text(ad, R.id.txtTitle));
        assertEquals("Edit your photos", text(ad, R.id.txtDescription));
        assertNotNull(ad.findViewById(R.id.imgBanner));
        ad.findViewById(R.id.clickbaner).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://apps.example.com/details?id=com.example.photoeditor", opened.getDataString());

        // Without a big image the template shows the icon and the count as "10000 downloads".
        ad = showAd("Photo Editor", "");
        assertNotNull(ad.findViewById(R.id.imgIcon));
        assertEquals("10000 downloads", text(ad, R.id.txtDown));

        // An empty title gives no template in the frame.
        assertNull(showAd("", ""));
        // An empty ad_id makes the screen finish at once.
        store.write("ad_id", "");
        assertTrue(Robolectric.buildActivity(OverlayActivity.class).setup().get().isFinishing());
    }

    @Test
    public void storeShowsCatalogPagesAndOpensALink() throws Exception {
        HttpsServer server = CatalogServer.start();
        try {
            StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
            final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
            // The first page is in once at least 12 items exist; the catalog's first entry is
            // Flashlight.
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 12);
            assertEquals("Flashlight", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.title));
            // A second page arrives without any scrolling, and the count stops at exactly 24.
            waitFor(() -> grid.getAdapter().getItemCount() >= 24);
            assertEquals(24, grid.getAdapter().getItemCount());
            // Item 12 is the first of page two; scrolling to it binds it, so its view holder
            // exists.
            grid.scrollToPosition(12);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(12);
            assertEquals("Video Player", text(card.itemView, R.id.title));
            // Clicking a card opens that app's link with ACTION_VIEW.
            card.itemView.performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://apps.example.com/details?id=com.example.videoplayer", opened.getDataString());
        } finally {
            server.stop(0);
        }
    }

    /** Scrolls to the top and back to the last card, which asks for the next page. */
    private static void scrollToEnd(RecyclerView grid) {
        // Going to the top first makes the next scroll a real move to the end, so the last card is
        // bound again and asks for the next page.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void storeLoadsTheFailedPageOnTheNextScroll() throws Exception {
        HttpsServer server = CatalogServer.start();
        final RecyclerView grid;
        try {
            StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
            grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
            // Two pages load while the server is up.
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 24);
        } finally {
            server.stop(0);
        }
        // With the server down, page 3 fails; a second "Loading" shows the store asks again.
        ShadowToast.reset();
        // Toasts were reset just before, so two toasts mean two separate requests for page 3
        // failed.
        waitFor(() -> {
            scrollToEnd(grid);
            return ShadowToast.shownToastCount() >= 2;
        });
        // A fresh server on the same catalog, so the next scroll can fetch the page that failed.
        server = CatalogServer.start();
        try {
            waitFor(() -> {
                scrollToEnd(grid);
                // 30 is 24 plus page 3's six items, so the failed page is fetched once and neither
                // skipped nor added twice.
                return grid.getAdapter().getItemCount() == 30;
            });
        } finally {
            server.stop(0);
        }
    }
}
