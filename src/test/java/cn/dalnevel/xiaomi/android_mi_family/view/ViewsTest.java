/*
 * Exercises custom views with synthesized touch input: the gesture lock, the vertical wheel, the
 * photo gallery, a non-cancelable dialog and the picture upload fragment. drag() dispatches a
 * DOWN, then MOVEs, then an UP. The events list collects listener output in order, so each test
 * compares the whole sequence at once. The gallery test moves the fake clock and runs one
 * main-looper task per step to play its scroll animation.
 */
package cn.dalnevel.xiaomi.android_mi_family.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.fragment.common.UploadPictureFragment;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.AbstractWheelTextAdapter;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.WheelVerticalView;

import cn.imgselectorlib.view.ImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listeners in the gesture and wheel tests, then compared as a whole.
     */
    private final List<String> events = new ArrayList<>();

    /** 按下第一个点，依次移到其余点，在最后一个点抬起 */
    private static void drag(View view, float... xy) {
        // Every event of the drag carries the same down and event time t.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first coordinate pair is the press; every later pair is a move, so drag(v, 50,
            // 50, 150, 50) presses at (50,50) and moves to (150,50).
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0));
        }
        // The release happens at the last pair's coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void gestureLockKeyIsOneCharPerDotAndAWrongPatternFails() {
        GestureLockView lock = new GestureLockView(context, null);
        // Expected keys match a 3x3 grid numbered row by row on this 300x300 area, with touches at
        // 50, 150 and 250: (50,50)=1, (150,50)=2, (250,50)=3, (250,150)=6, (150,150)=5.
        lock.layout(0, 0, 300, 300);
        lock.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String key) {
                events.add(success + ":" + key);
            }

            @Override
            public void getGestureInput(String key) {
                events.add("input:" + key);
            }
        });
        // Before verify mode is on, the drag only reports its key through getGestureInput.
        drag(lock, 50, 50, 150, 50, 250, 50, 250, 150);
        lock.setKey("1236");
        // With the key set and verify mode on, the same path reports success true, and the two-dot
        // path reports false with its own key "15".
        lock.setIsVerify(true);
        drag(lock, 50, 50, 150, 50, 250, 50, 250, 150);
        drag(lock, 50, 50, 150, 150);
        assertEquals(Arrays.asList("input:1236", "true:1236", "false:15"), events);
    }

    @Test
    public void wheelIgnoresOutOfRangeItemsAndDragPicksAValue() {
        WheelVerticalView wheel = new WheelVerticalView(context, null);
        wheel.setViewAdapter(new AbstractWheelTextAdapter(context, R.layout.item_spinner_wheel_layout, R.id.value) {
            @Override
            protected CharSequence getItemText(int index) {
                return String.valueOf(index);
            }

            @Override
            public int getItemsCount() {
                // Thirteen items, indexes 0 to 12.
                return 13;
            }
        });
        wheel.addChangingListener((w, oldValue, newValue) -> events.add(oldValue + ">" + newValue));
        // Index 24 is past the last item and -1 is below the first; neither call fires a change,
        // so the item stays 0 and the first event is 0>2.
        wheel.setCurrentItem(24);
        wheel.setCurrentItem(-1);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCurrentItem(2);
        // 每项高100，上拉160：先过一项，松手时剩下的60过半，再进一项
        wheel.layout(0, 0, 100, 500);
        // Dragging from y 300 to 140 moves 160 pixels up, which yields 2>3 during the drag and 3>4
        // when the release settles on item 4.
        drag(wheel, 50, 300, 50, 140);
        assertEquals(4, wheel.getCurrentItem());
        assertEquals(Arrays.asList("0>2", "2>3", "3>4"), events);
    }

    @Test
    public void galleryMovesOnAShortHorizontalSwipe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoGallery gallery = new PhotoGallery(activity);
        gallery.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("0", "1", "2")));
        activity.setContentView(gallery);
        // Idling the main looper lets the gallery lay out its three items before any touch.
        shadowOf(Looper.getMainLooper()).idle();
        // 向左快划60像素（不到半张），手指没有上下移动
        long t = SystemClock.uptimeMillis();
        // Each move is 30 pixels left and 20 ms after the previous event, with y fixed at 50.
        float[] xs = {200, 170, 140};
        for (int i = 0; i < xs.length; i++)
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 50, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 140, 50, 0));
        // 滑动动画每一帧都立刻再投递下一帧，所以一帧一帧地走时钟
        for (int i = 0; i < 100; i++) {
            // A hundred 20 ms steps give the animation 2 seconds of fake time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The short swipe must still move the selection from item 0 to item 1.
        assertEquals(1, gallery.getSelectedItemPosition());
    }

    @Test
    public void dialogBuiltNotCancelableStaysOnBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MDialog.Builder builder = new MDialog.Builder(activity).setMessage("m");
        // The non-cancelable setting is made on the builder and must carry into the dialog that
        // create() returns.
        builder.setCancelable(false);
        MDialog dialog = builder.create();
        dialog.show();
        // Back on a dialog built non-cancelable must leave it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void uploadPictureAlbumAllowsOnePictureUnlessACountIsGiven() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UploadPictureFragment fragment = new UploadPictureFragment();
        Bundle args = new Bundle();
        // Even with CURRENT_SIZE set to 2, the album launch must request a maximum of one
        // selection.
        args.putInt(UploadPictureFragment.CURRENT_SIZE, 2);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView returns its view on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.tv_album).performClick();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getIntExtra(ImageSelectorActivity.EXTRA_MAX_SELECT_NUM, 0));
    }
}

