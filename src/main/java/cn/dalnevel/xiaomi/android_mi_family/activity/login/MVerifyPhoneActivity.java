/*
 * The user enters a phone number, which is sent with a bind request. A reply that parses opens the
 * code screen, carrying that phone and the reply's data as the username. On creation it passes the
 * third-party package name from the intent to settings. A link opens a complaints screen, and back
 * sets the inherited exit flag and closes.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.PhoneComplaintsActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

public class MVerifyPhoneActivity extends BaseActivity {

    private EditText etPhone;
    private String mobile;
    private Button btnConfirm;
    private GradientDrawable gradientDrawable;
    private TextView tv_find_phone_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        initView();
        // registerListener depends on the views initView looks up, so calling it first would reach
        // null fields.
        registerListener();
        String oauthedPackage = getIntent().getStringExtra("oauthed_package_name");	//第三方包名
        // Passed to settings on every creation, including null when the launching intent lacks the
        // extra.
        mApp.getSettingManager().putOauthPackageName(oauthedPackage);
    }

    private void registerListener() {
        etPhone.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {
            @Override
            public void onCallBack(String object) {
                // Enables confirm for any non-empty text, and dims and disables it when the field
                // is cleared.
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
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPhone();
            }
        });
        this.tv_find_phone_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // startActivityForAnima is inherited; this screen is not finished, so it stays
                // behind the complaints screen.
                startActivityForAnima(new Intent(mContext, PhoneComplaintsActivity.class));
            }
        });
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone_number);
        btnConfirm = (Button) findViewById(R.id.btn_commit);
        gradientDrawable = (GradientDrawable) btnConfirm.getBackground();
        // 设置背景色
        gradientDrawable.setAlpha(36);
        btnConfirm.setTextColor(912548964);
        tv_find_phone_back = (TextView) findViewById(R.id.tv_find_phone_back);
    }

    private void verifyPhone() {
        // The number is read at click time into mobile, which switchActivity later forwards. An
        // empty field is rejected with a toast and no request is sent.
        mobile = etPhone.getText().toString();
        if (StringUtils.isNullOrEmpty(mobile)) {
            ToastUtils.toast(getString(R.string.phone_should_no_be_null));
        }else{
            showDialog(getString(R.string.doing_verify));
            request.sendForBind(mobile, new MResponseHandler(mContext,
                            new RequestCallback<String>() {

                                @Override
                                public void callBackSuccess(String object) {
                                    // A null entity means the reply was not accepted, so the
                                    // screen stays and only the dialog closes.
                                    BaseResultEntity entity = HandleResponseUtils.handleForBasicEntity(mContext, object);
                                    if (entity != null) {
                                        switchActivity(entity);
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

    private void switchActivity(final BaseResultEntity entity) {
        Intent data = new Intent();
        data.setClass(mContext, MVerifyCodeActivity.class);
        data.putExtra("phone", mobile);
        // The reply's data becomes the username extra, which the code screen passes on to the
        // password screen. finish removes this screen, so going back from the code screen does not
        // return here.
        data.putExtra("username", entity.getData());
        startActivity(data);
        finish();
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the inherited exit flag and finishes, consuming the key; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit = true;
            finish();
        } else
            return super.onKeyDown(keyCode, event);
        return true;
    }
}
