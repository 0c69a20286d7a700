/*
 * Asks AppOpsManager whether the op is allowed for this app's uid and package. A missing service
 * counts as granted, and any mode other than MODE_ALLOWED, such as ignored or default, counts as
 * denied.
 */
package me.welvelor.cos.location;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * MIUI and other ROMs can deny an app op even when the runtime permission is granted.
 */
public class PermissionsUtil {

    /**
     * @param op an app op such as "android:fine_location"
     */
    public static boolean isMiuiPermissionGranted(Context context, String op) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps == null || appOps.checkOpNoThrow(op, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
