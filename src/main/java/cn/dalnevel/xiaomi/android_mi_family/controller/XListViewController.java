/*
 * Drives paging for an XListView. Pull-to-refresh and load-more gestures update pageNo and ask the
 * caller, through the callback from loadForPage, to fetch that page. The caller passes the JSON
 * reply to handleListViewData. That method parses it into T items, replaces or extends the shared
 * dataLists, and enables load-more only when totalCount is at least 10. It also stops the view's
 * indicators. isLoadMore and isTitleSelect record what kind of load is waiting for its reply.
 * loadForPage must be called before any gesture, since the listener calls the stored callback.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MConvertDataUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.refreshview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: listViewController
 */
public class XListViewController<T> {

    //当前页数
    private int pageNo = 1;
    //是否加载更多
    private boolean isLoadMore = false;

    //是否点击标题刷新
    private boolean isTitleSelect = false;

    private Context mContext;
    /**
     * The same list instance goes to every callback, so holders see later clears and appends.
     */
    private List<T> dataLists = new ArrayList<T>();
    private XListView listView;
    private FragmentCallback<Integer> callback;
    private CommonListEntity resultData;

    public XListViewController(Context context, XListView xListView) {
        mContext = context;
        listView = xListView;
        initListView(xListView);
    }

    /**
     * Load-more starts disabled. handleListViewData turns it on once a reply reports enough rows.
     */
    private void initListView(XListView xListView) {
        //启用下拉刷新
        xListView.setPullRefreshEnable(true);
        //设置上拉加载
        xListView.setPullLoadEnable(false);
        //设置监听器
        xListView.setXListViewListener(mIXListViewListener);
    }

    public void loadForPage(FragmentCallback<Integer> callback) {
        this.callback = callback;
    }

    public void setTitleSelect(boolean isTitleSelect) {
        this.isTitleSelect = isTitleSelect;
        // 换了条件从第一页重新加载，之后的"加载更多"也从第二页接着
        if (isTitleSelect) {
            pageNo = 1;
        }
    }

    public void handleListViewData(JSONObject result, Class<T> classT,
                                   FragmentCallback<List<T>> callback) {
        resultData = HandleResponseUtils.handleJsonToCommonList(mContext, result);
        if (resultData != null && resultData.result != null) {
            // A totalCount of 25 enables load-more and 9 disables it. A later empty page turns it
            // off again.
            if (resultData.totalCount >= 10) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }

            List<T> resultList = new MConvertDataUtils<T>().convertJsonArrayToEntityList(
                    resultData.result, classT);

            if (resultList != null && resultList.size() > 0) {
                // A first page or a refresh replaces the list. A load-more page is appended and
                // the flag is reset, so 10 rows shown plus a second page of 10 gives 20.
                if (!isLoadMore) {
                    dataLists.clear();
                } else {
                    isLoadMore = false;
                }
                dataLists.addAll(resultList);
                callback.onCallBack(dataLists);
            } else {
                // An empty load-more page keeps the list and leaves pageNo advanced. Only a
                // refresh sets it back to 1.
                if (isLoadMore) {
                    isLoadMore = false;
                } else {
                    // An empty first page clears the list and reports it in both branches. Only a
                    // title refresh also resets its flag.
                    if (isTitleSelect) {
                        dataLists.clear();
                        callback.onCallBack(dataLists);
                        isTitleSelect = false;
                    } else {
                        dataLists.clear();
                        callback.onCallBack(dataLists);
                    }
                }
                listView.setPullLoadEnable(false);
            }
        } else {
            // For a response that cannot be parsed, the list is cleared and reported only for a
            // title refresh. The toast always shows. A failed load-more keeps the list, clears the
            // flag and steps back, so a refresh replaces the list and the next load-more asks again.
            if (isLoadMore) {
                isLoadMore = false;
                pageNo--;
            } else if (isTitleSelect) {
                dataLists.clear();
                callback.onCallBack(dataLists);
                isTitleSelect = false;
            }

            ToastUtils.toast("暂无数据！");
        }
        // Runs on every path, so the header and footer stop their loading state even when the
        // reply could not be parsed.
        onLoad();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(true);
    }

    private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // isLoadMore stays false here, so the reply to this page replaces the list.
            pageNo = 1;
            callback.onCallBack(pageNo);
        }

        @Override
        public void onLoadMore() {
            // pageNo advances before the request is made. An unparsable reply to it steps pageNo
            // back in handleListViewData.
            pageNo++;
            isLoadMore = true;
            callback.onCallBack(pageNo);
        }
    };

}
