/*
 * A minimal client activity for the sign-on test. Its only view is a button, and clicking the
 * button asks SsoHandler for client SSO authorization. The receiver is registered in onCreate and
 * unregistered in onDestroy. On completion the access token is parsed from the result Bundle and
 * two returned values are written into the button text, which the test reads back. Errors are kept
 * in a field, and a cancel does nothing.
 */
package cn.dalnevel.xiaomi.android_mi_family.oauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.dalnevel.xiaomi.android_mi_family.oauth.oauthsdk.AuthInfo;
import cn.dalnevel.xiaomi.android_mi_family.oauth.oauthsdk.DalneVelAuthListener;
import cn.dalnevel.xiaomi.android_mi_family.oauth.oauthsdk.Oauth2AccessToken;
import cn.dalnevel.xiaomi.android_mi_family.oauth.oauthsdk.SsoHandler;

/** 接入方应用的示例页面：点按钮用 Mi_Family 账号登录，结果显示在按钮上 */
public class SsoExampleActivity extends Activity {
    SsoHandler mSsoHandler;
    Button btnLogin;
    /**
     * Package-visible, so SsoSignOnTest reads the parsed token directly.
     */
    Oauth2AccessToken token;
    Exception error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnLogin = new Button(this);
        btnLogin.setText("用 Mi_Family 登录");
        setContentView(btnLogin);
        mSsoHandler = new SsoHandler(this, new AuthInfo(this, "YOUR_APP_KEY"));
        // Registered in onCreate, before the button can be clicked; onDestroy removes it again.
        mSsoHandler.registerOauthReceiver();
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSsoHandler.authorizeClientSso(new DalneVelAuthListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        token = Oauth2AccessToken.parseAccessToken(values);
                        // The button text is the username value and the account value joined by
                        // one space, the exact string the test compares.
                        btnLogin.setText(values.getString("mi_family_username") + " " + values.getString("mi_family_account"));
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onXiaoMiException(Exception e) {
                        error = e;
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        mSsoHandler.unRegisterOauthReceiver();
        super.onDestroy();
    }
}
