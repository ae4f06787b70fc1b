/*
 * Lists the names of HistorySearchEntity items held by the project BaseAdapter, one TextView per
 * row. It overrides getView directly, reads items through getBeanList(), and recycles rows through
 * a ViewHolder stored in the view tag.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.HistorySearchEntity;

import java.util.List;

public class BasicBookCallAdapter extends BaseAdapter<HistorySearchEntity> {

    /**
     * This constructor takes no list, and getView reads items only through getBeanList, so items
     * must be available there before rows are drawn.
     */
    public BasicBookCallAdapter(Context c) {
        super(c);
    }

    public BasicBookCallAdapter(Context c, List<HistorySearchEntity> beanList) {
        super(c, beanList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_address_book_search_usually, null);
            holder = new ViewHolder();
            holder.tvItem = (TextView) convertView.findViewById(R.id.item_search_record_usually);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the name field is shown, and position must lie within the bounds of the bean list.
        String item = getBeanList().get(position).name;
        holder.tvItem.setText(item);
        return convertView;
    }

    private class ViewHolder {
        TextView tvItem;
    }

}
