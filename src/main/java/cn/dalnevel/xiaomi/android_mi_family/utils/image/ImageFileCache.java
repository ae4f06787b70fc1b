package cn.dalnevel.xiaomi.android_mi_family.utils.image;

import android.net.Uri;
import android.os.Environment;

import cn.dalnevel.xiaomi.android_mi_family.global.Constant;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件缓存，存放在外部存储的 Constant.CACHE_DIR_PATH 下，文件名为图片名
 */
public class ImageFileCache {

    private File getFile(String name) {
        return new File(Environment.getExternalStorageDirectory() + Constant.CACHE_DIR_PATH, name);
    }

    public void saveImgToSDK(byte[] data, String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File file = getFile(name);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 缓存文件的 Uri，不存在返回 null
     */
    public Uri getUriFromFile(String name) {
        File file = getFile(name);
        return file.isFile() ? Uri.fromFile(file) : null;
    }

    /**
     * 缓存文件的绝对路径，不存在返回 null
     */
    public String getStringFromFile(String name) {
        File file = getFile(name);
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}
