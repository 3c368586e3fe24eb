/*
 * Checks SaveModeActivity and SettingActivity through the state they leave behind: the stored
 * "savemode" value, system settings read back through setting(), the ringer mode, dialogs, and
 * services started or stopped. Save-mode tests open the screen at 80% unplugged through
 * openSaveMode; the low-battery test builds it itself at 20%. One test swaps in
 * RefusedSettingsWrite so system-settings writes throw, to check that both screens keep running.
 * The settings test checks that SettingActivity preferences are copied into PreferenceStore and
 * start or stop the matching service.
 */
package io.mon.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.infosec.battery.oppo.R;

import io.mon.batterysaver.activities.MainActivity;
import io.mon.batterysaver.activities.SaveModeActivity;
import io.mon.batterysaver.activities.SettingActivity;
import io.mon.batterysaver.service.GetTimeRemainService;
import io.mon.batterysaver.service.MyService;
import io.mon.batterysaver.service.PowerSaveService;
import preferences.store.core.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaveModeAndSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore store = PreferenceStore.with(app);

    /**
     * Returns -1 for a setting never written, so an untouched value cannot match the expected
     * numbers.
     */
    private int setting(String name) {
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    private SaveModeActivity openSaveMode() {
        // 80% keeps the level clear of the low-battery case tested below.
        Battery.set(80, 0, 300, 4000);
        return Robolectric.buildActivity(SaveModeActivity.class).setup().get();
    }

    @Test
    public void prolongIsStoredAppliedAndRestored() {
        SaveModeActivity activity = openSaveMode();
        ((RadioButton) activity.findViewById(R.id.rd_btn_prolong)).setChecked(true);
        // Checking the radio stores the mode at once, before the dialog is applied.
        assertEquals("1", store.read("savemode"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.title_diaglog_Prolong),
                ((TextView) dialog.findViewById(R.id.tv_title_dialog)).getText().toString());
        // Apply sets brightness 25, a 15000 ms screen timeout and the vibrate ringer, then closes
        // the dialog.
        dialog.findViewById(R.id.btn_apply_dialog).performClick();
        assertEquals(25, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertFalse(dialog.isShowing());

        // A freshly opened screen checks the radio from the stored "1".
        assertTrue(((RadioButton) openSaveMode().findViewById(R.id.rd_btn_prolong)).isChecked());
    }

    @Test
    public void autoSwitchOffRestoresAndOnAppliesAutoMode() {
        // Mode "1" opens with the auto switch off; "4" is then the mode the switch returns to.
        store.write("savemode", "1");
        assertFalse(((Switch) openSaveMode().findViewById(R.id.btn_auto_save_mode)).isChecked());
        store.write("savemode", "4");
        SaveModeActivity activity = openSaveMode();
        Switch auto = (Switch) activity.findViewById(R.id.btn_auto_save_mode);
        // Switching on stores "5" and applies brightness 255 and a 30000 ms timeout.
        auto.performClick();
        assertEquals("5", store.read("savemode"));
        assertEquals(255, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, setting(Settings.System.SCREEN_OFF_TIMEOUT));

        // Switching off restores "4", shows the auto-set alert and brings brightness back to 25.
        auto.performClick();
        assertEquals("4", store.read("savemode"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.savemode_auto_set), shadowOf(dialog).getMessage().toString());
        assertEquals(25, setting(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void lowBatteryOpenKeepsTheStoredAutoOff() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        store.write("savemode", "5");
        // At 20% with "5" stored, opening shows the switch off and leaves brightness at 100, so in
        // this case opening applies no mode.
        Battery.set(20, 0, 300, 4000);
        SaveModeActivity activity = Robolectric.buildActivity(SaveModeActivity.class).setup().get();
        assertFalse(((Switch) activity.findViewById(R.id.btn_auto_save_mode)).isChecked());
        assertEquals(100, setting(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    @Config(shadows = RefusedSettingsWrite.class)
    public void refusedSettingsWriteLeavesTheScreensRunning() {
        Settings.System.putString(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, "50");
        ((RadioButton) openSaveMode().findViewById(R.id.rd_btn_general)).setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_apply_dialog).performClick();
        assertFalse(dialog.isShowing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_brightness).performClick();
        assertEquals(50, setting(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void settingsAreMirroredAndControlTheirServices() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted first so the cancel on turning the notification off can be seen.
        notifications.notify(1, new Notification());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        ((CheckBoxPreference) activity.findPreference("showNotification")).setChecked(false);
        // Unchecking showNotification mirrors false into show_noti, stops PowerSaveService and
        // cancels notification 1.
        assertFalse(store.readBoolean("show_noti", true));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(PowerSaveService.class.getName(), stopped.getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(1));

        ((ListPreference) activity.findPreference("warning_level1")).setValue("45");
        // The list value "45" is stored as an int, and the change starts GetTimeRemainService.
        assertEquals(45, store.readInt("warning_level1", 0));
        assertEquals(GetTimeRemainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ((CheckBoxPreference) activity.findPreference("showLockScreen")).setChecked(true);
        // Turning on showLockScreen is stored as set_lock and starts MyService.
        assertTrue(store.readBoolean("set_lock"));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
