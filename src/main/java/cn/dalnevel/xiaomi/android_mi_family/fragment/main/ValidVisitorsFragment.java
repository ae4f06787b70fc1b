/*
 * Lists visitor records in a paged list view and swaps in an empty-state layout when no records
 * come back. Views, controllers and the adapter are built once in onCreateView; each onStart
 * resets to page 1 and fetches, and the controller's page callback fetches later pages. Responses
 * pass through the list controller and then the list-view controller, whose list replaces
 * dataList; a tap opens the visitor detail screen with that record's id.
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

/**
 * @描述 有效访客fragment
 */
public class ValidVisitorsFragment extends BaseFragment {
    /**
     * Captured in onCreate, which runs before onCreateView, so the controllers and adapter built
     * there receive the activity.
     */
    Context mContext;
    // 列表
    private XListView listView;
    // 控制器
    private XListViewController<VisitInfo> controller;
    /**
     * Issues the requests; the list-view controller only turns each response into a list of
     * VisitInfo.
     */
    private VisitorListController listController;
    // 数据集合
    private List<VisitInfo> dataList = new ArrayList<>();
    // 适配器
    private VisitorListAdapter adapter;
    // 页数
    private int pageNo = 1;
    private LinearLayout ll_no_data;

    public ValidVisitorsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root view is returned unchanged, so the listeners and adapter are set up only
        // once.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.base_list_view_layout, container, false);
        ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        listView = (XListView) rootView.findViewById(R.id.xlist_view);
        controller = new XListViewController<>(mContext, listView);
        listController = new VisitorListController(mContext);
        // 设置分页监听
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
                // Positions reported by the list view run one ahead of dataList: tapping position
                // 1 opens dataList.get(0).
                intent.putExtra("visitId", dataList.get(position - 1).id);
                intent.setClass(mContext, VisitorInfoActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads from the first page;
        // onCreateView has already created both controllers by then.
        pageNo = 1;
        getNetData();
    }

    /**
     * 网络请求数据
     */
    private void getNetData() {
        listController.loadListData(pageNo, true, new FragmentCallback<JSONObject>() {
            @Override
            public void onCallBack(JSONObject object) {
                controller.handleListViewData(object, VisitInfo.class,
                        new FragmentCallback<List<VisitInfo>>() {
                            @Override
                            public void onCallBack(List<VisitInfo> object) {
                                // The previous contents are dropped before the new list is copied
                                // in, so the view shows only what the controller returned.
                                dataList.clear();
                                dataList.addAll(object);
                                if (dataList != null && dataList.size() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    ll_no_data.setVisibility(View.GONE);
                                    adapter.update(dataList);
                                } else {
                                    listView.setVisibility(View.GONE);
                                    ll_no_data.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        });
    }
}
