/*
 * Entry menu for meeting reservations: four rows, each of which opens one screen. onCreate
 * inflates the layout and looks up the rows, then registerListener attaches click handlers. Each
 * handler starts its target through startActivityForAnima with a bare Intent carrying no extras.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;

/**
 * 会议预定系统的快速入口Activity<br>
 */
public class MeetingRoomFastEntryActivity extends BaseActivity{
	private RelativeLayout rl_my_reservation_meeting_room;
	private RelativeLayout rl_shake_for_meeting_room;
	private RelativeLayout rl_quick_search_meeting_room;
	private RelativeLayout rl_accurate_search_meeting_room;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_meeting_room_fast_entry_layout, LAYOUT_TYPE_HEADER);
		setHeaderBar(getString(R.string.page_of_meeting_order_system));
		
		rl_my_reservation_meeting_room = (RelativeLayout) findViewById(R.id.rl_my_reservation_meeting_room);
		rl_shake_for_meeting_room = (RelativeLayout) findViewById(R.id.rl_shake_for_meeting_room);
		rl_quick_search_meeting_room = (RelativeLayout) findViewById(R.id.rl_quick_search_meeting_room);
		rl_accurate_search_meeting_room = (RelativeLayout) findViewById(R.id.rl_accurate_search_meeting_room);
		// Must come after the findViewById calls, because registerListener calls
		// setOnClickListener on these fields.
		registerListener();
	}
	
	/**
	 * 调用各个功能模块
	 */
	private void registerListener() {
		rl_my_reservation_meeting_room.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForAnima(new Intent(mContext, MyMeetingRoomsListActivity.class));
			}
		});
		
		rl_shake_for_meeting_room.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForAnima(new Intent(mContext, ShakeForMeetingRoomActivity.class));
			}
		});
		
		rl_quick_search_meeting_room.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are needed here, because the quick-search list builds its filter state
				// from its own controller.
				startActivityForAnima(new Intent(mContext, QuickSearchReservationRoomsListActivity.class));
			}
		});
		
		rl_accurate_search_meeting_room.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The accurate-search list is not started directly, since it reads building,
				// floor, date and time from Intent extras that this bare Intent does not carry.
				startActivityForAnima(new Intent(mContext, SelectMeetingRoomConditionsActivity.class));
			}
		});
	}
}
