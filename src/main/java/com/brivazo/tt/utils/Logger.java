/*
 * Thin tagged wrapper over android.util.Log; the tag is the logging class's simple name.
 */
package com.brivazo.tt.utils;

import android.util.Log;

/**
 * 按类名打 tag 的日志，参数按 String.format 格式化
 */
public class Logger {
    private String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    /**
     * Formats before logging, so a pattern whose specifiers don't fit args throws in the caller,
     * and a literal % needs %%.
     */
    public void i(String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public void d(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void e(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
