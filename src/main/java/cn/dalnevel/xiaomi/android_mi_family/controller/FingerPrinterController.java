/*
 * Runs fingerprint authentication and reacts to the outcome: success opens the main screen, a
 * rejected finger shows a toast, and other help or error codes are only logged. The constructor
 * checks for a sensor and enrolled fingers, and only when both exist builds the authentication
 * callback that posts messages to a Handler. startFingerVerify then starts authentication with a
 * crypto object and a cancellation signal. The Handler routes each message by its type to the code
 * tables and to setResultInfo.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.fingerprint.CryptoObjectHelper;
import cn.dalnevel.xiaomi.android_mi_family.utils.fingerprint.MyAuthCallback;

public class FingerPrinterController {
    private static final String LOG_TAG = FingerPrinterController.class.getSimpleName();

    /**
     * Message types the authentication callback posts. The Handler switches on them and, for error
     * and help messages, reads the status code from arg1.
     */
    public static final int MSG_AUTH_SUCCESS = 100;
    public static final int MSG_AUTH_FAILED = 101;
    public static final int MSG_AUTH_ERROR = 102;
    public static final int MSG_AUTH_HELP = 103;

    private Context mContext;

    public FingerPrinterController(Context mContext) {
        this.mContext = mContext;
        if (handler == null) {
            // The Handler runs on the looper of the thread that built this controller, so results
            // are processed on that thread.
            handler  = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    MiLog.log(LOG_TAG, "msg: " + msg.what +" ,arg1: " + msg.arg1);
                    switch (msg.what){
                        case MSG_AUTH_SUCCESS:
                            setResultInfo(R.string.fingerprint_success);
                            // Clearing the signal after success makes the next startFingerVerify
                            // create a new one.
                            cancellationSignal = null;
                            break;
                        case MSG_AUTH_FAILED:
                            setResultInfo(R.string.fingerprint_not_recognized);
                            break;
                        case MSG_AUTH_ERROR:
                            handleErrorCode(msg.arg1);
                            break;
                        case MSG_AUTH_HELP:
                            handleHelpCode(msg.arg1);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        fingerprintManager = FingerprintManagerCompat.from(mContext);
        // Missing hardware is only logged, and missing enrolled fingers shows a dialog. In both
        // cases myAuthCallback stays null, so startFingerVerify starts nothing.
        if(!fingerprintManager.isHardwareDetected()) {
            MiLog.log(LOG_TAG,mContext.getString(R.string.no_sensor_dialog_message));
        }else if(!fingerprintManager.hasEnrolledFingerprints()) {
            DialogUtils.showDialog(mContext, mContext.getString(R.string.no_fingerprint_enrolled_dialog_message), new DialogCallback() {
                @Override
                public void onSure() {

                }
            });
        }else {
            try {
                // Any exception here is printed and leaves myAuthCallback null, with the same
                // effect.
                myAuthCallback = new MyAuthCallback(handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private FingerprintManagerCompat fingerprintManager = null;
    private MyAuthCallback myAuthCallback = null;
    private CancellationSignal cancellationSignal = null;
    private CryptoObjectHelper cryptoObjectHelper =null;

    private Handler handler =null;

    /**
     * Reuses the crypto helper, and reuses the signal unless it is missing or already canceled.
     * Any exception from building the crypto object or starting authentication is printed and
     * swallowed.
     */
    public void startFingerVerify(){
        try {
            if (cryptoObjectHelper==null){
                cryptoObjectHelper = new CryptoObjectHelper();
            }
            if (cancellationSignal==null || cancellationSignal.isCanceled()){
                cancellationSignal = new CancellationSignal();
            }
            if(myAuthCallback!=null){
                fingerprintManager.authenticate(cryptoObjectHelper.buildCryptoObject(), 0, cancellationSignal, myAuthCallback, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels the current attempt but keeps the signal; the next start replaces it because it
     * reports canceled.
     */
    public void cancel(){
        if (cancellationSignal != null)
            cancellationSignal.cancel();
    }

    /**
     * Maps acquisition help codes 0 through 5 to warning strings and ignores any other code. Every
     * mapped string ends up in the log branch of setResultInfo.
     */
    private void handleHelpCode(int code) {
        switch (code) {
            case 0:
                setResultInfo(R.string.AcquiredGood_warning);
                break;
            case 1:
                setResultInfo(R.string.AcquiredPartial_warning);
                break;
            case 2:
                setResultInfo(R.string.AcquiredInsufficient_warning);
                break;
            case 3:
                setResultInfo(R.string.AcquiredImageDirty_warning);
                break;
            case 4:
                setResultInfo(R.string.AcquiredToSlow_warning);
                break;
            case 5:
                setResultInfo(R.string.AcquiredTooFast_warning);
                break;
            default:
                break;
        }
    }

    /**
     * Maps error codes to warning strings. Codes without a case, such as 6, are ignored.
     */
    private void handleErrorCode(int code) {
        switch (code) {
            case 1:
                setResultInfo(R.string.ErrorHwUnavailable_warning);
                break;
            case 2:
                setResultInfo(R.string.ErrorUnableToProcess_warning);
                break;
            case 3:
                setResultInfo(R.string.ErrorTimeout_warning);
                break;
            case 4:
                setResultInfo(R.string.ErrorNoSpace_warning);
                break;
            case 5:
                setResultInfo(R.string.ErrorCanceled_warning);
                break;
            case 7:
                setResultInfo(R.string.ErrorLockout_warning);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the reaction by resource id. The success string opens MMainActivity, the
     * not-recognized string shows a toast pointing to gesture unlock, and any other id is only
     * logged with its text.
     */
    private void setResultInfo(int resId) {

        if (resId == R.string.fingerprint_success){
            mContext.startActivity(new Intent(mContext, MMainActivity.class));
        }else if(resId == R.string.fingerprint_not_recognized){
            ToastUtils.toast("指纹识别失败，请用手势密码解锁");
        }else {
            MiLog.log(LOG_TAG, "finger print message=" + mContext.getString(resId));
        }
    }
}
