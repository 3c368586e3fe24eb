/*
 * Shows the loading layout for one second, then opens MainActivity and finishes itself, fetching
 * the config first when a network is available. openMainScreen forwards and clears any stored
 * "newid" and creates the home-screen shortcut only on the first run.
 */
package io.mon.batterysaver.activities;

import preferences.store.core.PreferenceStore;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.infosec.battery.oppo.R;

import io.mon.batterysaver.utils.ShortcutUtils;
import io.melvatro.sdk.util.ConfigLoader;
import io.melvatro.sdk.util.NetworkUtils;

public class SplashActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_screen);
		
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// The delayed task runs on the main thread after onCreate returns, so the islock write
		// below always happens before the main screen opens.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {

					if (NetworkUtils.checkNetworkAvailable(getApplicationContext())) {
						// Update config
						ConfigLoader.getConfig(getApplicationContext());
						// Open Main Screen
						openMainScreen();

					} else {

						openMainScreen();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000L);
		
		// Set islock to 0
		PreferenceStore.with(getApplicationContext()).write("islock", "0");
	}
	
	private void openMainScreen() {
		// Check New ID
		String newID = PreferenceStore.with(SplashActivity.this).read("newid");
		System.out.println("Get New ID: " + newID);

		// The id is consumed once: it is cleared before MainActivity receives it in the "id"
		// extra, so a later launch opens the plain main screen.
		if (newID == null || newID.isEmpty()) {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
		} else {
			// Reset new ID
			PreferenceStore.with(SplashActivity.this).write("newid", "");

			// Start New Page
			Intent myIntent = new Intent(SplashActivity.this, MainActivity.class);
			myIntent.putExtra("id", newID);
			startActivity(myIntent);
		}

		// A stored value shorter than 2 characters means the shortcut is still to be made; "true"
		// (4 characters) is written afterwards, so it is made once.
		if (PreferenceStore.with(SplashActivity.this).read("create_ic").length() < 2) {
			ShortcutUtils.createShortcut(SplashActivity.this);
			PreferenceStore.with(SplashActivity.this).write("create_ic", "true");
			System.out.println("create OK");
		}

		// Finishing removes the splash from the back stack, so Back from MainActivity does not
		// return here.
		finish();
	}
}
