/*
 * Lets a user set a gesture lock pattern by drawing it twice, after starting a server query for
 * the user's info. On creation it asks for the current user's info, records an employee type on
 * the app object and may replace the stored user info, then sets up the GestureLockView. The first
 * drawing of at least four key characters is kept in firstKey and handed back to the view as the
 * key to verify, and the success flag in OnGestureFinish then decides the outcome. On success the
 * pattern is saved for the current username and MMainActivity opens; the reset link restores the
 * first-draw state.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.base.InitActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.UserResultInfo;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.login.LoginManager;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.GestureLockView;

import com.brivazo.tt.utils.GsonUtils;

import org.json.JSONObject;

public class SettingLockWordsActivity extends InitActivity {
    private static final String LOG_TAG = SettingLockWordsActivity.class.getSimpleName();
    private GestureLockView gestureLockView;
    private TextView tv_title, tv_tip, tv_use_other_account, tv_manage_gesture_key;
    /**
     * isFirst and firstKey hold the pattern-setting state: true with an empty key before a first
     * valid drawing, and false with that drawing's key after it.
     */
    boolean isFirst = true;
    private String firstKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_view);
        /**
         * 获取员工类型
         */
        getEmployeeTypeTask();
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_manage_gesture_key = (TextView) findViewById(R.id.tv_manage_gesture_key);
        tv_use_other_account = (TextView) findViewById(R.id.tv_use_other_account);
        gestureLockView = (GestureLockView) findViewById(R.id.gesture_lock_view);
        tv_title.setText(R.string.set_gesture_passward);
        tv_tip.setText(R.string.draw_the_graphic_deblocking_clear);
        tv_tip.setTextColor(getResources().getColor(R.color.white_color));
        tv_use_other_account.setVisibility(View.GONE);
        tv_manage_gesture_key.setText(R.string.reset_gesture_passward);
        tv_manage_gesture_key.setVisibility(View.INVISIBLE);
        allListener();
    }


    private void allListener() {
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

            @Override
            public void OnGestureFinish(boolean success, String key) {
                if (success) {
                    // The pattern is stored under mApp.username and replaces any earlier one.
                    AppAplication.getSelf().getSettingManager().putLockWords(mApp.username, key);
                    startActivity(new Intent(SettingLockWordsActivity.this, MMainActivity.class));
                    finish();
                } else {
                    // A key shorter than 4 characters gets the too-few-dots message; any longer
                    // failed drawing is reported as different from the first.
                    if (key.length() < 4) {
                        ToastUtils.toast(getString(R.string.at_least_link_four_dot));
                    } else {
                        ToastUtils.toast(getString(R.string.diff_from_the_first_one));
                    }
                }
            }


            @Override
            public void getGestureInput(String key) {
                // Short drawings are rejected without touching isFirst, firstKey or the view's
                // mode.
                if (key.length() < 4) {
                    ToastUtils.toast(getString(R.string.at_least_link_four_dot));
                } else {
                    // Only the first accepted drawing is stored; if this runs again before a
                    // reset, firstKey keeps the earlier pattern.
                    if (isFirst) {
                        firstKey = key;
                    }
                    tv_tip.setTextColor(getResources().getColor(R.color.white_color));
                    tv_tip.setText(R.string.draw_the_graphic_of_gesture_again);
                    isFirst = false;
                    // The view receives the first key and switches to verify mode, so the next
                    // drawing is judged against it and the result arrives in OnGestureFinish.
                    gestureLockView.setKey(firstKey);
                    gestureLockView.setFirstDrawKey(true);
                    gestureLockView.setIsVerify(true);
                    // The reset link appears only once a first pattern exists, and its click
                    // listener hides it again.
                    tv_manage_gesture_key.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_manage_gesture_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the first-draw state set by initView, with verify mode off and the link
                // hidden, so the next valid drawing becomes the new firstKey.
                isFirst = true;
                firstKey = "";
                tv_tip.setTextColor(getResources().getColor(R.color.white_color));
                tv_tip.setText(R.string.draw_the_graphic_deblocking_clear);
                gestureLockView.setIsVerify(false);
                tv_manage_gesture_key.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this returns false without calling super, so the base class never
        // receives that event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getEmployeeTypeTask() {
        // Queries by the username held in mApp's user info, and the "code" field of the JSON
        // response picks the outcome.
        request.queryUserInfo(mApp.getUserInfo().username, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {

            @Override
            public void callBackSuccess(JSONObject response) {
                MiLog.log(LOG_TAG, "response=" + response);
                try {
                    // getString throws if "code" or "message" is missing, and the catch below then
                    // only prints the stack trace, leaving the employee type unchanged.
                    String code = response.getString("code");
                    String message = response.getString("message");
                    // Code "200" sets employee type 1 and parses the "data" field into a
                    // UserResultInfo, which LoginManager turns into the app's user info. Code
                    // "403" sets type 2, and any other code only logs the message.
                    if ("200".equals(code)) {
                        // 员工类型
                        mApp.setEmployeeType(1);
                        String data = response.getString("data");
                        // 保存到app实体
                        UserResultInfo resultEntity = GsonUtils.jsonToObject(data, UserResultInfo.class);
                        if (resultEntity != null) {
                            mApp.updateUserInfo(LoginManager.getInstance().buildUser(resultEntity), null);
                        }
                    } else if ("403".equals(code)) {
                        // 非员工类型
                        mApp.setEmployeeType(2);
                    } else {
                        MiLog.log(LOG_TAG, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, and the employee type keeps whatever value it had.
            @Override
            public void callBackFailure(JSONObject e) {
            }
        }));
    }
}
