/*
 * Shows the signed-in user's profile and offers four actions: edit the office location, open a
 * feedback topic list, show a QR code, and log out. The view is inflated once and kept in
 * rootView, and onCreateView then sets isPrepared. lazyLoad, called from onStart, requests the
 * profile only when both isVisible and isPrepared hold. A successful reply fills the text views
 * and is written back into the app's stored user info. The QR code is built on a worker thread
 * from the url in a checkUpdate reply, then kept in bitmap and reused on later taps until
 * onDestroy drops the reference.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyPhoneActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive.TopicInteractiveListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.mine.ChangeMyProfileActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.UpgradeEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.UserResultInfo;
import cn.dalnevel.xiaomi.android_mi_family.fragment.common.BaseListFragment;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.login.LoginManager;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.QRCodeUtil;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends BaseListFragment implements View.OnClickListener {

    private static final String LOG_TAG = PersonalCenterFragment.class.getSimpleName();

    private ImageView ivPhoto;
    private TextView tvUserName;
    private TextView tvDepartment;
    private TextView tvPhone;
    private TextView tvLandLineNumber;
    private TextView tvAccount;
    private TextView tvEmail;
    private TextView tvMiId;
    private TextView tvOfficeAddress;

    private RelativeLayout rl_change_my_office_location;
    private RelativeLayout rl_logout;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_share_qr_code;
    /**
     * Last parsed profile reply. It is assigned on every successful reply, including a null result
     * from handleRequestForEntity, which leaves the views untouched.
     */
    private UserResultInfo resultEntity;

    /**
     * Cached QR code image. It is written on the worker thread in getQRCodeUrlTask and read on the
     * UI thread in onClick and the posted runnable. While it is non-null, taps skip the network
     * request.
     */
    private Bitmap bitmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the load is triggered here, the profile is fetched again each time the fragment
        // starts, but only after lazyLoad's visibility and preparation checks pass.
        lazyLoad();
    }

    private void getUserInfoTask() {
        // The query uses the username stored in the app context, not the one on screen. The
        // failure callback is empty, so on error the views keep whatever they showed before.
        request.queryUserInfo(getAppContext().getUserInfo().username, new MJsonResponseHandler(getActivity(), new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                resultEntity = HandleResponseUtils.handleRequestForEntity(getActivity(), object, UserResultInfo.class);
                if (resultEntity != null) {
                    fillData(resultEntity);
                    //更新账户信息
                    getAppContext().updateUserInfo(LoginManager.getInstance().buildUser(resultEntity), null);
                }
            }

            @Override
            public void callBackFailure(JSONObject object) {

            }
        }));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view means initView and registerListener run only once per fragment
        // instance, even when the view is requested again.
        if (rootView != null) {
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_my_profile_layout, container, false);
            initView();
            registerListener();
            // Set only after the views are looked up, so lazyLoad cannot reach fillData while the
            // TextView fields are still null.
            isPrepared = true;
            return rootView;
        }
    }

    private void fillData(UserResultInfo resultInfo) {
        // The avatar URL is built from the stored username rather than resultInfo.username, and
        // the default icon is shown until it loads.
        ImageLoader.displayCircleImage(RequestAPI.buildAvatarUrl(getAppContext().getUserInfo().username), ivPhoto, R.mipmap.icon_avatar_default);
        if (resultInfo != null) {
            // Each field follows the same rule: an empty or null value sets the null_message
            // placeholder as a hint, otherwise the value becomes the text.
            if (StringUtils.isNullOrEmpty(resultInfo.name)) {
                tvUserName.setHint(getString(R.string.null_message));
            } else {
                tvUserName.setText(resultInfo.name);
            }

            if (StringUtils.isNullOrEmpty(resultInfo.department)) {
                tvDepartment.setHint(getString(R.string.null_message));
            } else {
                tvDepartment.setText(resultInfo.department);
            }

            if (StringUtils.isNullOrEmpty(resultInfo.mobileNumber)) {
                tvPhone.setHint(getString(R.string.null_message));
            } else {
                tvPhone.setText(resultInfo.mobileNumber);
            }

            if (StringUtils.isNullOrEmpty(resultInfo.phoneNumber)) {
                tvLandLineNumber.setHint(getString(R.string.null_message));
            } else {
                tvLandLineNumber.setText(resultInfo.phoneNumber);
            }

            if (StringUtils.isNullOrEmpty(resultInfo.username)) {
                tvAccount.setHint(getString(R.string.null_message));
            } else {
                tvAccount.setText(resultInfo.username);
            }

            if (StringUtils.isNullOrEmpty(resultInfo.email)) {
                tvEmail.setHint(getString(R.string.null_message));
            } else {
                tvEmail.setText(resultInfo.email);
            }

            if (StringUtils.isNullOrEmpty(resultInfo.miTalk)) {
                tvMiId.setHint(getString(R.string.null_message));
            } else {
                tvMiId.setText(resultInfo.miTalk);
            }

            // The station number is appended only when a location exists. For example, location
            // "B2" with station "17" shows "B2-17". A station without a location falls back to the
            // placeholder hint and the station is dropped.
            if (StringUtils.isNullOrEmpty(resultInfo.officeLocation)) {
                tvOfficeAddress.setHint(getString(R.string.null_message));
            } else {
                if (StringUtils.isNullOrEmpty(resultInfo.stationNumber)) {
                    tvOfficeAddress.setText(resultInfo.officeLocation);
                } else {
                    tvOfficeAddress.setText(resultInfo.officeLocation + "-" + resultInfo.stationNumber);
                }
            }

        }
    }

    private void initView() {
        ivPhoto = (ImageView) rootView.findViewById(R.id.iv_my_profile_photo);
        tvUserName = (TextView) rootView.findViewById(R.id.tv_my_profile_username);
        tvDepartment = (TextView) rootView.findViewById(R.id.tv_my_profile_department);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_my_profile_phone);
        tvLandLineNumber = (TextView) rootView.findViewById(R.id.tv_my_profile_landline_number);
        tvAccount = (TextView) rootView.findViewById(R.id.tv_my_profile_account);
        tvEmail = (TextView) rootView.findViewById(R.id.tv_my_profile_email);
        tvMiId = (TextView) rootView.findViewById(R.id.tv_my_profile_mi_id);
        tvOfficeAddress = (TextView) rootView.findViewById(R.id.tv_my_profile_office_address);
        rl_change_my_office_location = (RelativeLayout) rootView.findViewById(R.id.rl_change_my_office_location);
        rl_logout = (RelativeLayout) rootView.findViewById(R.id.rl_logout);
        // These three rows are forced visible in code, whatever visibility the layout gives them.
        rl_logout.setVisibility(View.VISIBLE);
        rl_feedback = (RelativeLayout) rootView.findViewById(R.id.rl_feedback);
        rl_feedback.setVisibility(View.VISIBLE);
        rl_share_qr_code = (RelativeLayout) rootView.findViewById(R.id.rl_share_qr_code);
        rl_share_qr_code.setVisibility(View.VISIBLE);
    }

    private void registerListener() {
        rl_change_my_office_location.setOnClickListener(this);
        rl_logout.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_share_qr_code.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_change_my_office_location:
                // The extra type with value work_station is passed to ChangeMyProfileActivity
                // along with the launch.
                intent.putExtra("type", "work_station");
                intent.setClass(getActivity(), ChangeMyProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(getActivity(), TopicInteractiveListActivity.class).putExtra("topic", "#小米Family App#"));
                break;
            case R.id.rl_share_qr_code:
                // The first tap starts the request and build. Later taps show the cached bitmap
                // straight away.
                if (bitmap != null) {
                    showQRCodeDialog(bitmap);
                } else {
                    getQRCodeUrlTask();
                }
                break;
            case R.id.rl_logout:
                // Nothing happens unless the user confirms. On confirm, the logout request is
                // sent, local account info is cleared at once without waiting for the reply, and
                // the host activity is replaced by the phone verification screen.
                DialogUtils.showDialog(getActivity(), getString(R.string.are_you_sure_to_log_out), new DialogCallback() {
                    @Override
                    public void onSure() {
                        request.logout(mHandler);
                        getAppContext().clearAccountInfo();
                        startActivity(new Intent(getActivity(), MVerifyPhoneActivity.class));
                        getActivity().finish();
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    protected void lazyLoad() {
        // Both flags must hold. isPrepared is set in onCreateView, and isVisible is kept by the
        // base class.
        if (!isVisible || !isPrepared) {
            return;
        }
        getUserInfoTask();
    }

    /**
     * Receives the logout reply. By then the host activity has been finished, so the reply is only
     * logged.
     */
    JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            MiLog.log(LOG_TAG, "Response=" + response);
            try {
                // getString throws JSONException when the reply has no code key. The exception is
                // printed and not rethrown.
                String code = response.getString("code");
                if ("200".equals(code)) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
            // Failures are only logged. The local logout has already happened regardless.
            MiLog.log(LOG_TAG, "onFailure---->message=" + message);
        }
    };

    private void showQRCodeDialog(Bitmap qrImg) {
        // A new dialog is built on every call. It closes on back press or a touch outside.
        final Dialog qrCodeDialog = new Dialog(getActivity(), R.style.miDialog);
        qrCodeDialog.setCancelable(true);
        qrCodeDialog.setCanceledOnTouchOutside(true);
        View view_pop = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qr_code_image_layout, null);
        ImageView iv_qr_code = (ImageView) view_pop.findViewById(R.id.iv_qr_code);
        if (qrImg != null) {
            iv_qr_code.setImageBitmap(qrImg);
        }

        qrCodeDialog.setContentView(view_pop, new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度（像素）
        WindowManager.LayoutParams params = qrCodeDialog.getWindow()
                .getAttributes();
        // Width is five sixths of the screen. For example, a 1080 px wide display gives 1080 - 180
        // = 900 px.
        params.width = width - width / 6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;// 设置dialog 在屏幕中央
        qrCodeDialog.getWindow().setAttributes(params);
        // qrCodeDialog is never null at this point. The isShowing check only matters if show is
        // reached twice.
        if (qrCodeDialog != null && !qrCodeDialog.isShowing()) {
            qrCodeDialog.show();
        }
    }


    private void getQRCodeUrlTask() {
        // Calls checkUpdate with an empty string and uses only the url field of the UpgradeEntity
        // reply as the QR code content.
        request.checkUpdate("", new MJsonResponseHandler(getActivity(), new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                final UpgradeEntity upgradeEntity = HandleResponseUtils.handleRequestForEntity(getActivity(), object, UpgradeEntity.class);
                // The worker keeps the activity of this reply: getActivity() is null once the
                // screen is left, which may happen before the reply or while the code is built.
                final Activity activity = getActivity();
                if (upgradeEntity != null && activity != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Builds an 800 by 800 code with the app icon decoded as the centre
                            // logo. This runs off the UI thread, so encoding does not block the
                            // screen.
                            bitmap = QRCodeUtil.createHaveLogoQRCode(upgradeEntity.url, 800, 800,
                                    BitmapFactory.decodeResource(activity.getResources(), R.mipmap.mi_family_app));
                            // If the build returns null, no dialog appears and bitmap stays null,
                            // so the next tap repeats the request.
                            if (bitmap != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the dialog when the fragment is no longer
                                        // attached, because showQRCodeDialog calls getActivity,
                                        // which would then be null.
                                        if (isAdded()) {
                                            showQRCodeDialog(bitmap);
                                        }
                                    }
                                });

                            }
                        }
                    }).start();
                }
            }

            @Override
            public void callBackFailure(JSONObject object) {

            }
        }));
    }

}
