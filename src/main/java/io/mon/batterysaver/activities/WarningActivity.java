/*
 * Raises a battery-temperature alert at one of three levels and runs the matching cooling steps.
 * onCreate sets the "isWarning" preference, reads the level and the temperature, plays the
 * notification sound, and wires the two buttons for that level. Levels 1 and 2 run cleanupTask 3 s
 * after a button press, and level 2 also turns Bluetooth off. Level 3 runs cleanupTask at once,
 * turns off Bluetooth, mobile data and Wi-Fi, and on a rooted device posts a power-off that fires
 * after 5 s only if active is still true. cleanupTask stops the background processes of non-system
 * apps and switches the screen to its result state.
 */
package io.mon.batterysaver.activities;

import preferences.store.core.PreferenceStore;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import battery.info.core.BatteryInfo;

import com.infosec.battery.oppo.R;

import io.mon.batterysaver.helpers.CleanDialog;
import io.mon.batterysaver.utils.DataUtils;
import io.mon.batterysaver.utils.RootUtils;
import io.melvatro.sdk.util.AdManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Alert screen for a battery-temperature warning. The "action" extra picks the level: "level2" and
 * "level3" are matched, and anything else gets the "level1" handling. The "isWarning" preference
 * is true while this screen is open, and the close buttons or leaving it set it back to false.
 */
public class WarningActivity extends BaseActivity {
    /**
     * Static and shared by every instance. Nothing here removes posted tasks, so cleanupTask and
     * the delayed power-off can still run after finish(); the power-off then finds active cleared.
     */
    private static Handler handler = new Handler();
    /**
     * This activity itself. It is set at the start of onCreate, before the first preference write,
     * and the listeners and onDestroy use it later.
     */
    private Context context;
    /**
     * The value stays "level1" when the extra is empty. cleanupTask compares it with "level3" to
     * choose the result screen.
     */
    String action = "level1";
    /**
     * The level3 close button and leaving the screen clear this. The delayed power-off checks it,
     * so closing within 5 s cancels the shutdown.
     */
    boolean active = true;
    ImageView coolingImage;
    Button closeButton;
    Button dialogButton;
    TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the next line, because PreferenceStore.with reads this field.
        this.context = this;
        PreferenceStore.with(this.context).writeBoolean("isWarning", true);
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with an "action" string, since isEmpty is called on it
        // directly. An empty string keeps the default.
        if (!extras.getString("action").isEmpty()) {
            this.action = extras.getString("action");
        }

        setContentView(R.layout.activity_warning);
        BatteryInfo batteryInfo = new BatteryInfo(getApplicationContext());
        LinearLayout mediumBanner = (LinearLayout) findViewById(R.id.medium_banner);
        AdManager.getBanner(this, mediumBanner, true);
        new CleanDialog().showDialog(this, getWindow().getDecorView().getRootView());
        this.closeButton = (Button) findViewById(R.id.btn_close);
        this.coolingImage = (ImageView) findViewById(R.id.img_cooling);
        this.messageText = (TextView) findViewById(R.id.text_dialog);
        // The "00" pattern gives at least two integer digits and no fraction, with half-even
        // rounding. For example, 41.6 gives "42" and 7 gives "07".
        String temperature = new DecimalFormat("00").format(batteryInfo.getBatteryTemperature());
        // default is written first but runs only when neither case matches. Every branch returns,
        // so no branch falls through to the next.
        switch (this.action) {
            default:
                playAlarm();
                // This string takes the two-digit temperature as its format argument.
                this.messageText.setText(String.format(getString(R.string.warning_descrpition), temperature));
                this.closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PreferenceStore.with(WarningActivity.this.context).writeBoolean("isWarning", false);
                        WarningActivity.this.finish();
                    }
                });
                // dialogButton is assigned in each branch. cleanupTask later sets its text, so it
                // must not be left null.
                this.dialogButton = (Button) findViewById(R.id.btn_dialog);
                this.dialogButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        WarningActivity.this.messageText.setText(R.string.cleaning);
                        // The image rotates about its own centre, one linear turn every 500 ms,
                        // without end. cleanupTask stops it with setAnimation(null).
                        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotate.setInterpolator(new LinearInterpolator());
                        rotate.setRepeatCount(Animation.INFINITE);
                        rotate.setDuration(500);
                        WarningActivity.this.coolingImage.startAnimation(rotate);
                        // The cleanup runs 3 s after the press while the image spins. Each press
                        // posts another run, so repeated presses queue repeated cleanups.
                        WarningActivity.handler.postDelayed(WarningActivity.this.cleanupTask, 3000);
                    }
                });
                return;
            case "level2":
                playAlarm();
                this.messageText.setText(R.string.darger_descrpition);
                this.closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PreferenceStore.with(WarningActivity.this.context).writeBoolean("isWarning", false);
                        WarningActivity.this.finish();
                    }
                });
                this.dialogButton = (Button) findViewById(R.id.btn_dialog);
                this.dialogButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        WarningActivity.this.messageText.setText(R.string.cleaning);
                        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotate.setInterpolator(new LinearInterpolator());
                        rotate.setRepeatCount(Animation.INFINITE);
                        rotate.setDuration(500);
                        WarningActivity.this.coolingImage.startAnimation(rotate);
                        WarningActivity.handler.postDelayed(WarningActivity.this.cleanupTask, 3000);
                        // Level 2 also turns Bluetooth off. getDefaultAdapter returns null on a
                        // device without Bluetooth, hence the check.
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter != null) {
                            bluetoothAdapter.disable();
                        }
                    }
                });
                return;
            case "level3":
                playAlarm();
                this.messageText.setText(R.string.very_darger_descrpition);
                // active was initialised to true and nothing has cleared it yet, so this block
                // runs on every level-3 start.
                if (this.active) {
                    // Posting with a 0 ms delay defers the run until onCreate returns. By then
                    // dialogButton has been assigned further down, so cleanupTask can set its text
                    // and colour.
                    handler.postDelayed(this.cleanupTask, 0);
                    RotateAnimation rotate2 = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate2.setInterpolator(new LinearInterpolator());
                    rotate2.setRepeatCount(Animation.INFINITE);
                    rotate2.setDuration(500);
                    this.coolingImage.startAnimation(rotate2);
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.disable();
                    }
                    // Mobile data is turned off only when DataUtils.CheckData returns true. Wi-Fi
                    // is turned off unconditionally on the next line.
                    if (DataUtils.CheckData(getApplicationContext())) {
                        DataUtils.setMobileDataEnabled(getApplicationContext(), false);
                    }
                    ((WifiManager) getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
                    // On a rooted device, "reboot -p" is run through su after 5 s. On other
                    // devices only the isRooted toast is shown, and the radios stay off.
                    if (RootUtils.isRooted()) {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (WarningActivity.this.active) {
                                    try {
                                        // The flag is cleared before the command runs, because the
                                        // command follows directly and onDestroy may never get to
                                        // clear it.
                                        PreferenceStore.with(WarningActivity.this.context).writeBoolean("isWarning", false);
                                        Runtime.getRuntime().exec(new String[]{"su", "-c", "reboot -p"});
                                    } catch (IOException e) {
                                        // If the command cannot start, the failure is only printed
                                        // and the screen stays open.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 5000);
                    } else {
                        Toast.makeText(this.context, R.string.isRooted, Toast.LENGTH_SHORT).show();
                    }
                }
                this.closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Clearing active here makes the pending 5 s power-off skip its command.
                        WarningActivity.this.active = false;
                        PreferenceStore.with(WarningActivity.this.context).writeBoolean("isWarning", false);
                        WarningActivity.this.finish();
                    }
                });
                this.dialogButton = (Button) findViewById(R.id.btn_dialog);
                // At level 3 this button powers off instead of cleaning. cleanupTask sets the same
                // hard-coded label again.
                this.dialogButton.setText("Shutdown");
                this.dialogButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // finish comes first, and onDestroy later clears active and isWarning. On
                        // a device that is not rooted, the screen still closes and only the toast
                        // appears.
                        WarningActivity.this.finish();
                        if (RootUtils.isRooted()) {
                            try {
                                Runtime.getRuntime().exec(new String[]{"su", "-c", "reboot -p"});
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        Toast.makeText(WarningActivity.this.context, R.string.isRooted, Toast.LENGTH_SHORT).show();
                    }
                });
                return;
        }
    }

    /**
     * Leaving the screen by any way, back included, ends the warning like the close buttons do.
     */
    @Override
    protected void onDestroy() {
        // This also stops a pending level-3 power-off, because that task checks active before
        // running its command.
        this.active = false;
        PreferenceStore.with(this.context).writeBoolean("isWarning", false);
        super.onDestroy();
    }

    /**
     * Plays the default notification sound once. getRingtone can return null, and that failure,
     * like any other, is printed and ignored, so the alert continues silently.
     */
    private void playAlarm() {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the static handler's looper. It lists every installed app and asks ActivityManager
     * to stop the background processes of each one. It then stops the spin and shows the result
     * text, images and button labels for the current level. Any exception is printed, and the
     * screen may be left part-way through that update.
     */
    private Runnable cleanupTask = new Runnable() {
        public void run() {
            try {
                List<ApplicationInfo> packages = WarningActivity.this.getPackageManager().getInstalledApplications(0);
                ActivityManager activityManager = (ActivityManager) WarningActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                String myPackage = WarningActivity.this.getApplicationContext().getPackageName();
                for (ApplicationInfo packageInfo : packages) {
                    // The FLAG_SYSTEM bit test skips system apps, and this app's own package is
                    // also skipped.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM && !packageInfo.packageName.equals(myPackage)) {
                        activityManager.killBackgroundProcesses(packageInfo.packageName);
                    }
                }
                WarningActivity.this.coolingImage.setAnimation(null);
                // Level 3 keeps the red Shutdown button and the danger image. Other levels relabel
                // the button "clear again", which reruns this task through the listener already
                // set.
                if (WarningActivity.this.action.equals("level3")) {
                    WarningActivity.this.messageText.setText(R.string.clean_success_level3);
                    WarningActivity.this.closeButton.setText(R.string.close);
                    WarningActivity.this.dialogButton.setText("Shutdown");
                    WarningActivity.this.dialogButton.setBackgroundColor(WarningActivity.this.getResources().getColor(R.color.red));
                    WarningActivity.this.coolingImage.setImageResource(R.drawable.danger);
                    return;
                }
                WarningActivity.this.messageText.setText(R.string.clean_success);
                WarningActivity.this.closeButton.setText(R.string.close);
                WarningActivity.this.dialogButton.setText(R.string.clear_again);
                WarningActivity.this.coolingImage.setImageResource(R.drawable.smile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
