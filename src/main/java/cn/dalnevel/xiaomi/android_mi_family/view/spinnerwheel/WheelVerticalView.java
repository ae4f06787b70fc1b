/*
 * Vertical wheel that measures itself as mVisibleItems rows. It draws the selected row centred
 * with neighbours above and below, shifted by the current drag offset. Item views come from the
 * adapter, are laid out to the row size and drawn directly onto the canvas, with two lines
 * bracketing the centre row.
 */
package cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滚轮：当前项在中间，上下各显示若干项，中间两条线标出选中区域。
 */
public class WheelVerticalView extends AbstractWheel {
    private final Paint mLinePaint = new Paint();
    private final int mDefaultItemHeight;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(Color.LTGRAY);
    }

    @Override
    protected int getItemDimension() {
        // Row height is the view height divided by mVisibleItems, at least 1 px, for example 200
        // px with 5 items gives 40; before layout the 40 dp default is used.
        return getHeight() > 0 ? Math.max(1, getHeight() / mVisibleItems) : mDefaultItemHeight;
    }

    @Override
    protected float getMotionPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mDefaultItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int width = getWidth(), item = getItemDimension();
        // One extra row on each side covers rows partly scrolled into view: 5 visible items give
        // half = 3 and 7 cached views.
        int half = mVisibleItems / 2 + 1;
        if (mItemViews == null) {
            mItemViews = new View[2 * half + 1];
        }
        // Top edge of the centred row.
        float top = (getHeight() - item) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItemIdx + i;
            if (mIsCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = mViewAdapter.getItem(index, mItemViews[i + half]);
            mItemViews[i + half] = view;
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(item, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, item);
            canvas.save();
            // Row i sits i rows from the centre and is then shifted by the drag offset, so a
            // positive offset moves the rows down.
            canvas.translate(0, top + i * item + mScrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, top, width, top, mLinePaint);
        canvas.drawLine(0, top + item, width, top + item, mLinePaint);
    }
}
