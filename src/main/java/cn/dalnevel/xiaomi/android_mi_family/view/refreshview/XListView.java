/*
 * Adds pull-to-refresh and load-more to a ListView. A PullRefreshHelper's header is placed as the
 * first list row and its footer as the last, and every touch goes to the helper before normal list
 * handling. The helper's callbacks reach the IXListViewListener when one is set, and the public
 * methods delegate to the helper.
 */
package cn.dalnevel.xiaomi.android_mi_family.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的ListView。列表前只加一个头部（刷新头），所以数据下标 = position - 1。
 */
public class XListView extends ListView {
    private IXListViewListener mListener;
    private final PullRefreshHelper mHelper;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new PullRefreshHelper(context) {
            @Override
            void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }

            @Override
            void onLoadMore() {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        };
        // AbsListView params with zero height start the header closed; the helper later changes
        // this height as the user pulls.
        mHelper.header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // 头部和底部不可选，点击不会当作列表项
        addHeaderView(mHelper.header, null, false);
        addFooterView(mHelper.footer, null, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getCount includes the header and footer rows, so the bottom test holds only once the
        // footer row is the last visible one.
        if (mHelper.onTouch(ev, getFirstVisiblePosition() == 0, getLastVisiblePosition() == getCount() - 1)) {
            // While the header is being pulled, the list is held at its first row so the growing
            // header stays in view.
            setSelection(0);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setPullRefreshEnable(boolean enable) {
        mHelper.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mHelper.setPullLoadEnable(enable);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void stopRefresh() {
        mHelper.stopRefresh();
    }

    public void stopLoadMore() {
        mHelper.stopLoadMore();
    }

    public void setRefreshTime(boolean now) {
        mHelper.setRefreshTime(now);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
