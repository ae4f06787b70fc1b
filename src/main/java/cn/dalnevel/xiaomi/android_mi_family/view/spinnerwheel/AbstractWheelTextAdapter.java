/*
 * Supplies the item views a wheel draws. Subclasses provide the count and the text for each index;
 * getItem inflates the item layout on first use and fills in that text on every call. A
 * DataSetObservable lets wheels register for change notices, which subclasses fire through
 * notifyDataChangedEvent.
 */
package cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 滚轮的文字适配器：每项用 itemResource 布局，文字显示在其中 id 为 itemTextResource 的 TextView 上。
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private final int itemResourceId;
    private final int itemTextResourceId;
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    /**
     * A non-null convertView is reused as it is, so it must come from an earlier call that
     * inflated the same layout.
     */
    public View getItem(int index, View convertView) {
        if (convertView == null) {
            // 借一个父布局取得布局里的 LayoutParams，滚轮自己绘制这些 item
            convertView = LayoutInflater.from(context).inflate(itemResourceId, new FrameLayout(context), false);
        }
        ((TextView) convertView.findViewById(itemTextResourceId)).setText(getItemText(index));
        return convertView;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Call this after the items change so registered wheels redraw.
     */
    protected void notifyDataChangedEvent() {
        dataSetObservable.notifyChanged();
    }
}
