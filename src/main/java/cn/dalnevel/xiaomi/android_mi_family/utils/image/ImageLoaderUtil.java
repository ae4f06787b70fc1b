/*
 * Loads images into an ImageView through three tiers: a bitmap in ImageMemoryCache, a file in
 * ImageFileCache, and finally a request through RequestAPI. Both tiered entry points look in
 * memory first and return on a hit, then try the file store, and only then go to the network. The
 * network success callbacks show the decoded bytes and pass them to saveImageToCache, which fills
 * both caches for later calls. The two static caches are shared by every call in the process. The
 * displayImage overload that takes only a path skips the caches and hands a URI straight to the
 * view.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.MBinaryResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

public class ImageLoaderUtil {
    private static ImageMemoryCache memoryCache = new ImageMemoryCache();
    private static ImageFileCache fileCache = new ImageFileCache();

    /**保存图片到缓存
     * @param url
     * @param data
     */
    public static void saveImageToCache(String url, byte[] data){
        // The file cache name is the last path segment cut at its first dot, e.g.
        // "img/avatar.v2.png" gives "avatar". A key without "/" is used whole, so a bare username
        // stays unchanged. The memory cache always keeps the full key.
        String picname = url;
        if (url.contains("/")) {
            String[] picnames = url.split("/");
            picname = picnames[picnames.length - 1].split("\\.")[0];
        }
        if(memoryCache != null){
            // Both caches are written only when the bytes decode to a bitmap, so data that does
            // not decode is stored nowhere.
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            if(bmp != null){
                memoryCache.addBitmapToMemory(url, bmp);
                if(fileCache != null){
                    fileCache.saveImgToSDK(data, picname);
                }
            }
        }
    }

    /**获取网络地址或者本地路径的图片
     * @param path 网络地址或本地路径
     * @param imageView
     */
    public static void displayImage(String path, ImageView imageView) {
        if (StringUtils.isNullOrEmpty(path)) {
            imageView.setImageResource(R.mipmap.iv_background_photo);
        } else {
            if (!path.startsWith("http")) {
                path = "file://" + path;
            }
            Uri uri = Uri.parse(path);
            if (uri != null) {
                imageView.setImageURI(uri);
            }
        }
    }

    /**获取头像方法
     * @param context
     * @param username
     * @param imageView
     */
    public static void displayImage(Context context,final String username, final ImageView imageView) {
        Bitmap bitmap = null;
        if (memoryCache != null) {
            bitmap = memoryCache.getBitmapFromMemory(username);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        // The file store is also searched by username, which matches the name saveImageToCache
        // writes as long as the username contains no "/".
        if (fileCache != null) {
            Uri uri = fileCache.getUriFromFile(username);
            if (uri != null) {
                imageView.setImageURI(uri);
                return;
            }
        }
        getImageFromNet(context, username, imageView);
    }

    /**从网络获取图片
     * @param context
     * @param username
     * @param imageView
     */
    public static void getImageFromNet(Context context,final String username, final ImageView imageView){
        // The request is asynchronous and the view is filled only in the success callback; a
        // failure leaves whatever the view already shows.
        RequestAPI.getInstance(context).getAvatarUrl(username,new MBinaryResponseHandler(context,new RequestCallback<byte[]>() {
            @Override
            public void callBackSuccess(byte[] data) {
                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                imageView.setImageBitmap(bmp);
                //保存图片
                saveImageToCache(username,data);
            }

            @Override
            public void callBackFailure(byte[] data) {

            }
        }));
    }

    /**根据图片的url地址获取图片
     * @param context 上下文
     * @param url 图片的网络链接或本地路径
     * @param imageView 显示图片的imageView
     */
    public static void displayCommonImage(Context context, String url, ImageView imageView) {
        Bitmap bitmap = null;
        if (memoryCache != null) {
            bitmap = memoryCache.getBitmapFromMemory(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return ;
            }
        }
        // Unlike saveImageToCache, this always splits, so a url without "/" yields only the part
        // before its first dot.
        String[] picnames = url.split("/");
        String picname = picnames[picnames.length - 1].split("\\.")[0];
        String path;
        if (fileCache != null) {
            path = fileCache.getStringFromFile(picname);
            if (!StringUtils.isNullOrEmpty(path)) {
                ImageLoader.displayImage("file://"+path, imageView);
                return;
            }
            showAllImage(context, url, imageView);
        } else {
            showAllImage(context, url, imageView);
        }

    }

    /**从网络获取图片资源
     * @param context
     * @param url
     * @param imageView
     */
    public static void showAllImage(Context context, final String url, final ImageView imageView) {
        // Same flow as getImageFromNet but through RequestAPI.showAllImage, with the url as the
        // memory cache key.
        RequestAPI.getInstance(context).showAllImage(url,new MBinaryResponseHandler(context,new RequestCallback<byte[]>() {
            @Override
            public void callBackSuccess(byte[] data) {
                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                imageView.setImageBitmap(bmp);
                //保存图片
                saveImageToCache(url,data);
            }

            @Override
            public void callBackFailure(byte[] data) {

            }
        }));
    }

}
