/*
 * Keeps a few app settings in one private SharedPreferences file named config, behind a single
 * shared instance. Each save writes one key with apply, and each getter returns a fixed default
 * when its key was never written.
 */
package com.jieli.bluetoothbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept across runs in the app's shared preferences.
 */
public class ConfigManager {
    private static final String PREFS_NAME = "config";
    private static final String UPDATE_MENU = "update_menu";
    private static final String DEVICE_TOTT_TIME = "device_tott_time";
    private static final String PLAY_PROGRESS = "play_progress";
    private static final String CURRENT_FREQUENCY = "current_frequency";
    private static final String FM_PLAY_STATE = "fm_play_state";
    private static ConfigManager sInstance;
    private final SharedPreferences mPreferences;

    private ConfigManager(Context context) {
        // The application context is kept, so the instance does not hold on to the Activity that
        // first asked for it.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their
     * context.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigManager(context);
        }
        return sInstance;
    }

    public void saveUpdateMenu(int menu) {
        mPreferences.edit().putInt(UPDATE_MENU, menu).apply();
    }

    public int getUpdateMenu() {
        // -1 when no menu has been saved.
        return mPreferences.getInt(UPDATE_MENU, -1);
    }

    public void saveDeviceTottTime(int time) {
        mPreferences.edit().putInt(DEVICE_TOTT_TIME, time).apply();
    }

    public int getDeviceTottTime() {
        return mPreferences.getInt(DEVICE_TOTT_TIME, 0);
    }

    public void savePlayProgress(int progress) {
        mPreferences.edit().putInt(PLAY_PROGRESS, progress).apply();
    }

    public int getPlayProgress() {
        return mPreferences.getInt(PLAY_PROGRESS, 0);
    }

    public void saveCurrentFrequency(float frequency) {
        mPreferences.edit().putFloat(CURRENT_FREQUENCY, frequency).apply();
    }

    public void saveFmPlayState(byte state) {
        // Stored as an int; the byte widens with its sign, so (byte) 0x80 goes in as -128 and
        // comes back the same.
        mPreferences.edit().putInt(FM_PLAY_STATE, state).apply();
    }

    public byte getFmPlayState() {
        // -1 when nothing was saved, which reads the same as a saved -1.
        return (byte) mPreferences.getInt(FM_PLAY_STATE, -1);
    }
}
