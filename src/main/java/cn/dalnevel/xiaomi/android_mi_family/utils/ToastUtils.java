package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.widget.Toast;

import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;

/**
 * 全局 Toast，使用 AppAplication 里初始化的 toastMgr；null 和空串不显示
 */
public class ToastUtils {

    public static void toast(String msg) {
        if (!StringUtils.isNullOrEmpty(msg)) {
            AppAplication.toastMgr.builder.display(msg, Toast.LENGTH_SHORT);
        }
    }
}
