/*
 * Replaces the app's manifest meta-data with a hand-made Bundle through the package manager
 * shadow, then checks how ConfigurationUtil reads flags and keys from it.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import me.welvelor.cos.utils.ConfigurationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ConfigurationUtil reads the manifest's meta-data.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    @Test public void metaDataGivesFlagsAndKeysAndMissingKeysTheirDefault() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putBoolean("is_hekr_app", true);
        // The push app id is stored as an int and must come back as the string "2882303". The key
        // is stored wrapped in quotes and must come back as "55a1" without them.
        meta.putInt("xiaomi_push_app_id", 2882303);
        meta.putString("xiaomi_push_app_key", "\"55a1\"");
        meta.putString("qq_app_id", "101");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = meta;

        assertTrue(ConfigurationUtil.isHekrApp(context));
        // No OAuth keys were put, so hasOAuth must be false.
        assertFalse(ConfigurationUtil.hasOAuth(context));
        assertTrue(ConfigurationUtil.configXiaomiPush(context));
        assertEquals("2882303", ConfigurationUtil.getXiaomiPushAppId(context));
        assertEquals("55a1", ConfigurationUtil.getXiaomiPushAppKey(context));
        // qq_app_id on its own is not enough for configQQ to be true.
        assertFalse(ConfigurationUtil.configQQ(context));
    }
}
