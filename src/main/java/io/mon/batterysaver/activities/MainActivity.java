/*
 * Builds the app's main screen: a two-page pager with a page indicator, a row of quick toggles
 * that show and change device settings, and a battery summary. onCreate sets up the window and
 * pager, asks for the write-settings grant, starts the background services that the stored
 * preferences call for, and fills in temperature, voltage and capacity. bindViews must run before
 * setupListeners, because the listeners and the first icon refresh use the views it looks up.
 * onResume repeats that icon refresh each time the screen returns, so changes made in the system
 * screens these taps open show up again.
 */
package io.mon.batterysaver.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import preferences.store.core.PreferenceStore;
import battery.info.core.BatteryInfo;

import com.infosec.battery.oppo.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.mon.batterysaver.fragments.StatusFragment;
import io.mon.batterysaver.fragments.ToolsFragment;
import io.mon.batterysaver.utils.DataUtils;
import io.mon.batterysaver.service.GetTimeRemainService;
import io.mon.batterysaver.service.MyService;
import io.mon.batterysaver.service.PowerSaveService;
import io.melvatro.sdk.util.NetworkUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Shares its fields between onCreate, the click handlers and onResume, which all read and write
 * the same views and managers.
 */
public class MainActivity extends BaseActivity
{
    /**
     * Quick-toggle icons found in bindViews; setupListeners and onResume pick their drawables from
     * the current device state.
     */
    private ImageView airplaneIcon;
    private ImageView bluetoothIcon;
    private ImageView brightnessIcon;
    private ImageView gpsIcon;
    private ImageView ringstoneIcon;
    private ImageView wifiIcon;
    private ImageView settingsIcon;
    private ImageView dataIcon;
    WifiManager wifiManager;
    ConnectivityManager connectivityManager;

    /**
     * Reused for each service start or stop in onCreate, so after onCreate it holds the last
     * intent built there.
     */
    Intent serviceIntent;

    /**
     * Assigned in setupListeners and read again in onResume and the ringer handler, so
     * setupListeners must have run first.
     */
    AudioManager audioManager;
    private TextView ringstoneLabel;
    private Button cleanButton;
    private TextView temperatureText;
    private TextView voltageText;
    private TextView capacityText;
    private LinearLayout settingsLayout;
    private LinearLayout saveModeLayout;
    private LinearLayout batteryChartLayout;
    private LinearLayout chargeLayout;
    private int batteryHours;
    private int batteryMinutes;
    /**
     * Read once in onCreate and shown as formatted text; they are not refreshed while the screen
     * stays open.
     */
    private float batteryTemperature;
    private float batteryVoltage;

    /**
     * Two page dots; updatePageIndicator colours the dot for the selected page cyan and the other
     * white.
     */
    View rotationIndicator;
    View adsIndicator;

    /**
     * Built once in onCreate; the pager adapter hands back these same instances instead of making
     * new fragments.
     */
    private StatusFragment firstFragment;
    private ToolsFragment secondFragment;

    ViewPager viewPager;

    /**
     * Taken when the activity is built and used by the Bluetooth toggle; it is null on a device
     * without Bluetooth, which the handler checks.
     */
    final BluetoothAdapter defaultBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Both flags let the layout draw behind the navigation bar and the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);

        // Must come before requestWriteSettings, which calls Dexter.checkPermissions.
        Dexter.initialize(getApplicationContext());

        requestWriteSettings();

        firstFragment = new StatusFragment();
        secondFragment = new ToolsFragment();

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        rotationIndicator = findViewById(R.id.viewRotation);
        adsIndicator = findViewById(R.id.viewAds);

        // The adapter reads firstFragment and secondFragment, so the two assignments above have to
        // happen before it is set on the pager.
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only a finished page change recolours the dots; scroll progress and scroll state
                // are ignored.
                updatePageIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // With a network, the pager moves to the second page after a delay of 5000 ms; without one
        // it stays on the first page.
        if (NetworkUtils.checkNetworkAvailable(this)) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                }
            }, 5000);
        }

        // The time-remaining service starts every time, whatever the preferences say.
        serviceIntent = new Intent(this, GetTimeRemainService.class);
        startService(serviceIntent);
        System.out.println("Is Show Notification: "+ PreferenceStore.with(this).readBoolean("show_noti",true));
        // The notification preference defaults to true, so a missing key starts the power-save
        // service; false stops it and cancels notification id 1.
        if (PreferenceStore.with(this).readBoolean("show_noti", true)) {
            serviceIntent = new Intent(this, PowerSaveService.class);
            startService(serviceIntent);
        } else {
            serviceIntent = new Intent(this, PowerSaveService.class);
            stopService(serviceIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }

        // The lock service is started only when the "set_lock" flag is true; nothing here stops it
        // when the flag is false.
        if (PreferenceStore.with(getApplicationContext()).readBoolean("set_lock")) {
            startService(new Intent(getApplicationContext(), MyService.class));
        }

        BatteryInfo mBatteryInfo = new BatteryInfo(getApplicationContext());
        // The "00" pattern rounds to a whole number and pads with zeros, so 31.6 shows as "32" and
        // 5 shows as "05".
        DecimalFormat decimalFormat = new DecimalFormat("00");
        batteryTemperature = mBatteryInfo.getBatteryTemperature();
        String shownTemperature = decimalFormat.format(batteryTemperature);
        DecimalFormat df = new DecimalFormat("##.#");
        batteryVoltage = mBatteryInfo.getBatteryVoltage();
        // The reading is divided by 1000 and shown with at most one decimal, so 3870 becomes
        // "3.9".
        String shownVoltage = df.format(batteryVoltage / 1000);

        temperatureText = (TextView) findViewById(R.id.tv_show_temp);
        voltageText = (TextView) findViewById(R.id.tv_show_vol);
        capacityText = (TextView) findViewById(R.id.tv_show_capacity);
        temperatureText.setText(shownTemperature + "° C");
        voltageText.setText(shownVoltage + " V");
        // bindViews has to come before setupListeners, which uses every field it sets;
        // getBatteryCapacity writes into capacityText, found just above.
        bindViews();
        setupListeners();
        getBatteryCapacity();
    }

    /**
     * Sends the user to the system write-settings screen for this package when the grant is
     * missing; the brightness toggle needs it to write.
     */
    private void requestWriteSettings() {
        // android m or higher
        if (Build.VERSION.SDK_INT >= 23) {
            // Runs only on API 23 or higher, where Settings.System.canWrite exists; older versions
            // skip straight to the check below.
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }
        try {
            // The Dexter check runs only on API 23 exactly; both listener callbacks are empty, so
            // its result is never used, and any exception is swallowed.
            if (23 == Build.VERSION.SDK_INT) {
                final MultiplePermissionsListener multiplePermissionsListener = new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                    }
                };

                String[] mPermissions = {
                        Manifest.permission.WRITE_SETTINGS
                };

                Dexter.checkPermissions(multiplePermissionsListener, mPermissions);
            }
        } catch (Exception exception) {
        }
    }
    /**
     * Looks up every view and manager the handlers and onResume use; any id missing from the
     * layout leaves a null that fails at first use.
     */
    private void bindViews() {
        settingsLayout = (LinearLayout) this.findViewById(R.id.linear_layout_Settings);
        saveModeLayout = (LinearLayout) this.findViewById(R.id.linear_layout_SaveMode);
        chargeLayout = (LinearLayout) this.findViewById(R.id.linear_layout_Charge);
        batteryChartLayout = (LinearLayout) this.findViewById(R.id.linear_layout_BatteryChart);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        ringstoneLabel = (TextView) findViewById(R.id.tv_ringstone);
        cleanButton = (Button) findViewById(R.id.btnClean);
        airplaneIcon = (ImageView) findViewById(R.id.img_airplanemode);
        bluetoothIcon = (ImageView) findViewById(R.id.img_bluetooth);
        brightnessIcon = (ImageView) findViewById(R.id.img_brightness);
        gpsIcon = (ImageView) findViewById(R.id.img_gps);
        ringstoneIcon = (ImageView) findViewById(R.id.img_ringstone);
        wifiIcon = (ImageView) findViewById(R.id.img_wifi);
        settingsIcon = (ImageView) findViewById(R.id.img_setting);
        dataIcon = (ImageView) findViewById(R.id.img_data);
    }

    /**
     * Attaches every click handler and sets each icon to the current state of the device; onResume
     * repeats the same icon logic later.
     */
    private void setupListeners() {
        batteryChartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // API 22 and up opens the battery-saver settings screen; older versions open the
                // power usage summary.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent in = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    startActivity(in);
                } else {
                    final Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    startActivity(intent);
                }
            }
        });
        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), ChargeActitivity.class);
                startActivity(in);

            }
        });
        saveModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), SaveModeActivity.class);
                startActivity(in);
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds FLAG_ACTIVITY_NEW_TASK, unlike the other in-app launches here, which start
                // without extra flags.
                Intent in = new Intent(getApplicationContext(),SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);


        // Built once and shown on every tap of the clean button while the helper package is
        // missing; "yes" opens its Play Store page and "no" closes the dialog.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.notification)
                .setMessage(R.string.notification_junk_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.monstudio.cleaner")));
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the package is installed, its launcher intent is started directly;
                // otherwise the install prompt above is shown.
                if (isPackageInstalled("com.monstudio.cleaner")) {
                    Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.monstudio.cleaner");
                    MainActivity.this.startActivity(launchIntent);
                } else {
                    dialog.show();
                }
            }
        });
        // DataUtils.CheckData decides the mobile-data icon; the data click handler asks the same
        // check which way to switch.
        if (DataUtils.CheckData(getApplicationContext())) {
            dataIcon.setImageResource(R.drawable.data_on);
        } else {
            dataIcon.setImageResource(R.drawable.data_off);
        }
        final LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsIcon.setImageResource(R.drawable.gps_on);
        } else {
            gpsIcon.setImageResource(R.drawable.gps_off);
        }
        // Reads the airplane flag with a default of 0, so a missing value counts as off.
        boolean isEnabled = Settings.System.getInt(
                getApplicationContext().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

        if (!isEnabled) {
            airplaneIcon.setImageResource(R.drawable.airplane_off);
        } else airplaneIcon.setImageResource(R.drawable.airplane_on);

        // set image for bluetooth

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A null adapter means no Bluetooth: a toast is shown and the icon is left as the layout
        // set it.
        if (bluetoothAdapter == null) {
            Toast.makeText(getApplicationContext(), R.string.device_not_support_bluetooth, Toast.LENGTH_LONG).show();
        } else if (!bluetoothAdapter.isEnabled()) {

            bluetoothIcon.setImageResource(R.drawable.bluetooth_off);

        } else {
            bluetoothIcon.setImageResource(R.drawable.bluetooth_on);
        }

        // set image for wifi
        final WifiManager wifiService = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiService.isWifiEnabled()) {
            wifiIcon.setImageResource(R.drawable.wifi_on);
        } else {
            wifiIcon.setImageResource(R.drawable.wifi_off);
        }

        // set imagefor ringstone support
        int ringerMode = audioManager.getRingerMode();
        // Only the three known ringer modes are mapped; any other value leaves icon and label
        // unchanged.
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            ringstoneIcon.setImageResource(R.drawable.ringstone_settings);
            ringstoneLabel.setText(R.string.profiles_ringstone);
        } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            ringstoneIcon.setImageResource(R.drawable.mute_settings);
            ringstoneLabel.setText(R.string.profiles_silent);
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            ringstoneIcon.setImageResource(R.drawable.vibration_settings);
            ringstoneLabel.setText(R.string.profiles_vibration);
        }

        // set image for brightness
        try {
            // Brightness is sorted into bands: 20 to 90 is low, 90 to 189 medium, 190 to 255 high.
            // The first test wins, so 90 counts as low, and a value under 20 such as 10 leaves the
            // icon unchanged.
            float curBrightnessValue = android.provider.Settings.System.getInt(
                    getApplicationContext().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
            if (curBrightnessValue >= 20 && curBrightnessValue <= 90) {
                brightnessIcon.setImageResource(R.drawable.low_brightness_settings);
            } else if (curBrightnessValue >= 90 && curBrightnessValue < 190) {
                brightnessIcon.setImageResource(R.drawable.medium_brightness_settings);
            } else if (curBrightnessValue >= 190 && curBrightnessValue <= 255) {
                brightnessIcon.setImageResource(R.drawable.hight_brightness_settings);
            }
        } catch (Settings.SettingNotFoundException exception) {
            exception.printStackTrace();
        }

        // disable and enable mobile data

        dataIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks the current state at tap time rather than trusting the icon, so it flips
                // whatever the device reports.
                if (DataUtils.CheckData(getApplicationContext())) {
                    disableMobileData();
                } else {
                    enableMobileData();
                }
            }
        });

        // disable and enable wifi
        wifiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is set to the requested state right after setWifiEnabled, without
                // reading the state back.
                if (wifiService.isWifiEnabled()) {
                    wifiService.setWifiEnabled(false);
                    wifiIcon.setImageResource(R.drawable.wifi_off);
                } else {
                    wifiService.setWifiEnabled(true);
                    wifiIcon.setImageResource(R.drawable.wifi_on);
                }
            }
        });

        // link to settings

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Any exception from opening the settings screen is swallowed, so a tap with
                    // nothing to handle it does nothing.
                    Intent toSettings = new Intent(Settings.ACTION_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(toSettings);
                } catch (Exception exception) {
                }

            }
        });

        // disable and enable bluetooth
        bluetoothIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only in STATE_ON or STATE_OFF; a tap while the radio is turning on or off
                // is ignored.
                if (defaultBluetoothAdapter != null) {
                    if (defaultBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        defaultBluetoothAdapter.disable();
                        bluetoothIcon.setImageResource(R.drawable.bluetooth_off);
                    } else if (defaultBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                        defaultBluetoothAdapter.enable();
                        bluetoothIcon.setImageResource(R.drawable.bluetooth_on);
                    }
                }
            }
        });

        // switching between normal, silent and vibration
        ringstoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ringerMode = audioManager.getRingerMode();
                // Each tap moves one step along normal, silent, vibrate and back to normal, and
                // updates the icon and label to match.
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    ringstoneIcon.setImageResource(R.drawable.mute_settings);
                    ringstoneLabel.setText(R.string.profiles_silent);
                } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    ringstoneIcon.setImageResource(R.drawable.vibration_settings);
                    ringstoneLabel.setText(R.string.profiles_vibration);
                } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    ringstoneIcon.setImageResource(R.drawable.ringstone_settings);
                    ringstoneLabel.setText(R.string.profiles_ringstone);
                }

            }
        });

        // open wireless settings when click

        airplaneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open the same wireless settings screen, so the flag read here does
                // not change what the tap does.
                boolean isEnabled = Settings.System.getInt(
                        getApplicationContext().getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                if (!isEnabled) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            }
        });


        // open location settings when click

        gpsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The GPS tap likewise always opens the location settings screen, whichever state
                // the provider is in.
                final LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }
        });

        brightnessIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    float curBrightnessValue = android.provider.Settings.System.getInt(
                            getApplicationContext().getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS);
                    // Each tap moves brightness one step along the cycle low to medium (132),
                    // medium to high (240), and high to low (30); writing needs the write-settings
                    // grant requested in onCreate, and without it the tap changes nothing.
                    if (curBrightnessValue >= 20 && curBrightnessValue <= 90) {
                        // The cycle writes 132 from low, 240 from medium and 30 from high; each
                        // target lies inside the next band, so the following tap keeps the cycle
                        // going. Values under 20 match no band and are not changed.
                        android.provider.Settings.System.putInt(
                                getApplicationContext().getContentResolver(),
                                android.provider.Settings.System.SCREEN_BRIGHTNESS, 132);
                        brightnessIcon.setImageResource(R.drawable.medium_brightness_settings);
                    } else if (curBrightnessValue >= 90 && curBrightnessValue < 190) {
                        android.provider.Settings.System.putInt(
                                getApplicationContext().getContentResolver(),
                                android.provider.Settings.System.SCREEN_BRIGHTNESS, 240);
                        brightnessIcon.setImageResource(R.drawable.hight_brightness_settings);
                    } else if (curBrightnessValue >= 190 && curBrightnessValue <= 255) {
                        android.provider.Settings.System.putInt(
                                getApplicationContext().getContentResolver(),
                                android.provider.Settings.System.SCREEN_BRIGHTNESS, 30);
                        brightnessIcon.setImageResource(R.drawable.low_brightness_settings);
                    }

                } catch (Settings.SettingNotFoundException | SecurityException exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true when the package manager knows the name; getPackageInfo throws
     * NameNotFoundException for an unknown package, which becomes false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Refreshes every toggle icon when the screen comes back, with the same mapping as
     * setupListeners, since the user may have changed settings in the screens these taps open.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            float curBrightnessValue = android.provider.Settings.System.getInt(
                    getApplicationContext().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
            if (curBrightnessValue >= 20 && curBrightnessValue <= 90) {
                brightnessIcon.setImageResource(R.drawable.low_brightness_settings);
            } else if (curBrightnessValue >= 90 && curBrightnessValue < 190) {
                brightnessIcon.setImageResource(R.drawable.medium_brightness_settings);
            } else if (curBrightnessValue >= 190 && curBrightnessValue <= 255) {
                brightnessIcon.setImageResource(R.drawable.hight_brightness_settings);
            }
        } catch (Settings.SettingNotFoundException exception) {
            exception.printStackTrace();
        }
        if (DataUtils.CheckData(getApplicationContext())) {
            dataIcon.setImageResource(R.drawable.data_on);
        } else {
            dataIcon.setImageResource(R.drawable.data_off);
        }
        final LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsIcon.setImageResource(R.drawable.gps_on);
        } else {
            gpsIcon.setImageResource(R.drawable.gps_off);
        }
        boolean isEnabled = Settings.System.getInt(
                getApplicationContext().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;

        if (!isEnabled) {
            airplaneIcon.setImageResource(R.drawable.airplane_off);
        } else airplaneIcon.setImageResource(R.drawable.airplane_on);

        // set image for bluetooth

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Unlike setupListeners, a missing adapter here shows no toast and leaves the Bluetooth
        // icon as it was.
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {

                bluetoothIcon.setImageResource(R.drawable.bluetooth_off);

            } else {
                bluetoothIcon.setImageResource(R.drawable.bluetooth_on);
            }
        }

        // set image for wifi
        WifiManager wifiService = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiService.isWifiEnabled()) {
            wifiIcon.setImageResource(R.drawable.wifi_on);
        } else {
            wifiIcon.setImageResource(R.drawable.wifi_off);
        }

        // set imagefor ringstone support
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            ringstoneIcon.setImageResource(R.drawable.ringstone_settings);
            ringstoneLabel.setText(R.string.profiles_ringstone);
        } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            ringstoneIcon.setImageResource(R.drawable.mute_settings);
            ringstoneLabel.setText(R.string.profiles_silent);
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            ringstoneIcon.setImageResource(R.drawable.vibration_settings);
            ringstoneLabel.setText(R.string.profiles_vibration);
        }
    }


    /**
     * Switches data off without checking the SIM, then sets the icon and shows a toast.
     */
    private void disableMobileData() {
        final Context context = getApplicationContext();
        DataUtils.setMobileDataEnabled(context, false);
        dataIcon.setImageResource(R.drawable.data_off);
        Toast.makeText(context, R.string.turn_off_data, Toast.LENGTH_LONG).show();
    }

    /**
     * Turns data on only when the SIM reports SIM_STATE_READY; unknown and absent SIMs get a
     * toast, and any other SIM state, such as a locked SIM, does nothing.
     */
    private void enableMobileData() {
        final Context context = getApplicationContext();
        final TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (mTelephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                DataUtils.setMobileDataEnabled(context, true);
                dataIcon.setImageResource(R.drawable.data_on);
                Toast.makeText(context, R.string.turn_on_data, Toast.LENGTH_LONG).show();
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                Toast.makeText(context, R.string.sim_unknown, Toast.LENGTH_LONG).show();
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                Toast.makeText(context, R.string.device_no_sim, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Reads the design capacity through reflection on the framework's internal PowerProfile class,
     * built with this activity as its Context.
     */
    public void getBatteryCapacity() {
        Object powerProfile = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        // If construction fails, powerProfile stays null, the invoke below throws, and the catch
        // leaves the capacity text untouched.
        try {
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            // getAveragePower with the "battery.capacity" key returns a double; with "00"
            // formatting, a value of 3000.0 is shown as "3000 mAh".
            double totalBatteryCapacity = (double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
            String shownCapacity = decimalFormat.format(totalBatteryCapacity);
            double remainingBatteryCapacity = 2.131230781E09 * totalBatteryCapacity / 100.0;
            batteryHours = (int) ((totalBatteryCapacity - remainingBatteryCapacity) / 500);
            batteryMinutes = (int) (((totalBatteryCapacity - remainingBatteryCapacity) / 500 - batteryHours) * 60);
            capacityText.setText(shownCapacity + " mAh");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Page 0 lights the first dot; any other page lights the second, which suits a pager with two
     * pages.
     */
    private void updatePageIndicator(int currentPage) {
        if (currentPage == 0) {
            rotationIndicator.setBackgroundResource(R.drawable.indicator_cyan);
            adsIndicator.setBackgroundResource(R.drawable.indicator_white);
        } else {
            rotationIndicator.setBackgroundResource(R.drawable.indicator_white);
            adsIndicator.setBackgroundResource(R.drawable.indicator_cyan);
        }
    }

    /**
     * Serves the two fragments built in onCreate; the state adapter may drop and rebuild fragment
     * views as pages scroll.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 is the status page; every other position returns the tools page.
            return position == 0 ? firstFragment : secondFragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, which matches the two fragments and the two indicator dots.
            return 2;
        }
    }
}
