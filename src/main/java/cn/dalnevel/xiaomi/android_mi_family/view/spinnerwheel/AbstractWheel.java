/*
 * Base view for a scrollable selection wheel. It holds the adapter, the selected index and the
 * drag offset within one item, and turns touch movement into item changes. onTouchEvent feeds
 * movement into scrollBy, which adds up pixels in mScrollingOffset. Each time a whole item size is
 * crossed, scrollBy moves the selection through setCurrentItem, which notifies change listeners.
 * Subclasses supply the item size and the touch coordinate along the scroll axis, and draw the
 * items from mCurrentItemIdx and mScrollingOffset. Scroll listeners are told once when a drag
 * starts and once when it ends.
 */
package cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮基类：保存当前项、适配器和监听，处理拖动；拖过一项的距离就换一项，松手时对齐到最近的一项。
 */
public abstract class AbstractWheel extends View {
    protected AbstractWheelTextAdapter mViewAdapter;
    protected int mCurrentItemIdx;
    /**
     * Number of rows shown; subclasses derive the item size and the measured size from it.
     */
    protected int mVisibleItems = 5;
    protected boolean mIsCyclic;
    /** 拖动中未满一项的偏移（像素），正数表示内容向前一项方向移动 */
    protected int mScrollingOffset;
    /** 绘制各项时复用的 item 视图 */
    protected View[] mItemViews;
    private float mLastPos;
    private boolean mScrolling;
    /**
     * Listeners are kept in the order added, and duplicates are not filtered out.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Redraws when the adapter reports a data change, without resetting the selection.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 每一项在滚动方向上的尺寸 */
    protected abstract int getItemDimension();

    /** 触摸点在滚动方向上的坐标 */
    protected abstract float getMotionPosition(MotionEvent event);

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        // Dropping the cached item views makes the subclass allocate an array sized for the new
        // count on the next draw.
        mItemViews = null;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        // Unregistering from the previous adapter stops its changes from redrawing this wheel.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        mItemViews = null;
        invalidate();
    }

    protected int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItemIdx;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 越界的序号：循环时折回范围内，否则忽略。选中项变了才通知监听。
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        // With no items nothing can be selected, so the call is ignored.
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mIsCyclic) {
                return;
            }
            // The double modulo keeps negative indexes in range: with 10 items, -1 becomes 9 and
            // 12 becomes 2.
            index = (index % count + count) % count;
        }
        if (index != mCurrentItemIdx) {
            int old = mCurrentItemIdx;
            mCurrentItemIdx = index;
            // Iterating over a copy lets a listener add listeners during the callback without a
            // ConcurrentModificationException.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed when the wheel is disabled or empty, so they do not fall
        // through to views behind it.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        float pos = getMotionPosition(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastPos = pos;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move of a gesture marks the wheel as scrolling and notifies scroll
                // listeners once.
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollBy((int) (pos - mLastPos));
                mLastPos = pos;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    int item = getItemDimension();
                    // 过半则滚到下一项，否则回到当前项
                    if (Math.abs(mScrollingOffset) > item / 2) {
                        // Example: with an item size of 40, an offset of 25 is over half, so this
                        // scrolls by 40 - 25 = 15. That brings the offset to 40, which scrollBy
                        // turns into one whole step. An offset of 15 is simply reset below, so the
                        // wheel snaps back.
                        scrollBy((mScrollingOffset > 0 ? item : -item) - mScrollingOffset);
                    }
                    mScrollingOffset = 0;
                    mScrolling = false;
                    invalidate();
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }

    private void scrollBy(int delta) {
        int item = getItemDimension();
        mScrollingOffset += delta;
        if (!mIsCyclic) {
            // 不循环时不能拖过首尾两项
            int count = getItemsCount();
            // Clamps the offset so the selection cannot pass the first or last item: at index 0
            // the positive limit is 0, and at the last index the negative limit is 0.
            mScrollingOffset = Math.max(-(count - 1 - mCurrentItemIdx) * item, Math.min(mCurrentItemIdx * item, mScrollingOffset));
        }
        // Integer division truncates toward zero, so only whole items become steps and the
        // remainder stays. For example, offset 95 with item size 40 gives 2 steps and 15 left
        // over. A positive offset moves toward earlier indexes.
        int steps = mScrollingOffset / item;
        if (steps != 0) {
            mScrollingOffset -= steps * item;
            setCurrentItem(mCurrentItemIdx - steps);
        }
        invalidate();
    }
}
