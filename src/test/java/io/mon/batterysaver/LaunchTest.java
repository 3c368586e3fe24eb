/*
 * Runs the app's start path end to end. Each launch builds SplashActivity, advances the clock past
 * its delay and returns the MainActivity intent it started. The test seeds battery, brightness and
 * the "islock" and "newid" preferences, then launches twice. This checks that the id is handed on
 * once and cleared, and that the shortcut request goes out once. It then opens MainActivity from
 * the first intent, prints every visible text of its window and writes the window as a PNG, which
 * needs the native graphics mode set on the class. The HTTPS server from CatalogServer runs for
 * the whole test and is stopped in the finally block.
 */
package io.mon.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import catalog.CatalogServer;
import com.sun.net.httpserver.HttpsServer;
import io.mon.batterysaver.activities.MainActivity;
import io.mon.batterysaver.activities.SplashActivity;
import preferences.store.core.PreferenceStore;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start run: launches the app as a launcher would, follows the splash into the main screen,
 * prints the texts it shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void splashOpensMainScreenHandsOnNewIdOnceAndAsksForShortcutOnce() throws Exception {
        HttpsServer server = CatalogServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceStore store = PreferenceStore.with(app);
            // Level 47% unplugged, 31.2 °C and 4.123 V: the state the main screen prints below.
            Battery.set(47, 0, 312, 4123);
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 132);
            store.write("islock", "1");
            store.write("newid", "42");

            Intent main = launch();
            // The splash resets "islock" from "1" to "0" before handing over.
            assertEquals("0", store.read("islock"));
            assertEquals("42", main.getStringExtra("id"));
            // The id is consumed: "newid" is left empty, so the second launch below carries no
            // "id" extra.
            assertEquals("", store.read("newid"));
            assertFalse(launch().hasExtra("id"));
            // Shortcut install broadcasts are counted over both launches; exactly one means a
            // later start does not send the request again.
            int shortcuts = 0;
            for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
                    shortcuts++;
                }
            }
            assertEquals(1, shortcuts);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            System.out.println("Main screen:");
            printTexts(screen);
            // Sized from the laid-out decor view; drawing into it gives real pixels only under the
            // native graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // Can be set with -Dscreenshot.path; the default is relative to the working directory.
            String path = System.getProperty("screenshot.path", "target/screen.png");
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + path);
        } finally {
            server.stop(0);
        }
    }

    /** Starts SplashActivity, lets its 1 s delay pass and returns the intent it started. */
    private static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the paused main looper by one second runs the splash's delayed hand-over; a
        // shorter span would leave it unfinished with no activity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void printTexts(View view) {
        // Skips INVISIBLE and GONE views together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print too, empty texts are left out, and children
        // are walked depth-first in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
