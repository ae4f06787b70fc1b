/*
 * Base class for list adapters. It stores the context, an inflater and the value list, and answers
 * count, item and id from that list. getView is forwarded to getItemView without the parent.
 * Subclasses render one row, and update swaps the list and triggers a redraw.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现getItemView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * May be null. getCount treats null as empty, but getItem reads the list directly and needs it
     * to be non-null.
     */
    protected List<T> mValues;

    public BaseListAdapter(Context context, List<T> values) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mValues = values;
    }

    /**
     * @param remark 标注，由需要的子类自己保存
     */
    public BaseListAdapter(Context context, List<T> values, String remark) {
        this(context, values);
    }

    protected abstract View getItemView(View convertView, int position);

    /**
     * 替换数据并刷新，values可为null
     */
    public void update(List<T> values) {
        // The reference is stored, not copied, so later changes made by the caller appear at the
        // next redraw.
        mValues = values;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so an attached empty view appears.
        return mValues == null ? 0 : mValues.size();
    }

    @Override
    public T getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay with its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is not passed on, so subclasses inflate their rows with a null root.
        return getItemView(convertView, position);
    }
}
