/*
 * Sends image display in the app through static helpers. Most calls go to the app-wide Universal
 * Image Loader (UIL) instance from AppAplication, with DisplayImageOptions built per call around a
 * placeholder resource. glideDisplayImage uses Glide instead. Local paths, assets, drawables and
 * content sources become UIL URIs by adding a scheme prefix. The nested UILImageLoader adapts the
 * same UIL instance to GalleryFinal's loader interface and is created lazily.
 * ImageLoadingListenerImpl fades a bitmap in only the first time its URI finishes loading, tracked
 * in a static list that every instance shares.
 */
package cn.dalnevel.xiaomi.android_mi_family.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.widget.GFImageView;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 项目中所有的ImageLoader都通过此工具类加载。
 */
public class ImageLoader {

    private static final String LOG_TAG = ImageLoader.class.getSimpleName();
    /**
     * Overwritten by every getOption and getCircleOption call, so it holds only the most recently
     * built options.
     */
    private static DisplayImageOptions options = null;
    /**
     * Created on the first GFImageView display and reused after that.
     */
    private static UILImageLoader uilImageLoader;


    /**
     * Uses defaultResource as the loading, empty-URI and failure image, with memory and disk
     * caching and 16-bit RGB_565 bitmaps.
     */
    public static void displayImage(String uri, ImageView imageView, int defaultResource) {
        AppAplication.getImageLoader().displayImage(uri, imageView, getOption(defaultResource, true, true, Config.RGB_565));
    }

    /**
     * Uses the global loader's default options, so no placeholder is set here.
     */
    public static void displayImage(String uri, ImageView imageView) {
        AppAplication.getImageLoader().displayImage(uri, imageView);
    }

    public static void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        AppAplication.getImageLoader().displayImage(uri, imageView, listener);
    }

    public static void displayImage(String uri, ImageView imageView, int defaultResource, ImageLoadingListener listener) {
        AppAplication.getImageLoader().displayImage(uri, imageView, getOption(defaultResource, true, true, Config.RGB_565), listener);
    }

    /**
     * The builder keeps the last value given to a setting. Two imageScaleType calls therefore
     * leave EXACTLY_STRETCHED in effect.
     */
    private static DisplayImageOptions getOption(int defaultResource, boolean cacheInMemory, boolean cacheOnDisk, Config bitmapConfig) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResource)
                .showImageForEmptyUri(defaultResource)
                .showImageOnFail(defaultResource)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheInMemory)
                .bitmapConfig(bitmapConfig)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        return options;
    }

    /**
     * Draws the bitmap as a circle with a white border 1 pixel wide, and honours EXIF rotation.
     */
    public static void displayCircleImage(String uri, ImageView imageView, int defaultResource) {
        AppAplication.getImageLoader().displayImage(uri, imageView, getCircleOption(defaultResource, true, Config.RGB_565));
    }

    public static void displayAnimCircleImage(String uri, ImageView imageView, int defaultResource, ImageLoadingListener listener) {
        AppAplication.getImageLoader().displayImage(uri, imageView, getCircleOption(defaultResource, true, Config.RGB_565), listener);
    }

    /**
     * Unlike getOption, no loading image is set, so only empty-URI and failure cases show
     * defaultResource.
     */
    private static DisplayImageOptions getCircleOption(int defaultResource, boolean cacheInMemory, Config bitmapConfig) {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultResource)
                .showImageOnFail(defaultResource)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheInMemory)
                .bitmapConfig(bitmapConfig)
                .considerExifParams(true)
                .displayer(new CircleBitmapDisplayer(Color.WHITE, 1)).build();
        return options;
    }

    /**
     * Passes every argument through to the lazily created UILImageLoader.
     */
    public static void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        if (uilImageLoader == null) {
            uilImageLoader = new UILImageLoader();
        }
        uilImageLoader.displayImage(activity, path, imageView, defaultDrawable, width, height);
    }

    public static void displayFromSDCard(String path, ImageView imageView) {
        AppAplication.getImageLoader().displayImage("file://" + path, imageView);
    }

    public static void displayFromAssets(String assetName, ImageView imageView) {
        AppAplication.getImageLoader().displayImage("assets://" + assetName, imageView);
    }

    public static void displayFromDrawable(int drawableID, ImageView imageView) {
        AppAplication.getImageLoader().displayImage("drawable://" + drawableID, imageView);
    }

    public static void displayFromContent(String content, ImageView imageView) {
        AppAplication.getImageLoader().displayImage("content://" + content, imageView);
    }

    /**
     * Evicts the URI from both disk and memory caches, so the next display fetches it again.
     */
    public static void removeCache(String uri) {
        DiskCacheUtils.removeFromCache(uri, AppAplication.getImageLoader().getDiskCache());
        MemoryCacheUtils.removeFromCache(uri, AppAplication.getImageLoader().getMemoryCache());
    }


    /**
     * Logs failures only. Returning false from both methods lets Glide run its default handling,
     * which shows the error drawable on failure and sets the loaded image on success.
     */
    private static RequestListener<String, GlideDrawable> mGlideListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            MiLog.log(LOG_TAG, "onException: " + e);
            MiLog.log(LOG_TAG, "onException:----model--->" + model);
            MiLog.log(LOG_TAG, "onException: " + target.getRequest().isRunning());
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    };


    public static void glideDisplayImage(Context context, String url, ImageView imageView, int imgRes) {
        // The stored url is turned into the full request address before loading.
        String imgUrl = UrlCenter.buildImageUrl(url);
        // Using the application context ties the request to the app lifecycle rather than to a
        // screen. thumbnail(0.1f) shows a one-tenth-size load first. RESULT caches only the
        // transformed image on disk.
        Glide
                .with(context.getApplicationContext())
                .load(imgUrl)
                .listener(mGlideListener)
                .thumbnail(0.1f)
                .placeholder(imgRes)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .error(imgRes)
                .crossFade()
                .into(imageView);
    }

    /**
     * Attach as the listener on a display call to get the first-time fade-in.
     */
    public static class ImageLoadingListenerImpl extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so each URI fades in once per process across all instances and
         * threads.
         */
        public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was decoded, so no fade runs and the URI is not
            // recorded.
            if (loadedImage != null) {
                // The cast expects the displayed view to be an ImageView.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Lets GalleryFinal load picked images from local paths through the app's UIL instance.
     */
    public static class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

        private Config mImageConfig;

        public UILImageLoader() {
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
            this(Config.RGB_565);
        }

        public UILImageLoader(Config config) {
            mImageConfig = config;
        }

        @Override
        public void displayImage(Activity activity, String path, GFImageView imageView,
                                 Drawable defaultDrawable, int width, int height) {

            // Picked local images skip both caches, so each display decodes the file again.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(false)
                    .cacheInMemory(false)
                    .bitmapConfig(mImageConfig)
                    .build();

            // Decodes toward a fixed 800x800 target, independent of the requested width and
            // height.
            ImageSize imageSize = new ImageSize(800, 800);
            // The path gets the file scheme. ImageViewAware wraps the GFImageView, and both
            // listener arguments are null.
            AppAplication.getImageLoader().displayImage("file://" + path, new ImageViewAware(imageView), options, imageSize, null, null);
        }

        @Override
        public void clearMemoryCache() {

        }
    }

}
