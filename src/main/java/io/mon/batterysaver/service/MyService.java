/*
 * A started service that registers a screen-off receiver for as long as it runs. Screen-off is
 * delivered only to receivers registered in code, not in the manifest, which is why registration
 * happens here in onCreate and is undone in onDestroy. The islock flag in PreferenceStore keeps
 * lock screens from stacking.
 */
package io.mon.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import io.mon.batterysaver.activities.LockscreenActivity;
import preferences.store.core.PreferenceStore;

/**
 * While running, opens the lock screen each time the screen goes off, unless it is already open
 * ("islock" is "1"; the lock screen writes "0" back when swiped away).
 */
public class MyService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferenceStore store = PreferenceStore.with(context);
            // The flag is set before the activity starts, so a second screen-off that arrives
            // while the lock screen is still opening starts nothing.
            if (!store.read("islock").equals("1")) {
                store.write("islock", "1");
                startActivity(new Intent(context, LockscreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the receiver again through onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
