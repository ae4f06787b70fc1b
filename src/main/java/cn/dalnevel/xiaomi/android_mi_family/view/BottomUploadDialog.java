/*
 * Shows a bottom sheet with camera, album and cancel choices and hands the chosen pictures back
 * through a FragmentCallback. The five-argument constructor stores the sheet size, the picture
 * limit and the callback, and onCreate sizes the panel and wires the three text views to onClick.
 * Camera and album taps launch GalleryFinal with the shared result handler and close the sheet at
 * once. The handler later forwards a non-null result list to the callback, and failures are shown
 * as a toast.
 */
package cn.dalnevel.xiaomi.android_mi_family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import java.util.List;

/**
 * 上传图片弹出界面
 */
public class BottomUploadDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Both request codes go to GalleryFinal and come back to the handler, which ignores them, so
     * the camera and album paths end in the same callback.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Maximum number of pictures the album picker may return; it stays 1 unless the five-argument
     * constructor sets it.
     */
    private int count = 1;

    private static int theme = R.style.myDialog;
    private LinearLayout ll_upload_pic;
    TextView tv_camera, tv_album, tv_cancel;
    private int width;
    private int height;
    private FragmentCallback<List<PhotoInfo>> callback;
    /** 单选模式 */
    public final static String SINGLE_MODE = "single_mode";
    public final static String KEY_UPLOAD_DEFINE = "uploadDefine";
    /**跳转到Gallery的时候当前已经存储了的图片数*/
    public final static String CURRENT_SIZE = "currentSize";

    public BottomUploadDialog(Context context,  int themeResId) {
        super(context, themeResId);
    }


    /**
     *
     * @param context
     * @param count 选取图片的数目
     * @param width 当前屏幕的宽度
     * @param height 当前屏幕的高度
     * @param callback 返回选取的图片
     */
    public BottomUploadDialog(Context context, int count, int width, int height,FragmentCallback<List<PhotoInfo>> callback) {
        // Only this constructor fills width, height, count and callback; the other two leave them
        // at 0, 0, 1 and null.
        super(context, theme);
        this.width=width;
        this.height=height;
        this.count=count;
        this.callback=callback;
    }

    protected BottomUploadDialog(Context context, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_upload_picture);

        tv_camera = (TextView) findViewById(R.id.tv_camera);
        tv_album = (TextView) findViewById(R.id.tv_album);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        ll_upload_pic = (LinearLayout) findViewById(R.id.ll_upload_pic);
        // The panel takes the full given width and a quarter of the given height, e.g. a 1080 by
        // 1920 screen gives a 1080 by 480 panel.
        LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 4);

        ll_upload_pic.setLayoutParams(lparams_hours);
        tv_camera.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_camera:
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback);
                // The sheet closes right after the picker is launched; the picked result arrives
                // later through mOnHanlderResultCallback.
                dismiss();
                break;
            case R.id.tv_album:
                // count caps how many pictures the multi-select album lets the user pick.
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, count,mOnHanlderResultCallback);
                dismiss();
                break;

            default:
                break;
        }
    }



    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // A null list skips the callback, but the dialog is still dismissed below.
            if (resultList != null) {
                if (callback != null) {
                    callback.onCallBack(resultList);
                }
            }
            dismiss();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Only a toast is shown; the callback is not told about the failure.
            ToastUtils.toast(errorMsg) ;
        }


    };
}
