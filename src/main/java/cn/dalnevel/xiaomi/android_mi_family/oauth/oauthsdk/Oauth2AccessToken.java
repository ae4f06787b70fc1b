/*
 * Turns the token Bundle from the authorising app into three fields; only access_token decides
 * whether the session counts as valid.
 */
package cn.dalnevel.xiaomi.android_mi_family.oauth.oauthsdk;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Mi_Family 授权广播中的令牌：access_token、refresh_token、expires_time（毫秒）。
 */
public class Oauth2AccessToken {
    private String mAccessToken;
    private String mRefreshToken;
    private long mExpiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.mAccessToken = values.getString("access_token");
        token.mRefreshToken = values.getString("refresh_token");
        // expires_time arrives as a string. A missing key falls back to "0", but a non-numeric
        // value throws NumberFormatException out of parseAccessToken.
        token.mExpiresTime = Long.parseLong(values.getString("expires_time", "0"));
        return token;
    }

    /** 有 access_token 即有效；授权方把 expires_time 填为签发时刻，不据此判断过期 */
    public boolean isSessionValid() {
        // An empty token counts as invalid, just like null.
        return !TextUtils.isEmpty(mAccessToken);
    }

    public String getToken() {
        return mAccessToken;
    }

    @Override
    public String toString() {
        return "access_token: " + mAccessToken + ", refresh_token: " + mRefreshToken + ", expires_time: " + mExpiresTime;
    }
}
