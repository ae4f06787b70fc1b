package cn.dalnevel.xiaomi.android_mi_family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面加载中的转圈圈：可见时转动，stopAnimation() 后停止，再次设为可见时重新转动。
 */
public class PageLoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mAnimating = true;
    private int mAngle;

    public PageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#ff7b29"));
    }

    public void stopAnimation() {
        mAnimating = false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && !mAnimating) {
            mAnimating = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mOval.set(half, half, size - half, size - half);
        canvas.drawArc(mOval, mAngle, 270, false, mPaint);
        if (mAnimating && getVisibility() == VISIBLE) {
            mAngle = (mAngle + 12) % 360;
            postInvalidateDelayed(30);
        }
    }
}
