/*
 * Reads and writes key-value settings in a single private SharedPreferences file named by
 * Constant.SP.SPNAME. Each call looks the file up by name. The put methods commit synchronously
 * and return whether the write succeeded.
 */
package com.gp.jupai.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gp.jupai.common.constat.Constant;

/**
 * SharedPreferences 工具类，所有值存在 Constant.SP.SPNAME 文件里
 */
public class PreferencesUtils {

    private PreferencesUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(Constant.SP.SPNAME, Context.MODE_PRIVATE);
    }

    /**
     * 存字符串，null 值会删除该键
     */
    public static boolean putString(Context context, String key, String value) {
        // commit blocks the calling thread until the value is on disk and returns false if the
        // write fails, so callers can check the result right away.
        return getSp(context).edit().putString(key, value).commit();
    }

    /**
     * 取字符串，不存在时返回 null
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    public static boolean putInt(Context context, String key, int value) {
        // Same synchronous commit as putString.
        return getSp(context).edit().putInt(key, value).commit();
    }
}
