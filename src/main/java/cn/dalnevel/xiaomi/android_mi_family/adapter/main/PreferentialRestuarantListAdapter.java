/*
 * Binds list rows of PreferentialRestuarantEntity. Each row shows a picture, a title and a
 * description. The views are found once per inflated row and reused through a holder stored in the
 * view tag. A picture that has a URL is passed through UrlCenter.buildImageUrl and then to
 * ImageLoader, with one shared listener. A row without a URL gets a fixed local image.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.PreferentialRestuarantEntity;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import java.util.List;

/**
 * Description : 米粒特供
 */

public class PreferentialRestuarantListAdapter extends BaseListAdapter<PreferentialRestuarantEntity> {

    /**
     * One listener instance is made per adapter and passed to every image load, rather than one
     * per row.
     */
    private ImageLoader.ImageLoadingListenerImpl mImageLoadingListenerImpl = new ImageLoader.ImageLoadingListenerImpl();

    public PreferentialRestuarantListAdapter(Context context, List<PreferentialRestuarantEntity> values) {
        super(context, values);
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_preferential_restuarant_list, null);
            holder = new ViewHolder();
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PreferentialRestuarantEntity entity = mValues.get(position);
        if (null != entity) {
            // A null or empty picture URL is set straight to a local placeholder, so no load is
            // started. A non-empty URL uses a different placeholder while it loads.
            if (!StringUtils.isNullOrEmpty(entity.aboutPicUrl)) {
                ImageLoader.displayImage(UrlCenter.buildImageUrl(entity.aboutPicUrl), holder.iv_photo, R.mipmap.icon_mifamily_default_retangle, mImageLoadingListenerImpl);
            } else {
                holder.iv_photo.setImageResource(R.mipmap.icon_sale_default);
            }
            // Text longer than 10 characters is cut to its first 10 plus "...". A 14-character
            // title becomes 10 characters and 3 dots, 13 in all. Text of 10 characters or fewer,
            // or null or empty text, is set as it is.
            if (!StringUtils.isNullOrEmpty(entity.title) && entity.title.length() > 10) {
                holder.tv_title.setText(entity.title.substring(0, 10) + "...");
            } else {
                holder.tv_title.setText(entity.title);
            }
            // The description follows the same 10-character rule as the title.
            if (!StringUtils.isNullOrEmpty(entity.description) && entity.description.length() > 10) {
                holder.tv_content.setText(entity.description.substring(0, 10) + "...");
            } else {
                holder.tv_content.setText(entity.description);
            }
        }
        return convertView;
    }


    /**
     * Holds the three row views that are looked up once, when the row is inflated.
     */
    private static class ViewHolder {
        ImageView iv_photo;
        TextView tv_title;
        TextView tv_content;
    }
}
