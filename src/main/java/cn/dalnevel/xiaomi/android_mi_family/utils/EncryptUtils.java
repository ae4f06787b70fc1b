/*
 * Hashing and RSA helpers. getSoftTokenStr joins device identifiers and the app version and
 * returns the MD5 hex of the result. getRsaData loads a public key through getPublicKey and passes
 * it with the input to RSAEncoder.encryptWithBase64. decryptRsaData calls
 * RSAEncoder.decryptWithBase64 with no key argument. On failure getPublicKey returns null and
 * decryptRsaData returns an empty string, while getRsaData rethrows.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;

public class EncryptUtils {

    /**
     * 获取软Token
     */
    public static String getSoftTokenStr(Context context) {
        // The parts are joined with no separator, so different splits of the same characters give
        // the same hash.
        String mobileImei = DeviceUtils.getDeviceId(context);
        String macStr = DeviceUtils.getMac(context);
        String bluetooth = DeviceUtils.getBluetooth();
        String versionCode = DeviceUtils.versionCode(context);
        // 上述字段连接起来的值，再进行MD5加密
        return EncryptUtils.Md5(mobileImei + macStr + bluetooth + versionCode);
    }


    /**
     * 功能描述：从 assets 中的 PKCS12 证书库读取公钥。
     */
    public static RSAPublicKey getPublicKey(Context context) {
        RSAPublicKey pubkey = null;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");// 取得支持PKCS12证书的密钥实例
            InputStream fis = context.getResources().getAssets()
                    .open("cas-app-pub.dat");
            char[] nPassword = null;
            String mPWD = "YOUR_KEYSTORE_PASSWORD";
            if ((mPWD == null) || mPWD.trim().equals("")) {
                nPassword = null;
            } else {
                nPassword = mPWD.toCharArray();
            }
            // 装入证书库
            try {
                ks.load(fis, nPassword);
            } finally {
                // The finally block closes the asset stream even if load throws.
                fis.close();
            }
            Enumeration<String> enume = ks.aliases();
            String keyAlias = null;
            // Only the first alias is read, so only its certificate's key is used.
            if (enume.hasMoreElements())// 证书库中第一个证书的别名
            {
                keyAlias = enume.nextElement();
            }
            Certificate cert = ks.getCertificate(keyAlias);
            // A non-RSA key throws ClassCastException here, which the catch below prints, and null
            // is returned.
            pubkey = (RSAPublicKey) cert.getPublicKey();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pubkey;
    }


    /**
     * 功能描述：RSA 加密
     */
    public static String getRsaData(Context context, String password) throws Exception {
        String afterencrypt = "";
        try {
            RSAEncoder rSAEncoder = new RSAEncoder();
            // getPublicKey returns null on failure, and that null is passed on to the encoder.
            afterencrypt = rSAEncoder.encryptWithBase64(password, getPublicKey(context));
        } catch (Exception e) {
            e.printStackTrace();
            // Printed and then rethrown, so the caller must handle the failure.
            throw e;
        }
        return afterencrypt;
    }

    /**
     * 功能描述：RSA 解密
     */
    public static String decryptRsaData(String cryptograph) {
        String afterencrypt = "";
        try {
            RSAEncoder rSAEncoder = new RSAEncoder();
            afterencrypt = rSAEncoder.decryptWithBase64(cryptograph);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return afterencrypt;
    }

    /**
     * 功能描述：MD5
     */
    public static String Md5(String plainText) {
        // Each digest byte becomes two lowercase hex digits: -1 becomes 255, giving "ff", and 10
        // gives "0a"; MD5's 16 bytes give 32 characters. getBytes uses the platform default
        // charset.
        StringBuffer buf = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

}
