/*
 * Drives MainActivity, and briefly ChargeActitivity, against a faked device under Robolectric. The
 * tests check what the screens show, which services and screens they start, and what their
 * controls change in system settings, audio, wifi and telephony. Every test begins from the
 * battery and brightness set in deviceState and opens the screen through open() or its own
 * controller. Results are read back through shadows: started intents are popped from queues, so
 * each read consumes one entry, and images are compared by the drawable resource they were created
 * from. Preferences are written through the store before opening when a test needs the screen to
 * start in another state.
 */
package io.mon.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.infosec.battery.oppo.R;

import io.melvatro.sdk.activies.CleanRamActivity;
import io.mon.batterysaver.activities.ChargeActitivity;
import io.mon.batterysaver.activities.MainActivity;
import io.mon.batterysaver.activities.SaveModeActivity;
import io.mon.batterysaver.activities.SettingActivity;
import io.mon.batterysaver.service.GetTimeRemainService;
import io.mon.batterysaver.service.MyService;
import io.mon.batterysaver.service.PowerSaveService;
import preferences.store.core.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same keys the app reads and writes, so writing here before open() sets the screen's
     * starting state.
     */
    private final PreferenceStore store = PreferenceStore.with(app);

    /**
     * Runs before every test: 47%, unplugged, 31.2 °C, 4.123 V, brightness 50; tests that change
     * these start from here.
     */
    @Before
    public void deviceState() {
        Battery.set(47, 0, 312, 4123);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50);
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; idling
     * then runs work it posted before the test reads the screen.
     */
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Drains the started-service queue, so a second call returns only services started after the
     * first.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Pops one started activity; each tile click in the tests is followed by one call, so clicks
     * and entries stay paired.
     */
    private String startedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so icons are compared
     * with R.drawable values.
     */
    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainScreenShowsBatteryAndStartsItsServices() {
        MainActivity activity = open();
        // 312 tenths of a degree shows as 31, whole degrees; 4123 mV shows as 4.1, one decimal.
        assertEquals("31° C", text(activity, R.id.tv_show_temp));
        assertEquals("4.1 V", text(activity, R.id.tv_show_vol));
        List<String> services = startedServices();
        // With default preferences the screen starts the remaining-time and power-save services
        // but not MyService.
        assertTrue(services.contains(GetTimeRemainService.class.getName()));
        assertTrue(services.contains(PowerSaveService.class.getName()));
        assertFalse(services.contains(MyService.class.getName()));
    }

    @Test
    public void lockSettingStartsMyServiceAndNotificationOffCancelsIt() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted beforehand so that cancelling it, which turning show_noti off triggers, can be
        // seen.
        notifications.notify(1, new Notification());
        store.writeBoolean("set_lock", true);
        store.writeBoolean("show_noti", false);
        // With the lock setting on, MyService starts; with the notification off, PowerSaveService
        // is not started and notification 1 is gone.
        open();
        List<String> services = startedServices();
        assertTrue(services.contains(MyService.class.getName()));
        assertFalse(services.contains(PowerSaveService.class.getName()));
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void ringerAndBrightnessTogglesCycle() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        MainActivity activity = open();

        // Each click on the ringer icon advances normal to silent, vibrate, then normal again, and
        // the label follows the mode.
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        int[] labels = {R.string.profiles_silent, R.string.profiles_vibration, R.string.profiles_ringstone};
        for (int i = 0; i < modes.length; i++) {
            activity.findViewById(R.id.img_ringstone).performClick();
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(activity.getString(labels[i]), text(activity, R.id.tv_ringstone));
        }
        // From the brightness 50 set before the test, clicks step to 132, then 240, then wrap to
        // 30, where the icon shows low brightness.
        for (int brightness : new int[]{132, 240, 30}) {
            activity.findViewById(R.id.img_brightness).performClick();
            assertEquals(brightness, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        }
        assertEquals(R.drawable.low_brightness_settings, image(activity, R.id.img_brightness));
    }

    @Test
    public void wifiFlipsAndMobileDataNeedsReadySim() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Data off with a ready SIM is the state in which a click may switch data on.
        shadowOf(telephony).setDataEnabled(false);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        MainActivity activity = open();

        // A click inverts the wifi state: enabled goes to disabled and the icon to wifi_off.
        activity.findViewById(R.id.img_wifi).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.wifi_off, image(activity, R.id.img_wifi));

        activity.findViewById(R.id.img_data).performClick();
        assertTrue(telephony.isDataEnabled());
        assertEquals(R.drawable.data_on, image(activity, R.id.img_data));

        // With the SIM absent, the data click leaves data off and shows the no-SIM toast instead.
        shadowOf(telephony).setDataEnabled(false);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        activity.findViewById(R.id.img_data).performClick();
        assertFalse(telephony.isDataEnabled());
        assertEquals(activity.getString(R.string.device_no_sim), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tilesOpenTheirScreensAndCleanOffersTheOtherApp() {
        MainActivity activity = open();
        activity.findViewById(R.id.linear_layout_Charge).performClick();
        assertEquals(ChargeActitivity.class.getName(), startedActivity());
        activity.findViewById(R.id.linear_layout_SaveMode).performClick();
        assertEquals(SaveModeActivity.class.getName(), startedActivity());
        activity.findViewById(R.id.linear_layout_Settings).performClick();
        assertEquals(SettingActivity.class.getName(), startedActivity());
        // The clean button opens a dialog rather than starting an activity.
        activity.findViewById(R.id.btnClean).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void statusTabShowsLevelBandAndTimeLeft() {
        // Stored in seconds: 5.5 × 3600 = 19800 shows as "About 5H 30 Min".
        store.writeFloat("timeremain", 5.5f * 3600);
        MainActivity activity = open();
        // 47% while unplugged maps to the battery_005 image.
        assertEquals("47%", text(activity, R.id.tv_show_battery_life));
        assertEquals(R.drawable.battery_005, image(activity, R.id.img_charing_source));
        assertEquals("About 5H 30 Min", text(activity, R.id.tv_show_hours_left_charging));

        // Read when the screen opens, so a fresh activity is needed: 12.25 × 3600 = 44100 s shows
        // as "About 12H 15 Min".
        store.writeFloat("timeremain", 12.25f * 3600);
        assertEquals("About 12H 15 Min", text(open(), R.id.tv_show_hours_left_charging));

        // Plugged 2 (USB) replaces the level band with the charging image.
        Battery.set(47, 2, 312, 4123);
        assertEquals(R.drawable.battery_charing, image(open(), R.id.img_charing_source));
    }

    @Test
    public void statusTabFollowsTheBatteryAfterTheAppReturns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The lifecycle round trip checks that battery updates still reach the screen after it
        // returns: 85% gives battery_007 and plugged 1 (AC) the charging image.
        controller.pause().stop().restart().start().resume();
        Battery.set(85, 0, 312, 4123);
        assertEquals("85%", text(controller.get(), R.id.tv_show_battery_life));
        assertEquals(R.drawable.battery_007, image(controller.get(), R.id.img_charing_source));
        Battery.set(85, 1, 312, 4123);
        assertEquals(R.drawable.battery_charing, image(controller.get(), R.id.img_charing_source));
    }

    @Test
    public void optimizeOffersCleanOnceThenSaysDone() {
        MainActivity activity = open();
        activity.findViewById(R.id.btn_optimize).performClick();
        // Idling lets the popup show, since the assertions below need it visible.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's clean button starts CleanRamActivity and dismisses the popup.
        popup.getContentView().findViewById(R.id.btn_popup_clean).performClick();
        assertEquals(CleanRamActivity.class.getName(), startedActivity());
        assertFalse(popup.isShowing());

        // After one clean, a second optimize tap only toasts success.
        activity.findViewById(R.id.btn_optimize).performClick();
        assertEquals(activity.getString(R.string.optimize_successed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolsTabHoldsTheBanner() {
        MainActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Index 1 is the tools page; idling lets the pager build it before the banner is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout banner = (LinearLayout) activity.findViewById(R.id.medium_banner);
        assertNotNull(banner);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void chargeScreenShowsLevelAndSource() {
        // Set before the activity is built, so the sticky state is already there when
        // ChargeActitivity reads it; plugged 2 selects the USB label.
        Battery.set(80, 2, 300, 4000);
        ChargeActitivity activity = Robolectric.buildActivity(ChargeActitivity.class).setup().get();
        assertEquals("80%", text(activity, R.id.tv_charge_level));
        assertEquals(activity.getString(R.string.charge_usb), text(activity, R.id.tv_charge_source));
    }
}
