package com.jieli.bluetoothbox.utils;

import java.util.Locale;

/**
 * Text forms of the values the screens show.
 */
public class FormatHelper {

    /** Seconds as minutes and seconds, e.g. 240 as "04:00". */
    public static String formatDurationDeviceMusic(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
