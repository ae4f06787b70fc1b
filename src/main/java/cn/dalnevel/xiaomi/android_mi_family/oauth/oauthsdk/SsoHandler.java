/*
 * Starts a single-sign-on login by binding to a remote service in another installed package,
 * asking that service for a package and activity name, and launching that activity with this app's
 * own package name as an extra. The result comes back as a broadcast with a fixed action, caught
 * by the inner receiver that registerOauthReceiver installs. The receiver forwards the intent to
 * authorizeCallBack, which parses a token from the extras and, if it is valid, hands the extras to
 * the listener. authorizeClientSso sets the listener and starts the bind, and
 * registerOauthReceiver must run before the broadcast arrives. If the package is missing or the
 * bind fails, the listener gets an exception instead.
 */
package cn.dalnevel.xiaomi.android_mi_family.oauth.oauthsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

import cn.dalnevel.xiaomi.android_mi_family.oauth.RemoteSSO;

public class SsoHandler
{

    /**
     * Intent action used to find the remote service; setPackage in bindRemoteSSOService restricts
     * the match to that one package.
     */
    private static final String DEFAULT_XIAO_MI_REMOTE_SSO_SERVICE_NAME = "cn.dalnevel.xiaomi.android_mi_family.oauth.RemoteSSOService";
    private static final String MI_FAMILY_PACKAGE_NAME = "cn.dalnevel.xiaomi.android_mi_family";
    /**
     * A broadcaster must hold this permission for the receiver registered in registerOauthReceiver
     * to accept its broadcast.
     */
    private static final String OAUTH_LOGIN_PERMISSION = MI_FAMILY_PACKAGE_NAME + ".permission.OAUTH_LOGIN";



    /**
     * Self-reference set in the constructor; the inner receiver calls authorizeCallBack through
     * it.
     */
    private SsoHandler ssoHandler;
    private Activity mAuthActivity;
    /**
     * Assigned by authorize; authorizeCallBack calls it without a null check, so authorize must
     * run before a valid token arrives.
     */
    private DalneVelAuthListener mAuthListener;
    private final AuthInfo mAuthInfo;
    private static final String TAG=SsoHandler.class.getSimpleName();


    public static final String AUTH_FAILED_NOT_INSTALL_MSG = "not install xiaomi client!!!!!";
    public static final String AUTH_FAILED_MSG = "auth failed!!!!!";


    private OauthReceiver oauthReceiver;


    /**
     * Runs after bindService succeeds: it asks the remote interface where to send the user,
     * launches that activity, then unbinds.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RemoteSSO remoteSSOservice = RemoteSSO.Stub.asInterface(service);
            Log.e(TAG, "SsoHandler--->remoteSSOservice"+remoteSSOservice);
            try {
                String packageName = remoteSSOservice.getPackageName();
                String activityName= remoteSSOservice.getActivityName();
                Log.e(TAG, "SsoHandler--->activityName"+activityName);
                Log.e(TAG, "SsoHandler--->packageName"+packageName);
                Intent ssoIntent = new Intent();
                // The receiver later accepts only result broadcasts whose target package equals
                // this same name.
                ssoIntent.putExtra("oauthed_package_name",packageName(mAuthActivity));
                ssoIntent.setClassName(packageName, activityName);
                mAuthActivity.startActivity(ssoIntent);
                // Unbinds through the application context, the same context bindRemoteSSOService
                // was given by authorize; the service is needed only for the lookup.
                mAuthActivity.getApplicationContext().unbindService(mConnection);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
    public SsoHandler(Activity activity, AuthInfo authInfo ) {
        this.mAuthActivity = activity;
        this.mAuthInfo = authInfo;
        ssoHandler=this;
    }


    public void authorizeClientSso(DalneVelAuthListener listener) {
        authorize(listener, AuthType.SsoOnly);
    }
    private void authorize(DalneVelAuthListener listener, AuthType authType) {
        mAuthListener = listener;
        // authorizeClientSso always passes SsoOnly, so a failed or skipped bind is always reported
        // through onXiaoMiException.
        boolean bSSO = authType == AuthType.SsoOnly ? true : false;
        boolean bindRemoteSSOService = bindRemoteSSOService(mAuthActivity.getApplicationContext());
        if (!bindRemoteSSOService && bSSO && mAuthListener != null)
            mAuthListener.onXiaoMiException(new Exception(AUTH_FAILED_NOT_INSTALL_MSG));


    }
    /**
     * A null intent or an invalid token is only logged, and the listener hears nothing. On success
     * the listener receives the whole extras Bundle, not the parsed token.
     */
    public void authorizeCallBack(Intent data){

        Log.d(TAG, "data: " + data);

        if(data != null)
        {
            Bundle values = data.getExtras();
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            if (token != null && token.isSessionValid()) {
                Log.d(TAG, "Login Success! " + token.toString());
                mAuthListener.onComplete(values);

            } else {
                Log.d(TAG, "Failed to receive access token by SSO");

            }
        }

    }


    /**
     * Returns false without binding when the package is not installed; otherwise returns
     * bindService's result. BIND_AUTO_CREATE starts the service if it isn't running.
     */
    private boolean bindRemoteSSOService(Context context) {
        boolean bindSucceeded = false;
        if (!isInstall(context, MI_FAMILY_PACKAGE_NAME))
            return bindSucceeded;
        Intent rss = new Intent(DEFAULT_XIAO_MI_REMOTE_SSO_SERVICE_NAME);
        rss.setPackage(MI_FAMILY_PACKAGE_NAME);
        bindSucceeded = context.bindService(rss, mConnection, Context.BIND_AUTO_CREATE);
        return bindSucceeded;
    }
    /**
     * Linear scan over every installed package, matching names exactly; the result is true only on
     * an exact match.
     */
    public static boolean isInstall(Context context, String pagName) {
        PackageManager pckMan = context.getPackageManager();
        List<PackageInfo> packs = pckMan.getInstalledPackages(0);
        boolean isInstalled = false;
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (pagName.equals(p.packageName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }
    /**
     * Reads this app's package name back through PackageManager and returns an empty string if the
     * lookup throws.
     */
    public static String packageName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name="";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }
    private enum AuthType {
        ALL, SsoOnly, WebOnly
    }

    /**
     * The receiver is bound to the activity; unRegisterOauthReceiver must be called on the same
     * activity to remove it.
     */
    public void registerOauthReceiver(){
        oauthReceiver=new OauthReceiver();
        IntentFilter intentFilter=new IntentFilter("OAuth_login_by_Mi_Family");
        mAuthActivity.registerReceiver(oauthReceiver, intentFilter, OAUTH_LOGIN_PERMISSION, null);
    }
    /**
     * Does nothing if registerOauthReceiver was never called.
     */
    public void unRegisterOauthReceiver(){
        if(null!=oauthReceiver){
            mAuthActivity.unregisterReceiver(oauthReceiver);
        }

    }


    private class OauthReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {


                Log.e(TAG, "onReceive----Intent="+intent);
                // Requires the expected action and an explicit target package equal to this app's
                // package; an intent with no package set returns null from getPackage and is
                // ignored.
                if(ssoHandler!=null&&"OAuth_login_by_Mi_Family".equals(intent.getAction())&&packageName(mAuthActivity).equals(intent.getPackage())){
                    ssoHandler.authorizeCallBack(intent);
                    Log.e(TAG, "onReceive----66666");
                }


        }
    }

}
