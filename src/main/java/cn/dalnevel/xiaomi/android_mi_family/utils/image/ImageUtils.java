package cn.dalnevel.xiaomi.android_mi_family.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;

public class ImageUtils {

    /**
     * 通过文件描述符按采样率解码本地图片，宽高不小于 reqWidth×reqHeight 的最小采样；失败返回 null
     */
    public static Bitmap decodeSampledBitmapFromFd(String path, int reqWidth, int reqHeight) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
            // 第一遍读过的位置不归零：重新打开文件，从头解码
            in.close();
            in = new FileInputStream(path);
            return BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
