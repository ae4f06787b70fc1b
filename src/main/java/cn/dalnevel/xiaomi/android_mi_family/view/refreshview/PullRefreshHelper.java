/*
 * Builds a pull-to-refresh header and a load-more footer for a scrolling container, and drives
 * them from the touch events that container forwards. The owner attaches header and footer, calls
 * onTouch from dispatchTouchEvent with whether its content is at the top or bottom, and implements
 * onRefresh and onLoadMore. The refreshing and loading flags block repeat triggers until
 * stopRefresh or stopLoadMore clears them, so the owner must call those when its work is done. The
 * header height stored in its layout params is the only record of how far it has been pulled.
 */
package cn.dalnevel.xiaomi.android_mi_family.view.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.dalnevel.xiaomi.android_mi_family.R;

/**
 * XListView 和 XScrollView 共用：下拉刷新的头部、加载更多的底部和拖动的处理。
 * 头部下拉超过 mTriggerHeight 后松手即刷新；内容到底后上拉松手或点击底部即加载更多。
 */
abstract class PullRefreshHelper {
    final LinearLayout header;
    final LinearLayout footer;
    private final TextView mHintView, mTimeView, mFooterView;
    /**
     * Pull distance of 60 dp: releasing beyond it starts a refresh, and the header rests at this
     * height while the refresh runs.
     */
    private final int mTriggerHeight;
    /**
     * Pull refresh is on by default and load more starts off; mPulledUp records whether any upward
     * move happened during the current gesture.
     */
    private boolean mEnablePullRefresh = true, mEnablePullLoad, mRefreshing, mLoading, mPulledUp;
    private float mLastY;

    PullRefreshHelper(Context context) {
        mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Bottom gravity with a small bottom padding keeps the hint and time text pinned to the
        // lower edge while the header grows.
        header.setPadding(0, 0, 0, mTriggerHeight / 6);
        mHintView = new TextView(context);
        mTimeView = new TextView(context);
        mTimeView.setTextSize(12);
        header.addView(mHintView);
        header.addView(mTimeView);
        mHintView.setText("下拉刷新");
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinHeight(mTriggerHeight * 3 / 4);
        mFooterView.setText("查看更多");
        // Stays hidden until setPullLoadEnable(true) is called.
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    abstract void onRefresh();

    abstract void onLoadMore();

    /**
     * 观察拖动。atTop/atBottom 表示内容已在顶端/底端；返回 true 表示这次移动用来拉动头部。
     */
    boolean onTouch(MotionEvent ev, boolean atTop, boolean atBottom) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPulledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is compared with the previous event, so the delta does not depend
                // on where the view itself sits.
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (dy < 0) {
                    mPulledUp = true;
                }
                int height = header.getLayoutParams().height;
                // The header is pulled only when content is at the top and either the header is
                // already open or the finger moves down. Dividing by 1.8 adds resistance: a 90 px
                // drag adds 50 px of height.
                if (mEnablePullRefresh && !mRefreshing && atTop && (height > 0 || dy > 0)) {
                    setHeaderHeight(height + (int) (dy / 1.8f));
                    mHintView.setText(header.getLayoutParams().height > mTriggerHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // While a refresh is running, the header stays at its resting height. Otherwise a
                // release past the trigger starts a refresh, and any shorter pull collapses the
                // header.
                if (!mRefreshing) {
                    if (mEnablePullRefresh && header.getLayoutParams().height > mTriggerHeight) {
                        mRefreshing = true;
                        mHintView.setText(R.string.being_loading);
                        setHeaderHeight(mTriggerHeight);
                        onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // Loads more on release only if the gesture moved upward at some point and the
                // content was at its bottom; startLoadMore still checks the enable and loading
                // flags.
                if (mPulledUp && atBottom) {
                    startLoadMore();
                }
                break;
        }
        return false;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Heights below zero, reached when the finger moves back up, are clamped so the header
        // simply closes.
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // The footer click and the pull-up release share this guard, so only one load runs until
        // stopLoadMore is called.
        if (mEnablePullLoad && !mLoading) {
            mLoading = true;
            mFooterView.setText(R.string.being_loading);
            onLoadMore();
        }
    }

    void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing unless a refresh is running, so extra calls have no effect.
     */
    void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHintView.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    /** true：把最后更新时间记为现在 */
    void setRefreshTime(boolean now) {
        if (now) {
            // Formats the current time as month-day hour:minute in the default locale; passing
            // false leaves the previous text unchanged.
            mTimeView.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        }
    }
}
