/*
 * Image view that shows a picture loaded from a URL.
 */
package com.brivazo.tt.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 消息中的图片，从网络地址加载
 */
public class BubbleImageView extends ImageView {

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing for a null or empty URL, or before ImageLoader is initialised, so the view
     * keeps whatever image it had.
     */
    public void setImageUrl(String url) {
        if (url != null && url.length() > 0 && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, this);
        }
    }
}
