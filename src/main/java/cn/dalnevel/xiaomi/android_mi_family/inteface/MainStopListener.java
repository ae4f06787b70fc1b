/*
 * Two argument-free notifications that an implementer receives as separate calls.
 */
package cn.dalnevel.xiaomi.android_mi_family.inteface;

/**
 * 描述：主页面其他activity监听接口
 */
public interface MainStopListener {
    void onOtherActStart();// 主页面跳转到了其他页面

    void onOtherActStop();// 主页面返回

}
