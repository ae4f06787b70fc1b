/*
 * Produces time-based one-time codes for the signed-in user and streams them, with a countdown
 * fraction, to a caller-supplied callback. startDynamicCodeTask loads the secret key from
 * settings, or first fetches and stores it over the network. It then starts a countdown task and
 * asks the server for its time so the TOTP clock can be aligned. The countdown listener turns each
 * tick into a phase value, and when the counter moves to a new step it computes a fresh code with
 * the stored key. One shared instance holds the activity, callback, provider, counter, clock and
 * task, so each start call replaces the previous caller's state.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DynamicCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import com.google.android.apps.authenticator.DependencyInjector;
import com.google.android.apps.authenticator.OtpSource;
import com.google.android.apps.authenticator.OtpSourceException;
import com.google.android.apps.authenticator.TotpClock;
import com.google.android.apps.authenticator.TotpCountdownTask;
import com.google.android.apps.authenticator.TotpCounter;
import com.google.android.apps.authenticator.Utilities;

import java.util.Date;

/**
 * 获取动态码，需要website的secret key
 * 1、从本地获取该用户的secretKey
 *      本地没有走step2
 * 2、本地没有时，网络获取secretKey，本地记录
 *
 * 3、开启倒计时任务刷新动态码
 *      结合setTotpCountdownPhaseFromTimeTillNextValue()和refreshVerificationCodes()
 *
 */

public class DynamicTokenController {

    private SharedPreferences sp;

    private OtpSource mOtpProvider;
    private TotpCounter mTotpCounter;
    private TotpClock mTotpClock;
    private TotpCountdownTask mTotpCountdownTask;
    private String userName;
    private FragmentActivity activity;
    /**
     * First argument passed to getNextCode together with the stored secret key.
     */
    private static final String model = "oa";
    private DynamicCallback<String, Double> callback;
    /**
     * Last phase handed to the callback; 1 means a new code has just been issued.
     */
    private double mTotpCountdownPhase;

    /**
     * Interval between TOTP code refresh based on the current time
     */
    private static final long TOTP_COUNTDOWN_REFRESH_PERIOD = 100; /* milliseconds */
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still create
     * only one instance.
     */
    private static DynamicTokenController instance = null;
    private DynamicTokenController() {
    }
    public static synchronized DynamicTokenController getInstance() {
        if (instance == null) {
            instance = new DynamicTokenController();
        }
        return instance;
    }

    /**
     * Get secretkey在时间模型中  创建mOtpProvider 和模型接口
     * 1.如果本地有key则使用。则进行倒计时并显示OTP验证码-->结束返回第一步
     * 2.如果本地没有 则获取key-->保存key-->结束返回第一步
     * @param fragmentActivity
     * @param dynamicCallback
     */
    public void startDynamicCodeTask(FragmentActivity fragmentActivity, final DynamicCallback<String, Double> dynamicCallback) {
        // The activity and callback are kept in fields because the network callbacks and the
        // countdown listener use them later; a second call overwrites them.
        this.activity = fragmentActivity;
        callback = dynamicCallback;
        mOtpProvider = DependencyInjector.getOtpProvider();
        mTotpCounter = mOtpProvider.getTotpCounter();
        mTotpClock = mOtpProvider.getTotpClock();
        String entryKey = getEntryKey();
        // An empty key, including the empty string getEntryKey returns when the read throws, takes
        // the network path. Otherwise codes start at once and the server time request runs
        // alongside.
        if (StringUtils.isNullOrEmpty(entryKey)) {
            getEntryKeyTask();
        } else {
            updateCodesAndStartTotpCountdownTask();
            getServiceTimeTask();
        }
    }

    /**
     * 从网络获取当前用户的二次验证秘钥
     *
     */
    private void getEntryKeyTask() {
        RequestAPI.getInstance(activity).getDynamicEntryKey(AppAplication.getSelf().getUserInfo().username, new MResponseHandler(activity, new RequestCallback<String>() {
            @Override
            public void callBackSuccess(String object) {
                // A null entity means the response failed handling; in that case no key is saved
                // and no countdown starts.
                BaseResultEntity baseResultEntity = HandleResponseUtils.handleForBasicEntity(activity, object);
                if (baseResultEntity != null) {
                    // 保存该用户的二次验证秘钥
                    setEntryKey(baseResultEntity.getData());
                    updateCodesAndStartTotpCountdownTask();
                    getServiceTimeTask();
                }
            }

            @Override
            public void callBackFailure(String object) {
                // Stops any countdown left over from an earlier start, since no usable key
                // arrived.
                stopTotpCountdownTask();
            }
        }));
    }

    /**
     * 获取当前服务器的时间 RPC接口
     */

    private void getServiceTimeTask() {
        RequestAPI.getInstance(activity).getOtpTime(new MResponseHandler(activity, new RequestCallback<String>() {
            @Override
            public void callBackSuccess(String object) {
                BaseResultEntity baseResultEntity = HandleResponseUtils.handleForBasicEntity(activity, object);
                if (baseResultEntity != null) {
                    // If the server time string cannot be parsed, nothing is saved and the clock
                    // keeps its previous data. Only a rejected response or a failed request falls
                    // back to device time.
                    Date serverTime = MTimeUtils.parseTime(baseResultEntity.getData());
                    if (serverTime != null) {
                        setServiceTime(serverTime.getTime());
                    }
                } else {
                    setServiceTime(System.currentTimeMillis());
                }
            }

            @Override
            public void callBackFailure(String object) {
                setServiceTime(System.currentTimeMillis());
            }
        }));
    }


    /**
     * 查询秘钥是否被重置，若返回新秘钥则保存到本地
     * @param mContext
     */
    public void findSecretKeyIsReset(final Context mContext) {
        RequestAPI.getInstance(mContext).findOTPKeyIsReset(new MResponseHandler(mContext, new RequestCallback<String>() {
            @Override
            public void callBackSuccess(String object) {
                BaseResultEntity baseResultEntity = HandleResponseUtils.handleForBasicEntity(mContext, object);
                // Only a non-empty key replaces the stored one. A running countdown keeps going
                // and uses the new key for its next code, because refreshUserList reads the key on
                // every call.
                if (baseResultEntity != null && !StringUtils.isNullOrEmpty(baseResultEntity.getData())) {
                    setEntryKey(baseResultEntity.getData());
                }
            }
            @Override
            public void callBackFailure(String object) {
            }
        }));
    }

    /**
     * 启动倒计时任务，刷新动态码
     */

    private void updateCodesAndStartTotpCountdownTask() {
        // Stopping first ensures only one countdown task drives the callback at a time.
        stopTotpCountdownTask();
        mTotpCountdownTask = new TotpCountdownTask(mTotpCounter, mTotpClock, TOTP_COUNTDOWN_REFRESH_PERIOD);
        mTotpCountdownTask.setListener(new TotpCountdownTask.Listener() {
            @Override
            public void onTotpCountdown(long millisRemaining) {
                // Ticks are ignored once the activity is gone, but the task keeps running until
                // stopTotpCountdownTask is called.
                if ((activity == null) || (activity.isFinishing())) {
                    // Activity no longer running
                    return;
                }
                setTotpCountdownPhaseFromTimeTillNextValue(millisRemaining);
            }

            @Override
            public void onTotpCounterValueChanged() {
                if ((activity == null) || (activity.isFinishing())) {
                    // Activity no longer running
                    return;
                }

                refreshVerificationCodes();
            }
        });

        mTotpCountdownTask.startAndNotifyListener();
    }

    /**
     * Refreshes the verification codes
     */
    private void refreshVerificationCodes() {
        refreshUserList();
        // The phase is reset to 1, a full bar, because a new time step has just begun.
        setTotpCountdownPhase(1);

    }

    /**
     * Computes the code for the current step from the stored key and passes it to the callback. If
     * the provider throws OtpSourceException, the error is printed and the callback gets nothing
     * for this step.
     */
    public void refreshUserList() {
        PinInfo currentPin = new PinInfo();
        // Placeholder from resources, overwritten when getNextCode succeeds.
        currentPin.pin = activity.getApplicationContext().getString(R.string.empty_pin);
        currentPin.user = userName;
        try {
            currentPin.pin = mOtpProvider.getNextCode(model, getEntryKey());
            callback.callBackPin(currentPin.pin);
        } catch (OtpSourceException error) {
            error.printStackTrace();
        }
    }
    /**
     * 将剩余时间转换成当前时间步内的比例，交给UI处理
     * @param millisRemaining 剩余时间
     */
    private void setTotpCountdownPhaseFromTimeTillNextValue(long millisRemaining) {
        // Divides the remaining milliseconds by the step length in milliseconds. With a 30-second
        // step and 12000 ms left, 12000 / 30000 gives 0.4.
        setTotpCountdownPhase(((double) millisRemaining) / Utilities.secondsToMillis(mTotpCounter.getTimeStep()));
    }

    /**
     * 保存倒计时进度并回调给UI
     * @param phase
     */
    private void setTotpCountdownPhase(double phase) {
        mTotpCountdownPhase = phase;
        callback.callBackPhase(phase);
    }

    /**
     * 停止计时器
     */
    public void stopTotpCountdownTask() {
        // Once the task has been stopped and nulled, further calls do nothing.
        if (mTotpCountdownTask != null) {
            mTotpCountdownTask.stop();
            mTotpCountdownTask = null;
        }
    }

    /**
     * 获取二次验证秘钥
     * @return
     */
    private String readEntryKey() {
        return AppAplication.getSelf().getSettingManager().getOTPKey();
    }

    private void writeEntryKey(String ekey) {
        AppAplication.getSelf().getSettingManager().saveOTPKey(ekey);
    }

    private void setServiceTime(long time) {
        mTotpClock.saveServerTimeMillis(time);
    }

    /**
     * get secretkey
     * @return
     */
    private String getEntryKey() {
        // Any exception while reading settings is printed and treated as no key, so the caller
        // gets an empty string instead of an exception.
        String s;
        try {
            s = readEntryKey();
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    private void setEntryKey(String entryKey) {
        writeEntryKey(entryKey);
    }

    public void clearTimeData(){
        // The clock is only assigned in startDynamicCodeTask, so this check covers calls made
        // before any start.
        if(mTotpClock  != null){
            mTotpClock.clearTimeData();
        }
    }

    /**
     * Stops the countdown before dropping the saved time data, so no tick runs against cleared
     * data. The next start requests server time again.
     */
    public void clear(){
        stopTotpCountdownTask();
        clearTimeData();
    }
    /**
     * Pairs a code with a user name. refreshUserList fills one per step, but only the pin reaches
     * the callback.
     */
    public static class PinInfo {
        private boolean isHotp;
        private String pin;
        private String user;
        public PinInfo() {
            isHotp = false;

        }
    }

}
