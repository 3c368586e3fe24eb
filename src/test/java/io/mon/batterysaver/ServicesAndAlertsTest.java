/*
 * Exercises the background services and the screens they open. Services are created with
 * Robolectric.setupService and fed battery states through Battery.set, whose idle delivers each
 * state to their receivers before the next assertion. Started activities are popped one at a time,
 * and openedWarning checks that each is WarningActivity and returns its "action" extra. An
 * assertNull after several steps therefore shows that none of those steps started anything. The
 * lock screen and warning tests build those activities directly and check their texts, images,
 * stored flags and finishing.
 */
package io.mon.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.infosec.battery.oppo.R;

import io.mon.batterysaver.activities.LockscreenActivity;
import io.mon.batterysaver.activities.WarningActivity;
import io.mon.batterysaver.service.GetTimeRemainService;
import io.mon.batterysaver.service.MyService;
import io.mon.batterysaver.service.PowerSaveService;
import preferences.store.core.PreferenceStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesAndAlertsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore store = PreferenceStore.with(app);

    /**
     * Pops exactly one started activity, so each call pairs with one warning the test expects.
     */
    private String openedWarning() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WarningActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("action");
    }

    @Test
    public void notificationShowsLevelAndFullBattery() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Battery.set(47, 0, 300, 4000);
        Robolectric.setupService(PowerSaveService.class);
        // On creation PowerSaveService posts an ongoing notification with id 1, titled with the
        // level.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Battery 47%", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // With showIsFullPower on, a full battery on AC changes the text of the same notification,
        // so the service keeps listening after setup.
        store.writeBoolean("showIsFullPower", true);
        Battery.set(100, 1, 300, 4200);
        notification = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.notification_full),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void temperatureOpensTheWarningOfItsLevel() {
        // 30.0 °C opens no warning.
        Battery.set(50, 0, 300, 4000);
        Robolectric.setupService(GetTimeRemainService.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        // 47.0 °C and 52.0 °C both open level2.
        Battery.set(50, 0, 470, 4000);
        assertEquals("level2", openedWarning());
        Battery.set(50, 0, 520, 4000);
        assertEquals("level2", openedWarning());
        // With auto_shutdown set, one tenth above 52.0 °C opens level3.
        store.writeBoolean("auto_shutdown", true);
        Battery.set(50, 0, 521, 4000);
        assertEquals("level3", openedWarning());

        // Neither 52.2 °C with isWarning set nor 52.3 °C with warning_temp off opens a screen; the
        // single assertNull below covers both, since nothing is popped in between.
        store.writeBoolean("isWarning", true);
        Battery.set(50, 0, 522, 4000);
        store.writeBoolean("isWarning", false);
        store.writeBoolean("warning_temp", false);
        Battery.set(50, 0, 523, 4000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fallingLevelGivesTimeRemaining() {
        Battery.set(50, 0, 300, 4000);
        Robolectric.setupService(GetTimeRemainService.class);
        // One minute passes between 50% and 49%, so at one minute per percent the remaining 49%
        // gives 49 × 60 = 2940 s, within 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Battery.set(49, 0, 300, 4000);
        assertEquals(49 * 60f, store.readFloat("timeremain"), 1f);
    }

    @Test
    public void screenOffOpensTheLockScreenOnce() {
        Robolectric.setupService(MyService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockscreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The lock flag is stored as "1"; a second screen-off while the lock screen is open starts
        // nothing.
        assertEquals("1", store.read("islock"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockScreenFollowsChargingAndClosesOnFling() {
        Battery.set(47, 0, 300, 4000);
        ActivityController<LockscreenActivity> controller = Robolectric.buildActivity(LockscreenActivity.class).setup();
        LockscreenActivity activity = controller.get();
        View image = activity.findViewById(R.id.img_charing_source);
        assertEquals("47%", ((TextView) activity.findViewById(R.id.tv_show_battery_life)).getText().toString());
        // The level band is the view's background, not an image source: 47% gives battery_005 and
        // 85% battery_007.
        assertEquals(R.drawable.battery_005, shadowOf(image.getBackground()).getCreatedFromResId());
        Battery.set(85, 0, 300, 4000);
        assertEquals("85%", ((TextView) activity.findViewById(R.id.tv_show_battery_life)).getText().toString());
        assertEquals(R.drawable.battery_007, shadowOf(image.getBackground()).getCreatedFromResId());
        // After the lifecycle round trip, plugging in AC must still reach the screen and start the
        // charging animation.
        controller.pause().stop().restart().start().resume();
        Battery.set(85, 1, 300, 4000);
        assertTrue(((AnimationDrawable) image.getBackground()).isRunning());

        View swipe = activity.findViewById(R.id.swipe_close);
        long t = SystemClock.uptimeMillis();
        // A 20 ms drag from x 20 to x 300 with 10 px vertical drift; this fling finishes the
        // screen and resets "islock" to "0".
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 205, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 210, 0));
        assertTrue(activity.isFinishing());
        assertEquals("0", store.read("islock"));
    }

    @Test
    public void warningCleansShowsResultAndCloses() {
        Battery.set(50, 0, 412, 4000);
        WarningActivity activity = Robolectric.buildActivity(WarningActivity.class,
                new Intent().putExtra("action", "level1")).setup().get();
        TextView message = (TextView) activity.findViewById(R.id.text_dialog);
        // Opening a warning sets isWarning; 412 tenths appears as "41" in the description.
        assertTrue(store.readBoolean("isWarning"));
        assertEquals(String.format(activity.getString(R.string.warning_descrpition), "41"), message.getText().toString());
        activity.findViewById(R.id.btn_dialog).performClick();
        assertEquals(activity.getString(R.string.cleaning), message.getText().toString());
        // Three seconds after the clean click, the text changes from cleaning to clean_success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(activity.getString(R.string.clean_success), message.getText().toString());
        activity.findViewById(R.id.btn_close).performClick();
        // Closing clears isWarning and finishes the screen.
        assertFalse(store.readBoolean("isWarning"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void warningsRunWithoutBluetoothAndBackEndsTheWarning() {
        // With no Bluetooth on the device, level2 cleaning must still start.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Battery.set(50, 0, 470, 4000);
        WarningActivity level2 = Robolectric.buildActivity(WarningActivity.class,
                new Intent().putExtra("action", "level2")).setup().get();
        level2.findViewById(R.id.btn_dialog).performClick();
        assertEquals(level2.getString(R.string.cleaning), ((TextView) level2.findViewById(R.id.text_dialog)).getText().toString());

        ActivityController<WarningActivity> level3 = Robolectric.buildActivity(WarningActivity.class,
                new Intent().putExtra("action", "level3")).setup();
        // isWarning stays set while level3 is open; back plus teardown clears it.
        assertTrue(store.readBoolean("isWarning"));
        level3.get().onBackPressed();
        level3.pause().stop().destroy();
        assertFalse(store.readBoolean("isWarning"));
    }

    @Test
    public void levelThreeWithoutRootSaysSo() {
        Battery.set(50, 0, 550, 4000);
        WarningActivity activity = Robolectric.buildActivity(WarningActivity.class,
                new Intent().putExtra("action", "level3")).setup().get();
        // The test environment is not rooted, so level3 toasts isRooted and, after idling, shows
        // the level3 clean result.
        assertEquals(activity.getString(R.string.isRooted), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.clean_success_level3),
                ((TextView) activity.findViewById(R.id.text_dialog)).getText().toString());
    }
}
