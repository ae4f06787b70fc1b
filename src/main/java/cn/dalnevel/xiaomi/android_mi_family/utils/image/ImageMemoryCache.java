package cn.dalnevel.xiaomi.android_mi_family.utils.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（LruCache，占可用内存的 1/8）
 */
public class ImageMemoryCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    public void addBitmapToMemory(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemory(String key) {
        return key == null ? null : cache.get(key);
    }
}
