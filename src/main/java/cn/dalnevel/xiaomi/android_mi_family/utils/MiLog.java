/*
 * Both methods forward to android.util.Log only while the static DEBUG flag is true; the "" prefix
 * turns a null msg into "null".
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.util.Log;

/**
 * Log统一管理类，DEBUG 由 UrlCenter.buildUrl 设置
 */
public class MiLog {
    public static boolean DEBUG = true;

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, "" + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, "" + msg);
        }
    }
}
