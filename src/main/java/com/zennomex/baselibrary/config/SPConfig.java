/*
 * Offers typed static get and put helpers over one private SharedPreferences file named "config".
 * Hippius uses it to persist the access token. Writes go through apply, so the in-memory values
 * change at once while disk writes happen in the background.
 */
package com.zennomex.baselibrary.config;

import android.content.Context;
import android.content.SharedPreferences;

public class SPConfig {
    /**
     * Runs when the class is first used and needs Hippius.init first; otherwise the
     * RuntimeException from getApplicationContext surfaces as ExceptionInInitializerError, and
     * later uses fail with NoClassDefFoundError.
     */
    private static final SharedPreferences PREFERENCES = Hippius.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);

    public static SharedPreferences getPreferences() {
        return PREFERENCES;
    }


    /**
     * A null value removes the key, which is how Hippius.clearAccessToken clears the stored token.
     */
    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void removeKey(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * Returns defValue only when the key is absent; a key stored with another type makes the
     * SharedPreferences getter throw ClassCastException.
     */
    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }
}
