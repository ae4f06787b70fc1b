/*
 * Checks whether the server lists a different app version and, once the user confirms a dialog,
 * hands the download URL to DownloadService to run in the background. showUpdateInfo keeps the
 * entity's url in mDownloadUrl. The dialog's onSure passes that url to openDownLoadService, which
 * both starts the service and binds to it for a short time.
 */
package cn.dalnevel.xiaomi.android_mi_family.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;

import cn.dalnevel.xiaomi.android_mi_family.entity.UpgradeEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.ICallbackResult;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.DeviceUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import org.json.JSONObject;

public class NotificationUpdateManager {
    private FragmentActivity mContext;
    private String mDownloadUrl = "";
    private MCallback callback;

    private static final String LOG_TAG = NotificationUpdateManager.class.getSimpleName();


    /**
     * Sends versionName, not the version code, to the update endpoint.
     */
    public void checkUpdate(final MCallback callback) {
        this.callback = callback;
        final String versionName = DeviceUtils.getCurrentVersionName();

        RequestAPI.getInstance(mContext).checkUpdate(versionName, new MJsonResponseHandler
                (mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                UpgradeEntity entity = HandleResponseUtils
                        .handleRequestForEntity(mContext, object, UpgradeEntity.class);
                // Any difference from the server's version_str counts as an update, not only a
                // higher version. A null entity, or a matching version, shows the up-to-date toast
                // and runs the callback.
                if (entity != null && !versionName.equals(entity.version_str)) {
                    showUpdateInfo(entity);
                } else {
                    ToastUtils.toast("当前已是最新版本");
                    callback.onCallBack();
                }
            }

            // On failure, neither the dialog nor the callback runs.
            @Override
            public void callBackFailure(JSONObject object) {
            }
        }));
    }


    public NotificationUpdateManager(FragmentActivity context) {

        this.mContext = context;
    }

    private void showUpdateInfo(UpgradeEntity upgradeEntity) {
        mDownloadUrl = upgradeEntity.url;
        // The dialog text joins the server's version, a release-notes heading and the description.
        DialogUtils.showDialog(mContext, "MiFamily " + upgradeEntity.version + "\n\n更新日志:\n\n"+ upgradeEntity.app_describe + "\n", new DialogCallback() {
            @Override
            public void onSure() {
                openDownLoadService(mContext, mDownloadUrl, "update");
            }
        });
    }

    /***
     * 打开后台升级服务
     *
     * @param context
     * @param downurl 下载地址
     * @param title   标题
     */
    public static void openDownLoadService(Context context, String downurl, String title) {
        // Receives results from the service but does nothing with them.
        ICallbackResult callback = new ICallbackResult() {
            @Override
            public void OnBackResult(Object s) {
            }
        };
        ServiceConnection sconn;

        sconn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast works only when this binder comes from DownloadService in the same
                // process.
                DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                binder.addCallback(callback);
                binder.start();
                // 服务已由startService启动，下载不靠这个绑定；交代完就解绑，不拿住页面
                context.unbindService(this);
            }
        };

        // One intent is used for both startService and bindService, carrying the URL and title as
        // extras under "download_url" and "title".
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("download_url", downurl);
        intent.putExtra("title", title);
        context.startService(intent);
        context.bindService(intent, sconn, Context.BIND_AUTO_CREATE);
    }


}
