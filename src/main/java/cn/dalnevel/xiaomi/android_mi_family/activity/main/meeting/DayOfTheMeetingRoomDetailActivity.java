/*
 * Shows one meeting room's details and its reservations on a single day. The launching Intent must
 * carry a non-empty "date" and a parcelable "entity", or the activity finishes before any view is
 * touched. initView binds the views and builds the adapter on the shared dataLists. fillData
 * writes the room's fields into the header. getNetData asks the server for that room and date and
 * copies the returned schdules into dataLists.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.MeetingRoomDetailAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomSchdulesEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 会议室某天的预定信息<br>
 */
public class DayOfTheMeetingRoomDetailActivity extends BaseActivity {
	private TextView tv_detail_day;
	private TextView tv_detail_room_name;
	private TextView tv_detail_location;
	private TextView tv_detail_location_floor;
	private TextView tv_detail_capacity;
	private ListView listView;

	private String date;// 日期
	private MeetingRoomEntity entity;
	private MeetingRoomDetailAdapter adapter;
	
	private List<MeetingRoomSchdulesEntity> dataLists = new ArrayList<MeetingRoomSchdulesEntity>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_day_of_the_meeting_room_detail_layout, LAYOUT_TYPE_HEADER);
		date = getIntent().getStringExtra("date");
		entity = getIntent().getParcelableExtra("entity");
		// The return is needed because finish does not stop onCreate; without it initView would
		// read entity.id from a null entity.
		if(entity == null || StringUtils.isNullOrEmpty(date)) {
			this.finish();
			return;
		}
		initView();
		fillData();
		getNetData();
	}
	
	/**
	 * 获取某个指定会议室的某天预订信息
	 */
	private void getNetData() {
		// The date is converted by MTimeUtils.getStringDate before it is sent, while the header
		// shows the raw date string.
		request.queryMeetingRoomDetail(MTimeUtils.getStringDate(date), entity.id, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
			@Override
			public void callBackSuccess(JSONObject object) {
				// The adapter was built on this same list object, so it is cleared and refilled in
				// place instead of being replaced. The local entity declared next shadows the
				// field.
				if (dataLists != null) dataLists.clear();
				MeetingRoomEntity entity = HandleResponseUtils.handleRequestForEntity(mContext,object, MeetingRoomEntity.class);
				if (entity != null) {
					List<MeetingRoomSchdulesEntity> resultList = entity.schdules;
					// When the reply has no entity or no schedules, nothing happens after the
					// clear.
					if(resultList != null){
						dataLists.addAll(resultList);
						adapter.update(dataLists);
					}
				}
			}
			@Override
			public void callBackFailure(JSONObject object) {
			}
		}));
	}


	/**
	 * 填充数据
	 */
	private void fillData() {
		setHeaderBar(getString(R.string.meeting_room_detail));
		tv_detail_day.setText(date);
		tv_detail_room_name.setText(entity.roomName);
		tv_detail_location.setText(entity.roomLocation);
		tv_detail_location_floor.setText(entity.roomFloor);
		// The capacity is joined with the localized unit string, so a capacity of 12 shows as "12"
		// followed by that unit text.
		tv_detail_capacity.setText(entity.capacity+getString(R.string.people));
	}


	/**
	 * 初始化view
	 */
	private void initView() {
		tv_detail_day = (TextView) findViewById(R.id.tv_detail_day);
		tv_detail_room_name = (TextView) findViewById(R.id.tv_detail_room_name);
		tv_detail_location = (TextView) findViewById(R.id.tv_detail_location);
		tv_detail_location_floor = (TextView) findViewById(R.id.tv_detail_location_floor);
		tv_detail_capacity = (TextView) findViewById(R.id.tv_detail_capacity);
		
		listView = (ListView) findViewById(R.id.lv_the_meeting_room_detail_list);
		// The room id is passed along with the list, so the adapter knows which room each schedule
		// belongs to.
		adapter = new MeetingRoomDetailAdapter(mContext, entity.id, dataLists);
		listView.setAdapter(adapter);
	}

}
