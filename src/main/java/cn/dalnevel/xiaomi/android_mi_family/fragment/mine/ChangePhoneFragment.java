/*
 * Shows the user's current phone number in an editable field and checks that it is not empty when
 * save is clicked. onCreate stores the logged-in user, and initView later reads user.mobileNumber
 * to prefill the input. This relies on the fragment lifecycle calling onCreate before
 * onCreateView. The view is inflated once and reused, and the widgets are looked up before the
 * click listener is attached.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.entity.User;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.ClearEditText;

/**
 * ChangePhoneFragment
 * 用户修改个人信息-电话
 */

public class ChangePhoneFragment extends BaseFragment{

    private ClearEditText etChangePhone;
    private TextView tvChangeTip;
    private Button btnSave;

    private String inputPhone;
    private User user;

    public ChangePhoneFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化用户数据
        user = AppAplication.getSelf().getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView skips initView, so the field keeps its current text and is not reset to
        // the stored number.
        if(rootView!=null){
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_change_profile, container, false);
        initView();
        registerListener();
        return rootView;
    }

    private void registerListener() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPhone = etChangePhone.getText().toString();
                // A null or empty input gets a toast and the handler returns.
                if(StringUtils.isNullOrEmpty(inputPhone)){
                    ToastUtils.toast("电话不能为空");
                    return;
                }
            }
        });
    }

    private void initView() {
        tvChangeTip = rootView.findViewById(R.id.tv_change_my_profile_tip);
        // The tip label's text is set here in code rather than coming from the layout.
        tvChangeTip.setText("修改电话");
        etChangePhone = rootView.findViewById(R.id.et_change_my_profile);
        btnSave = rootView.findViewById(R.id.btn_commit);
        btnSave.setText("保存");
        // The field is prefilled from the user object set in onCreate, so user must not be null by
        // this point.
        etChangePhone.setText(user.mobileNumber);
    }


}
