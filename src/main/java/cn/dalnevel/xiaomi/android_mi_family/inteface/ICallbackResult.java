/*
 * A one-method callback that passes back a single untyped Object result.
 */
package cn.dalnevel.xiaomi.android_mi_family.inteface;

/**
 * 将Fragment中的结果回调到Activity中
 */
public interface ICallbackResult {
    void OnBackResult(Object o);
}
