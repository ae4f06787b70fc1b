/*
 * A ScrollView that reports its vertical scroll offset to an optional onScroll listener each time
 * it draws its children. This lets other views react as the content scrolls.
 */
package cn.dalnevel.xiaomi.android_mi_family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MiScrollView extends ScrollView{
    public MiScrollView(Context context) {
        super(context);

    }

    public MiScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public MiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offset is sent before the children are drawn; with no listener set, nothing is
        // reported.
        if(scroll!=null)
            scroll.scrollY(getScrollY());
        super.dispatchDraw(canvas);
    }
    float y;
    float dy;

    onScroll scroll;

    /**
     * Passing null stops the reports.
     */
    public void setScroll(onScroll scroll) {
        this.scroll = scroll;
    }

    public interface onScroll{
        void scrollY(float y);
    }

}
