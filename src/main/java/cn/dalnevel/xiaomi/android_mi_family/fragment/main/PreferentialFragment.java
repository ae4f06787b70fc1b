/*
 * Shows a grid of preferential listings fetched page by page from the server and filtered by a
 * category string. onCreateView builds the views once, sends the first request and registers a
 * page listener that stores the new page number and fetches again. setPosition changes the
 * category and, once the views exist, restarts from page 1. Each successful response goes through
 * the controller, whose resulting list replaces the grid's data before the grid is measured again;
 * a tap opens the detail screen with the tapped entry's id.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.preferential.PreferentialRestuarantDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.PreferentialRestuarantListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.controller.XScrollViewController;
import cn.dalnevel.xiaomi.android_mi_family.entity.PreferentialRestuarantEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.view.refreshview.XScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @描述 优惠餐饮fragment
 */
public class PreferentialFragment extends BaseFragment {
    private GridView listView;
    private XScrollViewController<PreferentialRestuarantEntity> controller;
    private PreferentialRestuarantListAdapter adapter;
    /**
     * Shared by the adapter and the click listener, so click positions index the same rows the
     * grid shows.
     */
    private List<PreferentialRestuarantEntity> dataLists = new ArrayList<>();
    private XScrollView mScrollView;
    /**
     * Category sent with each request; it stays null until setPosition is called and keeps its old
     * value for any position outside 0 to 6.
     */
    private String type;
    /**
     * Page requested next; set by the controller's page callback and reset to 1 on a category
     * change.
     */
    private int pageNo = 1;

    public PreferentialFragment() {

    }

    /**
     * Maps a tab position to a category, e.g. setPosition(3) sets "delicious". Before onCreateView
     * has run, controller is null, so only the category is stored and the first request in
     * onCreateView uses it.
     */
    public void setPosition(int position) {
        if (0 == position) {
            type = "all";
        } else if (1 == position) {
            type = "play";
        } else if (2 == position) {
            type = "service";
        } else if (3 == position) {
            type = "delicious";
        } else if (4 == position) {
            type = "hotel";
        } else if (5 == position) {
            type = "car";
        } else if (6 == position) {
            type = "bank";
        }
        if (controller != null) {
            controller.setTitleSelect(true);
            // Reset to the first page so the new category is fetched from its start rather than
            // from the page reached under the old one.
            pageNo = 1;
            getNetData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root view is returned as is, so views are not rebuilt and no new request is
        // sent when the view is recreated.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.xscrollview_common_layout, container, false);
        // initView must run before registerListener, which uses the listView it creates.
        initView();
        registerListener();
        getNetData();
        // Registered after the first request; each later page number from the controller replaces
        // pageNo and triggers another fetch.
        controller.loadForPage(new FragmentCallback<Integer>() {
            @Override
            public void onCallBack(Integer object) {
                pageNo = object;
                getNetData();
            }
        });
        return rootView;
    }


    /**
     * 初始化视图
     */
    private void initView() {
        mScrollView = (XScrollView) rootView.findViewById(R.id.scroll_view);

        controller = new XScrollViewController<>(getActivity(), mScrollView);

        View content = LayoutInflater.from(getContext()).inflate(R.layout.include_commen_gridview, null);
        if (content != null) {
            listView = (GridView) content.findViewById(R.id.grid_view);
            // Keeps the grid from taking focus inside the scroll view.
            listView.setFocusable(false);
            listView.setFocusableInTouchMode(false);
            adapter = new PreferentialRestuarantListAdapter(getActivity(), dataLists);
            listView.setAdapter(adapter);
            // Called here once with the empty adapter, and again after every data update in
            // getNetData.
            controller.measureHeight(listView);
        }
        mScrollView.setView(content);
    }


    /**
     * 注册监听
     */
    private void registerListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto dataLists with no offset; a null entry is skipped
                // rather than opening a detail screen without an id.
                PreferentialRestuarantEntity entity = dataLists.get(position);
                if (null != entity) {
                    startActivity(new Intent(getActivity(), PreferentialRestuarantDetailActivity.class)
                            .putExtra("id", entity.id));
                }
            }
        });
    }

    /**
     * 网络请求数据
     */
    private void getNetData() {
        // The loading dialog is shown only for the first request; later page and category fetches
        // run without it, and both callbacks close it.
        if (isFirstLoad) {
            showDialog(getString(R.string.being_loading));
            isFirstLoad = false;
        }
        request.preferentialRestuarantList(pageNo, Constant.PAGE_SIZE, type,
                new MJsonResponseHandler(getActivity(), new RequestCallback<JSONObject>() {
                    @Override
                    public void callBackSuccess(JSONObject object) {
                        finishDialog();
                        controller.handleListViewData(object, PreferentialRestuarantEntity.class,
                                new FragmentCallback<List<PreferentialRestuarantEntity>>() {
                                    @Override
                                    public void onCallBack(List<PreferentialRestuarantEntity> object) {
                                        // Contents are replaced, not appended, so the grid shows
                                        // exactly the list the controller hands back.
                                        dataLists.clear();
                                        dataLists.addAll(object);
                                        adapter.update(dataLists);
                                        controller.measureHeight(listView);
                                    }
                                });
                    }

                    @Override
                    public void callBackFailure(JSONObject object) {
                        finishDialog();
                    }
                }));
    }
}
