/*
 * Reads settings from the app's own manifest meta-data and reports whether each third-party
 * integration has its keys filled in. Three private readers fetch the ApplicationInfo with
 * GET_META_DATA on every call, pull one value as a string, boolean or int, log it, and fall back
 * to a default on any exception. The public methods pass fixed key names to these readers. The
 * config methods return true only when every key they check reads as non-empty, while the getters
 * hand the string back. Nothing is cached, so each public call repeats the package manager lookup.
 */
package me.welvelor.cos.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import me.welvelor.support.utils.LogUtil;

public class ConfigurationUtil {

    private static final String TAG = "ConfigurationUtil";

    /**
     * Returns the value as text. The result is "" when the lookup throws, and null when the key is
     * absent or holds a type none of the checks below match.
     */
    private static String getManifestMeta(Context context, String key) {
        String result = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                // The checks run from Double down to Integer and turn a number into its decimal
                // text, so an int 12345 becomes "12345" and a float 1.5 becomes "1.5". Anything
                // else goes through getString, which yields null for a missing key or a non-string
                // value such as a boolean.
                if (applicationInfo.metaData.get(key) instanceof Double)
                    result = String.valueOf(applicationInfo.metaData.getDouble(key));
                else if (applicationInfo.metaData.get(key) instanceof Float)
                    result = String.valueOf(applicationInfo.metaData.getFloat(key));
                else if (applicationInfo.metaData.get(key) instanceof Long)
                    result = String.valueOf(applicationInfo.metaData.getLong(key));
                else if (applicationInfo.metaData.get(key) instanceof Integer)
                    result = String.valueOf(applicationInfo.metaData.getInt(key));
                else
                    result = applicationInfo.metaData.getString(key);
            }
        } catch (Exception e) {
            // Also reached when the manifest has no meta-data: metaData is then null, the get call
            // throws, and result stays the empty string.
            e.printStackTrace();
        }
        // Removes every double quote, so a value written as "abc" with quotes comes back as abc.
        // The null check keeps a missing key from throwing here.
        if (result != null && result.contains("\"")) {
            result = result.replace("\"", "");
        }
        LogUtil.d(TAG, key + ": " + result);
        return result;
    }

    /**
     * Returns false when the key is missing, holds another type, or the lookup throws, for example
     * because metaData is null.
     */
    private static boolean getBooleanMeta(Context context, String key) {
        boolean result = false;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                result = applicationInfo.metaData.getBoolean(key, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, key + ": " + result);
        return result;
    }

    /**
     * Same pattern as getBooleanMeta with 0 as the fallback; a key holding another type, such as a
     * float, also yields 0.
     */
    private static int getIntegerMeta(Context context, String key) {
        int result = 0;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                result = applicationInfo.metaData.getInt(key, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.d(TAG, key + ": " + result);
        return result;
    }

    public static boolean isHekrApp(Context context) {
        return getBooleanMeta(context, "is_hekr_app");
    }

    public static boolean hasOAuth(Context context) {
        return getBooleanMeta(context, "has_oauth");
    }

    public static boolean useInteractive(Context context){
        return getBooleanMeta(context, "use_interactive");
    }

    public static int getTheme(Context context) {
       return getIntegerMeta(context, "theme");
    }

    /**
     * True only when all three keys read as non-empty. TextUtils.isEmpty counts both null and ""
     * as empty, so a missing key fails, and so does a value made only of quotes, which the quote
     * stripping turns into "".
     */
    public static boolean configGeTuiPush(Context context) {
        String appId = getManifestMeta(context, "getui_app_id");
        String appKey = getManifestMeta(context, "getui_app_key");
        String appSecret = getManifestMeta(context, "getui_app_secret");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
                && !TextUtils.isEmpty(appSecret);
    }

    public static boolean configXiaomiPush(Context context) {
        String appId = getManifestMeta(context, "xiaomi_push_app_id");
        String appKey = getManifestMeta(context, "xiaomi_push_app_key");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public static String getXiaomiPushAppId(Context context) {
        return getManifestMeta(context, "xiaomi_push_app_id");
    }

    public static String getXiaomiPushAppKey(Context context) {
        return getManifestMeta(context, "xiaomi_push_app_key");
    }

    /**
     * A single key decides this check, as it also does in configGoogle and configTingyun.
     */
    public static boolean configHuaweiPush(Context context) {
        String appId = getManifestMeta(context, "huawei_push_app_id");
        return !TextUtils.isEmpty(appId);
    }

    public static boolean configQQ(Context context) {
        String appId = getManifestMeta(context, "qq_app_id");
        String appKey = getManifestMeta(context, "qq_app_key");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public static boolean configWeixin(Context context) {
        String appId = getManifestMeta(context, "weixin_app_id");
        String appSecret = getManifestMeta(context, "weixin_app_securit");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret);
    }

    public static String getWeixinAppId(Context context) {
        return getManifestMeta(context, "weixin_app_id");
    }

    public static boolean configWeibo(Context context) {
        String appId = getManifestMeta(context, "weibo_app_id");
        String appKey = getManifestMeta(context, "weibo_app_key");
        String appSecret = getManifestMeta(context, "weibo_app_securit");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
                && !TextUtils.isEmpty(appSecret);
    }

    public static boolean configTwitter(Context context) {
        String appKey = getManifestMeta(context, "twitter_app_key");
        String appSecret = getManifestMeta(context, "twitter_app_securit");
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
    }

    public static boolean configFacebook(Context context) {
        String appId = getManifestMeta(context, "facebook_app_id");
        String appSecret = getManifestMeta(context, "facebook_app_securit");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret);
    }

    public static boolean configGoogle(Context context) {
        String appId = getManifestMeta(context, "google_app_id");
        return !TextUtils.isEmpty(appId);
    }

    public static boolean configTingyun(Context context) {
        String appKey = getManifestMeta(context, "tingyun_app_key");
        return !TextUtils.isEmpty(appKey);
    }

}
