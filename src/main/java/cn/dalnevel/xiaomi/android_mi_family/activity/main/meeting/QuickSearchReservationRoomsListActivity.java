/*
 * Lists reservable meeting rooms filtered by building and floor, date and start time, all held in
 * a QuickSearchMeetingRoomController. onCreate binds views, attaches listeners, then creates the
 * controller, which delivers a first list and the default filter labels. Each filter row updates
 * the controller and asks for a new list. Every callback swaps dataLists for the list it receives
 * and passes it to the adapter. Picking a date resets the time filter, and the time row opens only
 * once a date is chosen. Tapping a room that has at least one schedule opens its day detail.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.MeetingRoomListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.QuickSearchMeetingRoomController;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomSchdulesEntity;
import cn.dalnevel.xiaomi.android_mi_family.fragment.common.ECommonSelectDateFragment;
import cn.dalnevel.xiaomi.android_mi_family.global.BaseData;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.BottomChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速查找可预订的会议室列表界面<br>
 * 根据大楼、楼层、日期、时间条件进行筛选
 */
public class QuickSearchReservationRoomsListActivity extends BaseActivity {
	private LinearLayout ll_sift;
	private RelativeLayout rl_building;
	private TextView tv_building;
	private View line_building;
	private RelativeLayout rl_time;
	private RelativeLayout rl_date;
	private TextView tv_date;
	private TextView tv_time;
	private View line_time;
	private ListView listView;//列表
	private List<MeetingRoomEntity> dataLists;//列表数据
	
	/**
	 * Holds the current filter values and performs the queries; the listeners read and write it
	 * through its getters and setters, so its values, not the labels, decide what is requested.
	 */
	QuickSearchMeetingRoomController controller;// 筛选控制器
	private MeetingRoomListAdapter adapter;//适配器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_reservation_room_list_layout, LAYOUT_TYPE_HEADER);
		setHeaderBar(getString(R.string.page_of_quick_search_meetings));
		
		initView();// 初始化view
		registerListener();//添加事件
		// Runs last because it writes default labels into text views found by initView and its
		// callback calls the adapter built there.
		initData();// 初始化数据
	}
	
	/**
	 * 初始化筛选Controller
	 */
	private void initData() {
		controller = new QuickSearchMeetingRoomController(this , 0);
		controller.requestData(new FragmentCallback<List<MeetingRoomEntity>>() {
			@Override
			public void onCallBack(List<MeetingRoomEntity> object) {
				if(dataLists != null) dataLists.clear();
				// The item click handler indexes dataLists, so it must point at the same list the
				// adapter was last given for positions to match the rows shown.
				dataLists = object;
				adapter.update(dataLists);
			}
		});
		tv_building.setText(controller.getBuilding());
		tv_date.setText(controller.getDate());
		tv_time.setText(controller.getStartTime());
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		ll_sift = (LinearLayout) findViewById(R.id.ll_sift);
		ll_sift.setVisibility(View.VISIBLE);
		rl_building = (RelativeLayout) findViewById(R.id.rl_building);
		tv_building = (TextView) findViewById(R.id.tv_building);
		line_building = findViewById(R.id.line_building);
		
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_date = (RelativeLayout) findViewById(R.id.rl_date);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		line_time = findViewById(R.id.line_time);
		
		listView = (ListView) findViewById(R.id.lv_reservation_room_lists);
		dataLists = new ArrayList<MeetingRoomEntity>();
		adapter = new MeetingRoomListAdapter(this, dataLists);
		listView.setAdapter(adapter);
	}

	/**
	 * 添加事件监听
	 */
	private void registerListener() {
		rl_building.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a bottom dialog whose two columns come from BaseData.data1_ and
				// BaseData.data2_; no third column is given.
				DialogUtils.createBottomSelectDialog(QuickSearchReservationRoomsListActivity.this, BaseData.data1_, BaseData.data2_, null,
						new BottomChooseDialog.OnChooseListener() {
							@Override
							public void refreshTimeUI(String firstselectedate, String secondselectedate,String thirdselectedate,int position, int position_after,int third_position) {
								// A "not limited" second choice shows only the building and clears
								// the floor. Otherwise the label joins both choices, so choosing
								// "A" then "3" shows "A 3" and sets the floor to "3".
								if(getString(R.string.not_limited).equals(secondselectedate)){
									tv_building.setText(firstselectedate);
									controller.setFloor("");
								}else{
									tv_building.setText(firstselectedate + " " + secondselectedate);
									controller.setFloor(secondselectedate);
								}
								// The building is set before setLocation, which receives both
								// values read back through the controller's getters.
								controller.setBuilding(firstselectedate);
								controller.setLocation(controller.getBuilding(), controller.getFloor(), new FragmentCallback<List<MeetingRoomEntity>>() {
									@Override
									public void onCallBack(List<MeetingRoomEntity> object) {
										if(dataLists != null) dataLists.clear();
										dataLists = object;
										adapter.update(dataLists);
									}
								});
							}
						});
			}
		});
		
		rl_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayFragment("date", R.id.base_extra_layout, ECommonSelectDateFragment.class,
						BaseData.initTimeBundle(true, false),
						new FragmentCallback<String>() {
							@Override
							public void onCallBack(String object) {
								tv_date.setText(object);
								// A new date always resets the time label to "not limited". An
								// empty result changes only the labels, leaving the controller as
								// it was and loading nothing.
								tv_time.setText(getString(R.string.not_limited));
								if (!StringUtils.isNullOrEmpty(object)) {
									controller.setDate(object);
									// Start and end times are cleared so the new query is limited
									// by the date alone, matching the reset label.
									controller.setStartTime("");
									controller.setEndTime("");
									loadMeetingData();
								}
							}
						});
			}
		});
		
		rl_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The time picker opens only when the date label is neither empty nor "not
				// limited"; otherwise the user is asked to pick a date first.
				if (!StringUtils.isNullOrEmpty(tv_date.getText().toString()) && !getString(R.string.not_limited).equals(tv_date.getText().toString())) {
					displayFragment("date", R.id.base_extra_layout, ECommonSelectDateFragment.class,
							BaseData.initTimeBundle(false, true),
							new FragmentCallback<String>() {
								@Override
								public void onCallBack(String object) {
									if (!StringUtils.isNullOrEmpty(object)) {
										// The returned string must contain a space; the part after
										// the first space is taken as the time, so "day time"
										// yields "time".
										tv_time.setText(object.split(" ")[1]);
										// Picking a real time sets only the start time, while "not
										// limited" clears both start and end times.
										if(!getString(R.string.not_limited).equals(object.split(" ")[1])){
											controller.setStartTime(object.split(" ")[1]);
										}else{
											controller.setStartTime("");
											controller.setEndTime("");
										}
										loadMeetingData();
									}
								}
							});
				} else {
					ToastUtils.toast(getString(R.string.please_select_date_firstly));
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes dataLists directly, which the adapter was last updated with.
				MeetingRoomEntity entity = dataLists.get(position);
				// Rooms without schedules do nothing when tapped. Otherwise only the first
				// schedule's date is passed, and the detail screen finishes at once if that date
				// is empty.
				if(entity.schdules != null && entity.schdules.size() > 0){
					MeetingRoomSchdulesEntity roomSchdulesEntity = entity.schdules.get(0);
					Intent intent = new Intent();
					intent.setClass(QuickSearchReservationRoomsListActivity.this, DayOfTheMeetingRoomDetailActivity.class);
					intent.putExtra("entity", entity);
					intent.putExtra("date", roomSchdulesEntity.date);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 查询列表并刷新界面
	 */
	private void loadMeetingData() {
		// The controller's own current values are passed back to it, so whatever the listeners
		// just set is what gets queried.
		controller.setDateAndTime(controller.getDate(), controller.getStartTime(), controller.getEndTime(), new FragmentCallback<List<MeetingRoomEntity>>() {
			@Override
			public void onCallBack(List<MeetingRoomEntity> object) {
				if(dataLists != null) dataLists.clear();
				dataLists = object;
				adapter.update(dataLists);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity here, and the key is still passed to the superclass,
		// whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
