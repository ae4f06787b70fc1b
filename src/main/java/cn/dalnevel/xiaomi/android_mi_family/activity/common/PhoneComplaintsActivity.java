/*
 * Collects a phone change appeal from the email account, ID number, employee number, old phone and
 * new phone fields. It checks them in order, stopping at the first problem with a toast. It then
 * sends them with request.phoneComplaints behind a progress dialog. A parsed reply shows the
 * server's message and closes the screen.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

public class PhoneComplaintsActivity extends BaseActivity {

    private String username, IDCard, employeeNo, oldPhone, newPhone;

    private EditText etUsername, etIDCard, etEmployeeNo, etOldPhone, etNewPhone;
    private Button btnCommit;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.activity_phone_compaints_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar("手机申诉");

        etUsername = (EditText) findViewById(R.id.et_username);
        etIDCard = (EditText) findViewById(R.id.et_id_card);
        etEmployeeNo = (EditText) findViewById(R.id.et_employee_number);
        etOldPhone = (EditText) findViewById(R.id.et_old_phone);
        etNewPhone = (EditText) findViewById(R.id.et_new_phone);
        btnCommit = (Button) findViewById(R.id.btn_commit);

        btnCommit.setText("提交申诉");
        btnCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: account, ID card present, ID card format, employee number,
                // then new phone; each failure returns before any request is made.
                username = etUsername.getText().toString();
                if (StringUtils.isNullOrEmpty(username)) {
                    ToastUtils.toast("邮箱账号不能为空！");
                    return;
                }

                IDCard = etIDCard.getText().toString();
                if (StringUtils.isNullOrEmpty(IDCard)) {
                    ToastUtils.toast("身份证号不能为空！");
                    return;
                }

                // The ID number must be non-empty before StringUtils.validateIdentity is asked
                // about its format.
                if (!StringUtils.validateIdentity(IDCard)) {
                    ToastUtils.toast("输入身份证格式不正确！");
                    return;
                }


                employeeNo = etEmployeeNo.getText().toString();
                if (StringUtils.isNullOrEmpty(employeeNo)) {
                    ToastUtils.toast("工号不能为空！");
                    return;
                }

                // The old phone is optional and is sent as typed, possibly empty.
                oldPhone = etOldPhone.getText().toString();

                newPhone = etNewPhone.getText().toString();
				if (StringUtils.isNullOrEmpty(newPhone)) {
					ToastUtils.toast("新手机号不能为空！");
					return;
				}


				// The dialog is closed in both callbacks, so neither path leaves it showing.
				showDialog("正在提交...");

				request.phoneComplaints(username, IDCard, employeeNo, oldPhone, newPhone, new MResponseHandler(mContext, new RequestCallback<String>() {
					@Override
					public void callBackSuccess(String object) {

						BaseResultEntity entity = HandleResponseUtils.handleForBasicEntity(mContext, object);

						// A null entity from handleForBasicEntity keeps the form open so the user
						// can retry; a non-null one toasts its message and finishes.
						if (entity != null) {
							ToastUtils.toast(entity.getMessage());
							finish();
						}

						finishDialog();

					}

					@Override
					public void callBackFailure(String object) {
						finishDialog();
					}
				}));
			}
		});
	}

}
