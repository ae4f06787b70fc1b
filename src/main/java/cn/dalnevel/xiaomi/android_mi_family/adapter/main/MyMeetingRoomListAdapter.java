/*
 * Shows the user's meeting-room reservations and lets each be cancelled or signed in from its row.
 * getItemView binds the date, time span and room text, sets both buttons' enabled state and color
 * from the entity's status, and attaches listeners. Each listener confirms through DialogUtils
 * before calling ChangeMeetingRoomReservationController.changeRoomStatus. Cancelling sends "0"
 * and, once the controller calls back, removes the entry from mValues; signing in sends "2" and
 * marks the entry as status 2. Both paths end with notifyDataSetChanged, so the list redraws from
 * the changed data.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.controller.ChangeMeetingRoomReservationController;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomSchdulesEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;

import java.util.List;

public class MyMeetingRoomListAdapter extends BaseListAdapter<MeetingRoomSchdulesEntity> {
    /**
     * This class's own reference to the constructor's context, used for strings, colors, dialogs
     * and the controller.
     */
    private Context mContext;
    private boolean isDelete = false;

    public MyMeetingRoomListAdapter(Context context, List<MeetingRoomSchdulesEntity> values) {
        super(context, values);
        mContext = context;
        adapter = this;
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        // A recycled view without a holder tag is treated like no view and inflated again.
        if (null == convertView || null == convertView.getTag()) {
            convertView = mInflater.inflate(R.layout.item_my_meeting_room_list_layout, null);
            holder = new ViewHolder();
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_meeting_room = (TextView) convertView.findViewById(R.id.tv_meeting_room);
            holder.tvSignIn = (TextView) convertView.findViewById(R.id.tv_sign_in);
            holder.tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MeetingRoomSchdulesEntity entity = mValues.get(position);
        if (null != entity) {
            holder.tv_date.setText(entity.date);
            // Shows the slot as begin and end joined by a dash, e.g. 09:00-10:00.
            holder.tv_time.setText(entity.beginTime + "-" + entity.endTime);
            holder.tv_meeting_room.setText(entity.content);
            // For status 1, sign-in is enabled only when canSignin is true, and cancel is enabled. For
            // status 2, both sign-in and cancel are disabled. Other statuses leave the recycled row's
            // previous state.
            if (entity.status == 1) {
                holder.tvCancel.setEnabled(true);
                holder.tvCancel.setTextColor(mContext.getResources().getColor(R.color.common_color_ff7b29));
                if (entity.canSignin) {
                    holder.tvSignIn.setEnabled(true);
                    holder.tvSignIn.setTextColor(mContext.getResources().getColor(R.color.common_color_ff7b29));
                } else {
                    holder.tvSignIn.setTextColor(mContext.getResources().getColor(R.color.gray_c7c7c7));
                    holder.tvSignIn.setEnabled(false);
                }
                holder.tvSignIn.setText(mContext.getString(R.string.sign_in));
            } else if (entity.status == 2) {
                holder.tvSignIn.setTextColor(mContext.getResources().getColor(R.color.gray_c7c7c7));
                holder.tvSignIn.setEnabled(false);
                holder.tvSignIn.setText(mContext.getString(R.string.signed_in));
                holder.tvCancel.setEnabled(false);
                holder.tvCancel.setTextColor(mContext.getResources().getColor(R.color.gray_c7c7c7));
            }
            // A new controller is created on every bind and is shared by both buttons of this row.
            final ChangeMeetingRoomReservationController controller = new ChangeMeetingRoomReservationController(mContext);
            holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_sure_to_cancel), mContext.getString(R.string.no_temporarily), mContext.getString(R.string.confirm_name), new DialogCallback() {
                        @Override
                        public void onSure() {
                            // "0" is the status sent to cancel; the row stays in the list until
                            // the controller invokes the callback.
                            controller.changeRoomStatus("0", entity.num, new MCallback() {
                                @Override
                                public void onCallBack() {
                                    // The cancelled entry itself is removed, not the index this row
                                    // was bound at, which an earlier removal may have moved.
                                    if (mValues.contains(entity)) {
                                        mValues.remove(entity);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                }
            });
            final ViewHolder holder1 = holder;
            holder.tvSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This overload takes no custom button texts, unlike the cancel confirmation.
                    DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_sure_to_sign_in), new DialogCallback() {
                        @Override
                        public void onSure() {
                            // "2" is the status sent for sign-in, the same status the entity is
                            // given in the callback.
                            controller.changeRoomStatus("2", entity.num, new MCallback() {
                                @Override
                                public void onCallBack() {
                                    // After a successful sign-in, the captured row is updated in
                                    // place; the entry becomes status 2 and the list is rebound, so a
                                    // row recycled meanwhile shows its own entry again.
                                    holder1.tvSignIn.setText(mContext.getString(R.string.signed_in));
                                    holder1.tvSignIn.setTextColor(mContext.getResources().getColor(R.color.black_color_646464));
                                    holder1.tvSignIn.setEnabled(false);
                                    entity.status = 2;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            });
        }
        return convertView;
    }

    /**
     * Always this instance; the nested callbacks redraw the list through it.
     */
    private MyMeetingRoomListAdapter adapter;

    /**
     * Holder cached as the row's tag so the child views are looked up only once per inflated row.
     */
    static class ViewHolder {
        TextView tv_date;
        TextView tv_time;
        TextView tv_meeting_room;
        TextView tvSignIn;
        TextView tvCancel;
    }
}
