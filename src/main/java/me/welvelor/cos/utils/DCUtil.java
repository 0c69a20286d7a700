/*
 * getHost lets callers pass a missing data centre and get a null host instead of a
 * NullPointerException.
 */
package me.welvelor.cos.utils;

import me.welvelor.cos.entity.DcInfo;

/**
 * Data centre helpers.
 */
public class DCUtil {

    /**
     * The host a control page connects to, or null when the data centre is unknown.
     */
    public static String getHost(DcInfo dcInfo) {
        return dcInfo == null ? null : dcInfo.getConnectHost();
    }
}
