/*
 * Shows the battery level, a level icon and a time estimate, and keeps them current from battery
 * broadcasts. onCreateView binds the views, reads the percentage, registers a receiver for
 * ACTION_BATTERY_CHANGED and computes a charge-time estimate. On each broadcast the receiver
 * re-reads the percentage and refreshes the estimate, then branches on the plug source. On AC or
 * USB it shows the charging icon and the time to full. When unplugged it picks a level icon and
 * derives the time left from the "timeremain" preference. It also records the plug state in
 * "ischage". onDestroyView unregisters the receiver.
 */
package io.mon.batterysaver.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import battery.info.core.BatteryInfo;

import com.infosec.battery.oppo.R;

import io.mon.batterysaver.helpers.CleanDialog;
import io.mon.batterysaver.utils.Formats;
import io.mon.batterysaver.fragments.ToolsFragment;
import preferences.store.core.PreferenceStore;

/**
 * Shows battery level, icon and estimated time. batteryPercent and levelText are read when the
 * view is created and again on each battery broadcast.
 */
public class StatusFragment extends Fragment {
    private static final String TAG = ToolsFragment.class.getName();
    BroadcastReceiver batteryReceiver;
    /**
     * These hold the time to full charge, as set by getBatteryCapacity. Only the AC and USB
     * branches show them.
     */
    private int capacityHours;
    private int capacityMinutes;
    private ImageView chargingIcon;
    private TextView batteryLevelText;
    private String levelText;
    private Button optimizeButton;
    /**
     * The first press of the optimize button shows CleanDialog, and later presses show a toast.
     * The flag lives per fragment instance, so a view recreated on the same instance keeps it.
     */
    boolean optimized = false;
    private View rootView;
    private TextView timeLeftText;
    /**
     * The on-battery estimate: the percentage divided by 10 gives hours. The "timeremain" text
     * replaces what is shown from these fields.
     */
    private int hours;
    private int minutes;
    // do % pin
    private double batteryPercent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.layout_optionmenu, container, false);
        // The views must be bound first, because setupBatteryReceiver sets the optimize button's
        // listener. getBatteryCapacity comes after the percentage has been read.
        bindViews(this.rootView);
        setupBatteryReceiver();
        getBatteryCapacity();
        return this.rootView;
    }

    private void setupBatteryReceiver() {
        // This first read lets getBatteryCapacity in onCreateView work before any broadcast
        // arrives.
        this.batteryPercent = new BatteryInfo(getActivity()).getBatteryPercentage();
        this.levelText = Formats.DECIMAL_FORMAT.format(this.batteryPercent);
        this.batteryReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                StatusFragment.this.batteryPercent = new BatteryInfo(context).getBatteryPercentage();
                StatusFragment.this.levelText = Formats.DECIMAL_FORMAT.format(StatusFragment.this.batteryPercent);
                // The capacity estimate is refreshed before the charging branches read
                // capacityHours and capacityMinutes.
                StatusFragment.this.getBatteryCapacity();
                // The default is -1 when the extra is missing. Only AC, USB and 0 (on battery) are
                // handled. Any other source, such as wireless, matches no branch, so neither the
                // views nor "ischage" change.
                int chargingSource = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                if (chargingSource == BatteryManager.BATTERY_PLUGGED_AC) {
                    PreferenceStore.with(StatusFragment.this.getActivity()).writeBoolean("ischage", true);
                    StatusFragment.this.chargingIcon.setImageResource(R.drawable.battery_charing);
                    StatusFragment.this.batteryLevelText.setText(StatusFragment.this.levelText + "%");
                    // String.valueOf wraps the whole concatenation, but the text is the same, for
                    // example "About 3 H 36 Min".
                    StatusFragment.this.timeLeftText.setText("About " + String.valueOf(StatusFragment.this.capacityHours + " H " + String.valueOf(StatusFragment.this.capacityMinutes) + " Min"));
                } else if (chargingSource == BatteryManager.BATTERY_PLUGGED_USB) {
                    PreferenceStore.with(StatusFragment.this.getActivity()).writeBoolean("ischage", true);
                    StatusFragment.this.chargingIcon.setImageResource(R.drawable.battery_charing);
                    StatusFragment.this.batteryLevelText.setText(StatusFragment.this.levelText + "%");
                    StatusFragment.this.timeLeftText.setText("About " + String.valueOf(StatusFragment.this.capacityHours + " H " + String.valueOf(StatusFragment.this.capacityMinutes) + " Min"));
                } else if (chargingSource == 0) {
                    PreferenceStore.with(StatusFragment.this.getActivity()).writeBoolean("ischage", false);
                    // Icon bands on battery: (90,100] pin, (80,90] 007, (60,80] 006, (40,60] 005,
                    // (30,40] 004, (20,30] 003, (10,20] 002, (2,10] 001, and [0,2] empty.
                    // Values above 100 leave the icon unchanged.
                    if (StatusFragment.this.batteryPercent > 100.0d || StatusFragment.this.batteryPercent <= 90.0d) {
                        if (StatusFragment.this.batteryPercent > 90.0d || StatusFragment.this.batteryPercent <= 80.0d) {
                            if (StatusFragment.this.batteryPercent > 80.0d || StatusFragment.this.batteryPercent <= 60.0d) {
                                if (StatusFragment.this.batteryPercent > 60.0d || StatusFragment.this.batteryPercent <= 40.0d) {
                                    if (StatusFragment.this.batteryPercent > 40.0d || StatusFragment.this.batteryPercent <= 30.0d) {
                                        if (StatusFragment.this.batteryPercent > 30.0d || StatusFragment.this.batteryPercent <= 20.0d) {
                                            if (StatusFragment.this.batteryPercent > 20.0d || StatusFragment.this.batteryPercent <= 10.0d) {
                                                if (StatusFragment.this.batteryPercent > 10.0d || StatusFragment.this.batteryPercent <= 2.0d) {
                                                    if (StatusFragment.this.batteryPercent <= 2.0d) {
                                                        // The empty icon is reached only for values of 2 or
                                                        // below. The chain above sends values above 100 here
                                                        // too, but the test fails for them.
                                                        StatusFragment.this.chargingIcon.setImageResource(R.drawable.battery_empty);
                                                        StatusFragment.this.batteryLevelText.setText(StatusFragment.this.levelText + "%");
                                                        StatusFragment.this.hours = (int) (StatusFragment.this.batteryPercent / 10.0d);
                                                        StatusFragment.this.minutes = (int) (((StatusFragment.this.batteryPercent / 10.0d) - StatusFragment.this.hours) * 60.0d);
                                                        StatusFragment.this.timeLeftText.setText("About " + String.valueOf(StatusFragment.this.hours) + " H " + String.valueOf(StatusFragment.this.minutes) + " Min");
                                                    }
                                                } else {
                                                    StatusFragment.this.chargingIcon.setImageResource(R.drawable.battery_001);
                                                    StatusFragment.this.batteryLevelText.setText(StatusFragment.this.levelText + "%");
                                                    StatusFragment.this.hours = (int) (StatusFragment.this.batteryPercent / 10.0d);
                                                    StatusFragment.this.minutes = (int) (((StatusFragment.this.batteryPercent / 10.0d) - StatusFragment.this.hours) * 60.0d);
                                                    StatusFragment.this.timeLeftText.setText("About " + String.valueOf(StatusFragment.this.hours) + " H " + String.valueOf(StatusFragment.this.minutes) + " Min");
                                                }
                                            } else {
                                                StatusFragment.this.chargingIcon.setImageResource(R.drawable.battery_002);
                                                StatusFragment.this.batteryLevelText.setText(StatusFragment.this.levelText + "%");
                                                StatusFragment.this.hours = (int) (StatusFragment.this.batteryPercent / 10.0d);
                                                StatusFragment.this.minutes = (int) (((StatusFragment.this.batteryPercent / 10.0d) - StatusFragment.this.hours) * 60.0d);
                                                StatusFragment.this.timeLeftText.setText("About " + String.valueOf(StatusFragment.this.hours) + " H " + String.valueOf(StatusFragment.this.minutes) + " Min");
                                            }
                                        } else {
                                            StatusFragment.this.chargingIcon.setImageResource(R.drawable.battery_003);
                                            StatusFragment.this.batteryLevelText.setText(StatusFragment.this.levelText + "%");
                                            StatusFragment.this.hours = (int) (StatusFragment.this.batteryPercent / 10.0d);
                                            StatusFragment.this.minutes = (int) (((StatusFragment.this.batteryPercent / 10.0d) - StatusFragment.this.hours) * 60.0d);
                                            StatusFragment.this.timeLeftText.setText("About " + String.valueOf(StatusFragment.this.hours) + " H " + String.valueOf(StatusFragment.this.minutes) + " Min");
                                        }
                                    } else {
                                        StatusFragment.this.chargingIcon.setImageResource(R.drawable.battery_004);
                                        StatusFragment.this.batteryLevelText.setText(StatusFragment.this.levelText + "%");
                                        StatusFragment.this.hours = (int) (StatusFragment.this.batteryPercent / 10.0d);
                                        StatusFragment.this.minutes = (int) (((StatusFragment.this.batteryPercent / 10.0d) - StatusFragment.this.hours) * 60.0d);
                                        StatusFragment.this.timeLeftText.setText("About " + String.valueOf(StatusFragment.this.hours) + " H " + String.valueOf(StatusFragment.this.minutes) + " Min");
                                    }
                                } else {
                                    StatusFragment.this.chargingIcon.setImageResource(R.drawable.battery_005);
                                    StatusFragment.this.batteryLevelText.setText(StatusFragment.this.levelText + "%");
                                    // Worked example: 45% gives 45/10 = 4.5, so 4 hours and (4.5 -
                                    // 4) × 60 = 30 minutes.
                                    StatusFragment.this.hours = (int) (StatusFragment.this.batteryPercent / 10.0d);
                                    StatusFragment.this.minutes = (int) (((StatusFragment.this.batteryPercent / 10.0d) - StatusFragment.this.hours) * 60.0d);
                                    StatusFragment.this.timeLeftText.setText("About " + String.valueOf(StatusFragment.this.hours) + " H " + String.valueOf(StatusFragment.this.minutes) + " Min");
                                }
                            } else {
                                StatusFragment.this.chargingIcon.setImageResource(R.drawable.battery_006);
                                StatusFragment.this.batteryLevelText.setText(StatusFragment.this.levelText + "%");
                                StatusFragment.this.hours = (int) (StatusFragment.this.batteryPercent / 10.0d);
                                StatusFragment.this.minutes = (int) (((StatusFragment.this.batteryPercent / 10.0d) - StatusFragment.this.hours) * 60.0d);
                                StatusFragment.this.timeLeftText.setText("About " + String.valueOf(StatusFragment.this.hours) + " H " + String.valueOf(StatusFragment.this.minutes) + " Min");
                            }
                        } else {
                            StatusFragment.this.chargingIcon.setImageResource(R.drawable.battery_007);
                            StatusFragment.this.batteryLevelText.setText(StatusFragment.this.levelText + "%");
                            StatusFragment.this.hours = (int) (StatusFragment.this.batteryPercent / 10.0d);
                            StatusFragment.this.minutes = (int) (((StatusFragment.this.batteryPercent / 10.0d) - StatusFragment.this.hours) * 60.0d);
                            StatusFragment.this.timeLeftText.setText("About " + String.valueOf(StatusFragment.this.hours) + " H " + String.valueOf(StatusFragment.this.minutes) + " Min");
                        }
                    } else {
                        // This branch sets no time text here. The "timeremain" block below writes
                        // timeLeftText for every band.
                        StatusFragment.this.chargingIcon.setImageResource(R.drawable.pin);
                        StatusFragment.this.batteryLevelText.setText(StatusFragment.this.levelText + "%");
                        StatusFragment.this.hours = (int) (StatusFragment.this.batteryPercent / 10.0d);
                        StatusFragment.this.minutes = (int) (((StatusFragment.this.batteryPercent / 10.0d) - StatusFragment.this.hours) * 60.0d);
                    }
                    // con lai PinTime
                    float timeRemain = PreferenceStore.with(StatusFragment.this.getActivity()).readFloat("timeremain") / 3600.0f;
                    System.out.println("con lai :" + timeRemain);
                    String pinTime = String.valueOf(timeRemain);
                    try {
                        // Below 10 hours the first character is the hour count, and otherwise the
                        // first two. For example, 40000 gives 11.111111, so "11"H and 666 - 660 =
                        // 6 Min.
                        if (timeRemain < 10.0f) {
                            System.out.println(pinTime.substring(0, 1));
                            StatusFragment.this.timeLeftText.setText("About " + pinTime.substring(0, 1) + "H " + String.valueOf((((int) PreferenceStore.with(StatusFragment.this.getActivity()).readFloat("timeremain")) / 60) - (Integer.parseInt(pinTime.substring(0, 1)) * 60)) + " Min");
                        } else {
                            StatusFragment.this.timeLeftText.setText("About " + pinTime.substring(0, 2) + "H " + String.valueOf((((int) PreferenceStore.with(StatusFragment.this.getActivity()).readFloat("timeremain")) / 60) - (Integer.parseInt(pinTime.substring(0, 2)) * 60)) + " Min");
                        }
                    } catch (Exception e) {
                        // Any exception while building the text leaves this fixed text in its
                        // place.
                        StatusFragment.this.timeLeftText.setText("About 6 H 4 Min");
                    }
                }
            }
        };
        try {
            // Registering for this sticky broadcast delivers the current battery intent right
            // away, so the receiver fills the views soon after the view is created. If
            // registration fails, the error is only logged and the views keep their layout
            // defaults.
            getActivity().registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        this.optimizeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!StatusFragment.this.optimized) {
                    new CleanDialog().showDialog(StatusFragment.this.getActivity(), StatusFragment.this.getActivity().getWindow().getDecorView().getRootView());
                    StatusFragment.this.optimized = true;
                    return;
                }
                // Later presses only show a confirmation toast.
                Toast.makeText(StatusFragment.this.getActivity(), R.string.optimize_successed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindViews(View rootView) {
        this.chargingIcon = (ImageView) rootView.findViewById(R.id.img_charing_source);
        this.batteryLevelText = (TextView) rootView.findViewById(R.id.tv_show_battery_life);
        this.timeLeftText = (TextView) rootView.findViewById(R.id.tv_show_hours_left_charging);
        this.optimizeButton = (Button) rootView.findViewById(R.id.btn_optimize);
    }

    /**
     * Reads the battery capacity from the platform's PowerProfile through reflection. The charge
     * already held is the percentage times the capacity divided by 100, and the missing charge is
     * divided by 500 per hour. For example, a capacity of 3000 at 40% holds 1200, so 1800 is
     * missing: 1800/500 = 3.6, giving 3 hours and 0.6 × 60 = 36 minutes.
     */
    public void getBatteryCapacity() {
        Object powerProfile = null;
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the constructor failed, powerProfile is null and this invoke throws. The fields then
        // keep their previous values, which are 0 before the first success.
        try {
            double batteryCapacity = (Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", String.class).invoke(powerProfile, "battery.capacity");
            double powerRemain = (this.batteryPercent * batteryCapacity) / 100.0d;
            this.capacityHours = (int) ((batteryCapacity - powerRemain) / 500.0d);
            this.capacityMinutes = (int) ((((batteryCapacity - powerRemain) / 500.0d) - this.capacityHours) * 60.0d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with the registration in onCreateView. An unregister that fails is logged, not thrown.
     */
    @Override
    public void onDestroyView() {
        try {
            // A fresh receiver is registered on each onCreateView, so it is unregistered on each
            // view teardown.
            getActivity().unregisterReceiver(this.batteryReceiver);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        super.onDestroyView();
    }
}
