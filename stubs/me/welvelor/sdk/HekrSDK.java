package me.welvelor.sdk;

import android.content.Context;

/**
 * Stand-in for the maker's SDK (not served): keeps the configuration the page hands over and
 * whether the test site is used.
 */
public class HekrSDK {

    private static String sConfig;
    private static boolean sTestSite;

    public static void init(Context context, String config) {
        sConfig = config;
    }

    public static void setTestSite(boolean testSite) {
        sTestSite = testSite;
    }

    public static String getConfig() {
        return sConfig;
    }

    public static boolean isTestSite() {
        return sTestSite;
    }
}
