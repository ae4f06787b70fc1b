/*
 * Lets the user book one meeting-room slot passed in by the caller. onCreate reads the room and
 * the slot from the Intent and turns the slot's begin and end times into the hour choices for the
 * pickers. It then shows the room details and opens hour/half-hour pickers on the two time labels.
 * On commit the times are read back from those labels and checked: both must be set, a date must
 * be formed, and the start must come before the end. Valid input goes to
 * ReservateMeetingRoomController; on success the screen broadcasts
 * commit_reservation_meeting_room_success, opens MyMeetingRoomsListActivity and closes itself.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.ReservateMeetingRoomController;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomSchdulesEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.BottomChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 预定会议室页面
 */
public class ReservateMeetingRoomActivity extends BaseActivity {

    // 会议室实体
    private MeetingRoomEntity roomEntity;

    /**
     * Minute choices offered for every hour, so times go in half-hour steps; the pickers turn "0"
     * into "00" when writing a label.
     */
    private static final String[] minuteStrs = {"0", "30"};
    /**
     * Static, so it is shared by all instances and rebuilt by initStrArray whenever a slot with
     * both times is opened.
     */
    private static String[] startHourStrs;

    /**
     * Filled with the same hour strings as startHourStrs; both pickers in this class are given
     * startHourStrs.
     */
    private static String[] endHourStrs;
    /**
     * Holds one minute array per hour in startHourStrs, in the same order, so the picker's second
     * column for hour index i is data2.get(i).
     */
    public static List<String[]> data2 = new ArrayList<String[]>();


    // 会议室时间实体
    private MeetingRoomSchdulesEntity roomSchdulesEntity;

    /**
     * Parts parsed from the time labels at commit time and passed to the controller as strings.
     */
    private String startMinute;
    private String endMinute;

    private String startHour;
    private String endHour;

    /**
     * Hours of the slot's begin and end times; they bound the picker's hour list, both ends
     * included.
     */
    private int splitStartHour;
    private int splitEndHour;

    /**
     * Set to "30" only when the slot's minute part is "30"; otherwise they stay null.
     */
    private String splitStartMinute;
    private String splitEndMinute;


    private TextView tv_meeting_room_name,tv_meeting_room_address,tv_meeting_room_capacity,
        tv_meeting_room_date,tv_start_time,tv_end_time;
    private EditText et_number_of_participants,et_participants,et_subject_of_meeting;
    private Button btn_commit_reservation;

    /**
     * initData must run before fillData, which reads the entities. initView must run before
     * fillData and registerListener, which use the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_reservate_meeting_room_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_order_meeting_room));
        initData();
        initView();
        fillData();
        registerListener();
    }

    private void initView() {
        tv_meeting_room_name = (TextView) findViewById(R.id.tv_meeting_room_name);
        tv_meeting_room_address = (TextView) findViewById(R.id.tv_meeting_room_address);
        tv_meeting_room_capacity = (TextView) findViewById(R.id.tv_meeting_room_capacity);
        et_number_of_participants = (EditText) findViewById(R.id.et_number_of_participants);
        et_participants = (EditText) findViewById(R.id.et_participants);
        et_subject_of_meeting = (EditText) findViewById(R.id.et_subject_of_meeting);
        tv_meeting_room_date = (TextView) findViewById(R.id.tv_meeting_room_date);

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        btn_commit_reservation = (Button) findViewById(R.id.btn_commit);
        btn_commit_reservation.setText(getString(R.string.commit_order));

    }

    private void initData(){
        // roomEntity may be null, which fillData checks; roomSchdulesEntity is read at once in the
        // next step.
        roomEntity = getIntent().getParcelableExtra("roomEntity");
        roomSchdulesEntity = (MeetingRoomSchdulesEntity) getIntent().getSerializableExtra("itemRoomEntity");
        // If either time is empty, initStrArray is skipped and the static picker arrays keep
        // whatever they held before.
        if(!StringUtils.isNullOrEmpty(roomSchdulesEntity.beginTime) && !StringUtils.isNullOrEmpty(roomSchdulesEntity.endTime)){

            // For example, "9:00" and "11:30" give {"9","00"} and {"11","30"}, so the hours are 9
            // and 11 and splitEndMinute becomes "30".
            String[] startTimeStr = roomSchdulesEntity.beginTime.split(":");
            String[] endTimeStr = roomSchdulesEntity.endTime.split(":");

            if(startTimeStr != null && startTimeStr.length > 0) {
                // Only a "30" minute is recorded, while the hour is always parsed.
                if(startTimeStr[1].equals("30")){
                    splitStartMinute = startTimeStr[1];
                }
                splitStartHour = Integer.parseInt(startTimeStr[0]);
            }

            if(endTimeStr != null && endTimeStr.length > 0) {
                if(endTimeStr[1].equals("30")){
                    splitEndMinute = endTimeStr[1];
                }
                splitEndHour = Integer.parseInt(endTimeStr[0]);
            }

            initStrArray();
        }

    }

    private void initStrArray(){
        // With hours 9 to 11 both arrays get 11 - 9 + 1 = 3 entries: "9", "10", "11".
        startHourStrs = new String[splitEndHour - splitStartHour + 1];
        endHourStrs = new String[splitEndHour - splitStartHour + 1];
        int j = 0;
        // Clearing first keeps the static list the same length as the new hour arrays instead of
        // growing on each visit.
        data2.clear();
        for(int i = splitStartHour; i <= splitEndHour; i++){
            startHourStrs[j] = String.valueOf(i);
            endHourStrs[j++] = String.valueOf(i);
            data2.add(minuteStrs);
        }
    }

    private void fillData(){
        if(roomEntity == null || roomSchdulesEntity == null) return;
        tv_meeting_room_name.setText(roomEntity.roomName);
        tv_meeting_room_address.setText(roomEntity.roomLocation + " " + roomEntity.roomFloor);
        tv_meeting_room_capacity.setText(roomEntity.capacity);
        tv_meeting_room_date.setText(roomSchdulesEntity.date);
        tv_start_time.setText(roomSchdulesEntity.beginTime);
        tv_end_time.setText(roomSchdulesEntity.endTime);
    }

    private void registerListener(){

        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createBottomSelectDialog(ReservateMeetingRoomActivity.this,startHourStrs, data2,  null,new BottomChooseDialog.OnChooseListener() {
                    @Override
                    public void refreshTimeUI(String firstselectedate,
                                              String secondselectedate, String thirdselectedate, int position,
                                              int position_after, int third_position) {
                        // A pick of hour "10" and minute "0" writes "10:00" to the label; minute
                        // "30" writes "10:30".
                        String s = secondselectedate.equals("0") ? "00" : secondselectedate;
                        tv_start_time.setText(firstselectedate + ":" + s);
                    }
                });
           }
        });

        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker offers the same hour list as the start picker.
                DialogUtils.createBottomSelectDialog(ReservateMeetingRoomActivity.this,startHourStrs, data2,  null,new BottomChooseDialog.OnChooseListener(){
                    @Override
                    public void refreshTimeUI(String firstselectedate,
                                              String secondselectedate, String thirdselectedate, int position,
                                              int position_after, int third_position) {
                        String s = secondselectedate.equals("0") ? "00" : secondselectedate;
                        tv_end_time.setText(firstselectedate + ":" + s);
                    }
                });
            }
        });

        btn_commit_reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startTime = tv_start_time.getText().toString();
                String endTime = tv_end_time.getText().toString();

                // The labels are parsed back from their text. They hold "H:mm", from the slot or
                // from a picker, or nothing for a slot without times; then the checks below ask for one.
                startHour = startTime.split(":")[0];
                // A label without a colon, such as an empty one, gives an empty hour and minute,
                // which the checks below reject.
                startMinute = startTime.contains(":") ? startTime.split(":")[1] : "";

                endHour = endTime.split(":")[0];
                endMinute = endTime.contains(":") ? endTime.split(":")[1] : "";

                // The start is checked before the end, so at most one toast is shown per tap.
                if(StringUtils.isNullOrEmpty(startHour) || StringUtils.isNullOrEmpty(startMinute)){
                    ToastUtils.toast(getString(R.string.toast_please_select_start_meeting_time));
                    return;
                }else if(StringUtils.isNullOrEmpty(endHour) || StringUtils.isNullOrEmpty(endMinute)){
                    ToastUtils.toast(getString(R.string.toast_please_select_end_meeting_time));
                    return;
                }

                String content = et_subject_of_meeting.getText().toString();
                // The slot's date is converted by MTimeUtils; an empty result stops the commit.
                String date = MTimeUtils.getStringDate(roomSchdulesEntity.date);

                if(StringUtils.isNullOrEmpty(date)){
                    ToastUtils.toast(getString(R.string.toast_date_is_null_check));
                    return;
                }
                // Hours are compared first, so "10:00" to "9:30" is rejected because 10 > 9.
                if(Integer.parseInt(startHour) > Integer.parseInt(endHour)){
                    ToastUtils.toast(getString(R.string.toast_start_time_should_not_bigger_endtime));
                    return;
                }
                // With equal hours the minutes decide: "9:30" to "9:30" is rejected because 30 >=
                // 30, while "9:00" to "9:30" passes.
                if(Integer.parseInt(startHour) == Integer.parseInt(endHour)){
                    if(Integer.parseInt(startMinute) >= Integer.parseInt(endMinute)){
                        ToastUtils.toast(getString(R.string.toast_start_time_should_not_equal_endtime));
                        return;
                    }
                }
                ReservateMeetingRoomController controller = new ReservateMeetingRoomController(mContext);
                // The room id is sent as a string; hours and minutes go as separate strings taken
                // from the labels.
                controller.reservateMeetingRoom(String.valueOf(roomEntity.id),date,startHour,endHour,startMinute,endMinute,content,new MCallback() {
                    @Override
                    public void onCallBack() {
                        // SelectMeetingRoomConditionsActivity listens for this action and closes
                        // itself, so after this screen finishes the user lands on the new list
                        // screen.
                        sendBroadcast(new Intent("commit_reservation_meeting_room_success"));
                        startActivityForAnima(new Intent(mContext,MyMeetingRoomsListActivity.class));
                        finish();
                    }
                });

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishDialog();
    }

}
