/*
 * Collects meeting-room search conditions (building, optional floor, date and time) and opens
 * AccurateSearchReservationRoomsListActivity with them as extras. The address comes from a
 * two-column bottom picker filled from BaseData. The date and time come from an
 * ECommonSelectDateFragment shown in the base extra layout. A receiver registered in onCreate and
 * unregistered in onDestroy closes this screen when the booking screen broadcasts
 * commit_reservation_meeting_room_success.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.fragment.common.ECommonSelectDateFragment;
import cn.dalnevel.xiaomi.android_mi_family.global.BaseData;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.BottomChooseDialog;

/**
 * @description 选择会议室条件页面
 */
public class SelectMeetingRoomConditionsActivity extends BaseActivity {
    private TextView tv_select_meeting_room_address,tv_select_meeting_room_date;
    private Button btnCommit;

    /**
     * building is required on commit; floor is set to an empty string when the picker's second
     * column is the not-limited entry.
     */
    private String building;
    private String floor;

    /**
     * Both are split from the date fragment's text: the part before the first space is the date,
     * the next part is the time.
     */
    private String date;
    private String time;

    private CommitReservationMeetingRoomReceiver roomReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_select_meeting_room_conditions_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_select_condition_of_meeting));
        // Must run before any address picker opens, since the picker reads BaseData.data1_ and
        // data2_.
        BaseData.initMeetingRoomBaseData(mContext);
        initView();
        registerListener();
        roomReceiver = new CommitReservationMeetingRoomReceiver();
        // Uses the same action string that ReservateMeetingRoomActivity broadcasts after a
        // successful booking.
        IntentFilter intentFilter = new IntentFilter("commit_reservation_meeting_room_success");
        registerReceiver(roomReceiver,intentFilter);
    }
    private void initView(){
        tv_select_meeting_room_address = (TextView) findViewById(R.id.tv_select_meeting_room_address);
        tv_select_meeting_room_date = (TextView) findViewById(R.id.tv_select_meeting_room_date);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setText(getString(R.string.commit));
    }
    private void registerListener(){
        tv_select_meeting_room_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createBottomSelectDialog(SelectMeetingRoomConditionsActivity.this, BaseData.data1_, BaseData.data2_, null, new BottomChooseDialog.OnChooseListener() {
                    @Override
                    public void refreshTimeUI(String firstselectedate,
                                              String secondselectedate, String thirdselectedate, int position,
                                              int position_after, int third_position) {
                        tv_select_meeting_room_address.setText(firstselectedate + " " + secondselectedate);
                        building = firstselectedate;
                        // Choosing the not-limited floor sends an empty floor extra rather than
                        // that label's text.
                        if(getString(R.string.not_limited).equals(secondselectedate)){
                            floor = "";
                        }else{
                            floor = secondselectedate;
                        }
                    }
                });
            }
        });

        tv_select_meeting_room_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                displayFragment("date", R.id.base_extra_layout, ECommonSelectDateFragment.class, BaseData.initTimeBundle(true,true), new FragmentCallback<String>() {
                    @Override
                    public void onCallBack(String object) {
                        tv_select_meeting_room_date.setText(object);
                        // The label is always updated, but an empty result leaves the earlier date
                        // and time in place; text "D T" sets date to "D" and time to "T".
                        if(!StringUtils.isNullOrEmpty(object)) {
                            date = object.split(" ")[0];
                            time = object.split(" ")[1];
                        }
                    }
                });
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The building is checked before the date; floor and time are not checked and are
                // passed as null if never chosen.
                if(StringUtils.isNullOrEmpty(building)){
                    ToastUtils.toast(getString(R.string.toast_address_of_meeting_not_be_null));
                }else if(StringUtils.isNullOrEmpty(date)){
                    ToastUtils.toast(getString(R.string.toast_time_of_meeting_not_be_null));
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("building", building);
                    intent.putExtra("floor",floor);
                    intent.putExtra("date",date);
                    intent.putExtra("time",time);

                    intent.setClass(mContext,AccurateSearchReservationRoomsListActivity.class);
                    startActivityForAnima(intent);
                }

            }
        });

    }

    /**
     * Finishes this screen once a booking succeeds, so going back does not return to these
     * conditions.
     */
    private class CommitReservationMeetingRoomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && !StringUtils.isNullOrEmpty(intent.getAction()) && intent.getAction().equals("commit_reservation_meeting_room_success")){
                finish();
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver is unregistered only here.
        unregisterReceiver(roomReceiver);
    }
}
