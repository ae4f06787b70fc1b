/*
 * Wraps one private SharedPreferences file chosen by name, with overloads that pick put or get by
 * the value's type. Every write uses commit, so it finishes before returning and the next getValue
 * sees it.
 */
package cn.dalnevel.xiaomi.android_mi_family.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences，值的类型由默认值决定
 */
public class SharedPreferencesManager {

    private SharedPreferences sp;

    public SharedPreferencesManager(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setValue(String key, int value) {
        // commit writes on the calling thread, and its boolean result is not returned to the
        // caller.
        sp.edit().putInt(key, value).commit();
    }

    public void setValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void setValue(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public int getValue(String key, int defValue) {
        // SharedPreferences throws ClassCastException if the key was stored with another type, for
        // example a boolean read here as int.
        return sp.getInt(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void clear() {
        // Removes every key in this one file only.
        sp.edit().clear().commit();
    }
}
