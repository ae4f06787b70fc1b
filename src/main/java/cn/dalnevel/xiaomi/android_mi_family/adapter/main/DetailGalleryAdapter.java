/*
 * Supplies one full-size image view per URL for a gallery-style widget. The count is the array
 * length, or 0 when the array is null or empty, and each view loads its image through ImageLoader
 * from the full URL built by UrlCenter.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;

public class DetailGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private boolean store;
    private String[] urls;
	public DetailGalleryAdapter(Context context, String[] urls) {
		this.urls = urls;
		mContext = context;
	}

	public int getCount() {
        if (urls != null && urls.length > 0) {
            return urls.length;
        }
		return 0;
	}

	/**
	 * Clamps the position into the array: 0 or less gives the first URL and the last index or
	 * beyond gives the last. With three URLs, position 5 returns the third URL; a null or empty
	 * array returns null.
	 */
	public Object getItem(int position) {
		Object object = null;
        if (urls != null && urls.length > 0) {
            if (position <= 0) {
                object = urls[0];
            } else if (position >= urls.length - 1) {
                object = urls[urls.length - 1];
            } else {
                object = urls[position];
            }
        }
		return object;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row is inflated once and reused, with its image view kept in a holder in the row's
		// tag.
		viewHolder holder = null;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_flea_street_detail_photo_gallery,
                    null);
            holder.iv_big = (ImageView) convertView.findViewById(R.id.siv_bg);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Any failure while loading is printed and swallowed, so the row is still returned even
        // when its image could not be shown.
        try {
			String url = (String) getItem(position);
			ImageLoader.displayImage(UrlCenter.buildImageUrl(url), holder.iv_big);
        } catch (Exception e) {
            e.printStackTrace();
        //截取OOM异常，防止因为加载数张大图，导致OOM
        }catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        return convertView;
    }

    public class viewHolder {
        ImageView iv_big;
    }
}
