package io.mon.batterysaver;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/** Test input: a device where the write-settings grant is missing, so putInt throws. */
@Implements(Settings.System.class)
public class RefusedSettingsWrite extends ShadowSettings.ShadowSystem {
    /**
     * Every write that reaches this method fails the same way, whatever setting or user it names.
     */
    @Implementation
    protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int userHandle) {
        throw new SecurityException("WRITE_SETTINGS not granted");
    }
}
