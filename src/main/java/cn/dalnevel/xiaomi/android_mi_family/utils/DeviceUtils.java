/*
 * Static helpers that read device, network and app-version facts. The no-argument variants use
 * AppAplication.getContext(). Lookups that can fail are wrapped so they return a fallback value
 * instead of throwing: null, an empty string, "0" or another identifier. The getImei chain tries
 * the telephony ID, then ANDROID_ID, then Build.SERIAL. The double-click guard keeps one static
 * timestamp shared by every caller.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Contacts;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;

import java.util.Locale;

/**
 * 设备信息工具类，无参方法使用 AppAplication.getContext()
 */
public class DeviceUtils {
    // 与 InitActivity 的触摸防抖分开计时
    private static long lastClickTime;

    public static String packageName() {
        return AppAplication.getContext().getPackageName();
    }

    /**
     * 两次点击间隔小于 500ms 视为重复点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Example: accepted clicks at 0 ms and then 300 ms and 600 ms. The click at 300 is
        // rejected (300 < 500). The click at 600 is accepted because it is measured from 0, the
        // last accepted click, not from 300.
        if (time - lastClickTime < 500) {
            return true;
        }
        // The timestamp is updated only when a click is accepted. Its initial value of 0 means the
        // first call always passes.
        lastClickTime = time;
        return false;
    }

    /**
     * 从通讯录选择结果中读取 {姓名, 电话}，读不到返回 null
     */
    public static String[] getPhoneContacts(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Uses the legacy Contacts.People columns and reads NAME and NUMBER by position 0 and
            // 1 of the first row only.
            cursor = context.getContentResolver().query(uri, new String[]{Contacts.People.NAME, Contacts.People.NUMBER}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new String[]{cursor.getString(0), cursor.getString(1)};
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path; a query exception is logged and the method
            // returns null.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public static boolean isHaveInternet(Context context) {
        // getActiveNetworkInfo is null when no network exists, and isConnected is false while a
        // network is still connecting.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 设备唯一标识：IMEI，取不到时用 ANDROID_ID，再取不到用序列号
     */
    public static String getImei() {
        return getDeviceId(AppAplication.getContext());
    }

    public static String getDeviceId(Context context) {
        String id = null;
        try {
            // getDeviceId can throw, for example without phone-state permission. The exception is
            // caught so the fallbacks still run.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isNullOrEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return StringUtils.isNullOrEmpty(id) ? Build.SERIAL : id;
    }

    /**
     * 系统语言是否为中文
     */
    public static boolean isLunarSetting() {
        // Compares only the language code "zh", so every Chinese region or script variant of the
        // default locale matches.
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask for basic package info. On failure, null is returned, and callers turn
            // it into "" or "0".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCurrentVersionName() {
        PackageInfo info = packageInfo(AppAplication.getContext());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getCurrentVersionCode() {
        return versionCode(AppAplication.getContext());
    }

    public static String versionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // With no package info the result is the string "0".
        return String.valueOf(info == null ? 0 : info.versionCode);
    }

    public static String getMac(Context context) {
        try {
            return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBluetooth() {
        try {
            // getDefaultAdapter is null on devices without Bluetooth. The NullPointerException
            // that follows is caught and "" is returned.
            return BluetoothAdapter.getDefaultAdapter().getAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
