/*
 * Lets the user pick a battery-saving mode and applies it by changing device settings. The mode is
 * kept as a string under the "savemode" key: "1", "2" and "3" for the three radio presets, "4" for
 * auto and "5" for auto turned off. onCreate restores the switch and radios from that key and only
 * then attaches the radio listeners, so restoring never saves a mode or opens a dialog. Checking a
 * radio saves its code and opens a summary dialog whose Apply button changes radios, ringer,
 * screen timeout and brightness. Turning the auto switch on saves "4" and applies its settings at
 * once, while turning it off saves "5" and restores ringer, timeout and brightness.
 */
package io.mon.batterysaver.activities;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import battery.info.core.BatteryInfo;

import com.infosec.battery.oppo.R;

import io.mon.batterysaver.utils.DataUtils;
import io.mon.batterysaver.utils.SaveModeDialog;
import io.melvatro.sdk.util.AdManager;
import preferences.store.core.PreferenceStore;

public class SaveModeActivity extends BaseActivity implements OnCheckedChangeListener {
	/**
	 * The three preset radios; onCheckedChanged unchecks the other two whenever one is checked, so
	 * their exclusive state is kept here rather than by a group.
	 */
	RadioButton prolongRadio, generalRadio, sleepRadio;
	private Switch autoSwitch;
	/**
	 * Charge read once in onCreate; for the activity's whole life it decides whether the auto
	 * switch answers through its click listener (above 30) or its checked-change listener (30 or
	 * lower), even if the charge changes while the screen is open.
	 */
	private int batteryPercent;

	/**
	 * Filled by autoSavemode and by the sleep dialog's Apply button just before Wi-Fi is turned
	 * off; null until one of them runs.
	 */
	WifiManager wifiManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_savemode);
		autoSwitch = (Switch) findViewById(R.id.btn_auto_save_mode);

        LinearLayout mAdContainer = (LinearLayout) findViewById(R.id.medium_banner);
        AdManager.getBanner(this, mAdContainer, true);

		prolongRadio = (RadioButton) findViewById(R.id.rd_btn_prolong);
		generalRadio = (RadioButton) findViewById(R.id.rd_btn_general);
		sleepRadio = (RadioButton) findViewById(R.id.rd_btn_sleep);

		BatteryInfo batteryInfo = new BatteryInfo(getApplicationContext());
		batteryPercent = batteryInfo.getBatteryPercentage();

		// The switch starts checked only when auto mode ("4") is stored, so the restore below never
		// changes its state.
		autoSwitch.setChecked("4".equals(PreferenceStore.with(getApplicationContext()).read("savemode")));
		autoSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At 30% or lower the checked-change listener below has already handled the tap.
				if (batteryPercent <= 30) {
					return;
				}
				// A Switch toggles itself before its click listener runs, so isChecked already
				// reflects this tap and true means the user just turned auto mode on.
				if (autoSwitch.isChecked()) {
					autoSavemode();

				} else {
					autoSwitch.setChecked(false);
					// Auto off stores "5" rather than clearing the key, so the next onCreate
					// restores the switch and every radio as unchecked.
					PreferenceStore.with(getApplicationContext()).write("savemode", "5");
					Toast.makeText(getApplicationContext(), R.string.toast_savemode_off, Toast.LENGTH_SHORT).show();

					// Puts back the normal ringer, a 30000 ms (30 s) screen timeout and brightness
					// 255, the top of the system 0 to 255 brightness range.
					AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					// Writing system settings needs the write-settings permission; without it
					// putInt throws SecurityException, which is only printed, and the ringer
					// change made above stays in effect.
					try {
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
						Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
			}

		});

		// At 30% charge or lower, a checked-change listener is also added. It fires on
		// programmatic changes too, but the setChecked calls below keep the switch's state, so
		// only a user tap or drag runs it.
		if (batteryPercent <= 30) {
			autoSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						autoSavemode();

					} else {
						// isChecked is already false here, so this call changes nothing and does
						// not re-enter the listener.
						autoSwitch.setChecked(false);
						PreferenceStore.with(getApplicationContext()).write("savemode", "5");
						Toast.makeText(getApplicationContext(), R.string.toast_savemode_off, Toast.LENGTH_SHORT).show();

						AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						try {
							Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
							Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
									255);
						} catch (SecurityException e) {
							e.printStackTrace();
						}

					}

				}
			});
		}

		if (autoSwitch.isChecked()) {
			autoSwitch.setChecked(true);
		} else {
			autoSwitch.setChecked(false);
		}

		final LinearLayout backHome = (LinearLayout) findViewById(R.id.backhome);
		backHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Restores the stored mode onto the controls before the radio listeners are attached, so
		// none of these setChecked calls saves a mode or opens a dialog.
		switch (PreferenceStore.with(getApplicationContext()).read("savemode")) {
		case "1":
			prolongRadio.setChecked(true);
			generalRadio.setChecked(false);
			sleepRadio.setChecked(false);
			break;
		case "2":
			prolongRadio.setChecked(false);
			generalRadio.setChecked(true);
			sleepRadio.setChecked(false);
			break;
		case "3":
			prolongRadio.setChecked(false);
			generalRadio.setChecked(false);
			sleepRadio.setChecked(true);
			break;
		case "4":
			// The switch was already checked from the earlier read of the same key, so this
			// changes nothing.
			autoSwitch.setChecked(true);
			prolongRadio.setChecked(false);
			generalRadio.setChecked(false);
			sleepRadio.setChecked(false);
			break;
		case "5":
			autoSwitch.setChecked(false);
			prolongRadio.setChecked(false);
			generalRadio.setChecked(false);
			sleepRadio.setChecked(false);
			break;
		// Any other value, such as an unset key, leaves every radio unchecked and the switch
		// unchecked.
		default:
			break;
		}
		// The activity handles all three radios itself and tells them apart by reference in
		// onCheckedChanged.
		prolongRadio.setOnCheckedChangeListener(this);
		generalRadio.setOnCheckedChangeListener(this);
		sleepRadio.setOnCheckedChangeListener(this);
	}

    /**
     * Switches to auto mode: shows the save-mode dialog, stores "4", clears the three radios, then
     * turns off mobile data (only when it is on), Bluetooth and Wi-Fi, silences the ringer and
     * sets a 15000 ms timeout and brightness 25. Clearing the radios saves nothing, because
     * onCheckedChanged acts only on a check. It is called from whichever auto-switch listener is
     * active.
     */
    public void autoSavemode() {
        new SaveModeDialog().showDialog(SaveModeActivity.this);
        PreferenceStore.with(getApplicationContext()).write("savemode", "4");
        Toast.makeText(getApplicationContext(), R.string.savemode_one, Toast.LENGTH_SHORT).show();
        prolongRadio.setChecked(false);
        generalRadio.setChecked(false);
        sleepRadio.setChecked(false);


        if (DataUtils.CheckData(SaveModeActivity.this)) {
            DataUtils.setMobileDataEnabled(SaveModeActivity.this, false);
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no adapter
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
        }
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);

        final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        try {
            Settings.System.putInt(SaveModeActivity.this.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, 15000);
            // 25 of 255 is about 10%, the figure the prolong and sleep dialogs show for these same
            // settings.
            Settings.System.putInt(getApplicationContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 25);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Each check saves its mode code first and then opens that mode's dialog, so the code stays
	 * stored even if the dialog is cancelled and no setting changes. Unchecking the other two
	 * radios fires this again with isChecked false, which is ignored, so there is no loop.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (buttonView == prolongRadio) {
				PreferenceStore.with(getApplicationContext()).write("savemode", "1");
				showProlongDialog();
				generalRadio.setChecked(false);
				sleepRadio.setChecked(false);
			}

			if (buttonView == generalRadio) {
				PreferenceStore.with(getApplicationContext()).write("savemode", "2");
				showGeneralDialog();
				prolongRadio.setChecked(false);
				sleepRadio.setChecked(false);
			}

			if (buttonView == sleepRadio) {
				PreferenceStore.with(getApplicationContext()).write("savemode", "3");
				showSleepDialog();
				prolongRadio.setChecked(false);
				generalRadio.setChecked(false);
			}
		}

	}

	/**
	 * Summary dialog for mode "1"; settings change only when Apply is pressed, and Cancel just
	 * dismisses. Apply turns off mobile data if it is on and Bluetooth, sets vibrate, a 15000 ms
	 * timeout and brightness 25.
	 */
	private void showProlongDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_prolong);
		TextView titleDialog = (TextView) dialog.findViewById(R.id.tv_title_dialog);
		TextView brightness = (TextView) dialog.findViewById(R.id.tv_show_screen_brightness);
		TextView timeScreenOff = (TextView) dialog.findViewById(R.id.tv_show_screen_timeout);
		TextView ringStone = (TextView) dialog.findViewById(R.id.tv_show_ringstone);
		TextView wifi = (TextView) dialog.findViewById(R.id.tv_show_wifi);
		TextView mobiData = (TextView) dialog.findViewById(R.id.tv_show_mobidata);
		TextView blue = (TextView) dialog.findViewById(R.id.tv_show_blue);

		titleDialog.setText(R.string.title_diaglog_Prolong);
		brightness.setText("10%");
		timeScreenOff.setText("15s");
		ringStone.setText(R.string.will_be_off);
		wifi.setText(R.string.will_be_off);
		mobiData.setText(R.string.off);
		blue.setText(R.string.off);
		dialog.show();
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel_dialog);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button apply = (Button) dialog.findViewById(R.id.btn_apply_dialog);
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DataUtils.CheckData(SaveModeActivity.this)) {
					DataUtils.setMobileDataEnabled(SaveModeActivity.this, false);
				}
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.disable();
				}

				final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				try {
					Settings.System.putInt(SaveModeActivity.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
					Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 25);
				} catch (SecurityException e) {
					e.printStackTrace();
				}

				dialog.dismiss();
			}
		});

	}

	/**
	 * Summary dialog for mode "2", on the same layout with other texts. Apply only turns off
	 * Bluetooth, keeps the normal ringer and sets a 30000 ms timeout and brightness 204, which is
	 * 80% of 255 as the dialog shows.
	 */
	private void showGeneralDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_prolong);

		TextView titleDialog = (TextView) dialog.findViewById(R.id.tv_title_dialog);
		TextView brightness = (TextView) dialog.findViewById(R.id.tv_show_screen_brightness);
		TextView timeScreenOff = (TextView) dialog.findViewById(R.id.tv_show_screen_timeout);
		TextView ringStone = (TextView) dialog.findViewById(R.id.tv_show_ringstone);
		TextView wifi = (TextView) dialog.findViewById(R.id.tv_show_wifi);
		TextView mobiData = (TextView) dialog.findViewById(R.id.tv_show_mobidata);
		TextView blue = (TextView) dialog.findViewById(R.id.tv_show_blue);

		titleDialog.setText(R.string.title_diaglog_General);
		brightness.setText("80%");
		timeScreenOff.setText("30s");
		ringStone.setText(R.string.will_be_off);
		wifi.setText(R.string.will_be_off);
		mobiData.setText(R.string.will_be_off);
		blue.setText(R.string.off);
		dialog.show();
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel_dialog);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button apply = (Button) dialog.findViewById(R.id.btn_apply_dialog);
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.disable();
				}

				final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				try {
					Settings.System.putInt(SaveModeActivity.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
					Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 204);
				} catch (SecurityException e) {
					e.printStackTrace();
				}

				dialog.dismiss();
			}
		});

	}

	/**
	 * Summary dialog for mode "3", on the same layout. Apply turns off mobile data (if on),
	 * Bluetooth and Wi-Fi, silences the ringer and sets a 15000 ms timeout and brightness 25.
	 */
	private void showSleepDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_prolong);

		TextView titleDialog = (TextView) dialog.findViewById(R.id.tv_title_dialog);
		TextView brightness = (TextView) dialog.findViewById(R.id.tv_show_screen_brightness);
		TextView timeScreenOff = (TextView) dialog.findViewById(R.id.tv_show_screen_timeout);
		TextView ringStone = (TextView) dialog.findViewById(R.id.tv_show_ringstone);
		TextView wifi = (TextView) dialog.findViewById(R.id.tv_show_wifi);
		TextView mobiData = (TextView) dialog.findViewById(R.id.tv_show_mobidata);
		TextView blue = (TextView) dialog.findViewById(R.id.tv_show_blue);

		titleDialog.setText(R.string.title_diaglog_SleepMode);
		brightness.setText("10%");
		timeScreenOff.setText("15s");
		ringStone.setText(R.string.dialog_vibrate_silent);
		wifi.setText(R.string.will_be_off);
		mobiData.setText(R.string.off);
		blue.setText(R.string.off);
		dialog.show();
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel_dialog);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button apply = (Button) dialog.findViewById(R.id.btn_apply_dialog);
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DataUtils.CheckData(SaveModeActivity.this)) {
					DataUtils.setMobileDataEnabled(SaveModeActivity.this, false);
				}
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.disable();
				}
				// Fills the shared field, the same one autoSavemode sets.
				wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
				wifiManager.setWifiEnabled(false);
				final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

				// If the write-settings permission is missing, the first putInt throws and both
				// the timeout and brightness writes are skipped, while the radio and ringer
				// changes above remain.
				try {
					Settings.System.putInt(SaveModeActivity.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
					Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 25);
				} catch (SecurityException e) {
					e.printStackTrace();
				}

				dialog.dismiss();
			}
		});

	}
}
