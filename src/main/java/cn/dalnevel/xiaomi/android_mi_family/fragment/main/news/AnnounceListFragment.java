/*
 * Lists announcements of type "notice" in an XListView, twenty per request, and opens
 * NewsAnnounceDetailActivity with the tapped item's id and type. The first page is requested in
 * onCreate, but the adapter and XListViewController are only built in onCreateView. The response
 * callback uses both, so it relies on onCreateView having run by the time the response is handled.
 * Paging comes from the controller: its loadForPage callback sets pageNo and requests again. In
 * onStart the adapter is given the stored read list so read items can be marked.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.main.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.news.NewsAnnounceDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.AnnounceListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.controller.XListViewController;
import cn.dalnevel.xiaomi.android_mi_family.entity.NewsAnnounceEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.view.refreshview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公告列表
 */
public class AnnounceListFragment extends BaseFragment {
    private Context mContext;
    private XListViewController<NewsAnnounceEntity> controller;
    private AnnounceListAdapter adapter;
    private List<NewsAnnounceEntity> dataList = new ArrayList<NewsAnnounceEntity>();
    private XListView listView;
    /**
     * Page number sent with the next request; starts at 1 and is overwritten by the controller's
     * page callback.
     */
    private int pageNo = 1;
    private String type = "notice";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        getNetData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so read state is refreshed each time the fragment becomes visible
        // again, for example after returning from the detail screen.
        String hisIds = getAppContext().getSettingManager().getAnnounceReadList();
        adapter.setRead(hisIds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached rootView skips rebuilding the adapter and controller, so the current list and
        // page state survive.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.xlistview_common_layout,
                container, false);
        listView = (XListView) rootView.findViewById(R.id.xlist_view);
        adapter = new AnnounceListAdapter(mContext, dataList);
        listView.setAdapter(adapter);
        controller = new XListViewController<NewsAnnounceEntity>(
                mContext, listView);
        controller.loadForPage(new FragmentCallback<Integer>() {
            @Override
            public void onCallBack(Integer object) {
                pageNo = object;
                getNetData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                // The tap position is shifted by one, so position 1 maps to dataList index 0.
                intent.putExtra("id",dataList.get(position - 1).id);
                intent.putExtra("type",type);
                intent.setClass(mContext,NewsAnnounceDetailActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    private void getNetData() {
        // Only the first request shows the loading dialog; later page loads fetch without it,
        // though finishDialog still runs on every response.
        if (isFirstLoad){
            showDialog(getString(R.string.being_loading));
            isFirstLoad = false;
        }
        request.getNewsAnnounceList(pageNo,20, type,new MJsonResponseHandler(
                mContext, new RequestCallback<JSONObject>() {

            @Override
            public void callBackSuccess(JSONObject object) {
                finishDialog();
                controller.handleListViewData(object, NewsAnnounceEntity.class,
                        new FragmentCallback<List<NewsAnnounceEntity>>() {

                            @Override
                            public void onCallBack(List<NewsAnnounceEntity> object) {
                                // The list handed back by the controller replaces dataList wholly,
                                // so the adapter shows exactly that list rather than appending to
                                // the old contents.
                                dataList.clear();
                                dataList.addAll(object);
                                adapter.update(dataList);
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
