/*
 * Looks up meeting rooms that can be booked and passes the result to a fragment callback. The
 * constructor sets building from the Wi-Fi IP address, date to today and startTime to the current
 * whole hour. With type 0 it sends the availability query at once. With type 1 nothing is sent
 * until requestData runs a lookup by building alone. setLocation and setDateAndTime change the
 * query fields and send it again. Each reply replaces the shared dataLists and goes to whichever
 * callback was stored last.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.BaseData;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.PhoneStatHelper;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 快速搜索会议室Controller
 */
public class QuickSearchMeetingRoomController {

    //快速搜索类型
    private int type;

    //会议室所在建筑物
    private String building;

    //会议室所在楼层
    private String floor;

    //会议开始日期
    private String date;

    //会议室预定开始时间
    private String startTime;

    //会议室预定结束时间
    private String endTime;

    private Context mContext;
    /**
     * Replaced on each successful reply rather than reused. The list handed out earlier is cleared
     * first, so anyone still holding it sees it emptied.
     */
    private List<MeetingRoomEntity> dataLists;

    /**
     * Overwritten by requestData, setLocation and setDateAndTime, and read only when a reply
     * arrives. A reply therefore goes to the callback set most recently, not to the one in place
     * when its request was sent.
     */
    private FragmentCallback<List<MeetingRoomEntity>> callback;

    public QuickSearchMeetingRoomController(Context context, int type) {
        mContext = context;
        this.type = type;
        initData();
    }

    /**
     * For type 0 the query was already sent from the constructor, so this call only stores the
     * callback that the reply will read. Types other than 0 and 1 send nothing here.
     */
    public void requestData(FragmentCallback<List<MeetingRoomEntity>> callback) {
        this.callback = callback;
        if (type == 1) {
            shakeData();
        }
    }

    /**
     * Order matters: building, date and startTime must be set before getNetData, because the query
     * reads those fields. floor and endTime are still null for the first query.
     */
    private void initData() {
        building = getIPLocation();
        BaseData.initMeetingRoomBaseData(mContext);

        initDateAndTime();
        if (type == 0) {
            getNetData();
        }
    }

    /**
     * 初始化日期和时间
     */
    private void initDateAndTime() {
        date = MTimeUtils.getStringDate();
        //获取当前小时数
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        //默认开始时间为当前整点，0到9点时补齐两位
        if (mHour <= 9) {
            startTime = "0" + mHour + ":00:00";
        } else {
            startTime = formatStandardTime(mHour);
        }
    }

    /**
     * 获取当前位置
     */
    private String getIPLocation() {
        String IP = PhoneStatHelper.getWiFi_IP();
        if (StringUtils.isNullOrEmpty(IP)) {
            return "五彩城";
        } else if (IP.startsWith("10.237")) {
            return "五彩城";
        } else if (IP.startsWith("10.236")) {
            return "总参";
        } else if (IP.startsWith("10.235")) {
            return "清河";
        } else if (IP.startsWith("10.233")) {
            return "安宁庄";
        } else if (IP.startsWith("10.239")) {
            return "珠海";
        } else if (IP.startsWith("10.232")) {
            return "五期";
        }
        //默认为五彩城
        return "五彩城";
    }

    /**
     * Does not pad the hour, so 9 would give "9:00:00". initDateAndTime only sends hours of 10 and
     * above here.
     */
    public String formatStandardTime(int mHour) {
        StringBuilder builder = new StringBuilder();
        builder.append(mHour).append(":00:00");
        return builder.toString();
    }

    /**
     * 获取网络数据
     */
    private void getNetData() {
        // Sends the five query fields as they are now, nulls included. The failure handler is
        // empty, so on failure the fragment callback is never called.
        RequestAPI.getInstance(mContext).getCanReservationMeetingRoomInfos(
                building, floor, date, startTime, endTime,
                new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
                    @Override
                    public void callBackSuccess(JSONObject result) {
                        if (dataLists != null) {
                            dataLists.clear();
                        }
                        dataLists = HandleResponseUtils.handleJsonToList(
                                mContext, result, MeetingRoomEntity.class);
                        // An empty or unparsable reply shows a toast but still calls back, with an
                        // empty list or with null.
                        if (dataLists == null || dataLists.size() <= 0) {
                            ToastUtils.toast("暂无可预定会议室");
                        }
                        callback.onCallBack(dataLists);
                    }

                    @Override
                    public void callBackFailure(JSONObject msg) {

                    }
                }));
    }

    /**
     * Queries by building only. The reply is parsed as one entity and wrapped in a one-element
     * list.
     */
    private void shakeData() {
        RequestAPI.getInstance(mContext).shakeMeMeetingRoomInfos(
                building, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
                    @Override
                    public void callBackSuccess(JSONObject result) {
                        if (dataLists != null) {
                            dataLists.clear();
                        }
                        MeetingRoomEntity meetingRoomEntity = HandleResponseUtils.handleRequestForEntity(
                                mContext, result, MeetingRoomEntity.class);
                        // If parsing fails, dataLists is not replaced. The callback then gets the
                        // earlier list, now cleared, or null if there was none.
                        if (meetingRoomEntity != null) {
                            dataLists = new ArrayList<MeetingRoomEntity>();
                            dataLists.add(meetingRoomEntity);
                        }
                        callback.onCallBack(dataLists);
                    }

                    @Override
                    public void callBackFailure(JSONObject msg) {

                    }
                }));
    }

    /**
     * 设置会议室所在位置，重新请求数据
     *
     * @param location 建筑物
     * @param floor    楼层
     */
    public void setLocation(String location, String floor,
                            FragmentCallback<List<MeetingRoomEntity>> callback) {
        // The callback is stored before the request so that the new reply reaches it. The date and
        // time fields stay as they are.
        this.callback = callback;
        this.building = location;
        this.floor = floor;
        getNetData();
    }

    /**
     * 设置会议室预定日期和时间段，重新请求数据
     *
     * @param date  日期
     * @param start 开始时间
     * @param end   结束时间
     */
    public void setDateAndTime(String date, String start, String end,
                               FragmentCallback<List<MeetingRoomEntity>> callback) {
        // The new date and times are kept, so later setLocation calls send them too.
        this.callback = callback;
        this.date = date;
        this.startTime = start;
        this.endTime = end;
        getNetData();
    }

    public String getBuilding() {
        return building;
    }

    /**
     * These setters only store the value. The next query through setLocation or setDateAndTime
     * sends it.
     */
    public void setBuilding(String building) {
        this.building = building;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
