/*
 * Compresses a batch of local photos to JPEG, uploads each one and reports all returned URLs,
 * joined by commas, in one callback. uploadImageRequest starts one BitmapAsyncTask per path. Each
 * task decodes and compresses its photo off the main thread, then sends it through RequestAPI in
 * onPostExecute. An upload that succeeds or fails, and a photo that could not be decoded, each end
 * in checkProgress. checkProgress counts these results against size and calls back when the last
 * one arrives. builder, size and uploadCount are shared by all tasks of a batch.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.dalnevel.xiaomi.android_mi_family.entity.PictureUrlEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.image.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 上传图片Controller
 */
public class UploadPictureController {

    private Context mContext;
    private int uploadCount = 0;  //已处理完的图片数量
    private int size = 0;  //图片文件数量
    /**
     * Refers only to the task started last. Earlier tasks of the same batch keep running but are
     * not referenced here.
     */
    private BitmapAsyncTask bitmapAsyncTask;
    /**
     * Collects each uploaded URL followed by a comma. It is recreated at the start of every batch.
     */
    private StringBuilder builder;
    private FragmentCallback<String> callback;

    public UploadPictureController(Context context) {
        mContext = context;
    }

    public void uploadImageRequest(List<String> photoInfos, FragmentCallback<String> callback) {
        // A new builder for each call drops any URLs left from an earlier batch. With a null or
        // empty list no task starts and the callback is never called.
        builder = new StringBuilder();

        this.callback = callback;
        if (photoInfos != null && photoInfos.size() > 0) {
            // size is the number of photos checkProgress waits for before calling back; a photo
            // that fails or is skipped counts too.
            size = photoInfos.size();
            for (String photoInfo : photoInfos) {
                bitmapAsyncTask = new BitmapAsyncTask();
                bitmapAsyncTask.execute(photoInfo);
            }
        }
    }

    private class BitmapAsyncTask extends AsyncTask<String, Void, ByteArrayInputStream> {

        /**
         * Set in the background step and read again in onPostExecute, where it is sent with the
         * upload.
         */
        private String photoUrl;
        private boolean isCancel;

        /**
         * Sets the flag that doInBackground and onPostExecute check before doing any work.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
            isCancel = true;
        }

        @Override
        protected ByteArrayInputStream doInBackground(String... params) {
            if (!isCancel) {
                photoUrl = params[0];
                ByteArrayInputStream byteInputStream = null;
                // Loads the photo with the bounds 480 and 700. A null bitmap means this photo is
                // not uploaded.
                Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFd(
                        photoUrl, 480, 700);
                if (bitmap != null) {
                    //字节输出流，存储输出的byte
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    //将bitmap压缩成JPEG到byteArrayOutputStream中
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    //将得到的字节输出流 转换成 字节输入流
                    byteInputStream = new ByteArrayInputStream(baos.toByteArray());
                }
                // Null when decoding failed. onPostExecute then counts the photo without uploading
                // it.
                return byteInputStream;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ByteArrayInputStream bis) {
            super.onPostExecute(bis);
            if (!isCancel && bis != null) {
                RequestAPI.getInstance(mContext).uploadPicture(
                        photoUrl, bis, new MJsonResponseHandler(
                                mContext, new RequestCallback<JSONObject>() {
                            @Override
                            public void callBackSuccess(JSONObject result) {
                                PictureUrlEntity pictureEntity =
                                        HandleResponseUtils.handleRequestForEntity(mContext,
                                                result, PictureUrlEntity.class);
                                // A reply that does not parse into a URL entity adds nothing to
                                // builder, but it is still counted.
                                if (pictureEntity != null) {
                                    builder.append(pictureEntity.url);
                                    builder.append(",");
                                }
                                checkProgress();
                            }

                            @Override
                            public void callBackFailure(JSONObject msg) {
                                checkProgress();
                            }
                        }));

            } else if (!isCancel) {
                // No upload was possible. Counting it still lets the batch reach its final
                // callback.
                checkProgress();
            }
        }
    }

    /**
     * Synchronized because several upload responses update the shared counter. With size 3, the
     * first two results raise uploadCount to 1 and then 2. The third sees 2 >= 2, resets the
     * count and calls back once.
     */
    private synchronized void checkProgress() {
        // With size 1 the first result already passes the test and calls back at once.
        if (uploadCount >= size - 1) {
            uploadCount = 0;
            // Drops the trailing comma, so "a,b," becomes "a,b". With no URLs at all the empty
            // string is passed.
            if (builder.length() > 1) {
                callback.onCallBack(builder.subSequence(0, builder.length() - 1).toString());
            } else {
                callback.onCallBack(builder.toString());
            }
        } else {
            uploadCount = uploadCount + 1;
        }
    }

}
