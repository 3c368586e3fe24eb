/*
 * Shows an alert with a fixed title and message and a single button.
 */
package io.mon.batterysaver.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.infosec.battery.oppo.R;

public class SaveModeDialog {

    /** Tells what auto save mode just set. */
    public void showDialog(Activity activity) {
        // A null listener on the positive button still closes the dialog when it is tapped.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.auto_save_mode)
                .setMessage(R.string.savemode_auto_set)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
