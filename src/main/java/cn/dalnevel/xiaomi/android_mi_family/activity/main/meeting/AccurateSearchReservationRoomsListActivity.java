/*
 * Shows the meeting rooms that can be reserved for a building, floor, date and start time passed
 * in through the launching Intent. onCreate reads those extras, builds an empty list and adapter,
 * then asks the server for matching rooms, and a successful reply replaces the list and is handed
 * to the adapter. It also registers a receiver for the "commit_reservation_meeting_room_success"
 * broadcast, which closes the screen when it arrives; onDestroy unregisters it.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.MeetingRoomListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 精准查询可预订的会议室列表界面<br>
 */
public class AccurateSearchReservationRoomsListActivity extends BaseActivity {
	private ListView listView;//列表
	private List<MeetingRoomEntity> dataLists;//会议室列表
	
	private String date;//日期
	private String building;//大楼
	private String floor;//楼层
	private String startTime;//开始时间
	/**是否预定结果广播接收器*/
	private CommitReservationMeetingRoomReceiver roomReceiver;
	private MeetingRoomListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_reservation_room_list_layout, LAYOUT_TYPE_HEADER);
		setHeaderBar(getString(R.string.page_of_accurate_search_meeting_rooms));
		// initData must run before getNetData so the request carries the extras, and initView must
		// run before it too, because the success callback calls adapter.update.
		initData();
		initView();
		getNetData();
		roomReceiver = new CommitReservationMeetingRoomReceiver();
		// Only broadcasts whose action is exactly this string reach the receiver, so the sender
		// must use the same text.
		IntentFilter intentFilter = new IntentFilter("commit_reservation_meeting_room_success");
		registerReceiver(roomReceiver, intentFilter);
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		building = getIntent().getStringExtra("building");
		floor = getIntent().getStringExtra("floor");
		date = getIntent().getStringExtra("date");
		startTime = getIntent().getStringExtra("time");
	}


	/**
	 * 获取精准查询可以预定的会议列表
	 */
	private void getNetData() {
		// Extras that were not supplied arrive here as null, since getStringExtra returns null for
		// a missing key; the failure callback is empty, so on error the list keeps whatever it
		// showed.
		request.getCanReservationMeetingRoomInfos(building, floor, date, startTime, "", new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
			
			@Override
			public void callBackSuccess(JSONObject object) {
				if (dataLists != null) dataLists.clear();
				// The field is replaced by the newly parsed list rather than refilled; the adapter
				// only learns of the new list through update.
				dataLists = HandleResponseUtils.handleJsonToList(mContext, object, MeetingRoomEntity.class);
				adapter.update(dataLists);
			}
			
			@Override
			public void callBackFailure(JSONObject object) {
			}
		}));
	}


	/**
	 * 初始化view
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.lv_reservation_room_lists);
		dataLists = new ArrayList<MeetingRoomEntity>();
		adapter = new MeetingRoomListAdapter(mContext, dataLists);
		listView.setAdapter(adapter);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; the receiver stays registered for the
		// whole life of the activity.
		unregisterReceiver(roomReceiver);
	}
	
	private class CommitReservationMeetingRoomReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent with a null or empty action, or a different action, is ignored.
			if(intent != null && !StringUtils.isNullOrEmpty(intent.getAction())){
				if(intent.getAction().equals("commit_reservation_meeting_room_success")) {
					finish();
				}
			}
		}
	}

}
