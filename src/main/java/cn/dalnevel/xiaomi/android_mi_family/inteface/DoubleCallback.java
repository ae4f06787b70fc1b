/*
 * A generic callback that delivers two values of separate types in one call.
 */
package cn.dalnevel.xiaomi.android_mi_family.inteface;

/**
 * 两个数据的接口回调
 */
public interface DoubleCallback<T, T1> {
    void callBack(T t, T1 t1);
}
