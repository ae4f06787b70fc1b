/*
 * A generic callback with two methods, each delivering one value of its own type.
 */
package cn.dalnevel.xiaomi.android_mi_family.inteface;

public interface DynamicCallback<T, T1> {
    void callBackPin(T t);

    void callBackPhase(T1 t1);
}
