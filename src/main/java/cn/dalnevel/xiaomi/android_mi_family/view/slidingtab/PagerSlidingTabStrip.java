/*
 * Builds one equally weighted text tab per ViewPager page inside a horizontal scroller and keeps
 * the tabs in step with the pager. setViewPager creates the tabs, wires tab clicks to
 * setCurrentItem, and registers a page-change listener. That listener records the scrolled
 * position and fraction, scrolls the strip and recolours the selected tab. onDraw then paints an
 * underline whose ends are interpolated between the current and next tab from those recorded
 * values. The pager must already have an adapter when setViewPager is called.
 */
package cn.dalnevel.xiaomi.android_mi_family.view.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（标题取自 adapter.getPageTitle），点击切页，下划线随页面滑动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int SELECTED_COLOR = Color.parseColor("#ff7b29");
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private ViewPager mPager;
    /**
     * Page index and fraction toward the next page, as last reported by onPageScrolled; onDraw
     * reads both.
     */
    private int mCurrentPosition;
    private float mPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default, so this is needed for the indicator to be drawn.
        setWillNotDraw(false);
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(SELECTED_COLOR);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Old tabs are removed, so calling this again rebuilds the strip for the adapter's current
        // page count.
        mTabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the available width equally among the tabs.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mPositionOffset = positionOffset;
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls so that the point partway along the current tab, by the page offset,
                    // is centred. Example: tab left 300, width 100, offset 0.5, strip width 400
                    // gives 300 + 50 - 150 = 200.
                    smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }
        });
        // Starts from the pager's current page so the indicator and colours are right before any
        // scroll callback arrives.
        mCurrentPosition = pager.getCurrentItem();
        updateTabColors(mCurrentPosition);
    }

    private void updateTabColors(int selected) {
        // The selected tab gets the indicator colour and every other tab dark gray.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : Color.DKGRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft(), right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // 滑动中下划线从当前标签向下一个标签过渡
        if (next != null && mPositionOffset > 0) {
            // Example: current tab spans 0 to 100, next spans 100 to 200, offset 0.25 gives an
            // underline from 25 to 125.
            left += (next.getLeft() - left) * mPositionOffset;
            right += (next.getRight() - right) * mPositionOffset;
        }
        // The bar fills the bottom mIndicatorHeight pixels, which is 2 dp.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
