package io.mon.batterysaver.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import com.infosec.battery.oppo.R;

import battery.info.core.BatteryInfo;
import io.mon.batterysaver.utils.Formats;

/**
 * Shows the battery level and where the charge comes from: AC, USB or the battery itself.
 */
public class ChargeActitivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        TextView levelText = (TextView) findViewById(R.id.tv_charge_level);
        TextView sourceText = (TextView) findViewById(R.id.tv_charge_source);
        levelText.setText(Formats.DECIMAL_FORMAT.format(new BatteryInfo(this).getBatteryPercentage()) + "%");
        // A null receiver only returns the sticky battery intent, so nothing is registered or left
        // to unregister.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        sourceText.setText(chargeSource(battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)));
    }

    /** The text for a "plugged" value: AC, USB or on battery. */
    public static int chargeSource(int plugged) {
        // Every value other than AC or USB, zero included, gives the battery text.
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
            return R.string.charge_ac;
        }
        return plugged == BatteryManager.BATTERY_PLUGGED_USB ? R.string.charge_usb : R.string.charge_battery;
    }
}
