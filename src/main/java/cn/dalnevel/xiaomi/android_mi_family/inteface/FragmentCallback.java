/*
 * A generic one-method callback that delivers a single value of type T.
 */
package cn.dalnevel.xiaomi.android_mi_family.inteface;

/**
 * Fragment 通信回调接口
 */

public interface FragmentCallback<T> {

    void onCallBack(T obj);

}
