/*
 * Walks the support FragmentManager's fragments in list order and stops at the first one that is
 * added, visible to the user, implements FragmentBackHandler and reports it consumed the press.
 */
package cn.dalnevel.xiaomi.android_mi_family.inteface.fragmentback;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 把返回键交给当前可见的、实现了FragmentBackHandler的Fragment
 */
public class BackHandlerHelper {

    /**
     * @return true 表示返回键已被Fragment消费
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // ViewPager里的页面同时处于resumed状态，只问用户看得到的那一页
            if (fragment instanceof FragmentBackHandler && fragment.isAdded() && fragment.getUserVisibleHint()
                    && ((FragmentBackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        // No fragment took the press, so the caller keeps its own back behaviour.
        return false;
    }
}
