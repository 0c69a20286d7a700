/*
 * Returns the names from MAPS that are installed, in MAPS order, or an empty list when none are.
 */
package me.welvelor.cos.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Which navigation apps are installed.
 */
public class MapPlanUtil {

    private static final String[] MAPS = {"com.autonavi.minimap", "com.baidu.BaiduMap",
            "com.tencent.map"};

    public List<String> hasMap(Context context) {
        List<String> installed = new ArrayList<>();
        for (String map : MAPS) {
            if (PackageUtil.isInstalled(context, map)) {
                installed.add(map);
            }
        }
        return installed;
    }
}
