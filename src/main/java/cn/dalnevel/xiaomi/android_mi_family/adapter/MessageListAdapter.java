/*
 * Binds message entries from the list held by BaseListAdapter to rows that show a combined title,
 * a time and a read marker. Rows are recycled through a ViewHolder kept in the row's tag, so the
 * three view lookups happen only when a row is first inflated.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.MessageListEntity;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import java.util.List;

public class MessageListAdapter extends BaseListAdapter<MessageListEntity> {
    public MessageListAdapter(Context context, List<MessageListEntity> values) {
        super(context, values);
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message_list, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_see_detail = (TextView) convertView.findViewById(R.id.tv_see_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageListEntity entity = mValues.get(position);
        // A null entry leaves the row's views as they were.
        if (entity != null) {
            // Joins two fields with a bar; for example, displayName "HR" and title "Notice" give
            // "HR | Notice".
            holder.tv_title.setText(entity.displayName + " | " + entity.title);
            holder.tv_time.setText(entity.time);
            // isRead is a string: only a non-empty value that parses to 1 paints the detail marker
            // gray, while null, empty, "0" or any other number paints it orange. A non-empty value
            // that is not a decimal integer makes parseInt throw NumberFormatException.
            if (!StringUtils.isNullOrEmpty(entity.isRead) && Integer.parseInt(entity.isRead) == 1) {
                holder.tv_see_detail.setBackgroundResource(R.color.gray_background_e0e0e0);
            } else {
                holder.tv_see_detail.setBackgroundResource(R.color.common_color_ff7b29);
            }
        }
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_see_detail;
    }

}
