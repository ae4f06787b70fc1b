/*
 * Binds news and announcement entries into list rows whose layout depends on how many images an
 * entry has. homePhotoUrl is split on commas. Two or more URLs fill a MultiImageView grid capped
 * at three, exactly one is loaded into a single ImageView through ImageLoader, and none shows the
 * topic text instead. Every branch sets the visibility of the grid, the single picture and the
 * topic, so a recycled row never keeps a previous entry's layout.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.NewsAnnounceEntity;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.friendcircle.MultiImageView;

import java.util.Arrays;
import java.util.List;

public class NewsListAdapter extends BaseListAdapter<NewsAnnounceEntity> {

    public NewsListAdapter(Context context, List<NewsAnnounceEntity> values) {
        super(context, values);

    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        if (null == convertView || null == convertView.getTag()) {
            convertView = mInflater.inflate(R.layout.item_news_list, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_single_pic = (ImageView) convertView.findViewById(R.id.iv_single_pic);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_view_count = (TextView) convertView.findViewById(R.id.tv_view_count);
            holder.multi_imag_view = (MultiImageView) convertView.findViewById(R.id.multi_imag_view);
            holder.tv_topic = (TextView) convertView.findViewById(R.id.tv_topic);
            holder.ll_sign = (LinearLayout) convertView.findViewById(R.id.ll_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewsAnnounceEntity entity = mValues.get(position);
        if (null != entity) {
            if (!StringUtils.isNullOrEmpty(entity.homePhotoUrl) && entity.homePhotoUrl.length() > 0) {
                // The sign row sits 20 px below an image grid and 40 px below a single picture;
                // setMargins takes pixels, not dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                holder.multi_imag_view.setVisibility(View.VISIBLE);
                holder.tv_topic.setVisibility(View.GONE);
                holder.iv_single_pic.setVisibility(View.GONE);
                // For example, "a,b,c,d" shows a, b and c in the grid, "a,b" shows both, and "a"
                // goes to the single picture. A trailing comma adds no entry, since split drops
                // trailing empty strings.
                String[] imageArrs = entity.homePhotoUrl.split(",");
                List<String> UrlLists;
                if (imageArrs.length > 3) {
                    UrlLists = Arrays.asList(new String[]{imageArrs[0], imageArrs[1], imageArrs[2]});
                    holder.multi_imag_view.setList(UrlLists);
                } else if(imageArrs.length >1){
                    UrlLists = Arrays.asList(imageArrs);
                    holder.multi_imag_view.setList(UrlLists);
                } else {
                    holder.multi_imag_view.setVisibility(View.GONE);
                    holder.iv_single_pic.setVisibility(View.VISIBLE);
                    // Only the single entry goes through UrlCenter.buildImageUrl, with a default
                    // image as placeholder; grid entries are passed to setList as they are.
                    ImageLoader.displayImage(UrlCenter.buildImageUrl(entity.homePhotoUrl), holder.iv_single_pic, R.mipmap.icon_mifamily_default);
                    params.setMargins(0, 40, 0, 0);
                }
                holder.ll_sign.setLayoutParams(params);
            } else {
                holder.iv_single_pic.setVisibility(View.GONE);
                holder.multi_imag_view.setVisibility(View.GONE);
                holder.tv_topic.setVisibility(View.VISIBLE);
            }
            holder.tvTitle.setText(entity.title);
            holder.tv_type.setText(entity.type);
            holder.tv_view_count.setText(mContext.getString(R.string.browse) + entity.viewCount);
            // The topic text is set even when an image branch has hidden its view.
            holder.tv_topic.setText(entity.topic);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tv_type;
        TextView tv_view_count;
        ImageView iv_single_pic;
        MultiImageView multi_imag_view;
        TextView tv_topic;
        LinearLayout ll_sign;
    }

}
