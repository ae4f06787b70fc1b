/*
 * Launches common system screens from a Context: dialing with or without a confirmation dialog,
 * starting an installed app by package, and opening the package installer. It also hides the soft
 * keyboard for an activity.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;

/**
 * 常用 Intent 工具类
 */
public class IntentUtils {

    /**
     * 打开拨号界面
     */
    public static void dialPhone(Context context, String phone) {
        dialPhone(context, phone, false);
    }

    /**
     * @param direct true 直接拨出（ACTION_CALL），false 打开拨号界面
     */
    public static void dialPhone(Context context, String phone, boolean direct) {
        // ACTION_CALL needs the CALL_PHONE permission, ACTION_DIAL does not. The number is
        // appended after "tel:" without encoding.
        context.startActivity(new Intent(direct ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 先弹窗确认再拨号
     */
    public static void dialogPhoneCall(final Context context, String name, final String phone) {
        // Confirming calls the two-argument dialPhone, so this path only opens the dialer and
        // never dials directly.
        DialogUtils.showDialog(context, name + ":" + phone, context.getString(R.string.cancel_name),
                context.getString(R.string.dial_call), new DialogCallback() {
                    @Override
                    public void onSure() {
                        dialPhone(context, phone);
                    }
                });
    }

    /**
     * 按包名启动应用，未安装则不处理
     */
    public static void doStartApplicationWithPackageName(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void hideSoftKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A focused view is needed for its window token; with no focus nothing happens.
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 安装 apk
     */
    public static void setupApk(Context context, String apkPath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type sends the intent to the system installer; the URI is built
        // from the raw path.
        i.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        context.startActivity(i);
    }
}
