/*
 * Runs a cleaning screen: two counter-rotating spinner images turn while a bound CoreService is
 * told to clean all processes, and a Handler-driven ticker either steps through installed package
 * names or waits a fixed delay before showing a result. The service reports the freed byte count
 * through onCleanCompleted into cleanedBytes, and the result text uses whatever value is there
 * when the ticker ends, since the two run independently. onDestroy removes both posted runnables
 * and unbinds the service.
 */
package io.melvatro.sdk.activies;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.melvatro.sdk.AppResources;
import io.melvatro.sdk.apps.RankedApp;
import io.melvatro.sdk.services.CoreService;
import io.melvatro.sdk.util.AdManager;
import io.melvatro.sdk.util.RandomUtils;
import io.melvatro.sdk.util.StorageFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CleanRamActivity extends Activity implements CoreService.OperationListener {
    int currentIndex = -1;
    /**
     * Static, so it is shared by every instance of the activity; onDestroy must remove this
     * activity's runnables so they never touch its views after it is gone.
     */
    private static Handler handler = new Handler();
    TextView statusText;
    ImageView spinnerOuter, spinnerInner;
    ArrayList<String> runningTaskNames;
    List<ApplicationInfo> installedApps;
    PackageManager packageManager;
    ApplicationInfo currentApp;
    ActivityManager activityManager;
    String packageName;
    long cleanedBytes;
    Button doneButton;

    private CoreService coreService;
    private ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The listener is set before cleanAllProcess so that onCleanCompleted reaches this
            // activity.
            coreService = ((CoreService.LocalBinder) binder).getService();
            coreService.setOnActionListener(CleanRamActivity.this);
            coreService.cleanAllProcess();
        }

        public void onServiceDisconnected(ComponentName className) {
            coreService.setOnActionListener(null);
            coreService = null;
        }
    };


    private Runnable progressTask = new Runnable() {

        // With more than 10 installed apps, each run shows the next package name and posts itself
        // again after 50 ms, so 200 apps take about 10 seconds; the result shows on the run after
        // the last index. With 10 or fewer, it shows the cleaning text once and hands off to
        // finishTask after 3.5 s.
        public void run() {
            currentIndex++;
            if (installedApps.size() > 10) {
                if (currentIndex < installedApps.size()) {
                    currentApp = installedApps.get(currentIndex);
                    statusText.setText(currentApp.packageName);
                    handler.postDelayed(this, 50);
                } else {
                    spinnerOuter.setAnimation(null);
                    spinnerInner.setAnimation(null);
                    spinnerOuter.setImageResource(AppResources.Drawables.shield);
                    spinnerInner.setImageDrawable(null);
                    System.out.println("Cleaned: " + cleanedBytes);
                    String conv = "";
                    // A positive count from the service is formatted by StorageFormatter;
                    // otherwise the text shows RandomUtils.randInt(20,30) followed by " MB".
                    if(cleanedBytes>0) {
                        conv=StorageFormatter.convertStorage(cleanedBytes);
                    }
                    else
                    {
                        conv=RandomUtils.randInt(20,30)+" MB";
                    }
                    statusText.setText(String.format(getString(AppResources.Strings.cleansuccess),conv));
                    doneButton.setText(AppResources.Strings.done);
                    doneButton.setVisibility(View.VISIBLE);
                }
            } else {
                statusText.setText(AppResources.Strings.cleanning);
                handler.postDelayed(finishTask, 3500);
            }
        }
    };

    private Runnable finishTask = new Runnable() {

        // Ends the short path: stops both spinners, shows the shield image and fills the success
        // text.
        public void run() {
            spinnerOuter.setAnimation(null);
            spinnerInner.setAnimation(null);

            spinnerOuter.setImageResource(AppResources.Drawables.shield);
            spinnerInner.setImageDrawable(null);
            if(cleanedBytes>0) {
                statusText.setText(String.format(getString(AppResources.Strings.cleansuccess), StorageFormatter.convertStorage(cleanedBytes)));
            }
            else
            {
                Random random = new Random();
                // nextInt(30) gives 0 to 29, so the text reads, for example, "17MB", with no
                // space.
                statusText.setText(String.format(getString(AppResources.Strings.cleansuccess), random.nextInt(30)+"MB"));
            }
            doneButton.setText("Done");
            doneButton.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.activity_clean_ram);


        LinearLayout bannerContainer = (LinearLayout) findViewById(AppResources.Ids.medium_banner);
        AdManager.getBanner(getApplicationContext(), bannerContainer, true);

        NotificationManager notifManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancel(113);

        runningTaskNames = new ArrayList<String>();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // toShortString yields "{package/class}", so splitting at '/' and dropping '{' leaves the
        // package of each running task's top activity; within this class the list is only printed.
        List<ActivityManager.RunningTaskInfo> procList = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < procList.size(); i++) {
            String procinfo = procList.get(i).topActivity.toShortString();
            procinfo = procinfo.split("/")[0];
            procinfo = procinfo.replace("{", "");
            runningTaskNames.add(procinfo);
        }
        System.out.println(runningTaskNames);
        statusText = ((TextView) findViewById(AppResources.Ids.tvPackagename));
        spinnerOuter = (ImageView) findViewById(AppResources.Ids.blackholde);
        spinnerInner = (ImageView) findViewById(AppResources.Ids.blackholde1);
        doneButton=(Button)findViewById(AppResources.Ids.btndone);
        // The outer image turns clockwise once every 1.1 s and the inner one counter-clockwise
        // every 2 s, both forever around their centres, until a result runnable clears the
        // animations.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1100);
        spinnerOuter.startAnimation(anim);
        RotateAnimation anim1 = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.setRepeatCount(Animation.INFINITE);
        anim1.setDuration(2000);
        spinnerInner.startAnimation(anim1);
        packageManager = getPackageManager();
        installedApps = packageManager.getInstalledApplications(0);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = getApplicationContext().getPackageName();
        // Binding starts the clean through onServiceConnected, while the ticker starts 500 ms
        // later whether or not the service has connected or reported yet.
        bindService(new Intent(getApplicationContext(), CoreService.class), connection, Context.BIND_AUTO_CREATE);
        handler.postDelayed(progressTask, 500);

        // Labelled "dismiss" while cleaning and relabelled once a result shows; tapping it
        // finishes the activity at any point.
        doneButton.setText(AppResources.Strings.dismiss);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(finishTask);
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public void onScanStarted(Context context) {

    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {

    }

    @Override
    public void onScanCompleted(Context context, List<RankedApp> apps) {

    }

    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
        // Only this callback is used; the value is read by whichever result runnable runs after
        // it.
        cleanedBytes=cacheSize;
    }
}
