/*
 * Lists the schedule slots of one meeting room through BaseListAdapter, which calls getItemView to
 * fill each row with the slot's date and its begin–end time. Each row offers two paths. The
 * reservation button validates the times, asks for confirmation and books the slot at once through
 * ReservateMeetingRoomController, passing the room id, date and start and end hours. Tapping the
 * row itself opens ReservateMeetingRoomActivity with the room and the slot. The room entity passed
 * to the constructor supplies the id for every row's booking.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting.MyMeetingRoomsListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting.ReservateMeetingRoomActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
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

public class ItemMeetingRoomListAdapter  extends BaseListAdapter<MeetingRoomSchdulesEntity>{

    private MeetingRoomEntity roomEntity;
    public ItemMeetingRoomListAdapter(Context context, MeetingRoomEntity roomEntity, List<MeetingRoomSchdulesEntity> values) {
        super(context, values);
        this.roomEntity = roomEntity;
    }

    @Override
    protected View getItemView(View convertView, final int position) {
        ViewHolder holder;
        // A view without a tag gets a fresh layout and holder, so a recycled view is trusted only
        // when it carries a holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_item_meeting_room_schedule_layout, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView
                    .findViewById(R.id.tv_date);
            holder.tvTime = (TextView) convertView
                    .findViewById(R.id.tv_time);
            holder.tvStatus = (TextView) convertView
                    .findViewById(R.id.tv_status);
            holder.btnReservation = (Button) convertView
                    .findViewById(R.id.btn_reservation);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MeetingRoomSchdulesEntity item = mValues.get(position);
        if (item != null) {
            holder.tvDate.setText(item.date);
            // The time range is written only when both times are non-empty, in the form begin-end.
            if (!StringUtils.isNullOrEmpty(item.beginTime) && !StringUtils.isNullOrEmpty(item.endTime)) {
                holder.tvTime.setText(item.beginTime + "-" + item.endTime);
            }
            holder.btnReservation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A slot without its times cannot be booked: the user is told, no booking is sent.
                    if (StringUtils.isNullOrEmpty(item.beginTime) || StringUtils.isNullOrEmpty(item.endTime)) {
                        ToastUtils.toast(mContext.getString(R.string.toast_time_of_meeting_not_be_null));
                        return;
                    }
                    // The date is converted through MTimeUtils.getStringDate, and each time is cut
                    // to the part before its first colon, so minutes are dropped. Example: "09:30"
                    // to "11:00" books hours "09" to "11".
                    final String date = MTimeUtils.getStringDate(item.date);
                    final String startHour = item.beginTime.split(":")[0];
                    final String endHour = item.endTime.split(":")[0];
                    reservationTask(date, startHour, endHour, roomEntity.id, position);
                }
            });
            // 点击时段进入预定页面，按半小时选择起止时间并填写主题
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, ReservateMeetingRoomActivity.class)
                            .putExtra("roomEntity", roomEntity).putExtra("itemRoomEntity", item));
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvDate;
        TextView tvTime;
        TextView tvStatus;
        Button btnReservation;
    }

    /**
     * Asks for confirmation, then sends the booking with the room id converted to a string. The
     * three trailing constant arguments are passed exactly as written.
     */
    private void reservationTask(final String date, final String startHour, final String endHour, final long id, final int position) {
        DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_making_reservation), new DialogCallback() {
            @Override
            public void onSure() {
                ReservateMeetingRoomController controller = new ReservateMeetingRoomController(mContext);
                controller.reservateMeetingRoom(String.valueOf(id), date, startHour, endHour, "0","0", "", new MCallback() {
                    @Override
                    public void onCallBack() {
                        // After the controller's callback runs, the user is sent to
                        // MyMeetingRoomsListActivity and the host screen is closed, unless the
                        // list size equals the clicked position. The cast requires the adapter's
                        // Context to be a BaseActivity.
                        if (mValues.size() != position) {
                            mContext.startActivity(new Intent(mContext, MyMeetingRoomsListActivity.class));
                            ((BaseActivity) mContext).finish();
                        }
                    }
                });
            }
        });
    }
}
