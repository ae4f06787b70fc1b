package cn.dalnevel.xiaomi.android_mi_family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/*
 * 图片-画廊
 * */
public class PhotoGallery extends Gallery {

	public interface IPhotoGalleryListener {
		public void handleAnim();

		public void handleLogic();

		public void cancelLogic();
	}

	private IPhotoGalleryListener mListener;

	public void setPhotoGalleryListener(IPhotoGalleryListener listener) {
		mListener = listener;
	}

	public PhotoGallery(Context context) {
		super(context);
	}

	public PhotoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 画廊点击事件
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The listener is told before the default tap handling runs.
		if (mListener != null)
			mListener.handleAnim();
		return super.onSingleTapUp(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			final float velocityX, final float velocityY) {
		boolean isHandle = false;
		// Flings with 5 px or less horizontal travel are consumed without moving. Otherwise a
		// rightward fling shows the previous item and a leftward fling shows the next. Sending a
		// key moves exactly one item and ignores the velocity.
		if (Math.abs(e2.getX() - e1.getX()) > 5) {
			if (e2.getX() > e1.getX()) {
				if (mListener != null)
					mListener.cancelLogic();
				isHandle = super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			} else if (e2.getX() < e1.getX()) {
				if (mListener != null)
					mListener.handleLogic();
				isHandle = super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		} else {
			isHandle = true;
		}
		return isHandle;
	}
}
