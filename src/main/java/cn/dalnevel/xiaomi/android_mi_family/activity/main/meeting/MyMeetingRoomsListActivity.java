/*
 * Lists the reservations returned by getMyReservationMeetingRooms. onCreate binds the list and a
 * no-data layout, then sends the request once with false. On success the parsed schedules replace
 * dataLists and go to the adapter. When the result is null or empty, the list is hidden and the
 * no-data layout shown. Failure leaves the screen unchanged.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.MyMeetingRoomListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomSchdulesEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我预定的会议室列表<br>
 */
public class MyMeetingRoomsListActivity extends BaseActivity {
	private ListView listView;
	private LinearLayout ll_no_data;
	private MyMeetingRoomListAdapter adapter;
	
	/** 列表集合*/
	private List<MeetingRoomSchdulesEntity> dataLists = new ArrayList<MeetingRoomSchdulesEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_reservation_room_list_layout, LAYOUT_TYPE_HEADER);
		setHeaderBar(getString(R.string.page_of_my_meetings));
		
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		listView = (ListView) findViewById(R.id.lv_my_reservation_room_lists);
		adapter = new MyMeetingRoomListAdapter(mContext, dataLists);
		listView.setAdapter(adapter);
		
		request.getMyReservationMeetingRooms(false, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
			@Override
			public void callBackSuccess(JSONObject object) {
				if (dataLists != null) dataLists.clear();
				// The field now points at the parsed list and not at the list the adapter was
				// built with, so the adapter only sees it through update.
				dataLists = HandleResponseUtils.handleJsonToList(mContext, object, MeetingRoomSchdulesEntity.class);
				// A null result and an empty result both lead to the empty state.
				if(dataLists != null && dataLists.size() > 0){
					adapter.update(dataLists);
				}else{
					// Nothing switches the list back to visible, because the request is made only
					// once, in onCreate.
					listView.setVisibility(View.GONE);
					ll_no_data.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void callBackFailure(JSONObject object) {
			}
		}));
	}
	
	
}
