/*
 * A bound service whose local binder hands callers the service instance itself, so a caller in the
 * same process binds, calls setOnActionListener and then calls cleanAllProcess. The clean reads
 * available memory, has ActivityManager kill the background processes of each installed package
 * other than this app's own, reads available memory again and reports the gain through
 * onCleanStarted and onCleanCompleted. This class never invokes the scan callbacks of
 * OperationListener.
 */
package io.melvatro.sdk.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.IBinder;

import io.melvatro.sdk.apps.RankedApp;

import java.util.List;

/**
 * Bound service that kills the background processes of the other installed packages and reports
 * how much memory that freed.
 */
public class CoreService extends Service {

    /**
     * Every callback the clean makes runs synchronously on the thread that called cleanAllProcess,
     * with the service as the context.
     */
    public interface OperationListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<RankedApp> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    public class LocalBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * May stay null; each callback is then skipped.
     */
    private OperationListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setOnActionListener(OperationListener listener) {
        this.listener = listener;
    }

    public void cleanAllProcess() {
        if (listener != null) {
            listener.onCleanStarted(this);
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        long availableBefore = availableMemory(activityManager);
        for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
            if (!app.packageName.equals(getPackageName())) {
                activityManager.killBackgroundProcesses(app.packageName);
            }
        }
        // Clamped at zero because available memory can also fall between the two reads; e.g. 800
        // MB before and 790 MB after reports 0, not a negative size.
        long freed = Math.max(0, availableMemory(activityManager) - availableBefore);
        if (listener != null) {
            listener.onCleanCompleted(this, freed);
        }
    }

    private static long availableMemory(ActivityManager activityManager) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
}
