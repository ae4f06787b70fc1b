/*
 * Shows one visitor invitation, fetched by id, and lets the user act on it according to its
 * status. onCreate reads the visitId extra, binds the views in initView and calls getNetData.
 * getNetData shows a loading dialog, requests the visit and hands the parsed VisitInfo to
 * fillData. fillData writes the fields, styles the action button through showStatus, and attaches
 * click handlers that either reopen the invite form or confirm and run cancelInviteTask. A
 * successful cancel calls getNetData again, so the screen is redrawn from the server's updated
 * record rather than patched locally.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.visitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.VisitInfo;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.IntentUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import org.json.JSONObject;

public class VisitorInfoActivity extends BaseActivity {

    /**
     * Id sent with the detail request; cancelling uses the loaded entity's own id instead of this
     * field.
     */
    private long id;
    private TextView tv_visit_type;
    private TextView tv_visit_name;
    private TextView tv_visit_phone;
    private TextView tv_visit_date;
    private TextView tv_invitor;
    private TextView tv_visit_reason;
    private TextView tv_visit_building;
    private TextView tv_visit_location;
    private TextView tv_is_send_message;
    private TextView tv_visit_status;
    /**
     * Single action button whose text, colors, visibility and click behavior all depend on the
     * visit status.
     */
    private Button btnChangeStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_visitor_info_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_visitor_detail));
        // getLongExtra returns the -1 default when no visitId was passed, and the next check
        // treats that as nothing to show.
        id = getIntent().getLongExtra("visitId", -1);
        if (id == -1) {
            finish();
        }
        // initView runs before getNetData, since the response handler fills the views it looks up.
        initView();
        getNetData();
    }

    private void initView() {
        tv_visit_type = (TextView) findViewById(R.id.tv_visit_type);
        tv_visit_name = (TextView) findViewById(R.id.tv_visit_name);
        tv_visit_phone = (TextView) findViewById(R.id.tv_visit_phone);
        tv_visit_date = (TextView) findViewById(R.id.tv_visit_date);
        tv_invitor = (TextView) findViewById(R.id.tv_invitor);
        tv_visit_reason = (TextView) findViewById(R.id.tv_visit_reason);
        tv_visit_building = (TextView) findViewById(R.id.tv_visit_building);
        tv_visit_location = (TextView) findViewById(R.id.tv_visit_location);
        tv_is_send_message = (TextView) findViewById(R.id.tv_is_send_message);
        tv_visit_status = (TextView) findViewById(R.id.tv_visit_status);
        btnChangeStatus = (Button) findViewById(R.id.btn_commit);
    }

    private void getNetData() {
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        showDialog(getString(R.string.being_loading));
        request.visitorInfo(id, new MJsonResponseHandler(this, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                // A null result from the helper means the response gave no usable visit, and the
                // screen closes instead of showing empty fields.
                final VisitInfo entity = HandleResponseUtils.handleRequestForEntity(mContext, object, VisitInfo.class);
                if (entity != null) {
                    fillData(entity);
                } else {
                    finish();
                }
                finishDialog();
            }

            @Override
            public void callBackFailure(JSONObject object) {
                finishDialog();
            }
        }));
    }

    private void fillData(final VisitInfo entity) {
        tv_visit_type.setText(entity.vType);
        tv_visit_name.setText(entity.vName);
        tv_visit_phone.setText(entity.vPhone);
        // vTime is formatted with a day-only pattern, so no time of day appears in the date view.
        tv_visit_date.setText(MTimeUtils.getStringDate(entity.vTime, "yyyy-MM-dd"));
        tv_invitor.setText(entity.vInviterName);
        tv_visit_reason.setText(entity.vReason);
        tv_visit_building.setText(entity.building);
        tv_visit_location.setText(entity.location);
        // Only vSms equal to 0 shows the "no" string; any other value, for example 2, shows "yes".
        if (entity.vSms == 0) {
            tv_is_send_message.setText(getString(R.string.no));
        } else {
            tv_is_send_message.setText(getString(R.string.yes));
        }
        // showStatus runs before the click listener is attached, so the button's look matches the
        // status that the listener tests.
        showStatus(entity.vStatus);

        // Listeners are reattached on every fillData call, so after a reload they capture the
        // newest entity rather than the first one loaded.
        tv_visit_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the phone number passes the visitor's name and number to IntentUtils to
                // offer a call.
                IntentUtils.dialogPhoneCall(mContext, entity.vName, entity.vPhone);
            }
        });
        btnChangeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses -1 and 1, whose button reads "restart", open the invite form with this
                // visit as "historyVisitInfo", so VisitInfo must be storable as an intent extra.
                // Status 0 asks for confirmation before cancelling. Any other status does nothing.
                if (entity.vStatus == -1 || entity.vStatus == 1) {
                    //restart invitation
                    Intent intent = new Intent();
                    intent.putExtra("historyVisitInfo", entity);
                    intent.setClass(mContext, InviteVisitorItemsActivity.class);
                    mContext.startActivity(intent);
                } else if (entity.vStatus == 0) {
                    //cancel invitation
                    DialogUtils.showDialog(mContext, getString(R.string.are_you_sure_to_cancel_the_invitation), getString(R.string.do_not_cancel), getString(R.string.confirm_name), new DialogCallback() {
                        @Override
                        public void onSure() {
                            // Only the confirming choice of the dialog reaches cancelInviteTask.
                            cancelInviteTask(entity);
                        }
                    });
                }
            }
        });
    }

    /**
     * Maps the status code to a label and a button style: -1 and 1 get an orange restart button
     * with white text, 0 gets a white cancel button with orange text, and 2 hides the button. Any
     * other code changes neither the label nor the button.
     */
    private void showStatus(int status) {
        switch (status) {
            case -1:
                tv_visit_status.setText(getString(R.string.canceled_invite));
                btnChangeStatus.setText(getString(R.string.restart_invite));
                btnChangeStatus.setBackgroundResource(R.drawable.shape_btn_orange_bg);
                btnChangeStatus.setTextColor(getResources().getColor(R.color.white_color));
                break;
            case 0:
                tv_visit_status.setText(getString(R.string.not_sigin_on_invite));
                btnChangeStatus.setText(getString(R.string.cancel_invite));
                btnChangeStatus.setBackgroundResource(R.drawable.shape_white_corner_all);
                btnChangeStatus.setTextColor(getResources().getColor(R.color.common_color_ff7b29));
                break;
            case 1:
                tv_visit_status.setText(getString(R.string.delay_of_invite));
                btnChangeStatus.setText(getString(R.string.restart_invite));
                btnChangeStatus.setBackgroundResource(R.drawable.shape_btn_orange_bg);
                btnChangeStatus.setTextColor(getResources().getColor(R.color.white_color));
                break;
            case 2:
                tv_visit_status.setText(getString(R.string.sigin_on_success));
                btnChangeStatus.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Cancels by the entity's own id, using the RequestAPI instance for this context; on an
     * accepted response it shows a toast and reloads the detail.
     */
    private void cancelInviteTask(final VisitInfo item) {
        RequestAPI.getInstance(mContext).cancelVisitor(item.id,
                new MResponseHandler(mContext, new RequestCallback<String>() {
                    @Override
                    public void callBackSuccess(String object) {
                        HandleResponseUtils.handleRequestForString(mContext, object, new MCallback() {
                            @Override
                            public void onCallBack() {
                                ToastUtils.toast(getString(R.string.cancel_success));
                                // Reloading rather than editing the entity keeps the displayed
                                // status and button in step with the server; for example, if the
                                // server now reports -1, showStatus turns the button into the
                                // orange restart button.
                                getNetData();
                            }
                        });
                    }

                    @Override
                    public void callBackFailure(String object) {

                    }
                }));
    }
}
