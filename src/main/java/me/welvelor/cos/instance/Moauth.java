/*
 * Static holder: init stores the config and ignores the context, and getConfig returns it, or null
 * until init has run.
 */
package me.welvelor.cos.instance;

import android.content.Context;

/**
 * Keeps the OAuth configuration that the page hands over with initSDK, for the OAuth screen.
 */
public class Moauth {

    private static String sConfig;

    public static void init(Context context, String config) {
        sConfig = config;
    }

    public static String getConfig() {
        return sConfig;
    }
}
