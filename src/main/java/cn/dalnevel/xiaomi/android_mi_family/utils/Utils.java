package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Utils {

    /**
     * 复制文本到剪贴板，null 按空串处理
     */
    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
    }
}
