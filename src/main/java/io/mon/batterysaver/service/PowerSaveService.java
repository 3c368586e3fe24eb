/*
 * A started service that registers for battery broadcasts in onCreate and rebuilds one
 * notification from each of them. The title carries the level, and the text carries either the
 * charge source from ChargeActitivity.chargeSource or a full-charge message. The battery broadcast
 * is sticky, so registering delivers the current state at once and the notification appears right
 * after creation. Posting every rebuild with the same id replaces the notification instead of
 * adding another.
 */
package io.mon.batterysaver.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.infosec.battery.oppo.R;

import battery.info.core.BatteryInfo;
import io.mon.batterysaver.activities.ChargeActitivity;
import io.mon.batterysaver.activities.MainActivity;
import preferences.store.core.PreferenceStore;

/**
 * Keeps the ongoing battery notification (id 1) current from each battery broadcast; tapping it
 * opens the main screen.
 */
public class PowerSaveService extends Service {
    private static final int NOTIFICATION_ID = 1;
    /**
     * Must match the channel created in onCreate, since each notification is built for this
     * channel.
     */
    private static final String CHANNEL_ID = "battery";

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNotification(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26; NotificationCompat ignores the channel id on older
        // versions.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.show_notification), NotificationManager.IMPORTANCE_LOW));
        }
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private void showNotification(Intent battery) {
        int level = new BatteryInfo(this).getBatteryPercentage();
        int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int text;
        // The full-charge text needs all three: a nonzero plug source, level 100 and the
        // showIsFullPower setting; e.g. unplugged at 100 still shows the battery source.
        if (plugged != 0 && level == 100 && PreferenceStore.with(this).readBoolean("showIsFullPower")) {
            text = R.string.notification_full;
        } else {
            text = ChargeActitivity.chargeSource(plugged);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means each rebuild updates one PendingIntent
        // instead of creating new ones.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // setOngoing keeps the user from swiping the notification away while the service runs.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.notification_level, level))
                .setContentText(getString(text))
                .setContentIntent(open)
                .setOngoing(true)
                .build());
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
