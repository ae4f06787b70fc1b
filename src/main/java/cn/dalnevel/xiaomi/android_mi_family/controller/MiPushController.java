/*
 * Sends a push-triggered login verification to the server for the signed-in user. verifyPushLogin
 * takes the ticket id and one-time code from the push flow and checks them together with the
 * current username. It then posts them through the supplied RequestAPI and only logs the reply.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

/**
 * 用于小米推送的逻辑处理
 *
 */

public class MiPushController {

    private static final String LOG_TAG = MiPushController.class.getSimpleName();

    /**
     * 推送服务发起的验证
     *
     * @param context
     * @param rpc
     * @param mTicketId
     * @param otpCode
     */
    public static void verifyPushLogin(final Context context, final RequestAPI rpc, final String mTicketId, final String otpCode) {
        String username = AppAplication.getSelf().getUserInfo().username;
        // An empty code, ticket id or username ends the call silently, with no request sent.
        if (StringUtils.isNullOrEmpty(otpCode)) {
            return;
        }
        if (StringUtils.isNullOrEmpty(mTicketId)) {
            return;
        }
        if (StringUtils.isNullOrEmpty(username)) {
            return;
        }
        rpc.verifyPush(username, otpCode, mTicketId, new MResponseHandler(context, new RequestCallback<String>() {
            @Override
            public void callBackSuccess(String object) {
                // The reply is only logged; neither success nor failure is reported back to the
                // caller.
                MiLog.log(LOG_TAG, "verifyPushLogin----->Object="+object);
            }

            @Override
            public void callBackFailure(String object) {

            }
        }));
    }
}
