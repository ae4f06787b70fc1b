/*
 * Passes the back key from FragmentBackHandler straight to the subclass's interceptBackPressed;
 * subclasses set and read the protected backHandled flag themselves.
 */
package cn.dalnevel.xiaomi.android_mi_family.inteface.fragmentback;

import cn.dalnevel.xiaomi.android_mi_family.fragment.common.BaseListFragment;

/**
 * 可拦截返回键的Fragment，backHandled为true时子类在interceptBackPressed里消费返回键
 */
public abstract class BackHandledFragment extends BaseListFragment implements FragmentBackHandler {
    protected boolean backHandled;

    public abstract boolean interceptBackPressed();

    @Override
    public boolean onBackPressed() {
        return interceptBackPressed();
    }
}
