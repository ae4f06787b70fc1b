/*
 * Static holder for device identity; imei stays null until init copies DeviceUtils.getImei into
 * it.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

import cn.dalnevel.xiaomi.android_mi_family.utils.DeviceUtils;

/**
 * 设备网络相关的全局信息
 */
public class Apn {
    public static String imei;
    // 定位结果：1 有定位，0 无
    public static int ispos;

    public static void init() {
        imei = DeviceUtils.getImei();
    }
}
