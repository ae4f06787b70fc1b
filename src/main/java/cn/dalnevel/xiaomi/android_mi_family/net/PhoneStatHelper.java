/*
 * Builds strings that describe the device: a slash-separated device header and the dotted IPv4
 * address of the current Wi-Fi connection.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.utils.DeviceUtils;

/**
 * 手机状态信息
 */
public class PhoneStatHelper {

    /**
     * 请求头 device 的值：系统/版本/厂商/型号/应用版本，只保留可见 ASCII 字符
     */
    public static String getDeviceInformation() {
        String info = "Android/" + Build.VERSION.RELEASE + "/" + Build.MANUFACTURER + "/" + Build.MODEL
                + "/" + DeviceUtils.getCurrentVersionName();
        // The pattern removes every character outside space through tilde, so non-ASCII letters in
        // a model name disappear while the slashes stay.
        return info.replaceAll("[^\\x20-\\x7e]", "");
    }

    /**
     * 当前 WiFi 的 IPv4 地址，未连接返回 null
     */
    public static String getWiFi_IP() {
        WifiManager wm = (WifiManager) AppAplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getIpAddress packs the address with the first octet in the lowest byte; 0 means there is
        // no address.
        int ip = wm == null ? 0 : wm.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        // Example: ip 0x0100A8C0 gives 0xC0=192, 0xA8=168, 0x00=0, 0x01=1, so the result is
        // 192.168.0.1. The & 0xff also clears the sign bits that >> 24 drags in.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
