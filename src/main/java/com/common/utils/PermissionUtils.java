/*
 * Reads the permissions a package declares and checks whether this app currently holds given
 * permissions.
 */
package com.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PermissionUtils {
    public static List<String> getPermissions(Context context) {
        return getPermissions(context, context.getPackageName());
    }

    /**
     * Returns requested, not granted, permissions. An unknown package or one requesting none
     * yields an immutable empty list, and a found list is fixed-size, so callers cannot add to
     * either.
     */
    public static List<String> getPermissions(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the package requests none
            if (pi.requestedPermissions == null) {
                return Collections.emptyList();
            }
            return Arrays.asList(pi.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    private static boolean isGranted(Context context, String permission) {
        // Before Marshmallow permissions are granted at install, so they are reported as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only if every listed permission is granted; an empty argument list gives true.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
