/*
 * Runs second-factor proxy verification for the signed-in user and sends them to phone
 * verification when it fails. proxyVerify reads the stored credentials, starts the shared dynamic
 * code task to refresh otpCode, and sends everything to the server with mHandler. The handler
 * saves cookies on an accepted reply and resets the failure count. A rejected reply raises the
 * count, and both a rejected reply and a failed request clear the account info and open phone
 * verification.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyPhoneActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DynamicCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.HttpClientUtils;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 代理验证校验
 */
public class MVerifyProxyController {
    private static final String LOG_TAG = MVerifyProxyController.class.getSimpleName();
    private FragmentActivity mContext;
    /**
     * Set in proxyVerify and used by mHandler, so the handler relies on proxyVerify having run
     * first.
     */
    private AppAplication mApp;

    public MVerifyProxyController(FragmentActivity context) {
        mContext = context;
    }

    /**
     * Static, so it is shared by all instances. It is incremented only when a reply fails to
     * parse, and reset when one succeeds.
     */
    private static int count = 0;

    /**
     * 二次验证
     */
    public synchronized void proxyVerify() {
        mApp = AppAplication.getSelf();
        String workId = mApp.getUserInfo().username;
        String password = mApp.getUserInfo().accessPass;
        String secretKey = mApp.getUserInfo().accessKey;
        MiLog.log(LOG_TAG,"Count="+count);
        // With count from 0 through 3 the request is sent. After four rejected replies in a row
        // count is 4, and the user goes straight to phone verification.
        if (count <= 3) {
            getOtpCode(mContext);
            // Sends whatever otpCode holds at this moment; the field changes whenever the dynamic
            // code task delivers a code.
            RequestAPI.getInstance(mContext).appProxyVerify(workId, password, secretKey, otpCode, mHandler);
        }else {
            mContext.startActivity(new Intent(mContext, MVerifyPhoneActivity.class));
        }
    }

    TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            BaseResultEntity baseResultEntity = HandleResponseUtils.handleForBasicEntity(mContext, responseString);
            if (baseResultEntity != null) {
                HttpClientUtils.saveCookie(headers);
                count = 0;
            } else {
                count ++ ;
                mApp.clearAccountInfo();
                mContext.startActivity(new Intent(mContext, MVerifyPhoneActivity.class));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed request leaves count unchanged, so only rejected replies count toward the
            // limit.
            mApp.clearAccountInfo();
            mContext.startActivity(new Intent(mContext, MVerifyPhoneActivity.class));
        }
    };

    private String otpCode;

    private void getOtpCode(FragmentActivity context) {
        DynamicTokenController.getInstance().startDynamicCodeTask(context, new DynamicCallback<String, Double>() {
            @Override
            public void callBackPin(String object) {
                // Each new code from the token task replaces the stored one.
                otpCode = object;
            }

            @Override
            public void callBackPhase(Double phase) {
            }
        });
    }
}
