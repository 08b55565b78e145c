/*
 * Reads this app's own package details from the PackageManager.
 */
package com.gp.jupai.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 系统信息工具类
 */
public class SysUtil {

    private SysUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 本应用的包信息，取不到时返回 null
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no optional sections such as activities or signatures; callers must
            // handle the null return.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
