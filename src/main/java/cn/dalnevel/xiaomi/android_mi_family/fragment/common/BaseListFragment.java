/*
 * Lazy-loading base class. It records visibility from setUserVisibleHint and calls lazyLoad each
 * time the fragment becomes visible to the user.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.common;

import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;

/**
 * 懒加载Fragment：可见(isVisible)且视图已准备好(isPrepared)时才由lazyLoad加载数据
 */
public abstract class BaseListFragment extends BaseFragment {
    protected boolean isVisible;
    /**
     * Never set here; subclasses set it once their view is ready and check it in lazyLoad.
     */
    protected boolean isPrepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // setUserVisibleHint can run before the view exists and again each time the user
            // returns to the page. lazyLoad must therefore handle both an unprepared view and
            // repeated calls.
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
