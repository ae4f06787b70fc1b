package cn.dalnevel.xiaomi.android_mi_family.global;

import android.os.Environment;

/**
 * 应用配置
 */
public class AppConfig {
    // apk 下载目录（末尾不带 "/"）
    public static final String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + Constant.ROOT_DIR_PATH + "/download";
}
