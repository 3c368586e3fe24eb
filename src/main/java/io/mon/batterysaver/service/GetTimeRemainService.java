/*
 * A started service that listens to battery broadcasts for as long as it runs; each broadcast
 * updates the remaining-time estimate and then checks the temperature against three thresholds
 * read from PreferenceStore. The thresholds are read on create and again on every start command,
 * so starting the service after the settings change picks up new values. No warning is started
 * while warning_temp is off or isWarning is already set.
 */
package io.mon.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import battery.info.core.BatteryInfo;
import io.mon.batterysaver.activities.WarningActivity;
import preferences.store.core.PreferenceStore;

/**
 * Estimates the battery time left ("timeremain", seconds) from how fast the level falls, and opens
 * WarningActivity when the temperature reaches a warning level (degrees C, set in the settings).
 */
public class GetTimeRemainService extends Service {
    /**
     * Thresholds in the unit getBatteryTemperature returns, defaulting to 40, 45 and 50; they are
     * checked from level3 down, so 47 with the defaults gives level2.
     */
    private int level1;
    private int level2;
    private int level3;
    /**
     * -1 means no level seen yet, so the first broadcast only records a baseline.
     */
    private int lastLevel = -1;
    private long lastLevelTime;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryInfo battery = new BatteryInfo(context);
            updateTimeRemain(battery.getBatteryPercentage());
            checkTemperature(battery.getBatteryTemperature());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The levels are needed by the sticky broadcast that registering delivers.
        readLevels();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        readLevels();
        return START_STICKY;
    }

    private void readLevels() {
        PreferenceStore store = PreferenceStore.with(this);
        level1 = store.readInt("warning_level1", 40);
        level2 = store.readInt("warning_level2", 45);
        level3 = store.readInt("warning_level3", 50);
    }

    private void updateTimeRemain(int level) {
        long now = SystemClock.elapsedRealtime();
        // Estimates only when the level has dropped since the last change; a rise or the first
        // reading leaves the stored value as it was.
        if (lastLevel >= 0 && level < lastLevel) {
            // Seconds spent per percent lost since the last change; e.g. 50 to 48 over 600 s gives
            // 300 s per percent, and 48 percent left stores 14400 s.
            float secondsPerPercent = (now - lastLevelTime) / 1000f / (lastLevel - level);
            PreferenceStore.with(this).writeFloat("timeremain", level * secondsPerPercent);
        }
        // The baseline moves only when the level changes, so repeated broadcasts at the same level
        // keep measuring from the moment that level was reached.
        if (level != lastLevel) {
            lastLevel = level;
            lastLevelTime = now;
        }
    }

    private void checkTemperature(float temperature) {
        PreferenceStore store = PreferenceStore.with(this);
        if (!store.readBoolean("warning_temp", true) || store.readBoolean("isWarning")) {
            return;
        }
        String action;
        if (temperature >= level3) {
            // At level3 the action escalates to level3 only when auto_shutdown is on; otherwise it
            // is sent as level2.
            action = store.readBoolean("auto_shutdown") ? "level3" : "level2";
        } else if (temperature >= level2) {
            action = "level2";
        } else if (temperature >= level1) {
            action = "level1";
        } else {
            return;
        }
        // A service has no task of its own, so starting an activity from it needs NEW_TASK.
        startActivity(new Intent(this, WarningActivity.class)
                .putExtra("action", action)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
