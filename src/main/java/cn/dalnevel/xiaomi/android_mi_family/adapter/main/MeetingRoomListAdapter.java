/*
 * Binds meeting rooms to rows that show each room's name, floor and capacity, with an embedded
 * NoScrollListView listing that room's schedule slots. On every bind a new
 * ItemMeetingRoomListAdapter is built from the room entity and its schdules list and set on the
 * inner list, so a recycled row always shows the slots of the room at its current position.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomEntity;
import cn.dalnevel.xiaomi.android_mi_family.view.NoScrollListView;

import java.util.List;

public class MeetingRoomListAdapter extends BaseListAdapter<MeetingRoomEntity> {

    /**
     * Kept here for string lookups and for building the inner adapter.
     */
    private Context mContext;
    public MeetingRoomListAdapter(Context context, List<MeetingRoomEntity> values) {
        super(context, values);
        mContext = context;
    }
    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_activity_reservation_list_layout, null);
            holder = new ViewHolder();
            holder.tvRoom = (TextView) convertView.findViewById(R.id.tv_meeting_room);
            holder.tv_room_floor = (TextView) convertView.findViewById(R.id.tv_room_floor);
            holder.tvRoomCapacity = (TextView) convertView.findViewById(R.id.tv_room_capacity);
            holder.noScrollListView = (NoScrollListView) convertView.findViewById(R.id.lv_item_meeting_room_schedule);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MeetingRoomEntity item = mValues.get(position);
        if (item != null) {
            holder.tvRoom.setText(item.roomName);
            // The floor and capacity numbers get a unit string appended, for example 3 followed by
            // the floor text.
            holder.tv_room_floor.setText(item.roomFloor + mContext.getString(R.string.floor));
            holder.tvRoomCapacity.setText(item.capacity + mContext.getString(R.string.people));
            // A fresh inner adapter per bind means nothing from the previous room on a recycled
            // row is kept.
            ItemMeetingRoomListAdapter adapter = new ItemMeetingRoomListAdapter(mContext,item,item.schdules);
            holder.noScrollListView.setAdapter(adapter);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvRoom;
        TextView tv_room_floor;
        TextView tvRoomCapacity;
        NoScrollListView noScrollListView;
    }
}
