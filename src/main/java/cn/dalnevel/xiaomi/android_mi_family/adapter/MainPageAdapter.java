/*
 * Feeds the home-screen grid. Labels come from the main_grid_labels string array and icons from a
 * fixed array, and the two are paired by position.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;

import java.util.Arrays;

/**
 * 主页功能宫格：12项，顺序与MainFragment.onItemClick的分支一致
 */
public class MainPageAdapter extends BaseListAdapter<String> {
    /**
     * Indexed by position, so it must hold one icon per label, in the same order. A label array
     * longer than these 12 entries would go past the end of this array in getItemView.
     */
    private static final int[] ICONS = {R.mipmap.icon_main_visitor, R.mipmap.icon_main_meeting_room,
            R.mipmap.icon_main_flea_trading, R.mipmap.icon_main_flea_purchase, R.mipmap.icon_main_dynamic_code,
            R.mipmap.icon_main_apply, R.mipmap.icon_main_discount, R.mipmap.icon_main_interactive,
            R.mipmap.icon_main_sign_in, R.mipmap.icon_main_news, R.mipmap.icon_main_mi_money, R.mipmap.icon_main_it};

    public MainPageAdapter(Context context) {
        // The grid's item count equals the length of the label array.
        super(context, Arrays.asList(context.getResources().getStringArray(R.array.main_grid_labels)));
    }

    @Override
    protected View getItemView(View convertView, int position) {
        if (convertView == null) {
            // Inflated only when no recycled view is supplied. Icon and label are set on every
            // bind, so reused cells never keep old content.
            convertView = mInflater.inflate(R.layout.item_main_page_grid, null);
        }
        ((ImageView) convertView.findViewById(R.id.iv_main_grid_icon)).setImageResource(ICONS[position]);
        ((TextView) convertView.findViewById(R.id.tv_main_grid_label)).setText(mValues.get(position));
        return convertView;
    }
}
