/*
 * Declares a one-method callback, onSure, that takes nothing and returns nothing.
 */
package cn.dalnevel.xiaomi.android_mi_family.inteface;

public interface DialogCallback {
    void onSure();
}
