package cn.dalnevel.xiaomi.android_mi_family.utils.fingerprint;

import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import cn.dalnevel.xiaomi.android_mi_family.controller.FingerPrinterController;

/**
 * 指纹认证回调，结果以消息发给 handler
 */
public class MyAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
    private Handler handler;

    public MyAuthCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        handler.obtainMessage(FingerPrinterController.MSG_AUTH_ERROR, errMsgId, 0).sendToTarget();
    }

    @Override
    public void onAuthenticationFailed() {
        handler.obtainMessage(FingerPrinterController.MSG_AUTH_FAILED).sendToTarget();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        handler.obtainMessage(FingerPrinterController.MSG_AUTH_HELP, helpMsgId, 0).sendToTarget();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        handler.obtainMessage(FingerPrinterController.MSG_AUTH_SUCCESS).sendToTarget();
    }
}
