/*
 * Process-wide registry of activities, held through weak references, used to finish them all at
 * once or to check for a live main screen. Only getInstance is synchronized; the list itself is
 * accessed without locking.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.app.Activity;

import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的 Activity，用于退出时统一关闭；弱引用，已销毁的不会被持有
 */
public class ActivityListUtil {
    private static ActivityListUtil instance;
    private List<WeakReference<Activity>> activityList = new ArrayList<>();

    public static synchronized ActivityListUtil getInstance() {
        if (instance == null) {
            instance = new ActivityListUtil();
        }
        return instance;
    }

    public void addActivityToList(Activity activity) {
        // Duplicates are not checked. An activity added twice gets two entries, and the second
        // finish is skipped because isFinishing is already true.
        activityList.add(new WeakReference<>(activity));
    }

    /**
     * 关闭所有 Activity 并清空列表
     */
    public void cleanActivityList() {
        List<WeakReference<Activity>> list = activityList;
        // A fresh list is swapped in before the loop. Activities that register during the loop
        // land in the new list, and the old list is never modified while it is iterated.
        activityList = new ArrayList<>();
        for (WeakReference<Activity> ref : list) {
            Activity activity = ref.get();
            // Entries whose activity was garbage-collected, or that are already finishing, are
            // skipped.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 是否存在未关闭的主界面
     */
    public boolean isExistMainActivity() {
        for (WeakReference<Activity> ref : activityList) {
            Activity activity = ref.get();
            // instanceof is false for a collected (null) entry. Stale entries are only dropped by
            // cleanActivityList.
            if (activity instanceof MMainActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
