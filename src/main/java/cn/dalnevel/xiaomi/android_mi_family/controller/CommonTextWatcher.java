/*
 * Adapts TextWatcher to a single-method callback that receives the whole text after each edit.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.text.Editable;
import android.text.TextWatcher;

import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;

/**
 * 输入变化后把完整文本（含空串）回调一次
 */
public class CommonTextWatcher implements TextWatcher {
    private FragmentCallback<String> callback;

    public CommonTextWatcher(FragmentCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every change, with no delay or de-duplication, so each keystroke or deletion
        // produces one callback.
        callback.onCallBack(s.toString());
    }
}
