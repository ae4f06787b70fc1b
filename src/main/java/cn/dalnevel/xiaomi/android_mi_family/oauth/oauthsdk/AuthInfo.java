/*
 * Captures the caller's app key and the package name of the given context at construction; both
 * fields are public and final.
 */
package cn.dalnevel.xiaomi.android_mi_family.oauth.oauthsdk;

import android.content.Context;

/**
 * 接入方应用的授权信息，创建 SsoHandler 时传入。
 */
public class AuthInfo {
    public final String appKey;
    public final String packageName;

    public AuthInfo(Context context, String appKey) {
        this.appKey = appKey;
        this.packageName = context.getPackageName();
    }
}
