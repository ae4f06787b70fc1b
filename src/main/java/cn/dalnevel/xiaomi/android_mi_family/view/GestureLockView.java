package cn.dalnevel.xiaomi.android_mi_family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 九宫格手势锁。连过的点按顺序组成手势密码，每个点一个字符（'1'~'9'）。
 * 设置模式把画出的手势交给 getGestureInput；验证模式与 key 比较后回调 OnGestureFinish，画错时红色显示片刻。
 */
public class GestureLockView extends View {
    private static final int ERROR_SHOW_TIME = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mCenterX = new float[9], mCenterY = new float[9];
    private final StringBuilder mDrawn = new StringBuilder();
    private float mRadius, mMoveX, mMoveY;
    private boolean mError;
    private String key;
    private boolean isVerify;
    private boolean firstDrawKey;
    private OnGestureFinishListener onGestureFinishListener;

    private final Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            mError = false;
            mDrawn.setLength(0);
            invalidate();
        }
    };

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setKey(String key) {
        this.key = key;
        invalidate();
    }

    public void setIsVerify(boolean verify) {
        this.isVerify = verify;
    }

    /** 设置时第二次绘制：淡色提示第一次画出的图案（即 key） */
    public void setFirstDrawKey(boolean firstDrawKey) {
        this.firstDrawKey = firstDrawKey;
        invalidate();
    }

    public void setOnGestureFinishListener(OnGestureFinishListener l) {
        this.onGestureFinishListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cell = Math.min(w, h) / 3f;
        mRadius = cell / 4;
        for (int i = 0; i < 9; i++) {
            mCenterX[i] = (w - 3 * cell) / 2 + cell * (i % 3 + 0.5f);
            mCenterY[i] = (h - 3 * cell) / 2 + cell * (i / 3 + 0.5f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMoveX = event.getX();
        mMoveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mClearRunnable);
                mClearRunnable.run();
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < 9; i++) {
                    char c = (char) ('1' + i);
                    if (mDrawn.indexOf(String.valueOf(c)) < 0
                            && Math.hypot(mMoveX - mCenterX[i], mMoveY - mCenterY[i]) < mRadius) {
                        mDrawn.append(c);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawn.length() > 0) {
                    finishGesture();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void finishGesture() {
        String drawn = mDrawn.toString();
        if (!isVerify) {
            mDrawn.setLength(0);
            if (onGestureFinishListener != null) {
                onGestureFinishListener.getGestureInput(drawn);
            }
            return;
        }
        boolean success = drawn.equals(key);
        if (success) {
            mDrawn.setLength(0);
        } else {
            // 画错时保留红色图案，片刻后清除
            mError = true;
            postDelayed(mClearRunnable, ERROR_SHOW_TIME);
        }
        if (onGestureFinishListener != null) {
            onGestureFinishListener.OnGestureFinish(success, drawn);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mError ? Color.RED : Color.parseColor("#33c0e9");
        if (firstDrawKey && key != null && mDrawn.length() == 0) {
            drawPattern(canvas, key, Color.argb(80, 255, 255, 255), false);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < 9; i++) {
            boolean selected = mDrawn.indexOf(String.valueOf((char) ('1' + i))) >= 0;
            mPaint.setColor(selected ? color : Color.LTGRAY);
            canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius, mPaint);
        }
        drawPattern(canvas, mDrawn.toString(), color, !mError);
    }

    private void drawPattern(Canvas canvas, String pattern, int color, boolean toFinger) {
        if (pattern.length() == 0) {
            return;
        }
        Path path = new Path();
        mPaint.setColor(color);
        for (int j = 0; j < pattern.length(); j++) {
            int i = pattern.charAt(j) - '1';
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius / 3, mPaint);
            if (j == 0) {
                path.moveTo(mCenterX[i], mCenterY[i]);
            } else {
                path.lineTo(mCenterX[i], mCenterY[i]);
            }
        }
        if (toFinger) {
            path.lineTo(mMoveX, mMoveY);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, mPaint);
    }

    public interface OnGestureFinishListener {
        /** 验证模式：success 为画出的手势与 key 是否一致，key 为画出的手势 */
        void OnGestureFinish(boolean success, String key);

        /** 设置模式：画出的手势 */
        void getGestureInput(String key);
    }
}
