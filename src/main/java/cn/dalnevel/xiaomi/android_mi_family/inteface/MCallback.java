/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package cn.dalnevel.xiaomi.android_mi_family.inteface;

public interface MCallback {
    void onCallBack();
}
