/*
 * Builds an Apache HttpClient SSLSocketFactory whose trust store holds exactly one X.509
 * certificate, read from the named asset.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

import android.content.Context;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

/**
 * 信任 assets 中证书的 https SocketFactory
 */
public class SSLTrustCertificateHelper {

    /**
     * @return 信任该证书的 SSLSocketFactory，加载失败返回 null
     */
    public static SSLSocketFactory get(Context context, String assetCertName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetCertName);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty in-memory store; setCertificateEntry throws if the
            // store was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
            return new SSLSocketFactory(keyStore);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null, so callers must check the result before using it: a
            // missing asset, an unparsable certificate or a keystore error.
            return null;
        } finally {
            // The stream is closed on every path, and close errors are ignored.
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
