/*
 * Lists news items of type "news" in an XListView, Constant.PAGE_SIZE per request, and opens
 * NewsAnnounceDetailActivity with the tapped item's id and type. The first request is sent from
 * onCreate, but its response goes through the controller and adapter made in onCreateView, so that
 * view must exist before the response is handled. The controller drives paging: its loadForPage
 * callback stores the new page number and requests again. Each result replaces dataList before the
 * adapter is updated.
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
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.NewsListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.controller.XListViewController;
import cn.dalnevel.xiaomi.android_mi_family.entity.NewsAnnounceEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.view.refreshview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsListFragment extends BaseFragment{
    private Context mContext;
    private XListViewController<NewsAnnounceEntity> controller;
    private NewsListAdapter adapter;
    private List<NewsAnnounceEntity> dataList = new ArrayList<NewsAnnounceEntity>();
    private XListView listView;
    private String type = "news";
    /**
     * Next page to request; starts at 1 and is set from the controller's page callback.
     */
    private int pageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        getNetData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached rootView returns without recreating the adapter or controller, which keeps the
        // existing list and paging state.
        if (rootView != null){
            return rootView;
        }
        rootView = inflater.inflate(R.layout.xlistview_common_layout,container,false);
        listView = (XListView) rootView.findViewById(R.id.xlist_view);
        adapter = new NewsListAdapter(mContext,dataList);
        listView.setAdapter(adapter);
        controller = new XListViewController<NewsAnnounceEntity>(mContext,listView);
        controller.loadForPage(new FragmentCallback<Integer>() {
            @Override
            public void onCallBack(Integer object) {
                pageNo = object;
                getNetData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

    private void getNetData(){
        // Only the first load shows the dialog; later pages load without it.
        if (isFirstLoad){
            showDialog(getString(R.string.being_loading));
            isFirstLoad = false;
        }
        request.getNewsAnnounceList(pageNo,Constant.PAGE_SIZE,type,
                new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                controller.handleListViewData(object, NewsAnnounceEntity.class,
                        new FragmentCallback<List<NewsAnnounceEntity>>() {

                            @Override
                            public void onCallBack(List<NewsAnnounceEntity> data) {
                                // On success the dialog is closed here, inside the controller's
                                // callback rather than when the response arrives, so closing it
                                // depends on handleListViewData calling back; the failure path
                                // closes it directly.
                                finishDialog();
                                // The controller's list replaces dataList wholly, so the adapter
                                // shows exactly what it was handed.
                                dataList.clear();
                                dataList.addAll(data);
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
