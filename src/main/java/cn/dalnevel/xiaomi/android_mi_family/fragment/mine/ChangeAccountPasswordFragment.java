/*
 * Shows a form for the current password and a new password typed twice, and checks those inputs
 * when the save button is clicked. onCreate takes the logged-in user from the application object.
 * onCreateView inflates the layout once and keeps it in rootView, then calls initView to look up
 * the widgets before registerListener attaches the click handler that reads them. The handler
 * copies the three fields into instance strings and shows a toast for the first check that fails.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.entity.User;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.ClearEditText;

/**
 * ChangeAccountPasswordFragment
 * 修改密码
 */

public class ChangeAccountPasswordFragment extends BaseFragment{

    private ClearEditText etOriginalPassword;
    private ClearEditText etNewPassword;
    private ClearEditText etNewPasswordAgain;
    private Button btnSave;

    private String inputOriginalPassword;
    private String inputNewPassword;
    private String inputNewPasswordAgain;
    private User user;

    public ChangeAccountPasswordFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化用户数据
        user = AppAplication.getSelf().getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives a destroyed view, so a later onCreateView returns the same tree
        // without running initView again or attaching a second listener.
        if(rootView!=null){
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_change_profile_account_password, container, false);
        // initView has to run first: registerListener attaches to btnSave, which is null until
        // initView assigns it.
        initView();
        registerListener();
        return rootView;
    }

    private void registerListener() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read again on every click. The checks run in order (original,
                // new, repeat) and only the first failure shows a toast, so leaving both new
                // fields empty produces one message.
                inputOriginalPassword = etOriginalPassword.getText().toString();
                inputNewPassword = etNewPassword.getText().toString();
                inputNewPasswordAgain = etNewPasswordAgain.getText().toString();
                //验证输入数据是否为空
                if(StringUtils.isNullOrEmpty(inputOriginalPassword)){
                    ToastUtils.toast("密码不能为空");

                } else if(StringUtils.isNullOrEmpty(inputNewPassword)){
                    ToastUtils.toast("密码不能为空");

                } else if(StringUtils.isNullOrEmpty(inputNewPasswordAgain)){
                    ToastUtils.toast("密码不能为空");

                } else if(!inputNewPassword.equals(inputNewPasswordAgain)){
                    // Reached only when all three inputs are non-empty. The comparison is exact
                    // and case-sensitive, so "abc" and "abc " count as different.
                    ToastUtils.toast("两次输入密码不一致！");
                }

            }
        });
    }

    private void initView() {
        etOriginalPassword = rootView.findViewById(R.id.et_original_password);
        etNewPassword = rootView.findViewById(R.id.et_new_password);
        etNewPasswordAgain = rootView.findViewById(R.id.et_new_password_again);
        btnSave = rootView.findViewById(R.id.btn_commit);
        // The button label comes from code here, overriding whatever the layout gives it.
        btnSave.setText("保存");
    }
}
