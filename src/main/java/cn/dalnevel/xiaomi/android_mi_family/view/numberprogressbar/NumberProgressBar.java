/*
 * Draws a horizontal progress bar with a percentage label that moves along the line. The reached
 * segment runs from the left padding up to the label, the label follows after a gap, and the
 * unreached segment fills the rest. setProgress stores the value and invalidates. onDraw
 * recomputes the whole layout from mProgress, the view width and the text width each time, so no
 * geometry is kept between draws.
 */
package cn.dalnevel.xiaomi.android_mi_family.view.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比文字的水平进度条：已完成部分 | xx% | 未完成部分。
 */
public class NumberProgressBar extends View {
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /**
     * Progress value that puts the label at the far right end of the track; 0 puts it at the far
     * left.
     */
    private static final int MAX = 100;
    private int mProgress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        int reached = Color.parseColor("#ff7b29");
        mReachedPaint.setColor(reached);
        mReachedPaint.setStrokeWidth(2 * mDensity);
        mUnreachedPaint.setColor(Color.parseColor("#cccccc"));
        mUnreachedPaint.setStrokeWidth(mDensity);
        mTextPaint.setColor(reached);
        mTextPaint.setTextSize(12 * mDensity);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height wraps the text size plus 8 dp of padding, while width takes the default size from
        // the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mTextPaint.getTextSize() + 8 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float gap = 4 * mDensity;
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float cy = getHeight() / 2f;
        // Only the track length left after reserving the label and its two gaps is scaled, so at
        // 100 the label ends exactly at right. Example: track 200 px, label 30 px, gaps 4 px each,
        // progress 50 gives textStart = left + (200 - 30 - 8) * 50 / 100 = left + 81.
        float textStart = left + (right - left - textWidth - 2 * gap) * mProgress / MAX;
        if (textStart > left) {
            canvas.drawLine(left, cy, textStart, cy, mReachedPaint);
        }
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline just
        // enough to centre the glyphs on cy.
        canvas.drawText(text, textStart + gap, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + 2 * gap;
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, cy, right, cy, mUnreachedPaint);
        }
    }
}
