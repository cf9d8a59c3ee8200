/*
 * Holds the application context and routes settings through an in-memory Configurator. It also
 * reads JSON settings files from assets and keeps the access token both in memory and in
 * SharedPreferences through SPConfig. init must run before any method that needs the context, and
 * before the first use of SPConfig, whose static field reads the context here.
 */
package com.zennomex.baselibrary.config;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.zennomex.baselibrary.BaseApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public final class Hippius {
    /**
     * Set only by init; stays null until then, and the getters depend on it.
     */
    private static Context mContext = null;

    public static void init(Context context) {
        // Keeps the application context rather than the given one, so a passed Activity is not
        // held by this static field.
        mContext = context.getApplicationContext();
    }

    public static void putConfig(String key, Object value) {
        Configurator.getInstance().putConfig(key, value);
    }

    /**
     * Generic and unchecked: the caller's expected type decides the cast, so a wrong type shows up
     * as ClassCastException at the call site.
     */
    public static <T> T getConfig(String key) {
        return Configurator.getInstance().getConfig(key);
    }

    /**
     * Reads the settings file assets/<key>.json into the given type and stores it under key, for
     * getConfig(key). Needs init first.
     */
    public static <T> T loadConfig(String key, Class<T> type) {
        try (Reader reader = new InputStreamReader(getApplicationContext().getAssets().open(key + ".json"), "UTF-8")) {
            T config = new Gson().fromJson(reader, type);
            putConfig(key, config);
            return config;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read assets/" + key + ".json", e);
        }
    }

    /**
     * Writes the token to memory for fast reads and to preferences so it survives a process
     * restart.
     */
    public static void setAccessToken(String token) {
        Configurator.getInstance().putConfig("access_token", token);
        SPConfig.putString("access_token", token);
    }

    public static void clearAccessToken() {
        // Passing null to the preferences editor removes the key, so both copies end up empty.
        Configurator.getInstance().putConfig("access_token", null);
        SPConfig.putString("access_token", null);
    }

    /**
     * Reads memory first and falls back to preferences, for example after a restart. The value
     * read from preferences is not put back into memory, so each such call reads preferences
     * again.
     */
    public static String getAccessToken() {
        String accessToken = Configurator.getInstance().getConfig("access_token");
        if (accessToken == null) {
            accessToken = SPConfig.getString("access_token", null);
        }
        return accessToken;
    }

    public static Context getApplicationContext() {
        if (mContext == null) {
            throw new RuntimeException("ApplicationContext has not been init! ");
        }
        return mContext;
    }

    /**
     * Reads mContext directly: before init this throws NullPointerException, and if the context is
     * not a BaseApplication it throws ClassCastException.
     */
    public static Activity getCurrentActivity() {
        return ((BaseApplication) mContext).getCurrentActivity();
    }
}
