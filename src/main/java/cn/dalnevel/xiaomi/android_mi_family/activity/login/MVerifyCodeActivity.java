/*
 * Takes the phone and username from the previous screen and accepts a six-character code. When the
 * server confirms the code, it opens the password screen with the returned token and the username.
 * A 60-second countdown locks the resend button: a Timer thread decrements a shared counter each
 * second and posts message 1 to a Handler, which redraws the button on the UI thread. The
 * countdown starts as soon as the view is built and restarts after each accepted resend.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MVerifyCodeActivity extends BaseActivity {


    private EditText etCode;
    private Button btnVerifyCode;
    private Button btnConfirm;
    private String mobile;
    private String username;
    /**
     * Seconds left before resend; the timer thread writes it and the handler reads it on the UI
     * thread, and 0 means resend is allowed.
     */
    private int count;
    /**
     * Code captured when confirm is tapped and sent by verifyCode.
     */
    private String code;
    private GradientDrawable gradientDrawable;
    /**
     * Latest countdown timer; each restart replaces it, and onDestroy cancels it.
     */
    private Timer timer;

    /**
     * Created while the activity is constructed on the UI thread, so its messages run there and
     * may touch views, which the timer thread must not.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Example: count 42 shows the resend label with " (42)" and keeps the button
                // disabled in grey; count 0 drops the number, enables the button and turns the
                // text white.
                btnVerifyCode.setText(getString(R.string.resend) + (count != 0 ? (" (" + count + ")") : ""));
                btnVerifyCode.setEnabled(count == 0);
                if (btnVerifyCode.isEnabled()) {
                    btnVerifyCode.setTextColor(getResources().getColor(R.color.white_color));
                } else {
                    btnVerifyCode.setTextColor(getResources().getColor(R.color.black_a3a3a3));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        mobile = getIntent().getStringExtra("phone");
        username = getIntent().getStringExtra("username");
        // initView must run before registerListener, because the listeners use the buttons and
        // drawable it looks up.
        initView();
        registerListener();
    }

    private void registerListener() {
        btnVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "12345" has length 5 and only shows the six-character toast, while
                // "123456" goes on to verifyCode. Only the length is checked here.
                code = etCode.getText().toString();
                if (StringUtils.isNullOrEmpty(code)) {
                    ToastUtils.toast(getString(R.string.verify_code_can_not_be_null));
                } else if (code.length() != 6) {
                    ToastUtils.toast(getString(R.string.verify_code_must_be_six_number));
                } else {
                    verifyCode();
                }
            }
        });
        etCode.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {
            @Override
            public void onCallBack(String object) {
                // Confirm is enabled once the field holds any text; the six-character rule applies
                // only on click.
                if (!StringUtils.isNullOrEmpty(object) && object.length() > 0) {
                    gradientDrawable.setAlpha(Color.parseColor("#ffffffff"));
                    btnConfirm.setTextColor(getResources().getColor(R.color.black_color_646464));
                    btnConfirm.setEnabled(true);
                } else {
                    gradientDrawable.setAlpha(36);
                    btnConfirm.setTextColor(912548964);
                    btnConfirm.setEnabled(false);
                }
            }
        }));
    }

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etCode = (EditText) findViewById(R.id.et_verify_code);
        btnVerifyCode = (Button) findViewById(R.id.btn_get_verify_code);
        btnConfirm = (Button) findViewById(R.id.btn_commit);
        gradientDrawable = (GradientDrawable) btnConfirm.getBackground();
        // 设置背景色
        gradientDrawable.setAlpha(36);
        btnConfirm.setTextColor(912548964);
        btnVerifyCode.setText(R.string.resend_verify_code);
        btnVerifyCode.setEnabled(false);
        btnVerifyCode.setTextColor(getResources().getColor(R.color.black_a3a3a3));
        // The countdown starts on entry, so resend stays locked for its first 60 ticks after
        // arriving.
        retryTimer();
    }

    /**
     * Requests a new code for the stored phone. The countdown restarts only when the reply passes
     * handleRequestForString, and the dialog closes either way.
     */
    private void getVerifyCode() {
        if (StringUtils.isNullOrEmpty(mobile)) {
            ToastUtils.toast(getString(R.string.phone_should_no_be_null));
        } else {
            showDialog(getString(R.string.doing_verify));
            request.sendForBind(mobile, new MResponseHandler(mContext,
                    new RequestCallback<String>() {

                        @Override
                        public void callBackSuccess(String object) {
                            HandleResponseUtils.handleRequestForString(mContext, object, new MCallback() {

                                @Override
                                public void onCallBack() {
                                    retryTimer();
                                }
                            });
                            finishDialog();
                        }

                        @Override
                        public void callBackFailure(String object) {
                            finishDialog();
                        }
                    }
            ));
        }
    }

    /**
     * The guard checks the phone from the intent, while the request itself carries only the
     * entered code. A non-null reply entity supplies the LT token for the password screen.
     */
    private void verifyCode() {
        if (StringUtils.isNullOrEmpty(mobile)) {
            ToastUtils.toast(getString(R.string.phone_should_no_be_null));
        } else {
            showDialog(getString(R.string.doing_verify));
            request.verifyCode(code, new MResponseHandler(mContext,
                    new RequestCallback<String>() {

                        @Override
                        public void callBackSuccess(String object) {
                            BaseResultEntity entity = HandleResponseUtils.handleForBasicEntity(mContext, object);
                            if (entity != null) {
                                Intent data = new Intent();
                                data.setClass(mContext, MLoginActivity.class);
                                data.putExtra("LT", entity.getData());
                                data.putExtra("username", username);
                                startActivity(data);
                                finish();
                                overridePendingTransition(R.anim.push_left_in,
                                        R.anim.push_left_out);
                            }
                            finishDialog();
                        }

                        @Override
                        public void callBackFailure(String object) {
                            finishDialog();
                        }
                    }
            ));
        }
    }

    /**
     * With delay 0 and a period of 1000 ms, the first tick runs at once: count goes from 60 to 59
     * and the label shows 59. After 59 more ticks count reaches 0, and the task cancels itself
     * after posting, so the last message enables the button.
     */
    private void retryTimer() {
        // Disabled at once, before the first tick reaches the handler.
        btnVerifyCode.setEnabled(false);
        count = 60;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                count--;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                if (count == 0) {
                    this.cancel();
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops the countdown of a screen that is gone.
            timer.cancel();
        }
    }
}
