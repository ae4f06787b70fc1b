/*
 * Lists announcements with a title and a yyyy-MM-dd date, and marks each one read or unread by
 * comparing its id with the semicolon-separated ids given to setRead. Every bind first applies the
 * unread colour and icon and then switches to the read look on a match, so a recycled row never
 * keeps another row's state.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.NewsAnnounceEntity;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 小米公告广场列表适配器
 */
public class AnnounceListAdapter extends BaseListAdapter<NewsAnnounceEntity> {

    /**
     * Null until setRead receives a non-empty string; holds the ids as strings for exact
     * comparison.
     */
    private List<String> readList;

    /**
     * 设置已读公告IDs
     * @param hisIds
     */
    public void setRead(String hisIds) {
        // A null or empty string keeps the previous list and does not refresh the rows.
        if (!StringUtils.isNullOrEmpty(hisIds)) {
            // For example, "12;15" becomes ["12", "15"], which marks the announcements with id 12
            // and id 15 as read.
            String[] hisArrs = hisIds.split(";");
            readList = Arrays.asList(hisArrs);
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        //标题
        TextView tvTitle;
        //阅读状态图标
        ImageView iv_tip;
        //时间
        TextView tv_time;
    }

    /**
     * @param context 上下文
     * @param values  列表数据
     */
    public AnnounceListAdapter(Context context, List<NewsAnnounceEntity> values) {
        super(context, values);
    }

    @Override
    protected View getItemView(View convertView, int position) {
        final ViewHolder holder;
        // A row without a holder tag is inflated afresh instead of being reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_announce_list, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_tip = (ImageView) convertView.findViewById(R.id.iv_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewsAnnounceEntity entity = mValues.get(position);
        if (entity != null) {
            //默认为未读
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black_color_646464));
            holder.iv_tip.setImageResource(R.mipmap.icon_unread);
            if (readList != null && readList.size() > 0) {
                for (int i = 0; i < readList.size(); i++) {
                    String hisId = readList.get(i);
                    // The id is compared as text, so only an exact match such as "12" for id 12
                    // counts as read.
                    if (hisId.equals(String.valueOf(entity.id))) {
                        //已读
                        holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.gray_c7c7c7));
                        holder.iv_tip.setImageResource(R.mipmap.icon_readed);
                        break;
                    }
                }
            }
            holder.tvTitle.setText(entity.title);
            holder.tv_time.setText(MTimeUtils.formatTime(entity.createTime, "yyyy-MM-dd"));
        }
        return convertView;
    }


}
