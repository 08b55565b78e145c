/*
 * Shows short messages through one shared Toast. Repeated calls replace the text of the Toast that
 * is on screen instead of queueing new ones. closd cancels it and drops the reference, so the next
 * show builds a fresh Toast.
 */
package com.gp.jupai.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐丝工具类：同一时间只保留一个Toast，新的内容替换正在显示的内容
 */
public class ToastUtils {

    private static Toast mToast;

    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void show(Context context, String msg) {
        if (mToast == null) {
            // The application context keeps the static Toast from holding on to an activity.
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * 关闭正在显示的吐丝
     */
    public static void closd() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
