/*
 * Builds the visitor invitation form for one of three modes, fills it from a history record or
 * from the signed-in user, then checks the input and submits it. onCreate finds the views first,
 * then attaches the listeners, and only then loads the data, so listeners also react to values set
 * while loading. The mode comes from the intent's type extra or from the history record's vType.
 * It decides which rows show, and which visitType and visitNum are sent. Pickers, a date fragment
 * and two started activities write into the form; the send button reads it back, validates it,
 * posts it, and opens the visitor list on success.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.visitor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MEmployeeSearchActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.VisitInfo;
import cn.dalnevel.xiaomi.android_mi_family.fragment.common.ECommonSelectDateFragment;
import cn.dalnevel.xiaomi.android_mi_family.global.BaseData;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.DeviceUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.BottomChooseDialog;

public class InviteVisitorItemsActivity extends BaseActivity {
    private final static String LOG_TAG = InviteVisitorItemsActivity.class
            .getSimpleName();
    /**
     * Row holding the visitor count field. Its visibility also acts as the team-mode flag in
     * initData and sendRequest.
     */
    private RelativeLayout rl_visitor_number;
    private EditText et_group_visitor_number;
    // text
    private TextView tv_single_visitor_name, tv_single_visitor_mobile,
            tv_visit_single_reason, tv_visit_single_time,
            tv_visit_single_location, tv_single_inviter;
    // edittext
    private EditText et_single_visitor_name, et_single_visitor_mobile,
            et_visit_single_location_detail;
    // layout
    private RelativeLayout rl_visit_single_reason,
            rl_visit_single_time, rl_visit_single_location, rl_visit_single_send_sms;
    // checkbox
    private CheckBox cbx_single_send_msg;
    // imageview
    private ImageView iv_single_pick_contact, iv_single_search_staff;
    // button
    private Button btnSendInvite;

    // state
    private int isSendMsg, type;

    // data
    private String visitorName, visitorPhone, inviter, visitorReason,
            visitorTime, visitorDetailAddress, building, floor, visitorAddress,
            visitType, visitNum;
    /**
     * Record passed in the intent under historyVisitInfo. When non-null, it prefills the form and
     * can choose both the mode in initData and the reason rule in getInputAndVerify.
     */
    private VisitInfo historyVisitInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_invite_visitor_items_layout, LAYOUT_TYPE_HEADER);
        // initView must run first, because registerListener and initData both use the view fields
        // it assigns, and those fields are null until then.
        initView();
        registerListener();
        // initData runs after registerListener, so checking the SMS box while prefilling also goes
        // through its listener and sets isSendMsg.
        initData();
    }

    private void initData() {
        BaseData.initInviteBaseData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing type gives -1, which matches none of the modes 1 to 3, so the mode then
            // depends only on historyVisitInfo.
            type = bundle.getInt("type", -1);
            MiLog.log(LOG_TAG, "visitType=" + type);
            historyVisitInfo = (VisitInfo) bundle.get("historyVisitInfo");
            // 初始化页面
            if (type == 1
                    || (historyVisitInfo != null && getString(R.string.tab_personal_center)
                    .equals(historyVisitInfo.vType))) {
                // Personal mode is chosen when type is 1 or the history vType equals the personal
                // label. Because this branch is tested first, either match wins; for example, type
                // 2 with a personal history record lands here.
                setHeaderBar(getString(R.string.page_of_invite_personal));
                rl_visitor_number.setVisibility(View.GONE);
                rl_visit_single_reason.setVisibility(View.VISIBLE);
                rl_visit_single_send_sms.setVisibility(View.VISIBLE);
                tv_single_visitor_name.setText(getString(R.string.name_of_visitor));
                tv_single_visitor_mobile
                        .setText(getString(R.string.phone_of_visitor));
                visitType = getString(R.string.tab_personal_center);
                // A single visitor, so the count is fixed here rather than read from the hidden
                // number row.
                visitNum = "1";
            } else if (type == 2
                    || (historyVisitInfo != null && getString(R.string.team)
                    .equals(historyVisitInfo.vType))) {
                setHeaderBar(getString(R.string.page_of_invite_team));
                // Team mode shows the number row. visitNum is left unset because sendRequest reads
                // the count from that row instead.
                rl_visitor_number.setVisibility(View.VISIBLE);
                rl_visit_single_reason.setVisibility(View.VISIBLE);
                rl_visit_single_send_sms.setVisibility(View.VISIBLE);
                tv_single_visitor_name.setText(getString(R.string.name_of_team));
                et_single_visitor_name
                        .setHint(getString(R.string.please_input_team_name));
                tv_single_visitor_mobile
                        .setText(getString(R.string.phone_of_leader));
                // INVISIBLE rather than GONE hides the contact picker while keeping its space in
                // the row.
                iv_single_pick_contact.setVisibility(View.INVISIBLE);
                visitType = getString(R.string.team);
            } else if (type == 3
                    || (historyVisitInfo != null && getString(R.string.interview)
                    .equals(historyVisitInfo.vType))) {
                setHeaderBar(getString(R.string.page_of_invite_interview));
                rl_visitor_number.setVisibility(View.GONE);
                // Interview mode hides both the reason and SMS rows, so the SMS box is never
                // checked from history further down.
                rl_visit_single_reason.setVisibility(View.GONE);
                rl_visit_single_send_sms.setVisibility(View.GONE);
                tv_single_visitor_name.setText(getString(R.string.name_of_visitor));
                tv_single_visitor_mobile
                        .setText(getString(R.string.phone_of_visitor));
                visitType = getString(R.string.interview);
                visitNum = "1";
            }
        }

        String[] locationStr;
        // 初始化访客信息
        if (historyVisitInfo != null) {
            // A history record keeps its own inviter name instead of the signed-in user.
            tv_single_inviter.setText(historyVisitInfo.vInviterName);
            // The count is copied only in team mode, where the number row is visible.
            if (rl_visitor_number.getVisibility() == View.VISIBLE) {
                et_group_visitor_number.setText(String.valueOf(historyVisitInfo.vNumbers));
            }
            et_single_visitor_name.setText(historyVisitInfo.vName);
            et_single_visitor_mobile.setText(historyVisitInfo.vPhone);
            tv_visit_single_reason.setText(historyVisitInfo.vReason);
            if (!StringUtils.isNullOrEmpty(historyVisitInfo.location)) {
                // Location is split on single spaces. For example, "3F A101" gives floor 3F and
                // detail A101, while "3F" gives the floor only and leaves visitorDetailAddress
                // null. Pieces after the second are ignored.
                locationStr = historyVisitInfo.location.trim().split(" ");
                if (locationStr.length <= 1) {
                    floor = locationStr[0];
                } else {
                    floor = locationStr[0];
                    visitorDetailAddress = locationStr[1];
                }
                // building and floor are set only when the history location is non-empty;
                // otherwise they stay null until the location dialog is used.
                building = historyVisitInfo.building;
                tv_visit_single_location.setText(historyVisitInfo.building
                        + " " + floor);
                et_visit_single_location_detail
                        .setText(visitorDetailAddress);
            }

            if (rl_visit_single_send_sms.getVisibility() == View.VISIBLE) {
                // Only a vSms of 1 checks the box. Because the listener is already attached, this
                // also sets isSendMsg to 1 if the box was unchecked.
                if (historyVisitInfo.vSms == 1) {
                    cbx_single_send_msg.setChecked(true);
                }
            }
        } else {
            // Without history, the inviter defaults to the signed-in user, shown as
            // name(username).
            tv_single_inviter.setText(mApp.getUserInfo().name + "("
                    + mApp.getUserInfo().username + ')');
        }
        // The visit time starts as MTimeUtils.getStringDate() in every case, including history
        // prefills.
        tv_visit_single_time.setText(MTimeUtils.getStringDate());

    }

    /**
     * Binds every view field from the layout. The submit button is the generic btn_commit, whose
     * label is set here.
     */
    private void initView() {
        rl_visitor_number = (RelativeLayout) findViewById(R.id.rl_visitor_number);
        et_group_visitor_number = (EditText) findViewById(R.id.et_group_visitor_number);
        tv_single_visitor_name = (TextView) findViewById(R.id.tv_single_visitor_name);
        tv_single_visitor_mobile = (TextView) findViewById(R.id.tv_single_visitor_mobile);
        et_single_visitor_name = (EditText) findViewById(R.id.et_single_visitor_name);
        iv_single_pick_contact = (ImageView) findViewById(R.id.iv_single_pick_contact);
        et_single_visitor_mobile = (EditText) findViewById(R.id.et_single_visitor_mobile);
        iv_single_search_staff = (ImageView) findViewById(R.id.iv_single_search_staff);
        tv_single_inviter = (TextView) findViewById(R.id.tv_single_inviter);
        rl_visit_single_reason = (RelativeLayout) findViewById(R.id.rl_visit_single_reason);
        tv_visit_single_reason = (TextView) findViewById(R.id.tv_visit_single_reason);
        rl_visit_single_time = (RelativeLayout) findViewById(R.id.rl_visit_single_time);
        tv_visit_single_time = (TextView) findViewById(R.id.tv_visit_single_time);
        rl_visit_single_location = (RelativeLayout) findViewById(R.id.rl_visit_single_location);
        tv_visit_single_location = (TextView) findViewById(R.id.tv_visit_single_location);
        et_visit_single_location_detail = (EditText) findViewById(R.id.et_visit_single_location_detail);
        rl_visit_single_send_sms = (RelativeLayout) findViewById(R.id.rl_visit_single_send_sms);

        cbx_single_send_msg = (CheckBox) findViewById(R.id.cbx_single_send_msg);
        btnSendInvite = (Button) findViewById(R.id.btn_commit);
        btnSendInvite.setText(getString(R.string.send_to_invite));
    }

    /**
     * Attaches the handlers for the pickers and the send button. Request codes 1 (contacts) and 0
     * (staff search) must match the cases in onActivityResult.
     */
    private void registerListener() {
        // 获取联系人
        iv_single_pick_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("content://contacts/people");
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                // Request code 1 sends the picked contact to the case 1 branch of
                // onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        // 获取邀请人
        iv_single_search_staff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        MEmployeeSearchActivity.class);
                // Request code 0: the result arrives in the case 0 branch, which fills in the
                // inviter.
                startActivityForResult(intent, 0);
            }

        });
        // 到访事由
        rl_visit_single_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createBottomSelectDialog(InviteVisitorItemsActivity.this, BaseData.visitorReasonStrs,
                        null, null, new BottomChooseDialog.OnChooseListener() {
                            @Override
                            public void refreshTimeUI(String firstselectedate, String secondselectedate, String thirdselectedate, int position, int position_after, int third_position) {
                                // Only one list is passed to this dialog, so only the first
                                // selection is used and the other arguments are ignored.
                                tv_visit_single_reason.setText(firstselectedate);
                            }
                        });
            }

        });
        // 访问时间
        rl_visit_single_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen date-time string replaces the time text, which getInputAndVerify
                // later reads as visitorTime.
                displayFragment("date", R.id.base_extra_layout,
                        ECommonSelectDateFragment.class,
                        BaseData.initTimeBundle(true, false),
                        new FragmentCallback<String>() {
                            @Override
                            public void onCallBack(String object) {
                                tv_visit_single_time.setText(object);
                            }

                        });
            }

        });
        // 到访地点
        rl_visit_single_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createBottomSelectDialog(InviteVisitorItemsActivity.this, BaseData.data1_,
                        BaseData.data2_, null, new BottomChooseDialog.OnChooseListener() {
                            @Override
                            public void refreshTimeUI(String firstselectedate, String secondselectedate, String thirdselectedate, int position, int position_after, int third_position) {
                                // The two chosen levels become building and floor, which
                                // sendRequest sends as separate values. The joined text is only
                                // checked for emptiness.
                                tv_visit_single_location.setText(firstselectedate
                                        + " " + secondselectedate);
                                building = firstselectedate;
                                floor = secondselectedate;
                            }
                        });
            }

        });
        // 发送通告
        cbx_single_send_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isSendMsg holds the box state as 1 or 0, the form in which sendRequest sends it.
                if (cbx_single_send_msg.isChecked()) {
                    isSendMsg = 1;
                } else {
                    isSendMsg = 0;
                }
            }
        });
        btnSendInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInputAndVerify returns true when a field is missing, so the request is sent
                // only when it returns false.
                if (!getInputAndVerify()) {
                    sendRequest();
                }
            }

        });
    }

    /**
     * Works out the visitor count, shows a progress dialog and posts the invitation. It uses the
     * fields getInputAndVerify has just filled, so it must only be called after that method
     * returns false.
     */
    private void sendRequest() {
        int mNum;
        try {
            // The team count (new or from history: the number row shows only then) is parsed from
            // the number field; other modes use visitNum. Empty or non-numeric input, or an unset
            // visitNum, is told to the user and nothing is sent.
            if (rl_visitor_number.getVisibility() == View.VISIBLE) {
                mNum = Integer.parseInt(et_group_visitor_number.getText()
                        .toString());
            } else {
                mNum = Integer.parseInt(visitNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toast(getString(R.string.number_of_visitor_should_not_be_null));
            return;
        }
        // The dialog is closed by finishDialog in both the success and the failure callback.
        showDialog(getString(R.string.being_inviting));
        request.inviteVisitors(visitType, mNum,
                visitorName, visitorPhone, visitorTime, inviter, visitorReason, building, floor,
                visitorDetailAddress, isSendMsg, 0, 0, new MResponseHandler(
                        mContext, new RequestCallback<String>() {
                    @Override
                    public void callBackSuccess(String object) {
                        // The response string is handed to HandleResponseUtils. The callback it
                        // may invoke opens the visitor list and closes this form.
                        HandleResponseUtils.handleRequestForString(
                                mContext, object, new MCallback() {
                                    @Override
                                    public void onCallBack() {
                                        startActivityForAnima(new Intent(mContext, InviteVisitorListActivity.class));
                                        finish();
                                    }
                                });
                        // Runs after the response has been handled, whether or not that callback
                        // ran.
                        finishDialog();


                    }

                    @Override
                    public void callBackFailure(String object) {
                        // On failure only the dialog closes; the form stays open with its input
                        // for another try.
                        finishDialog();
                    }
                }));
    }

    // 获取输入信息并进行验证
    private boolean getInputAndVerify() {
        // Reads every field into the members that sendRequest uses, then checks them in order and
        // toasts only the first missing one. Returns true if something is missing and false if all
        // checks pass.
        visitorName = et_single_visitor_name.getText().toString();
        visitorPhone = et_single_visitor_mobile.getText().toString();
        inviter = tv_single_inviter.getText().toString();
        visitorReason = tv_visit_single_reason.getText().toString();
        visitorTime = tv_visit_single_time.getText().toString();
        // visitorAddress is only tested for emptiness; the location itself is sent as building and
        // floor.
        visitorAddress = tv_visit_single_location.getText().toString();
        visitorDetailAddress = et_visit_single_location_detail.getText().toString();
        if (StringUtils.isNullOrEmpty(visitorName)) {
            ToastUtils.toast(getString(R.string.name_of_visitor_should_not_be_null));
        } else if (StringUtils.isNullOrEmpty(visitorPhone)) {
            ToastUtils.toast(getString(R.string.phone_of_visitor_should_not_be_null));
        } else if (StringUtils.isNullOrEmpty(inviter)) {
            ToastUtils.toast(getString(R.string.invitor_should_not_be_null));
        } else if (((type != -1 && type != 3)
                || (historyVisitInfo != null && !getString(R.string.interview)
                .equals(historyVisitInfo.vType)))
                && StringUtils.isNullOrEmpty(visitorReason)) {
            // A reason is required when type is neither -1 nor 3 (0 counts here), or when a
            // history record is present whose vType is not the interview label.
            ToastUtils.toast(getString(R.string.reason_of_visit_should_not_be_null));
        } else if (StringUtils.isNullOrEmpty(visitorAddress)) {
            ToastUtils.toast(getString(R.string.address_of_office_should_not_be_null));
        } else {
            // All checks passed, so false means nothing is missing.
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by the request codes set in registerListener.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    // The staff search result is read on RESULT_CANCELED, and only when it carries
                    // an intent; its name extra becomes the inviter.
                    case Activity.RESULT_CANCELED: { // 正常点击，并返回数据
                        if (data != null) {
                            String name = data.getExtras().getString("name");
                            tv_single_inviter.setText(name);
                            inviter = name;
                        }
                    }
                    break;
                    // RESULT_NO_DATA clears the inviter, so the next send is stopped by the
                    // inviter check.
                    case MEmployeeSearchActivity.RESULT_NO_DATA: { // 未返回数据
                        tv_single_inviter.setText("");
                        inviter = "";
                        ToastUtils.toast(getString(R.string.invitor_should_not_be_null));

                    }
                    break;
                }
                break;
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            Uri uri = data.getData();
                            String[] contacts = DeviceUtils.getPhoneContacts(mContext, uri);
                            // Exactly two entries are taken as name, then phone. A null result or
                            // one of any other size asks the user to type them in by hand.
                            if (contacts != null && contacts.length == 2) {
                                et_single_visitor_name.setText(contacts[0]);
                                et_single_visitor_mobile.setText(contacts[1]);
                            } else {
                                ToastUtils.toast(getString(R.string.please_input_contact_by_hand));
                            }
                        }
                        break;
                }
                break;
        }
    }
}
