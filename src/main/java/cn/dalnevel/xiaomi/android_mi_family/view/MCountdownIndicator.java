package cn.dalnevel.xiaomi.android_mi_family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 动态码倒计时指示：扇形面积表示当前时间步剩余的比例（1 为整步，0 为到期）。
 */
public class MCountdownIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private double mPhase = 1;

    public MCountdownIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#ff7b29"));
    }

    public void setPhase(double phase) {
        mPhase = phase;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        mOval.set(0, 0, size, size);
        // 从12点方向开始，剩余部分逆时针收缩
        float sweep = (float) (mPhase * 360);
        canvas.drawArc(mOval, 270 - sweep, sweep, true, mPaint);
    }
}
