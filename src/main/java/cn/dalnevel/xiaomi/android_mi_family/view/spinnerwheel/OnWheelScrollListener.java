/*
 * Callback pair that a wheel invokes when a drag begins and when it ends.
 */
package cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel;

/**
 * 滚轮开始/结束滚动的监听
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
