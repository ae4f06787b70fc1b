// Stand-in for the GalleryFinal picture picker: the big-picture view (shown fitted, without zoom).
package cn.finalteam.galleryfinal.widget.zoonview;

import android.content.Context;

import cn.finalteam.galleryfinal.widget.GFImageView;

public class PhotoView extends GFImageView {
    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
