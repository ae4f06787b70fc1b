/*
 * Shows a list of strings in a pop-up and marks the one equal to remark. That row gets a visible
 * underline view and a highlight color. Every other row hides the line and uses the normal color.
 * The mark is read only while rows are bound, so a value passed to setRemark shows once the
 * adapter is redrawn.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import java.util.List;

public class SearchPopAdapter extends BaseListAdapter<String> {


    /**
     * The value to highlight. When it is null or empty, no row is highlighted.
     */
    private String remark;//传过来的标注

    public SearchPopAdapter(Context context, List<String> values) {
        super(context, values);
    }

    /**
     * @param remark  传递过来的标注
     */
    public SearchPopAdapter(Context context, List<String> values, String remark) {
        // The remark is passed to the base constructor and also kept here, because getItemView
        // reads this field.
        super(context, values, remark);
        this.remark = remark;
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sift_search_pop_view, null);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String valueStr = mValues.get(position);
        if (!StringUtils.isNullOrEmpty(valueStr)) {
            holder.tv_content.setText(valueStr);
        }

        // The comparison is exact string equality, so several rows with the same text are all
        // highlighted.
        if (!StringUtils.isNullOrEmpty(remark) && remark.equals(valueStr)) {
            holder.view_line.setVisibility(View.VISIBLE);
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.common_color_ff7b29));
        } else {
            holder.view_line.setVisibility(View.GONE);
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.black_color_2a2a2a));
        }
        return convertView;
    }


    /**
     * setRemark:设置选中之后的备注
     */
    public void setRemark(String remark) {
        // Changes only the stored value. Rows already on screen keep their old marks until they
        // are bound again.
        this.remark = remark;

    }

    public class ViewHolder {
        public TextView tv_content;
        private View view_line;
    }

}
