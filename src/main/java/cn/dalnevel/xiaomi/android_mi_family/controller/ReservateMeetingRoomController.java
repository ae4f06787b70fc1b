/*
 * Sends one meeting-room booking built from the caller's room id, date, hours, minutes and note,
 * and passes the server's text reply on with an MCallback. reservateMeetingRoom copies every
 * argument into a field and then calls getNetData, which reads the fields back. The fields keep
 * the values of the last booking.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting.ShakeForMeetingRoomActivity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;

/**
 * Description: 会议室预定Controller
 */
public class ReservateMeetingRoomController {

    private Context mContext;

    //会议室id
    private String roomId;

    //会议室预定日期
    private String date;

    //预定开始和结束小时
    private String startHour;
    private String endHour;

    //预定开始和结束分钟
    private String startMinute;
    private String endMinute;

    //备注信息
    private String content;

    private MCallback callback;

    public ReservateMeetingRoomController(Context context) {
        mContext = context;
    }

    /**
     * Arguments come in as begin hour, end hour, begin minute, end minute, and are forwarded in
     * that same order: both hours first, then both minutes.
     */
    public void reservateMeetingRoom(String roomId, String date, String beginHour, String endHour,
                                     String beginMin, String endMin, String content, MCallback callback) {
        this.roomId = roomId;
        this.date = date;
        this.startHour = beginHour;
        this.endHour = endHour;
        this.startMinute = beginMin;
        this.endMinute = endMin;
        this.content = content;
        this.callback = callback;
        getNetData();
    }

    private void getNetData() {
        // The request is flagged as external only when the context is a
        // ShakeForMeetingRoomActivity. Any other context sends false.
        boolean isExtern = mContext instanceof ShakeForMeetingRoomActivity;
        RequestAPI.getInstance(mContext).reservateMeetingRoom(
                roomId, date, startHour, endHour, startMinute, endMinute, content,
                isExtern, new MResponseHandler(mContext, new RequestCallback<String>() {
                    @Override
                    public void callBackSuccess(String msg) {
                        // Parsing the reply and calling the MCallback are left to
                        // HandleResponseUtils. On failure nothing is called.
                        HandleResponseUtils.handleRequestForString(mContext, msg, callback);
                    }

                    @Override
                    public void callBackFailure(String msg) {

                    }
                }));
    }
}
