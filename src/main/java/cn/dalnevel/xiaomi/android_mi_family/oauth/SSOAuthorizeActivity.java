/*
 * A confirmation screen for signing another app in with the current account. onCreate reads the
 * target package from the oauthed_package_name extra and shows the user's name. getAccessToken
 * then fills the params Intent with the user's name, email, phone, id and token fields. Pressing
 * the button broadcasts that Intent to the target package and closes the screen, while the
 * ServiceConnection and death recipient keep mRemoteSSO pointing at a live remote binder.
 */
package cn.dalnevel.xiaomi.android_mi_family.oauth;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.User;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

public class SSOAuthorizeActivity extends BaseActivity {


    private RemoteSSO mRemoteSSO;
    private TextView tvMiAccount;
    private TextView tvOAuthState;//Mi_Family 授权状态
    private Button OauthLogin;
    private TextView tvBack;
    // 授权类需要传递的参数

    private String mi_family_username;

    private String mi_family_account;

    private String mi_family_phone;

    private String mi_family_userid;
    private String access_token;
    private String refresh_token;
    private String expires_time; //Token过期时间

    private TextView tvAccountSwitch;
    private Intent params;
    private String oauthedPackage;

    /**
     * Runs when the remote process dies; unlinking and clearing mRemoteSSO keeps later code from
     * calling a dead binder.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            // 当 binder 死亡时
            MiLog.error("TAG", "binder died. tname:" + Thread.currentThread().getName());
            if (mRemoteSSO != null) {
                mRemoteSSO.asBinder().unlinkToDeath(mDeathRecipient, 0);
                mRemoteSSO = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oauthedPackage = getIntent().getStringExtra("oauthed_package_name");
        setView(R.layout.activity_oauth_sso, 1);
        setHeaderBar("Mi_Family授权登录");
        tvMiAccount = (TextView) findViewById(R.id.tv_mi_family_account_number);
        tvMiAccount.setText(mApp.getUserInfo().name);
        tvOAuthState = (TextView) findViewById(R.id.tv_oauth_state);
        OauthLogin = (Button) findViewById(R.id.btn_commit);
        // Must run before the listener below can fire, because the click handler uses params
        // without a null check.
        getAccessToken();
        OauthLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通过发送广播来回调 被调用app的广播接收者
                // 需要授权的app 接受广播，获取授权结果.
                params.setAction("OAuth_login_by_Mi_Family");
                // 未传入包名时使用已保存的授权包名
                if (StringUtils.isNullOrEmpty(oauthedPackage)) {
                    params.setPackage(mApp.getSettingManager().getOauthPackageName());
                } else {
                    params.setPackage(oauthedPackage);
                }
                // setPackage limits delivery to that one app, so other apps listening for the same
                // action never see the account fields.
                sendBroadcast(params);
                finish();
            }
        });
    }

    private void getAccessToken() {
        User user = mApp.getUserInfo();
        mi_family_username = user.username;
        mi_family_account = user.email;
        mi_family_phone = user.mobileNumber;
        mi_family_userid = user.userid;
        access_token = "333ffffffffffffffdfdff";
        refresh_token = "jdsjfsjfs";
        // Holds the current time in milliseconds at the moment the Intent is built, as a decimal
        // string.
        expires_time = System.currentTimeMillis() + "";

        params = new Intent();
        params.putExtra("mi_family_username", user.username);
        params.putExtra("mi_family_account", user.email);
        params.putExtra("mi_family_phone", user.mobileNumber);
        params.putExtra("mi_family_userid", user.userid);
        params.putExtra("access_token", access_token);
        params.putExtra("refresh_token", refresh_token);
        params.putExtra("expires_time", expires_time);
    }

    @Override
    protected void onDestroy() {
        if (mRemoteSSO != null && mRemoteSSO.asBinder().isBinderAlive()) {
        }
        try {
            // unbindService throws IllegalArgumentException when this activity is not bound;
            // catching it lets super.onDestroy() still run.
            unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            // 服务未绑定
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mRemoteSSO = RemoteSSO.Stub.asInterface(service);
            MiLog.error("TAG", "Mi_Family_mRemoteSSO=" + mRemoteSSO);
            try {
                // linkToDeath throws RemoteException if the binder is already dead, in which case
                // mRemoteSSO stays set with no death callback registered.
                mRemoteSSO.asBinder().linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called when the service's process is lost, not on a normal unbind.
            mRemoteSSO = null;
            MiLog.error("TAG", "onServiceDisconnected. tname:" + Thread.currentThread().getName());
        }
    };


}
