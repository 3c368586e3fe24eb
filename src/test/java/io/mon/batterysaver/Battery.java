/*
 * Publishes a battery state as the sticky ACTION_BATTERY_CHANGED broadcast, which code under test
 * reads when it starts and which receivers already registered get at once.
 */
package io.mon.batterysaver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/** Test input: the sticky battery broadcast a device keeps. */
public class Battery {
    public static void set(int level, int plugged, int tenthsOfDegree, int millivolts) {
        // Scale is fixed at 100, so level is a percentage; plugged takes BatteryManager values, 0
        // none, 1 AC, 2 USB.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, millivolts));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
