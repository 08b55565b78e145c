/*
 * Colors the status bar on Android 4.4 and above by making it translucent and placing a tinted
 * view behind it through the systembartint library. On older versions the call does nothing. The
 * library class shares this class's simple name, so it is written fully qualified.
 */
package com.gp.jupai.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏着色（4.4 及以上），用 systembartint 库实现
 */
public class SystemBarTintManager {

    private SystemBarTintManager() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void setSystemBarTint(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flag must be set before the library's manager is built, since it reads it then.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager =
                    new com.readystatesoftware.systembartint.SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            // color is an ARGB color value, not a resource id.
            tintManager.setStatusBarTintColor(color);
        }
    }
}
