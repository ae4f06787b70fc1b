/*
 * Downloads an APK in the background and hands it to the system installer. A client binds with an
 * intent carrying "download_url" and "title", may register a callback, and then calls start(),
 * which runs download() on a new thread. download() streams the file into
 * AppConfig.DEFAULT_SAVE_FILE_PATH while updating one notification. It then reports the path and
 * opens the installer, and the service stops itself whether the download succeeded or failed.
 */
package cn.dalnevel.xiaomi.android_mi_family.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.global.AppConfig;
import cn.dalnevel.xiaomi.android_mi_family.inteface.ICallbackResult;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本apk：通知栏显示进度，下载完成后回调文件路径并打开安装
 */
public class DownloadService extends Service {
    private static final String LOG_TAG = DownloadService.class.getSimpleName();
    private static final String CHANNEL_ID = "download";
    /**
     * A single fixed id, so each progress update replaces the same notification and cancel removes
     * it.
     */
    private static final int NOTIFY_ID = 1001;
    /**
     * Set from the binding intent in onBind. start() must follow binding, or download() sees null
     * values.
     */
    private String downloadUrl, title;
    private ICallbackResult callback;

    public class DownloadBinder extends Binder {
        public void addCallback(ICallbackResult callback) {
            // Only one callback is held; a later call replaces the earlier one.
            DownloadService.this.callback = callback;
        }

        public void start() {
            // Network and file I/O run off the main thread, and each call starts another thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            }).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        downloadUrl = intent.getStringExtra("download_url");
        title = intent.getStringExtra("title");
        return new DownloadBinder();
    }

    private void download() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 onward. Creating a channel with an id that
        // already exists keeps the existing channel.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.mi_family_app).setContentTitle(title).setOngoing(true);
        // The file name is the URL text after its last '/': for example, "a/b/c.apk" gives
        // "c.apk". A URL with no '/' is used whole.
        File apk = new File(AppConfig.DEFAULT_SAVE_FILE_PATH, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
        HttpURLConnection conn = null;
        try {
            // Creates the target folder if it is missing; the result is not checked.
            apk.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            // getContentLength returns -1 when the server sends no length, and in that case the
            // percentage stays at 0.
            long length = conn.getContentLength(), count = 0;
            // Starting at -1 guarantees that the first chunk posts a notification, even at 0%.
            int progress = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[4096];
                // Reads until the stream reports no more bytes.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    count += n;
                    // Computed in long to avoid overflow. For example, 50,000 of 200,000 bytes
                    // gives 5,000,000 / 200,000 = 25.
                    int p = length > 0 ? (int) (count * 100 / length) : 0;
                    // Posting only when the value changes limits the progress notifications to at
                    // most 101 (0 through 100).
                    if (p != progress) {
                        progress = p;
                        nm.notify(NOTIFY_ID, builder.setProgress(100, p, false).setContentText(p + "%").build());
                    }
                }
            }
            // Removes the progress notification once the file is fully written and the streams are
            // closed.
            nm.cancel(NOTIFY_ID);
            if (callback != null) {
                callback.OnBackResult(apk.getAbsolutePath());
            }
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context. The
            // installer receives a file URI for the saved APK.
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (IOException e) {
            MiLog.log(LOG_TAG, "download failed: " + e);
            // The failure notification is made dismissable, and its progress bar is cleared with
            // (0, 0).
            nm.notify(NOTIFY_ID, builder.setOngoing(false).setProgress(0, 0, false).setContentText(getString(R.string.download_failed)).build());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Placed in finally so the service stops after both success and failure.
            stopSelf();
        }
    }
}
