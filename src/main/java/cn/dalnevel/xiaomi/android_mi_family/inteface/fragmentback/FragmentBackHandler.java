/*
 * A one-method contract where handling a back press returns a boolean flag to the caller.
 */
package cn.dalnevel.xiaomi.android_mi_family.inteface.fragmentback;

public interface FragmentBackHandler {
    boolean onBackPressed();
}
