/*
 * Shows a single input for a Mi ID and checks that it is not empty when save is clicked. onCreate
 * reads the logged-in user from the application object. onCreateView inflates the layout once and
 * reuses it afterwards, running initView before registerListener so that the button exists when
 * the listener is attached.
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
 * ChangeMiIDFragment
 * 用户修改个人信息-Mi ID
 */

public class ChangeMiIDFragment extends BaseFragment{

    private ClearEditText etChangeMiID;
    private Button btnSave;

    private String inputMiId;
    private User user;

    public ChangeMiIDFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化用户数据
        user = AppAplication.getSelf().getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept rootView is returned as is, so widgets are not looked up again and no second
        // click listener is added.
        if(rootView!=null){
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_modify_mi_talk_id_layout, container, false);
        initView();
        registerListener();
        return rootView;
    }

    private void registerListener() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time. A null or empty value shows the toast, and the
                // return ends the handler there.
                inputMiId = etChangeMiID.getText().toString();
                if(StringUtils.isNullOrEmpty(inputMiId)){
                    ToastUtils.toast("Mi ID不能为空");
                    return;
                }
            }
        });
    }

    private void initView() {
        etChangeMiID = rootView.findViewById(R.id.et_change_my_profile);
        btnSave = rootView.findViewById(R.id.btn_commit);
        // The button text is set in code, not taken from the layout.
        btnSave.setText("保存");
    }


}
