package cn.dalnevel.xiaomi.android_mi_family.utils.alogrithm;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.utils.EncryptUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.RSAEncoder;

public class RSAHelper {

    /**
     * 用 assets 中 cas-app-pub.dat 的公钥分段加密登录数据，返回 Base64 串
     */
    public static String encrypt(Context context, String json) throws Exception {
        return new RSAEncoder().encryptWithBase64(json, EncryptUtils.getPublicKey(context));
    }
}
