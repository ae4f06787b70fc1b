/*
 * Runs the same paging flow for an XScrollView. Gestures update pageNo and ask the caller, through
 * the callback from loadForPage, for that page. handleListViewData parses the reply into the
 * shared dataLists and switches load-more on when totalCount is at least 10. measureHeight sizes a
 * two-column GridView to its full height so it can sit inside the scroll view. Unlike
 * XListViewController, setTitleSelect here only records the flag and leaves pageNo unchanged.
 * loadForPage must run before any gesture, because the listener calls the stored callback.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.dalnevel.xiaomi.android_mi_family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MConvertDataUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.refreshview.XScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: scrollViewController
 */
public class XScrollViewController<T> {

    //当前页数
    private int pageNo = 1;
    //是否加载更多
    private boolean isLoadMore = false;

    //是否点击标题刷新
    private boolean isTitleSelect = false;

    private Context mContext;
    /**
     * One list instance is reused across all replies and handed to every callback, so holders see
     * later clears and appends.
     */
    private List<T> dataLists = new ArrayList<T>();
    private XScrollView xScrollView;
    private FragmentCallback<Integer> callback;
    private CommonListEntity resultData;

    public XScrollViewController(Context context, XScrollView scrollView) {
        mContext = context;
        xScrollView = scrollView;
        initListView();
    }

    /**
     * Load-more starts off and is switched on only by a reply whose totalCount reaches 10.
     */
    private void initListView() {
        //启用下拉刷新
        xScrollView.setPullRefreshEnable(true);
        //设置上拉加载
        xScrollView.setPullLoadEnable(false);
        //设置监听器
        xScrollView.setIXScrollViewListener(mIXScrollViewListener);
    }

    public void loadForPage(FragmentCallback<Integer> callback) {
        this.callback = callback;
    }

    /**
     * Only records the flag. pageNo is left as it is, so the page asked for next depends on the
     * last gesture.
     */
    public void setTitleSelect(boolean isTitleSelect) {
        this.isTitleSelect = isTitleSelect;
    }

    public void handleListViewData(JSONObject result, Class<T> classT,
                                   FragmentCallback<List<T>> callback) {
        resultData = HandleResponseUtils.handleJsonToCommonList(mContext, result);
        if (resultData != null && resultData.result != null) {
            // Here 12 rows enables load-more and 9 disables it. An empty page later disables it
            // again.
            if (resultData.totalCount >= 10) {
                xScrollView.setPullLoadEnable(true);
            } else {
                xScrollView.setPullLoadEnable(false);
            }

            List<T> resultList = new MConvertDataUtils<T>().convertJsonArrayToEntityList(
                    resultData.result, classT);

            if (resultList != null && resultList.size() > 0) {
                // A refresh or first page replaces the list. A load-more page is appended, for
                // example 10 plus 10 gives 20 items.
                if (!isLoadMore) {
                    dataLists.clear();
                } else {
                    isLoadMore = false;
                }
                dataLists.addAll(resultList);
                callback.onCallBack(dataLists);
            } else {
                // An empty load-more page keeps the current items and leaves pageNo on the page
                // just asked for.
                if (isLoadMore) {
                    isLoadMore = false;
                } else {
                    // Both branches clear and report the list. Only a title refresh also resets
                    // its flag.
                    if (isTitleSelect) {
                        dataLists.clear();
                        callback.onCallBack(dataLists);
                        isTitleSelect = false;
                    } else {
                        dataLists.clear();
                        callback.onCallBack(dataLists);
                    }
                }
                xScrollView.setPullLoadEnable(false);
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
        // Always stops the header and footer indicators and updates the refresh time, even after
        // an error.
        onLoad();
    }

    private void onLoad() {
        xScrollView.stopRefresh();
        xScrollView.stopLoadMore();
        xScrollView.setRefreshTime(true);
    }

    private XScrollView.IXScrollViewListener mIXScrollViewListener = new XScrollView.IXScrollViewListener() {

        @Override
        public void onRefresh() {
            // Because isLoadMore stays false, the reply to page 1 replaces the list.
            pageNo = 1;
            callback.onCallBack(pageNo);
        }

        @Override
        public void onLoadMore() {
            // pageNo is raised before the caller fetches. An unparsable reply to it steps pageNo
            // back in handleListViewData.
            pageNo++;
            isLoadMore = true;
            callback.onCallBack(pageNo);
        }
    };

    /**
     * Assumes two columns: the row count is items divided by two, rounded up, so 7 items give 4
     * rows. Without an adapter the layout is not changed.
     */
    public void measureHeight(GridView mGridView) {
        int totalHeight = 0;
        ListAdapter adapter = mGridView.getAdapter();
        if (adapter != null) {
            int totalCount = adapter.getCount();
            int count;
            if (totalCount % 2 == 0) {
                count = totalCount / 2;
            } else {
                count = totalCount / 2 + 1;
            }
            for (int i = 0; i < count; i++) {
                View listItem = adapter.getView(i, null, mGridView);
                if (listItem != null) {
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }

            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            // If the grid has no layout params, new ones are made with the parent's width so that
            // a height can be set.
            if (params == null) {
                params = new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Adds the spacing between rows: 4 rows of 100 px with 8 px spacing give 400 + 3 × 8 =
            // 424.
            params.height = totalHeight
                    + (mGridView.getVerticalSpacing() * (count - 1));
            mGridView.setLayoutParams(params);
        }
    }
}
