package cn.dalnevel.xiaomi.android_mi_family;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** For tests: a finger's tap as the touch screen delivers it, to the window at the middle of a laid-out view. */
public final class Touch {

    public static void tap(View v) throws InterruptedException {
        Thread.sleep(210); // a second tap within 200 ms is dropped (InitActivity.isFastDoubleClick, real clock)
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
