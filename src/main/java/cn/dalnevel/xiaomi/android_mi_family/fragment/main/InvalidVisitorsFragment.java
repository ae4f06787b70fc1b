/*
 * Shows a paged visitor list through VisitorListController and opens VisitorInfoActivity for the
 * visit a user taps. Every onStart resets to page 1 and reloads. Load-more requests from
 * XListViewController set pageNo before calling getNetData. Parsed results replace dataList and
 * switch between the list and the no-data layout.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.visitor.VisitorInfoActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.VisitorListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.controller.VisitorListController;
import cn.dalnevel.xiaomi.android_mi_family.controller.XListViewController;
import cn.dalnevel.xiaomi.android_mi_family.entity.VisitInfo;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.view.refreshview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InvalidVisitorsFragment extends BaseFragment{
	private LinearLayout ll_no_data;
	private XListView listView;
	Context mContext;
	private List<VisitInfo> dataList = new ArrayList<VisitInfo>();
	private VisitorListAdapter adapter;
	private Integer pageNo = 1;
	private XListViewController<VisitInfo> controller;
	private VisitorListController listController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree is reused, so listeners and adapters are set only once.
		if(this.rootView != null){
			return rootView;
		}else {
			rootView = inflater.inflate(R.layout.base_list_view_layout,container,false);
			ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
			listView = (XListView) rootView.findViewById(R.id.xlist_view);
	        controller = new XListViewController<VisitInfo>(mContext, listView);
			listController = new VisitorListController(mContext);
			// The controller reports the requested page, which is stored before the fetch so
			// getNetData sends it.
			controller.loadForPage(new FragmentCallback<Integer>() {
				@Override
				public void onCallBack(Integer object) {
					pageNo = object;
					getNetData();						
				}
			});
	        adapter = new VisitorListAdapter(mContext, dataList);
	        listView.setAdapter(adapter);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// The clicked position is shifted down by one before indexing dataList. For
					// example, position 1 opens the first visit.
					intent.putExtra("visitId", dataList.get(position - 1).id);
					intent.setClass(mContext, VisitorInfoActivity.class);
					startActivity(intent);
					
				}
			});
			return rootView;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each return to the foreground reloads from the first page.
		pageNo = 1;
		 getNetData();
	}
	
	private void getNetData() {
		listController.loadListData(pageNo, false, new FragmentCallback<JSONObject>() {
			
			@Override
			public void onCallBack(JSONObject object) {
				controller.handleListViewData(object, VisitInfo.class, new FragmentCallback<List<VisitInfo>>() {

					@Override
					public void onCallBack(List<VisitInfo> object) {
						// The list is replaced with what the controller returns. An empty result
						// shows the no-data layout and leaves the adapter unchanged.
						dataList.clear();
						dataList.addAll(object);
						if (dataList != null && dataList.size() > 0) {
							listView.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							adapter.update(dataList);
						}else {
							listView.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
						}
						
					}
				});
			}
		});
	}
}
