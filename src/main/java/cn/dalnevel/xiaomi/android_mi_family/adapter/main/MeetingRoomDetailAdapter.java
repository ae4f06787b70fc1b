/*
 * Binds a list of meeting room schedule slots to rows, each showing its time range and either a
 * grey booked button with the presiding name or an orange button for booking. Tapping a bookable
 * slot that has both times asks for confirmation, then sends a booking through
 * ReservateMeetingRoomController with the adapter's id, the slot's date and the hour part of each
 * time. When the controller calls back, the slot is removed from the shared mValues list, the list
 * is redrawn and the user's bookings screen opens.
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
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomSchdulesEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import java.util.List;

public class MeetingRoomDetailAdapter extends BaseListAdapter<MeetingRoomSchdulesEntity> {
    /**
     * Set once at construction and sent as text, unchanged, as the first argument of every booking
     * made from this adapter.
     */
    private long id;

    public MeetingRoomDetailAdapter(Context context, long id, List<MeetingRoomSchdulesEntity> values) {
        super(context, values);
        this.id = id;
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        // A view is only reused when it already carries a tag, so the cast in the else branch
        // always meets a ViewHolder set here.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate( R.layout.item_meeting_room_detail_layout, null);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvCreator = (TextView) convertView.findViewById(R.id.tv_meeting_room_of_creator);
            holder.btnReservation = (Button) convertView.findViewById(R.id.btn_reservation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MeetingRoomSchdulesEntity item = mValues.get(position);
        if (item != null) {
            // The range is shown only when both ends are present, for example "09:00" and "10:00"
            // give "09:00-10:00".
            if(!StringUtils.isNullOrEmpty(item.beginTime) && !StringUtils.isNullOrEmpty(item.endTime)){
                holder.tvTime.setText(item.beginTime + "-" + item.endTime);
            }
        // Any status other than 1 counts as booked, so only status 1 gets the orange button and a
        // click listener.
        if (item.status != 1){
            holder.tvCreator.setText(item.preside );
            holder.btnReservation.setClickable(false);
            holder.btnReservation.setBackgroundResource(R.drawable.shape_gray);
            holder.btnReservation.setText(mContext.getString(R.string.booked));
        }  else {//可预定状态
            holder.tvCreator.setText("");
            holder.btnReservation.setClickable(true);
            holder.btnReservation.setText(mContext.getString(R.string.booking));
            holder.btnReservation.setBackgroundResource(R.drawable.shape_btn_orange_bg);
            holder.btnReservation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A slot without its times cannot be booked: the user is told, no booking is sent.
                    if (StringUtils.isNullOrEmpty(item.beginTime) || StringUtils.isNullOrEmpty(item.endTime)) {
                        ToastUtils.toast(mContext.getString(R.string.toast_time_of_meeting_not_be_null));
                        return;
                    }
                    DialogUtils.showDialog(mContext,mContext.getString(R.string.are_you_making_reservation), mContext.getString(R.string.cancel_name), mContext.getString(R.string.confirm_name), new DialogCallback() {
                        @Override
                        public void onSure() {
                            // The slot's date is turned into text by MTimeUtils before it is sent.
                            String date = MTimeUtils.getStringDate(item.date);
                            // Only the part before the first colon is sent: "09:30" gives "09" and
                            // "14:00" gives "14"; a time with no colon is sent whole.
                            String beginTime = item.beginTime.split(":")[0];
                            String endTime = item.endTime.split(":")[0];
                            ReservateMeetingRoomController controller = new ReservateMeetingRoomController(mContext);
                            // The last three request arguments are always "0", "0" and an empty
                            // string; the controller is built fresh for each booking.
                            controller.reservateMeetingRoom(String.valueOf(id),date,beginTime,endTime,"0","0","",new MCallback(){

                                @Override
                                public void onCallBack() {
                                    // The booked slot itself is dropped from the list (an earlier
                                    // booking may have moved it from the index it was bound at),
                                    // and then the user's bookings list is opened.
                                    if (mValues.contains(item)){
                                        mValues.remove(item);
                                        notifyDataSetChanged();
                                        mContext.startActivity(new Intent(mContext, MyMeetingRoomsListActivity.class));
                                    }
                                }
                            });


                        }
                    });
                }

            });
            }
        }
        return convertView;
    }

    /**
     * Caches the three child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView tvTime;
        TextView tvCreator;
        Button btnReservation;
    }
}
