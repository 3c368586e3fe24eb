/*
 * Shows a full-screen lock screen with the battery percentage, a charging animation or a level
 * icon, the time, an AM/PM marker and the date. onCreate sets up the window and views, then
 * registers a battery broadcast receiver that rewrites the shared batteryLevel and txtBatteryLife
 * fields and the views on each delivery. watchClock copies each DigitalClock text change into the
 * time and date views. A swipe in any direction closes the screen and writes "islock" as "0" to
 * the preference store, and onDestroy unregisters the receiver.
 */
package io.mon.batterysaver.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import battery.info.core.BatteryInfo;

import com.infosec.battery.oppo.R;

import io.mon.batterysaver.listeners.SwipeTouchListener;
import io.mon.batterysaver.utils.Formats;

import preferences.store.core.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LockscreenActivity extends AppCompatActivity {

    ImageView imgCharging;
    TextView tvBatteryLife;
    TextView tvLiveTime;
    TextView tvLiveTimeDate;
    TextView tvAmPm;
    DigitalClock clock;
    BroadcastReceiver receiver;
    /**
     * Last battery reading as formatted text. Both onCreate and the receiver write it, but only
     * the receiver puts it on screen, with a trailing "%".
     */
    private String txtBatteryLife;
    /**
     * Battery percentage from BatteryInfo. The receiver compares it against the ranges that pick
     * the level icon.
     */
    private double batteryLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window flags are set before setContentView, so the layout is inflated under
        // translucent system bars.
        final Window window = getWindow();
        // translucent navigation and status bars
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_lockscreen);
        BatteryInfo batteryInfo = new BatteryInfo(getApplicationContext());
        // Read here first; the receiver below reads it again on each broadcast.
        batteryLevel = batteryInfo.getBatteryPercentage();
        // The text view is not filled here. Because ACTION_BATTERY_CHANGED is a sticky broadcast,
        // the receiver gets a first delivery soon after registration and sets the text then.
        txtBatteryLife = Formats.DECIMAL_FORMAT.format(batteryLevel);
        // These views must be found before the receiver is registered, because onReceive writes to
        // them straight away.
        this.tvBatteryLife = (TextView) super.findViewById(R.id.tv_show_battery_life);
        this.imgCharging = (ImageView) super.findViewById(R.id.img_charing_source);
        this.receiver = new BroadcastReceiver() {
            public void onReceive(final Context context, final Intent intent) {
                LockscreenActivity.this.batteryLevel = new BatteryInfo(context).getBatteryPercentage();
                LockscreenActivity.this.txtBatteryLife = Formats.DECIMAL_FORMAT.format(LockscreenActivity.this.batteryLevel);
                LockscreenActivity.this.tvBatteryLife.setText(LockscreenActivity.this.txtBatteryLife + "%");
                // -1 is returned when the extra is absent. It, like any plug type other than AC,
                // USB or 0, matches no branch, so the icon keeps its previous background.
                final int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                    LockscreenActivity.this.imgCharging.setBackgroundResource(R.drawable.img_charging);
                    // start() is posted rather than called directly, so it runs on a later
                    // UI-thread pass after the new background is in place. The cast needs
                    // img_charging to be an animation-list drawable.
                    LockscreenActivity.this.imgCharging.post(new Runnable() {
                        @Override
                        public void run() {
                            ((AnimationDrawable) LockscreenActivity.this.imgCharging.getBackground()).start();
                        }
                    });
                } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                    // USB charging gets the same animated background as AC.
                    LockscreenActivity.this.imgCharging.setBackgroundResource(R.drawable.img_charging);
                    LockscreenActivity.this.imgCharging.post(new Runnable() {
                        @Override
                        public void run() {
                            ((AnimationDrawable) LockscreenActivity.this.imgCharging.getBackground()).start();
                        }
                    });
                } else if (plugged == 0) {
                    // Each range includes its upper bound and excludes its lower one, so exactly
                    // 90.0 shows battery_007 and 85.0 does too. Anything at or below 2.0,
                    // negatives included, shows battery_empty. A reading above 100.0 matches no
                    // branch and leaves the icon unchanged.
                    if (LockscreenActivity.this.batteryLevel <= 100.0 && LockscreenActivity.this.batteryLevel > 90.0) {
                        LockscreenActivity.this.imgCharging.setBackgroundResource(R.drawable.pin);
                    } else if (LockscreenActivity.this.batteryLevel <= 90.0 && LockscreenActivity.this.batteryLevel > 80.0) {
                        LockscreenActivity.this.imgCharging.setBackgroundResource(R.drawable.battery_007);
                    } else if (LockscreenActivity.this.batteryLevel <= 80.0 && LockscreenActivity.this.batteryLevel > 60.0) {
                        LockscreenActivity.this.imgCharging.setBackgroundResource(R.drawable.battery_006);
                    } else if (LockscreenActivity.this.batteryLevel <= 60.0 && LockscreenActivity.this.batteryLevel > 40.0) {
                        LockscreenActivity.this.imgCharging.setBackgroundResource(R.drawable.battery_005);
                    } else if (LockscreenActivity.this.batteryLevel <= 40.0 && LockscreenActivity.this.batteryLevel > 30.0) {
                        LockscreenActivity.this.imgCharging.setBackgroundResource(R.drawable.battery_004);
                    } else if (LockscreenActivity.this.batteryLevel <= 30.0 && LockscreenActivity.this.batteryLevel > 20.0) {
                        LockscreenActivity.this.imgCharging.setBackgroundResource(R.drawable.battery_003);
                    } else if (LockscreenActivity.this.batteryLevel <= 20.0 && LockscreenActivity.this.batteryLevel > 10.0) {
                        LockscreenActivity.this.imgCharging.setBackgroundResource(R.drawable.battery_002);
                    } else if (LockscreenActivity.this.batteryLevel <= 10.0 && LockscreenActivity.this.batteryLevel > 2.0) {
                        LockscreenActivity.this.imgCharging.setBackgroundResource(R.drawable.battery_001);
                    } else if (LockscreenActivity.this.batteryLevel <= 2.0) {
                        LockscreenActivity.this.imgCharging.setBackgroundResource(R.drawable.battery_empty);
                    }
                }
            }
        };
        // The receiver runs on the main thread, which is why it can touch the views directly.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        this.registerReceiver(this.receiver, filter);
        this.tvLiveTime = (TextView) super.findViewById(R.id.clocktext);
        this.tvLiveTimeDate = (TextView) super.findViewById(R.id.txtdate);
        this.tvAmPm = (TextView) super.findViewById(R.id.tt);
        this.clock = (DigitalClock) super.findViewById(R.id.clock);
        // Must come after clock, tvLiveTime, tvAmPm and tvLiveTimeDate are assigned, since the
        // listener dereferences all of them on the first text change.
        this.watchClock();
        ((LinearLayout) this.findViewById(R.id.swipe_close)).setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                // All four swipe directions behave identically: the activity finishes and the
                // stored "islock" flag is set to "0".
                LockscreenActivity.this.finish();
                PreferenceStore.with(LockscreenActivity.this.getApplicationContext()).write("islock", "0");
            }

            @Override
            public void onSwipeLeft() {
                LockscreenActivity.this.finish();
                PreferenceStore.with(LockscreenActivity.this.getApplicationContext()).write("islock", "0");
            }

            @Override
            public void onSwipeTop() {
                LockscreenActivity.this.finish();
                PreferenceStore.with(LockscreenActivity.this.getApplicationContext()).write("islock", "0");
            }

            @Override
            public void onSwipeBottom() {
                LockscreenActivity.this.finish();
                PreferenceStore.with(LockscreenActivity.this.getApplicationContext()).write("islock", "0");
            }
        });
    }

    /**
     * Attaches a listener to the DigitalClock. Every tick it splits the clock text on spaces, for
     * example "10:45 PM" into "10:45" and "PM", and refreshes the date line.
     */
    public void watchClock() {

        this.clock.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }

            public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }

            public void afterTextChanged(final Editable editable) {
                try {
                    // In 24-hour format the text has no space, for example "22:45", so split[1]
                    // throws. The catch then shows the whole text as the time and clears the AM/PM
                    // view.
                    final String[] split = editable.toString().split(" ");
                    LockscreenActivity.this.tvLiveTime.setText(split[0]);
                    LockscreenActivity.this.tvAmPm.setText(split[1]);
                } catch (Exception ex) {
                    LockscreenActivity.this.tvLiveTime.setText(editable);
                    LockscreenActivity.this.tvAmPm.setText("");
                }
                // The date is recomputed on every clock change, so it rolls over at midnight
                // without a separate timer.
                final Calendar now = Calendar.getInstance();
                // SimpleDateFormat uses the default locale, so the full month name follows the
                // device language, with a two-digit day and a four-digit year.
                final String date = new SimpleDateFormat("MMMM dd, yyyy").format(now.getTime());
                LockscreenActivity.this.tvLiveTimeDate.setText(date);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if this receiver is not registered at that moment, so the
        // exception is swallowed to let onDestroy finish.
        try {
            this.unregisterReceiver(this.receiver);
        } catch (Exception ex) {
        }
        // super.onDestroy() still runs when unregistering fails, because the exception is caught
        // above it.
        super.onDestroy();
    }
}
