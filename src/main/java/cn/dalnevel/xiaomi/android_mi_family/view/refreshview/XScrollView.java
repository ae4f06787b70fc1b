/*
 * Adds pull-to-refresh and load-more to a ScrollView. Its single child is a vertical LinearLayout
 * holding the helper's header, a FrameLayout for caller content, and the helper's footer. setView
 * swaps the content, and each touch goes to the PullRefreshHelper before normal scrolling. The
 * helper's refresh and load-more callbacks reach the IXScrollViewListener if one is set.
 */
package cn.dalnevel.xiaomi.android_mi_family.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新、上拉加载更多的ScrollView。内容由 setView 放在刷新头和加载更多之间（布局里不要再放子View）。
 */
public class XScrollView extends ScrollView {
    private IXScrollViewListener mListener;
    private final PullRefreshHelper mHelper;
    /**
     * Holds the caller's content; setView replaces whatever it held before.
     */
    private final FrameLayout mContentLayout;
    /**
     * The scroll view's only child; its height decides whether the bottom has been reached.
     */
    private final LinearLayout mLayout;

    public XScrollView(Context context, AttributeSet attrs) {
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
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout = new FrameLayout(context);
        // The header starts at zero height, and the helper grows it by editing these LinearLayout
        // params.
        mLayout.addView(mHelper.header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayout.addView(mHelper.footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ScrollView allows a single direct child, so this wrapper carries the header, content and
        // footer together.
        addView(mLayout);
    }

    public void setView(View content) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(content);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Unlike XListView, the return value is ignored, so the view keeps scrolling normally
        // while the header is pulled. Bottom is reached when the visible window's lower edge meets
        // the wrapper's height: for example, scrollY 400 plus height 600 >= 1000.
        mHelper.onTouch(ev, getScrollY() == 0, getScrollY() + getHeight() >= mLayout.getHeight());
        return super.dispatchTouchEvent(ev);
    }

    public void setPullRefreshEnable(boolean enable) {
        mHelper.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mHelper.setPullLoadEnable(enable);
    }

    public void setIXScrollViewListener(IXScrollViewListener l) {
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

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
