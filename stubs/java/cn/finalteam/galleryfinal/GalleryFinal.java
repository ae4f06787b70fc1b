// Stand-in for the GalleryFinal picture picker: the gallery opens the image selector over the
// device's pictures; the camera (a device) is stood in for by picking one picture from storage.
package cn.finalteam.galleryfinal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.imgselectorlib.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig sCoreConfig;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, 1, ImageSelectorActivity.MODE_SINGLE, callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(requestCode, maxSize, ImageSelectorActivity.MODE_MULTIPLE, callback);
    }

    /**
     * Unlike GalleryFinal, no FunctionConfig or ThemeConfig option reaches the picker here; only
     * the count and the single or multiple mode do.
     */
    private static void open(final int requestCode, int maxSize, int mode, final OnHanlderResultCallback callback) {
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            @SuppressWarnings("unchecked")
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                List<PhotoInfo> photos = new ArrayList<>();
                for (String path : (ArrayList<String>) resultData.getSerializable(ImageSelectorActivity.REQUEST_OUTPUT)) {
                    photos.add(new PhotoInfo(path));
                }
                callback.onHanlderSuccess(requestCode, photos);
            }
        };
        sCoreConfig.context.startActivity(new Intent(sCoreConfig.context, ImageSelectorActivity.class)
                .putExtra(ImageSelectorActivity.EXTRA_MAX_SELECT_NUM, maxSize)
                .putExtra(ImageSelectorActivity.EXTRA_SELECT_MODE, mode)
                .putExtra(ImageSelectorActivity.EXTRA_RESULT_RECEIVER, receiver)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
