/*
 * Base class for the app's fragments. newInstance creates a subclass with its argument bundle and
 * attaches a callback, and onAttach prepares the RequestAPI that subclasses use. The dialog,
 * keyboard and close helpers forward to the host activity, which must be a BaseActivity.
 * Subclasses store their inflated view in rootView, which the keyboard helper relies on.
 */
package cn.dalnevel.xiaomi.android_mi_family.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;

/**
 * Fragment基类：缓存根视图，持有请求入口和回调，并把对话框、键盘、关闭等操作交给宿主BaseActivity。
 */
public class BaseFragment extends Fragment {
    protected View rootView;
    protected RequestAPI request;
    /**
     * Starts true and is never changed here; subclasses that use it must reset it themselves.
     */
    protected boolean isFirstLoad = true;
    /**
     * Raw FragmentCallback that only newInstance sets. A fragment created any other way has a null
     * callback.
     */
    protected FragmentCallback callback;

    /**
     * 以bundle为参数创建clz的实例，并保存回调
     */
    public static BaseFragment newInstance(Activity activity, Class<? extends Fragment> clz, Bundle bundle, FragmentCallback callback) {
        // Fragment.instantiate builds the class by name with the bundle as its arguments. The cast
        // requires clz to extend BaseFragment; otherwise it throws ClassCastException.
        BaseFragment fragment = (BaseFragment) Fragment.instantiate(activity, clz.getName(), bundle);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 子类在onCreate里就会发请求，所以在这里准备好
        request = RequestAPI.getInstance(context);
    }

    protected AppAplication getAppContext() {
        return AppAplication.getSelf();
    }

    protected BaseActivity getBaseActivity() {
        // The cast assumes the host activity is a BaseActivity, and every helper below depends on
        // that.
        return (BaseActivity) getActivity();
    }

    protected void showDialog(String msg) {
        getBaseActivity().showDialog(msg);
    }

    protected void finishDialog() {
        getBaseActivity().finishDialog();
    }

    protected void showSoftInput() {
        // Uses rootView, so it works only after the subclass has inflated and stored its view.
        BaseActivity.showSoftInput(getActivity(), rootView);
    }

    protected void hideSoftInput(View v) {
        BaseActivity.hideSoftInput(getActivity(), v);
    }

    /**
     * 关闭自己：FragmentUtil以tag入栈，按tag出栈；回调保留，调用方可在关闭后继续回调
     */
    public void closeSelf() {
        // Works only for fragments added through FragmentUtil, because the tag is the lookup key.
        getBaseActivity().fragmentUtil.closeFragment(getTag());
    }
}
