/*
 * Shows sign-up events with an image, a title cut to eight characters and a status line. The
 * status is chosen by comparing one timestamp, taken when the adapter is created, with each
 * event's start and end times.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.ApplySystemEntity;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import java.util.List;

/**
 * 报名列表适配器
 */
public class ApplySystemListAdapter extends BaseListAdapter<ApplySystemEntity> {

    /**
     * One listener instance is shared by every image load in this adapter.
     */
    private ImageLoader.ImageLoadingListenerImpl mImageLoadingListenerImpl = new ImageLoader.ImageLoadingListenerImpl();


    private static class ViewHolder {
        ImageView ivParticipatePhoto;
        TextView tvParticipateTitle;
        TextView tvParticipateRatio;
    }

    public ApplySystemListAdapter(Context context, List<ApplySystemEntity> values) {
        super(context, values);
    }

    /**
     * Taken once, when the adapter is created, so every row's status is judged against that moment
     * until a new adapter is made.
     */
    long current = System.currentTimeMillis();

    @Override
    protected View getItemView(View convertView, int position) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_apply_system_list, null);
            holder = new ViewHolder();
            holder.ivParticipatePhoto = (ImageView) convertView.findViewById(R.id.iv_participate_photo);
            holder.tvParticipateTitle = (TextView) convertView.findViewById(R.id.tv_participate_title);
            holder.tvParticipateRatio = (TextView) convertView.findViewById(R.id.tv_participate_ratio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ApplySystemEntity entity = mValues.get(position);
        if (entity != null) {
            ImageLoader.displayImage(UrlCenter.buildImageUrl(entity.photoUrl), holder.ivParticipatePhoto, R.mipmap.icon_mifamily_default_retangle, mImageLoadingListenerImpl);
            // Titles longer than 8 characters are cut, so "ABCDEFGHIJ" shows as "ABCDEFGH...";
            // titles of exactly 8 characters are shown whole.
            if (!StringUtils.isNullOrEmpty(entity.title) && entity.title.length() > 8) {
                holder.tvParticipateTitle.setText(entity.title.substring(0, 8) + "...");
            } else {
                holder.tvParticipateTitle.setText(entity.title);
            }
            // Three cases: before the start, "not started" in grey; from start to end inclusive,
            // the remaining places or "full" in orange; after the end, the event's own state text
            // in grey.
            if (current < entity.participateStartTime) {
                holder.tvParticipateRatio.setText(mContext.getString(R.string.has_not_start));
                holder.tvParticipateRatio.setTextColor(mContext.getResources().getColor(R.color.gray_c7c7c7));
            } else if (current >= entity.participateStartTime && current <= entity.participateEndTime) {
                // With a limit of 20 and 18 sign-ups, 2 places are shown; a result of 0 or below
                // shows "full" instead.
                int leftNum = entity.maxNumber - entity.participateNumber;
                if (leftNum > 0) {
                    holder.tvParticipateRatio.setText(mContext.getString(R.string.remaining_quota_of_people) + leftNum + mContext.getString(R.string.people));
                } else {
                    holder.tvParticipateRatio.setText(mContext.getString(R.string.is_full));
                }
                holder.tvParticipateRatio.setTextColor(mContext.getResources().getColor(R.color.common_color_ff7b29));
            } else {
                holder.tvParticipateRatio.setText(entity.state);
                holder.tvParticipateRatio.setTextColor(mContext.getResources().getColor(R.color.gray_c7c7c7));
            }
        }
        return convertView;
    }

}
