/*
 * Generic adapter base that holds an inflater and a data list. It answers count, item and id from
 * the list and leaves getView to subclasses.
 */
package cn.dalnevel.xiaomi.android_mi_family.base;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

/**
 * 持有数据列表的适配器基类，子类实现getView
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected LayoutInflater mInflater;
    /**
     * Private, so subclasses read rows through getItem or getBeanList.
     */
    private List<T> beanList;

    public BaseAdapter(Context c) {
        // Starts with no list, which getCount reports as zero rows until updateData is called.
        this(c, null);
    }

    public BaseAdapter(Context c, List<T> beanList) {
        mInflater = LayoutInflater.from(c);
        this.beanList = beanList;
    }

    public List<T> getBeanList() {
        return beanList;
    }

    public void updateData(List<T> list) {
        // Replaces the reference without copying it, then triggers a redraw.
        beanList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public T getItem(int position) {
        // Reads the list directly, so it is only valid when the list is non-null and the position
        // is below getCount.
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
