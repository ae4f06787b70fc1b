/*
 * A bound service that gives other apps a binder for asking where to start sign-in and which
 * account is signed in. getActivityName returns the authorize screen's class name when a user is
 * logged in. Otherwise it stores an OAuth-login flag in settings and returns the
 * phone-verification screen's class name instead.
 */
package cn.dalnevel.xiaomi.android_mi_family.oauth;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.utils.DeviceUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;

public class RemoteSSOService extends Service {

private static  final  String REGISTER_ACTIVITY_NAME ="cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyPhoneActivity";

    private static  final  String SSO_OAUTH_ACTIVITY_NAME ="cn.dalnevel.xiaomi.android_mi_family.oauth.SSOAuthorizeActivity";

    /**
     * A single stub per service instance, returned by onBind to every client. Calls from other
     * processes arrive on binder threads, so these methods read app state from those threads.
     */
    private Binder mBinder = new RemoteSSO.Stub() {

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public String getPackageName() throws RemoteException {
            return DeviceUtils.packageName();
        }

        @Override
        public String getActivityName() throws RemoteException {
            String data = null;
            if (AppAplication.getSelf().isLogin()) {
                data = SSO_OAUTH_ACTIVITY_NAME;
            } else {
                AppAplication.getSelf().getSettingManager().putOauthLogin(true);
                data = REGISTER_ACTIVITY_NAME;
            }
            return data;
        }

        @Override
        public String getLoginUserName() throws RemoteException {
            // Returns null when nobody is logged in, so callers check for null before using the
            // name.
            return AppAplication.getSelf().isLogin() ? AppAplication.getSelf().getUserInfo().name : null;
        }
    };

    /**
     * OAuth 验证
     * 返回 binder
     *
     * @param intent
     * @return binder
     */
    @Override
    public IBinder onBind(Intent intent) {
        MiLog.error("TAG", "mBinder" + mBinder);
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
