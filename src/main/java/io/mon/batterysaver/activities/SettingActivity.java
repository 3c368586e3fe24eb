/*
 * Shows the preference screen from R.xml.preferences and reacts to changes only while visible,
 * since the listener is registered in onResume and removed in onPause. Each handled key is
 * mirrored into PreferenceStore, under its own name or a fixed one, and toggles start or stop the
 * service that depends on it.
 */
package io.mon.batterysaver.activities;

import preferences.store.core.PreferenceStore;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.infosec.battery.oppo.R;

import io.mon.batterysaver.service.GetTimeRemainService;
import io.mon.batterysaver.service.MyService;
import io.mon.batterysaver.service.PowerSaveService;

public class SettingActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	Intent serviceIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// show charging notification
		if (key.equals("showNotification")) {
			boolean flag = sharedPreferences.getBoolean(
					"showNotification", true);
			// Off stops PowerSaveService, removes the notification posted with id 1 so it
			// disappears with the stopped service, and stores show_noti false; on stores true and
			// starts the service again.
			if (flag == false) {
				serviceIntent = new Intent(this, PowerSaveService.class);
				stopService(serviceIntent);
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(1);
				PreferenceStore.with(getApplicationContext()).writeBoolean("show_noti", false);
			} else {
				PreferenceStore.with(getApplicationContext()).writeBoolean("show_noti", true);
				serviceIntent = new Intent(this, PowerSaveService.class);
				startService(serviceIntent);

			}
		}

		// show lock screen
		if (key.equals("showLockScreen")) {
			boolean flag = sharedPreferences.getBoolean(
					"showLockScreen", true);
			if (flag) {
				PreferenceStore.with(getApplicationContext()).writeBoolean("set_lock", true);
				startService(new Intent(getApplicationContext(),
						MyService.class));
			} else {
				PreferenceStore.with(getApplicationContext()).writeBoolean("set_lock", false);
				stopService(new Intent(getApplicationContext(),
						MyService.class));
			}
		}
		if (key.equals("warning_level1") || key.equals("warning_level2")
				|| key.equals("warning_level3")) {
			
			// The level arrives as a string, so it is parsed before being stored as an int, e.g.
			// "20" becomes 20; a non-numeric value makes parseInt throw NumberFormatException.
			// GetTimeRemainService is then started on every level change.
			PreferenceStore.with(this).writeInt(key, Integer.parseInt(sharedPreferences.getString(key, "0")));
			
			serviceIntent = new Intent(this, GetTimeRemainService.class);
			startService(serviceIntent);
		}

		if (key.equals("warning_temp") || key.equals("auto_shutdown")
				|| key.equals("showIsFullPower")) {
			// These three are copied as booleans under the same key, reading true if the value is
			// missing.
			PreferenceStore.with(this).writeBoolean(key, sharedPreferences.getBoolean(key, true));

		}
	}
}
