/*
 * Unlocks the app with the saved gesture pattern, and on Android M and later also with a
 * fingerprint. initView loads the pattern stored for the current username into the GestureLockView
 * in verify mode. A successful drawing either closes this screen or opens MMainActivity when no
 * main activity exists. Five wrong drawings, or confirming either help dialog, clear the account
 * info and send the user to phone verification. onStart and onStop track whether the app went to
 * the background, notify the app-wide mainStopListener, and start or cancel fingerprint listening
 * so that it runs only while this screen is visible.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyPhoneActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.base.InitActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.FingerPrinterController;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.ActivityListUtil;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.GestureLockView;

public class VerifyLockWordsActivity extends InitActivity {
    private GestureLockView gestureLockView;
    private TextView tv_title, tv_tip, tv_use_other_account, tv_manage_gesture_key, tv_finger_print;
    private FingerPrinterController fingerPrinterController;

    /**
     * Counts failed drawings since this screen was created; the fifth one triggers phone
     * verification.
     */
    private int error_count = 0;

    protected final String TAG = this.getClass().getName();
    /**
     * Set to false when onStop finds the app in the background; onStart then tells
     * mainStopListener that an activity came back and sets it to true again.
     */
    private boolean isActive = true;// 记录应用是否在前台的一个变量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_view);

        // The controller exists only on M and later, so every later use checks it for null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            fingerPrinterController = new FingerPrinterController(mContext);
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fingerPrinterController != null) {
            fingerPrinterController.cancel();
            fingerPrinterController = null;
        }
    }

    private void initView() {
        tv_finger_print = (TextView) findViewById(R.id.tv_finger_print);
        if (mContext instanceof VerifyLockWordsActivity) {
            // The fingerprint hint is shown under the same version check that creates the
            // controller.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                tv_finger_print.setVisibility(View.VISIBLE);
            }
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_manage_gesture_key = (TextView) findViewById(R.id.tv_manage_gesture_key);
        tv_use_other_account = (TextView) findViewById(R.id.tv_use_other_account);
        gestureLockView = (GestureLockView) findViewById(R.id.gesture_lock_view);

        tv_title.setText(R.string.verify_the_passward_of_gesture);
        tv_tip.setText(R.string.draw_the_graphic_deblocking_clear);
        tv_tip.setTextColor(getResources().getColor(R.color.white_color));
        tv_use_other_account.setVisibility(View.VISIBLE);
        tv_manage_gesture_key.setVisibility(View.VISIBLE);
        // The key to verify is the pattern saved for AppAplication's current username by the
        // setting screen.
        gestureLockView.setKey(AppAplication.getSelf().getSettingManager().getLockWords(AppAplication.getSelf().username));
        gestureLockView.setIsVerify(true);
        allListener();
    }


    private void allListener() {
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

            @Override
            public void OnGestureFinish(boolean success, String key) {
                if (success) {
                    // finish() does not return, so when launched from MessageDetailActivity the
                    // main-activity checks below still run.
                    String from = getIntent().getStringExtra("fromActivity");
                    if ("MessageDetailActivity".equals(from)) {
                        finish();
                    }
                    // When the main activity already exists, both branches just finish; the first
                    // also calls putFirstVerifyLock(true) when isVerifyLock() is false.
                    if (ActivityListUtil.getInstance().isExistMainActivity()) {
                        if (!AppAplication.getSelf().getSettingManager().isVerifyLock()) {
                            AppAplication.getSelf().getSettingManager().putFirstVerifyLock(true);
                            finish();
                        } else {
                            finish();
                        }
                    } else {// 主界面不存在时
                        // With no main activity, this screen starts it before closing and also
                        // records putFirstVerifyLock(true).
                        startActivity(new Intent(VerifyLockWordsActivity.this, MMainActivity.class));
                        AppAplication.getSelf().getSettingManager().putFirstVerifyLock(true);
                        finish();
                    }
                } else {
                    // Counts 1 to 4 show the remaining tries; for example, after 2 errors the tip
                    // shows 5 - 2 = 3 between the two strings.
                    error_count++;
                    // handleOthersVerify finishes the activity, so the count never has to go past
                    // 5.
                    if (error_count == 5) {
                        ToastUtils.toast(getString(R.string.locking_gesture_failure));
                        handleOthersVerify();
                    } else {
                        tv_tip.setTextColor(getResources().getColor(R.color.lock_red));
                        tv_tip.setText(getString(R.string.wrong_password_can_also_draw) + (5 - error_count) + getString(R.string.times));
                    }
                }
            }


            @Override
            public void getGestureInput(String key) {
            }
        });
        tv_manage_gesture_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(VerifyLockWordsActivity.this, getString(R.string.forget_the_passward_of_gesture), new DialogCallback() {
                    @Override
                    public void onSure() {
                        handleOthersVerify();
                    }
                });
            }
        });
        tv_use_other_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(VerifyLockWordsActivity.this, getString(R.string.use_other_way_to_login_tip), new DialogCallback() {
                    @Override
                    public void onSure() {
                        handleOthersVerify();
                    }
                });
            }
        });
    }

    private void handleOthersVerify() {
        // 手机号验证
        AppAplication.getSelf().clearAccountInfo();
        // Account info is cleared first, then MVerifyPhoneActivity opens with from set to
        // "VerifyLock", and this screen closes.
        Intent intent = new Intent(getApplicationContext(), MVerifyPhoneActivity.class);
        intent.putExtra("from", "VerifyLock");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // TAG is the runtime class name, which for this class never equals the main activity's
        // name, so the listener is notified here.
        if (!TAG.equals("cn.dalnevel.xiaomi.android_mi_family.base.activity.MMainActivity")) {
            // onOtherActStart fires only when coming back from the background, because isActive is
            // false only after an onStop in the background.
            if (AppAplication.getSelf().mainStopListener != null && !isActive) {
                AppAplication.getSelf().mainStopListener.onOtherActStart();// 回调其他activity调用Main的方法
            }
        }
        if (!isActive) {
            isActive = true;
        }

        if (fingerPrinterController != null) {
            fingerPrinterController.startFingerVerify();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!TAG.equals("cn.dalnevel.xiaomi.android_mi_family.base.activity.MMainActivity")) {
            if (AppAplication.getSelf().mainStopListener != null) {
                AppAplication.getSelf().mainStopListener.onOtherActStop();
            }
        }
        // isAppOnForeground comes from the base class, and a false result marks the app as
        // backgrounded for the next onStart.
        if (!isAppOnForeground()) {// 如果程序在后台
            isActive = false;
        }
        if (fingerPrinterController != null) {
            // Stops fingerprint listening while hidden; onStart starts it again.
            fingerPrinterController.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // mBackPressed and TIME_INTERVAL come from the base class. A second press within
        // TIME_INTERVAL milliseconds of the recorded one sets exit and runs the default back
        // handling, while any other press only shows a toast and records its time.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            exit = true;
            super.onBackPressed();
        } else {
            ToastUtils.toast(getString(R.string.press_again_to_exit_app));
            mBackPressed = System.currentTimeMillis();
        }
    }
}
