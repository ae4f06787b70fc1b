/*
 * Lists second-hand goods with up to three thumbnails, a status and label, the title, the price
 * with a currency suffix, the publisher name cut to ten characters, and the publish time. The type
 * set through setType chooses which sub-type field feeds the status display and is passed to the
 * detail screen. Tapping any thumbnail opens the detail activity for that item.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet.FleaStreetDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.FleaStreetItemEntity;
import cn.dalnevel.xiaomi.android_mi_family.utils.FleaStreetTextUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.friendcircle.MultiImageView;

import java.util.Arrays;
import java.util.List;

/**
 * 类描述：二手商品列表
 */

public class FleaStreetListAdapter extends BaseListAdapter<FleaStreetItemEntity> {

    private static class ViewHolder {
        TextView tvTitle;
        //标签
        TextView tv_goods_type;
        TextView tvStatus;
        MultiImageView multi_imag_view;
        TextView tvPrice;
        TextView tvPublisher;
        TextView tvPublisherTime;
    }

    /**
     * Type 0 passes t_type to the status display and type 1 passes s_type; it is also passed to
     * the detail screen. It starts at 0 until setType is called.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public FleaStreetListAdapter(Context context, List<FleaStreetItemEntity> values) {
        super(context, values);
    }

    public FleaStreetListAdapter(Context context, List<FleaStreetItemEntity> values, String remark) {
        super(context, values, remark);
    }

    @Override
    protected View getItemView(View convertView, final int position) {
        final ViewHolder holder;
        // A row without a holder tag is inflated afresh instead of being reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_flea_street_list, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_flea_street_title);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_goods_status);
            holder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
            holder.multi_imag_view = (MultiImageView) convertView.findViewById(R.id.multi_imag_view);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_flea_street_price);
            holder.tvPublisher = (TextView) convertView.findViewById(R.id.tv_flea_street_publisher);
            holder.tvPublisherTime = (TextView) convertView.findViewById(R.id.tv_flea_street_publisher_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FleaStreetItemEntity entity = mValues.get(position);
        if (entity != null) {
            // Images are a comma-separated string, and only the first three are shown; "a,b,c,d"
            // shows a, b and c.
            if (!StringUtils.isNullOrEmpty(entity.images) && entity.images.length() > 0) {
                String[] imageArrs = entity.images.split(",");
                List<String> UrlLists;
                if (imageArrs.length > 3) {
                    UrlLists = Arrays.asList(imageArrs[0], imageArrs[1], imageArrs[2]);
                } else {
                    UrlLists = Arrays.asList(imageArrs);
                }
                holder.multi_imag_view.setList(UrlLists);
                holder.multi_imag_view.setVisibility(View.VISIBLE);
                // The inner position parameter hides the row position and goes unused, so tapping
                // any thumbnail opens the same item's detail screen.
                holder.multi_imag_view.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent();
                        intent.putExtra("id", entity.id);
                        intent.putExtra("type", type);
                        intent.setClass(mContext, FleaStreetDetailActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.multi_imag_view.setVisibility(View.GONE);
            }
            // For any type other than 0 or 1, the status and label views are not touched and keep
            // whatever they showed before.
            if (type == 0) {
                FleaStreetTextUtils.showGoodsStatus(mContext, holder.tvStatus, holder.tv_goods_type, entity.status, entity.t_type);
            } else if (type == 1) {
                FleaStreetTextUtils.showGoodsStatus(mContext, holder.tvStatus, holder.tv_goods_type, entity.status, entity.s_type);
            }
            holder.tvTitle.setText(entity.title);
            holder.tvPrice.setText(entity.price + mContext.getString(R.string.yuan));
            if (!StringUtils.isNullOrEmpty(entity.name)) {
                // Names longer than 10 characters are cut to the first 10 followed by "...".
                if (entity.name.length() > 10) {
                    holder.tvPublisher.setText(entity.name.subSequence(0, 10) + "...");
                } else {
                    holder.tvPublisher.setText(entity.name);
                }
            } else {
                // Cleared explicitly so that a recycled row does not keep the previous item's
                // publisher.
                holder.tvPublisher.setText("");
            }
            // The time is formatted as month-day hour:minute, for example "03-07 14:05", after the
            // publish-time label.
            holder.tvPublisherTime.setText(mContext.getString(R.string.publish_time) + MTimeUtils.getStringDate(entity.createTime, "MM-dd HH:mm"));
        }

        return convertView;
    }

}
