/*
 * Offers taking a photo or picking from the album through GalleryFinal, and hands the chosen
 * photos to the callback. Clicks on the camera and album views start GalleryFinal with one shared
 * result handler. The album path allows up to count photos, read from the arguments once the
 * activity exists. A non-null result goes to the callback, a null result closes the fragment, and
 * a failure shows the error message as a toast.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;

import java.util.List;

/**
 * @Description : 通过拍照或相册选择图片，结果通过回调返回
 */
public class UploadPictureFragment extends BaseFragment {

    public static final String CURRENT_SIZE = "currentSize";
    public static final String SINGLE_MODE = "single_mode";
    public static final String KEY_UPLOAD_DEFINE = "uploadDefine";

    //CONTROL
    TextView tv_camera;
    TextView tv_album;
    TextView tv_cancel;

    //VALUE
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * The most photos the album may return; it stays 1 unless the arguments give another value.
     */
    private int count = 1;

    /**
     * Shared by camera and album. requestCode tells which one returned, but it is not examined, so
     * both are handled alike. On success the fragment itself stays open.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                callback.onCallBack(resultList);
            } else {
                closeSelf();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };


    public UploadPictureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the existing view when the view is created again, so initView and
        // registerListener run only once per instance and the listeners are not attached twice.
        if (null != rootView) return rootView;

        rootView = inflater.inflate(R.layout.fragment_upload_picture, container, false);
        initView();
        registerListener();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 可选择的图片数量
        Bundle args = getArguments();
        if (args != null) {
            // Reads key "count", not the declared constants. With arguments present but no such
            // key, the count stays 1.
            count = args.getInt("count", count);
        }
    }


    private void initView() {
        tv_camera = (TextView) rootView.findViewById(R.id.tv_camera);
        tv_album = (TextView) rootView.findViewById(R.id.tv_album);
        tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
    }


    private void registerListener() {
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback);
            }
        });

        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-select limited to count, as read in onActivityCreated.
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, count, mOnHanlderResultCallback);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelf();
            }
        });
    }

    /**
     * Plain holder pairing a local path with a URL; the constructor only assigns both fields.
     */
    public static class ImgPathAndURL {
        public ImgPathAndURL(String path, String uRL) {
            this.path = path;
            this.URL = uRL;
        }

        public String path;
        public String URL;
    }
}
