/*
 * Swaps fragments in and out of an activity through the FragmentManager and Activity passed to the
 * constructor. The showFragment overload with addToBackStack does all the showing: it checks the
 * activity, sets the chosen animation, replaces the container's content and commits allowing state
 * loss. The displayFragment and replaceFragment overloads build the fragment from its class and
 * hand it to showFragment; displayFragment adds it to the back stack and replaceFragment does not.
 * closeFragment and removeFragment undo a show by popping the back-stack entry named after the
 * tag, or by removing the fragment found under that tag.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;

public class FragmentUtil {

	private final static String LOG_TAG = FragmentUtil.class.getSimpleName();
	/**
	 * Values for the aniType argument of showFragment; ANIM_DEFAULT (3), or any number not listed
	 * here, matches no case, so no custom animation is set.
	 */
	public final static int ANIM_BOTTOM = 0;
	public final static int ANIM_LEFT = 1;
	public final static int ANIM_RIGHT = 2;

	public final static int ANIM_DEFAULT = 3;
	public final static int ANIM_FADE = 4;

	public final static String KEY_DATAMODEL = "dataModel";

	/**
	 * May be null: the remove, find and close methods check for that, while showFragment relies on
	 * its catch block.
	 */
	public FragmentManager manager = null;
	Activity activity = null;

	public FragmentUtil(FragmentManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	public  void removeFragment(Fragment fragment) {
		if (manager != null && fragment != null) {
			// commitAllowingStateLoss does not throw after the activity has saved its state, but
			// the change can then be lost if that state is restored.
			manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	public  void removeFragment(String tag) {
		if (manager != null) {
			Fragment fragment = manager.findFragmentByTag(tag);
			removeFragment(fragment);
			// Popping inclusively also drops the back-stack entry that showFragment recorded under
			// the same tag; if no entry has that name the pop has no effect.
			manager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

	}

	public  Fragment findFragmentByTag(String tag) {
		return manager != null ? manager.findFragmentByTag(tag) : null;
	}

	private Fragment createFragment(Class<? extends Fragment> clz, Bundle bundle, FragmentCallback callback) {
		// Returns null for a null class or for a class outside BaseFragment, so a plain Fragment
		// subclass passed to displayFragment or replaceFragment is silently not shown.
		return clz != null && BaseFragment.class.isAssignableFrom(clz) ? BaseFragment.newInstance(activity, clz, bundle,
				callback) : null;
	}

	public void showFragment(String tag, int layoutId, Fragment fragment, int aniType) {
		showFragment(tag, layoutId, fragment, aniType, true);
	}

	public  void showFragment(String tag, int layoutId, Fragment fragment, int aniType, boolean addToBackStack) {
		try {
			// Any exception in this block, including one from a null manager or activity, is
			// logged and nothing is shown.
			if (!activity.isFinishing() && fragment != null) {// 如果已退出，或内容为null，则不显示
				FragmentTransaction ft = manager.beginTransaction();
				switch (aniType) {
				case ANIM_BOTTOM:
					ft.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
					break;

				case ANIM_LEFT:
					ft.setCustomAnimations(R.anim.left_in, R.anim.right_out);
					break;

				case ANIM_RIGHT:
					// Only this case also sets the pop animations, so going back slides the screen
					// out the way it came; the two-argument cases set no pop animation.
					ft.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
					break;

				case ANIM_FADE:
					ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
					break;

				default:

					break;
				}
				// A layoutId of 0 or less falls back to the shared base_extra_layout container.
				ft.replace(layoutId > 0 ? layoutId : R.id.base_extra_layout, fragment, tag);
				if (addToBackStack) {
					// The back-stack entry is named with the same tag, which is what closeFragment
					// and removeFragment pop by.
					ft.addToBackStack(tag).commitAllowingStateLoss();
				} else {
					ft.commitAllowingStateLoss();
				}
			}

		} catch (Exception e) {
			MiLog.log(LOG_TAG, "showFragment failed: " + e);
		}
	}

	public  void showFragment(String tag, int layoutId, Fragment fragment) {
		// Defaults to sliding in from the bottom and adding to the back stack.
		showFragment(tag, layoutId, fragment, ANIM_BOTTOM);
	}

	public  void showFragment(int layoutId, Fragment fragment) {
		// The tag becomes the fragment's class name, matching what closeFragment(Class) looks up.
		showFragment(fragment.getClass().getName(), layoutId, fragment, ANIM_BOTTOM);
	}

	public  void displayFragment(String tag, int layoutId, Class<? extends Fragment> clz, Bundle bundle,
			FragmentCallback callback, int type) {
		Fragment fragment = createFragment(clz, bundle, callback);
		if (fragment != null) {
			// Goes through the four-argument showFragment, so the fragment is always added to the
			// back stack.
			showFragment(tag, layoutId, fragment, type);
		}
	}

	public  void displayFragment(String tag, int layoutId, Class<? extends Fragment> clz, Bundle bundle,
			FragmentCallback callback, int type, boolean addToBackStack) {
		Fragment fragment = createFragment(clz, bundle, callback);
		if (fragment != null) {
			showFragment(tag, layoutId, fragment, type, addToBackStack);
		}
	}

	public  void displayFragment(String tag, int layoutId, Class<? extends Fragment> clz, Bundle bundle,
			FragmentCallback callback) {
		displayFragment(tag, layoutId, clz, bundle, callback, ANIM_DEFAULT);
	}

	public  void displayFragment(String tag, Class<? extends Fragment> clz, Bundle bundle, FragmentCallback callback) {
		// Passes the base_extra_layout id explicitly, with the default of no custom animation.
		displayFragment(tag, R.id.base_extra_layout, clz, bundle, callback);
	}

	public  void displayFragment(int layoutId, Class<? extends Fragment> clz, Bundle bundle, FragmentCallback callback,
			int type) {
		// clz must not be null here: its name is read before createFragment gets to check for
		// null.
		displayFragment(clz.getName(), layoutId, clz, bundle, callback, type);
	}

	public  void displayFragment(int layoutId, Class<? extends Fragment> clz, Bundle bundle, FragmentCallback callback) {
		displayFragment(layoutId, clz, bundle, callback, ANIM_DEFAULT);
	}

	public  void replaceFragment(String tag, int layoutId, Class<? extends Fragment> clz, Bundle bundle,
			FragmentCallback callback) {
		// Not added to the back stack, so a back press does not undo it; closeFragment can still
		// remove it through its find-by-tag fallback.
		Fragment fragment = createFragment(clz, bundle, callback);
		if (fragment != null) {
			showFragment(tag, layoutId, fragment, ANIM_DEFAULT, false);
		}
	}

	public  void replaceFragment(String tag, int layoutId, Class<? extends Fragment> clz, Bundle bundle,
			FragmentCallback callback, int animType) {
		Fragment fragment = createFragment(clz, bundle, callback);
		if (fragment != null) {
			showFragment(tag, layoutId, fragment, animType, false);
		}
	}

	/**
	 * Returns true when a back-stack entry named tag was popped, or else when a fragment with that
	 * tag was found and removed; returns false if the activity is finishing, there is no manager,
	 * nothing matches, or an exception is thrown.
	 */
	public boolean closeFragment(String tag) {
		try {
			if (activity.isFinishing() || manager == null) {
				return false;
			}

			if (manager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
				MiLog.log(LOG_TAG, "closeFragment popBackStackImmediate");
				return true;
			}

			FragmentTransaction ft = manager.beginTransaction();
			Fragment prev = manager.findFragmentByTag(tag);
			if (prev != null) {
				// Not added to the back stack, so the commit id is negative: the removal is the success.
				ft.remove(prev).commitAllowingStateLoss();
				return true;
			}
		} catch (Exception e) {
			MiLog.log(LOG_TAG, "closeFragment failed: " + e);
		}
		return false;
	}

	public boolean closeFragment(Class<? extends Fragment> clz) {
		if (clz == null) {
			return false;
		}
		MiLog.log(LOG_TAG, "closeFragment " + clz.getName());
		return closeFragment(clz.getName());
	}
}
