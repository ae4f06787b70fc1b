package cn.dalnevel.xiaomi.android_mi_family.inteface;

/**
 *  网络请求回调 callBackSuccess  成功回调  callBackFailure 失败回调
 */

public interface RequestCallback<T> {

    void callBackSuccess(T t);

    /**
     * Failure receives the same type T as success, not an error object.
     */
    void callBackFailure(T t);

}
