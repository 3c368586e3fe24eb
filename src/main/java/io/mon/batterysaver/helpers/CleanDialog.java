/*
 * Inflates a small layout into a popup with two buttons: one dismisses the popup and starts
 * CleanRamActivity, the other only dismisses. The popup is centred in the anchor's window and
 * shown from a runnable posted on the anchor, so showDialog may be called while the screen is
 * still being set up.
 */
package io.mon.batterysaver.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.infosec.battery.oppo.R;

import io.melvatro.sdk.activies.CleanRamActivity;

/**
 * A popup over the given view offering to clean memory.
 */
public class CleanDialog {

    public void showDialog(final Activity activity, final View anchor) {
        View content = activity.getLayoutInflater().inflate(R.layout.popup_clean, null);
        // The last argument makes the popup focusable, so key input such as back goes to it and
        // not to the activity below.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content.findViewById(R.id.btn_popup_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means no popup is left over the activity when the user comes
                // back to it.
                popup.dismiss();
                activity.startActivity(new Intent(activity, CleanRamActivity.class));
            }
        });
        content.findViewById(R.id.btn_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // A popup needs the anchor's window, so it is shown once the view is attached.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        });
    }
}
