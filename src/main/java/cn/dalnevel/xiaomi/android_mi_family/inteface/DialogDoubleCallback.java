/*
 * Declares a callback pair, onSure and onCancel, both taking no arguments.
 */
package cn.dalnevel.xiaomi.android_mi_family.inteface;

public interface DialogDoubleCallback {

    void onSure();

    void onCancel();

}
