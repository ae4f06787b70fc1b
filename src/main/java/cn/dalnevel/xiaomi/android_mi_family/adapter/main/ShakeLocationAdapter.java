/*
 * Renders each building name as a text row, reusing the search pop-up row layout with its divider
 * hidden.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;

import java.util.List;

/**
 * 摇一摇页面右上角弹窗中的楼宇列表
 */
public class ShakeLocationAdapter extends BaseListAdapter<String> {

    public ShakeLocationAdapter(Context context, List<String> values) {
        super(context, values);
    }

    @Override
    protected View getItemView(View convertView, int position) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sift_search_pop_view, null);
            // The divider is hidden only at inflation. A recycled view came from this adapter, so
            // it already has the line hidden.
            convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(mValues.get(position));
        return convertView;
    }
}
