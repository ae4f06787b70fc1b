/*
 * Shows address-book search results, one text line per SearchResultEntity taken from the
 * BaseListAdapter's list. Recycled rows reuse a ViewHolder stored in the view tag instead of
 * looking up the TextView again.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.book;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.SearchResultEntity;

import java.util.List;

public class AddressBookSearchListAdapter extends BaseListAdapter<SearchResultEntity> {
    public AddressBookSearchListAdapter(Context context, List<SearchResultEntity> values) {
        super(context, values);
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_activity_address_book_search_list, null);
            holder = new ViewHolder();
            holder.tv_search_name = (TextView) convertView.findViewById(R.id.tv_search_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchResultEntity entity = mValues.get(position);
        if (entity != null) {
            // Formats the result as "displayName(username)"; for example, "Sam" and "sam01" give
            // "Sam(sam01)". By string concatenation, a null field prints as the text "null".
            holder.tv_search_name.setText(entity.displayName + "(" + entity.username + ")");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_search_name;
    }

}
