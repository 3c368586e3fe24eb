/*
 * Stand-in for the outside battery-info library that the app calls as BatteryInfo (no registry
 * serves it): reads the sticky ACTION_BATTERY_CHANGED intent.
 */
package battery.info.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryInfo {
    private final Context context;

    public BatteryInfo(Context context) {
        this.context = context;
    }

    private Intent batteryState() {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public int getBatteryPercentage() {
        Intent state = batteryState();
        return state.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / state.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /** Degrees C; the intent carries tenths of a degree. */
    public float getBatteryTemperature() {
        return batteryState().getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /** Millivolts. */
    public float getBatteryVoltage() {
        return batteryState().getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }
}
