/*
 * Builds adapter item views that each show one Emojicon image through
 * ImageLoader.displayFromAssets. Recycled views are reused through a ViewHolder stored as the
 * view's tag. The inflater and the value list come from BaseListAdapter.
 */
package cn.dalnevel.xiaomi.android_mi_family.friendcircle.emoji;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;

import java.util.List;

/**
 * emoji适配器
 *
 */
public class EmojiAdapter extends BaseListAdapter<Emojicon> {

    public EmojiAdapter(Context context, List<Emojicon> values) {
        super(context, values);
    }

    @Override
    protected View getItemView(View convertView, int position) {
        final ViewHolder holder;
        // A view is inflated only when no recycled view is passed in. The holder saved as the tag
        // spares repeated findViewById calls on reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_item_emoji, null);
            holder = new ViewHolder();
            holder.itemTvEmoji = (ImageView) convertView.findViewById(R.id.itemEmoji);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Emojicon emojicon = mValues.get(position);
        // A null entry skips loading, so a reused view keeps whatever image it showed before.
        if (emojicon != null) {
            ImageLoader.displayFromAssets(emojicon.getValue(),holder.itemTvEmoji);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView itemTvEmoji;
    }
}
