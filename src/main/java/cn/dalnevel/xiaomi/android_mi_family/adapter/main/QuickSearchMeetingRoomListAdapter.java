/*
 * Lists meeting rooms found by a quick search and lets the user book one from its row. Each row
 * shows the name, floor and capacity, plus the room's first schedule slot. When a slot exists, the
 * row's button checks the slot times and asks for confirmation in a dialog. It then sends the
 * booking through ReservateMeetingRoomController. When the controller's callback runs, the booked
 * room is dropped from the shared mValues list, the list is redrawn and the user's meeting list is
 * opened.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting.MyMeetingRoomsListActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.controller.ReservateMeetingRoomController;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomSchdulesEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import java.util.List;

public class QuickSearchMeetingRoomListAdapter extends BaseListAdapter<MeetingRoomEntity> {

    /**
     * Holds this adapter so that the anonymous listener and callbacks can call
     * notifyDataSetChanged on it. Inside those classes, this refers to the inner object.
     */
    private QuickSearchMeetingRoomListAdapter adapter;

    public QuickSearchMeetingRoomListAdapter(Context context, List<MeetingRoomEntity> values) {
        super(context, values);
        adapter = this;
    }

    @Override
    protected View getItemView(View convertView, final int position) {

        // The holder is final because the click listener set below is built inside this method.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_quick_search_meeting_room_layout, null);
            holder = new ViewHolder();

            //会议室名字
            holder.tvRoom = (TextView) convertView.findViewById(R.id.tv_meeting_room);
            //楼层
            holder.tv_room_floor = (TextView) convertView.findViewById(R.id.tv_room_floor);
            //容纳人数
            holder.tvRoomCapacity = (TextView) convertView.findViewById(R.id.tv_room_capacity);
            //日期
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            //时间
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            //状态
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            //预定按钮
            holder.btnReservation = (Button) convertView.findViewById(R.id.btn_reservation);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The room is final so the click listener and the booking callback can capture it and
        // later remove exactly this object from mValues.
        final MeetingRoomEntity item = mValues.get(position);

        if (item != null) {
            //名字
            holder.tvRoom.setText(item.roomName);
            //楼层
            holder.tv_room_floor.setText(item.roomFloor + mContext.getString(R.string.floor));
            //数量
            holder.tvRoomCapacity.setText(item.capacity + mContext.getString(R.string.people));

            //时间设置
            if (item.schdules != null && item.schdules.size() > 0) {
                // Only the room's first slot is shown and booked. Any later slots in the list are
                // not read here.
                final MeetingRoomSchdulesEntity roomSchdulesEntity = item.schdules.get(0);

                holder.tvDate.setText(roomSchdulesEntity.date);
                // The time range appears only when both ends are present, so "14:00" and "15:00"
                // show as "14:00-15:00".
                if (!StringUtils.isNullOrEmpty(roomSchdulesEntity.beginTime) && !StringUtils.isNullOrEmpty(roomSchdulesEntity.endTime)) {
                    holder.tvTime.setText(roomSchdulesEntity.beginTime + "-" + roomSchdulesEntity.endTime);
                }


                //预定按钮点击事件
                holder.btnReservation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A slot without its times cannot be booked: the user is told, no booking is sent.
                        if (StringUtils.isNullOrEmpty(roomSchdulesEntity.beginTime) || StringUtils.isNullOrEmpty(roomSchdulesEntity.endTime)) {
                            ToastUtils.toast(mContext.getString(R.string.toast_time_of_meeting_not_be_null));
                            return;
                        }
                        // 预定
                        String date = MTimeUtils.getStringDate(roomSchdulesEntity.date);//日期
                        // Only the hour before the first colon is sent, so "14:30" gives "14". A
                        // time with no colon is sent whole.
                        String startHour = roomSchdulesEntity.beginTime.split(":")[0];//开始时间
                        String endHour = roomSchdulesEntity.endTime.split(":")[0];//结束时间
                        reservationTask(date, startHour, endHour, item, position);
                    }
                });

            } else {
                // A recycled row keeps no slot or booking button of the room it showed before.
                holder.tvDate.setText("");
                holder.tvTime.setText("");
                holder.btnReservation.setOnClickListener(null);
            }

        }

        return convertView;
    }


    /**
     * Shows a confirmation dialog and sends the booking only from onSure. Choosing cancel sends
     * nothing. The date and hours arrive already cut down by the click handler.
     */
    private void reservationTask(final String date, final String startHour, final String endHour, final MeetingRoomEntity item, final int position) {
        DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_making_reservation), mContext.getString(R.string.cancel_name), mContext.getString(R.string.confirm_name), new DialogCallback() {
            @Override
            public void onSure() {
                ReservateMeetingRoomController rController = new ReservateMeetingRoomController(mContext);
                // The room id is sent as text. When the start and end hour strings are equal, the
                // seventh argument is "30". For "09:00" to "09:30" both hours are "09", so it is
                // "30". For "09:00" to "11:00" it is "0".
                rController.reservateMeetingRoom(String.valueOf(item.id), date, startHour, endHour, "0", (startHour.equals(endHour)) ? "30" : "0", "", new MCallback() {
                    @Override
                    public void onCallBack() {
                        // The booked room's row itself is removed, not the index it was bound at,
                        // which a changed list may have given to another room.
                        if (mValues != null) {
                            mValues.remove(item);
                            adapter.notifyDataSetChanged();

                            // Opening the meeting list happens only inside the callback, even when
                            // a new list no longer holds the booked room.
                            mContext.startActivity(new Intent(mContext, MyMeetingRoomsListActivity.class));

                        }
                    }
                });
            }
        });
    }


    /**
     * Caches the row views that are looked up once per inflation. tvStatus is looked up but not
     * set by getItemView.
     */
    class ViewHolder {
        TextView tvRoom;
        TextView tv_room_floor;
        TextView tvRoomCapacity;
        TextView tvDate;
        TextView tvTime;
        TextView tvStatus;
        Button btnReservation;
    }
}
