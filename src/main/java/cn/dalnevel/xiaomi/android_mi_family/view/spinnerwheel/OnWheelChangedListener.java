/*
 * Callback that receives the wheel and its previous and new selected index.
 */
package cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel;

/**
 * 滚轮选中项变化的监听
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
