/*
 * Checks the server for a newer build and, if there is one, shows a dialog that cannot be
 * cancelled, whose button downloads the APK on a worker thread and passes it to the installer.
 * checkUpdate fills the entity field, showNoticeDialog reads entity to build the dialog, and
 * DownloadApkThread reads its url and posts progress, finish or failure codes to mHandler. The
 * worker thread and the handler share progress and saveFileName. When there is no newer build, or
 * the request fails, the caller's DialogCallback.onSure runs so the caller can go on.
 */
package cn.dalnevel.xiaomi.android_mi_family.download;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.InitActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.UpgradeEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.AppConfig;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.DeviceUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.IntentUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class DialogUpdateManager {
    /**
     * Message codes that DownloadApkThread sends to mHandler.
     */
    private static final int DOWNLOAD = 1; //更新ui
    private static final int DOWNLOAD_FINISH = 2;//下载完成，安装apk
    private static final int DOWNLOAD_FAILED = 3;//下载失败，删掉不完整的apk

    private static final String LOG_TAG = DialogUpdateManager.class.getSimpleName();

    /**
     * Starts as the download directory. The worker thread appends the file name taken from the
     * URL, and the handler later installs or deletes the file at this path.
     */
    private String saveFileName = AppConfig.DEFAULT_SAVE_FILE_PATH;
    private static final String versionName = DeviceUtils.getCurrentVersionName();
    /**
     * Read once, when the class loads. checkUpdate sends it to the server and also compares it as
     * a number with the server's version.
     */
    private static final String versionCode = DeviceUtils.getCurrentVersionCode();
    private Dialog mUpgradeDialog;

    private InitActivity mContext;
    private TextView tvTitle;

    /**
     * Checked after each chunk is written, and the write loop ends when it is true.
     */
    private boolean cancelUpdate = false;

    private TextView tvContent;
    private Button btnUpgrade;
    private NumberProgressBar numberProgressBar;

    private DialogCallback callback;


    private UpgradeEntity entity;

    public DialogUpdateManager(InitActivity context) {
        this.mContext = context;
    }


    /**
     * Stores the callback, then asks for the latest version info for this versionCode. A dialog
     * appears only when the server version is higher; otherwise onSure lets the caller continue.
     */
    public void checkUpdate(final DialogCallback callback) {
        this.callback = callback;
        RequestAPI.getInstance(mContext).checkUpdate(versionCode, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                entity = HandleResponseUtils
                        .handleRequestForEntity(mContext, object, UpgradeEntity.class);
                if (entity != null) {
                    // Both strings must parse as numbers and are compared as doubles. For example,
                    // server "12" against local "11" gives 12.0 > 11.0, so the dialog is shown;
                    // equal or lower values skip it.
                    if (Double.parseDouble(entity.version) > Double.parseDouble(versionCode)) {
                        showNoticeDialog();
                    } else {
                        callback.onSure();
                    }
                } else {
                    callback.onSure();
                }
            }

            // A failed request is handled like "no update", and the caller continues through
            // onSure.
            @Override
            public void callBackFailure(JSONObject object) {
                if (callback != null) {
                    callback.onSure();
                }
            }
        }));
    }

    /**
     * Needs entity to be set by checkUpdate. Keeps references to the views that mHandler updates
     * later.
     */
    private void showNoticeDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_apk_update_layout, null);
        mUpgradeDialog = new Dialog(mContext, R.style.miDialog);
        tvTitle = (TextView) v.findViewById(R.id.zf_dialog_title);
        numberProgressBar = (NumberProgressBar) v.findViewById(R.id.upgrade_progress_bar);
        tvContent = (TextView) v.findViewById(R.id.zf_dialog_content);
        btnUpgrade = (Button) v.findViewById(R.id.btn_upgrade);
        mUpgradeDialog.setContentView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int sWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();

        WindowManager.LayoutParams lParams = mUpgradeDialog.getWindow().getAttributes();
        // The dialog takes five-sixths of the screen width; for example, 1080 px gives 1080 - 180
        // = 900 px.
        lParams.width = sWidth - sWidth / 6;
        lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lParams.gravity = Gravity.CENTER;
        mUpgradeDialog.getWindow().setAttributes(lParams);

        String description;
        // Each full-width semicolon in the release notes starts a new, indented line, so "a；b"
        // becomes "a；", a newline, a tab, then "b".
        if (entity.app_describe.contains("；")) {
            description = entity.app_describe.replace("；", "；\n\t");
        } else {
            description = entity.app_describe;
        }

        tvContent.setText("MiFamily " + entity.version_str
                + "\n\n更新日志:\n\t"
                + description);

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApk();
                // Disabled after the first tap so that further taps do not start more download
                // threads.
                btnUpgrade.setClickable(false);
                btnUpgrade.setTextColor(mContext.getResources().getColor(R.color.grey_bg_e8e8e8));
            }
        });

        // The back key does not close the dialog; only the end of the download thread dismisses
        // it.
        mUpgradeDialog.setCancelable(false);
        mUpgradeDialog.show();
    }

    private void downloadApk() {
        new DownloadApkThread().start();
    }

    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            // Appends the "/name.apk" part of the URL to the directory path.
            saveFileName += getSaveFileName(entity.url);
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // Without mounted external storage nothing is downloaded and no message is sent;
                // the thread only dismisses the dialog.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    URL url = new URL(entity.url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("User-Agent", "PacificHttpClient");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    conn.connect();
                    int length = conn.getContentLength();
                    is = conn.getInputStream();
                    File file = new File(AppConfig.DEFAULT_SAVE_FILE_PATH);
                    MiLog.log(LOG_TAG, "create file=" + file);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File apkFile = new File(saveFileName);
                    apkFile.createNewFile();
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    // Reads 1 KB at a time. A progress message is sent before the end check, so
                    // the last update also goes out. When read returns -1 or 0, DOWNLOAD_FINISH
                    // starts the install.
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // Percent done so far; for example, 512000 of 1024000 bytes gives 50.
                        progress = (int) (((float) count / length) * 100);
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        if (numread <= 0) {
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Each of these failures makes the handler delete the partial file and show a
                // toast.
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            } finally {
                // The streams are closed before the connection is dropped, on success and on
                // failure.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            mUpgradeDialog.dismiss();
        }
    }

    private String getSaveFileName(String urlStr) {
        if (urlStr == null || StringUtils.isNullOrEmpty(urlStr)) {
            return "";
        }
        return urlStr.substring(urlStr.lastIndexOf("/"));
    }

    /**
     * Written by the download thread and read in handleMessage when a DOWNLOAD message arrives.
     */
    private int progress;
    /**
     * Built with the no-argument constructor, so messages are handled on the Looper of the thread
     * that creates this manager. The dialog views are touched from there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    tvTitle.setText("正在更新");
                    numberProgressBar.setVisibility(View.VISIBLE);
                    numberProgressBar.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    IntentUtils.setupApk(mContext, saveFileName);
                    break;
                case DOWNLOAD_FAILED:
                    new File(saveFileName).delete();
                    ToastUtils.toast(mContext.getString(R.string.download_failed));
                    break;
            }
        }
    };

    private void installApk() {
        File apkfile = new File(saveFileName);
        MiLog.log(LOG_TAG, "saveFileName=" + saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("file://" + apkfile.toString());
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

}
