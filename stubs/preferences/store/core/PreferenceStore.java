/*
 * Stand-in for the outside preferences library that the app calls as PreferenceStore (no registry
 * serves it): a small working replacement over one named SharedPreferences file of its own.
 */
package preferences.store.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static final String FILE_NAME = "preference_store";
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceStore with(Context context) {
        return new PreferenceStore(context);
    }

    /** Returns "" when the key is unset. */
    public String read(String key) {
        return preferences.getString(key, "");
    }

    public void write(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean readBoolean(String key) {
        return readBoolean(key, false);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int readInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void writeInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public float readFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    public void writeFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }
}
