/*
 * Drives the home screen: a grid of feature entries, a six-digit rotating code with a progress bar
 * and countdown indicator, a scan button, and a sign-in dialog. onCreateView inflates the layout
 * and wires the views, then marks the fragment prepared. onStart calls lazyLoad, which runs only
 * when the fragment is both visible and prepared. lazyLoad starts the code task, whose callbacks
 * fill the digit views and move the progress. The last code shown is kept in dynamic, which
 * long-press copying and push-login verification both read. onPause clears the controller's timing
 * data, and the next onStart starts the task again.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.ImportDynamicListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.WebViewActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.apply.ApplySystemListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.checkIn.SignInListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet.FleaStreetListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive.InteractiveListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting.MeetingRoomFastEntryActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.miMoney.MiMoneyListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.news.NewsAnnounceListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.preferential.PreferentialRestuarantListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.visitor.InviteVisitorsActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.MainPageAdapter;
import cn.dalnevel.xiaomi.android_mi_family.controller.DynamicTokenController;
import cn.dalnevel.xiaomi.android_mi_family.controller.MiPushController;
import cn.dalnevel.xiaomi.android_mi_family.controller.SignInController;
import cn.dalnevel.xiaomi.android_mi_family.entity.LocationInfo;
import cn.dalnevel.xiaomi.android_mi_family.entity.SignInEntity;
import cn.dalnevel.xiaomi.android_mi_family.fragment.common.BaseListFragment;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DynamicCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.location.MLocationManager;
import cn.dalnevel.xiaomi.android_mi_family.utils.DeviceUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.Utils;
import cn.dalnevel.xiaomi.android_mi_family.view.MCountdownIndicator;
import cn.dalnevel.xiaomi.android_mi_family.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for grid item clicks, and for location results when signing in still needs a position.
 */
public class MainFragment extends BaseListFragment implements AdapterView.OnItemClickListener ,MLocationManager.MiLocationListener{
    private MainPageAdapter mAdapter;
    private GridView gridView;
    private DynamicTokenController dynamicTokenController;
    private SeekBar pin_progrssbar;
    /**
     * Six digit views; pinList holds them with the lowest digit first.
     */
    private TextView pinView, pinView_2, pinView_3, pinView_4, pinView_5, pinView_6;
    private FragmentActivity activity;
    private ImageView ivScan;
    private RelativeLayout rl_pin_area;
    /**
     * The most recent code passed to showDynamicText. It stays null until the first callback, and
     * it is what a long press copies.
     */
    private String dynamic;
    private List<TextView> pinList;
    private MCountdownIndicator indicator;
    /**
     * Holds only the latest dialog built by showCheckInDialog, so lazyLoad can dismiss it when the
     * screen comes back.
     */
    private Dialog checkInDialog;
    /**
     * Created on the first sign-in tap and reused after that; the dialog's sign-in button relies
     * on it already existing.
     */
    private SignInController signInController;
    private TextView tv_network_state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for initData, which hands it to the code task.
        activity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // lazyLoad is called on every start, so the code task restarts after onPause has cleared
        // it.
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout is rebuilt on each call. isPrepared is set only
        // after initView has found every view, and lazyLoad checks it before touching them.
        rootView = inflater.inflate(R.layout.fragment_main_home_layout, null);
        initView();
        isPrepared = true;
        return rootView;
    }

    private void initView() {
        tv_network_state = (TextView) rootView.findViewById(R.id.tv_network_state);
        mAdapter = new MainPageAdapter(getActivity());
        gridView = (GridView) rootView.findViewById(R.id.gv_fragment_main);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        ivScan = (ImageView)rootView.findViewById(R.id.img_right);
        rl_pin_area = (RelativeLayout) rootView.findViewById(R.id.rl_pin_area);
        pinView = (TextView) rootView.findViewById(R.id.pin_value);
        pinView_2 = (TextView) rootView.findViewById(R.id.pin_value_2);
        pinView_3 = (TextView) rootView.findViewById(R.id.pin_value_3);
        pinView_4 = (TextView) rootView.findViewById(R.id.pin_value_4);
        pinView_5 = (TextView) rootView.findViewById(R.id.pin_value_5);
        pinView_6 = (TextView) rootView.findViewById(R.id.pin_value_6);
        indicator = (MCountdownIndicator) rootView.findViewById(R.id.countdown_icon);
        pin_progrssbar = (SeekBar) rootView.findViewById(R.id.pin_progrssbar);
        // Disabled so the user cannot drag it; it only reflects the code's phase.
        pin_progrssbar.setEnabled(false);
        dynamicTokenController = DynamicTokenController.getInstance();
        pinList = new ArrayList<>();
        // Lowest digit first: showDynamicText fills index 0 with the ones digit, so pinView_6
        // shows the last digit and pinView the first.
        pinList.add(pinView_6);
        pinList.add(pinView_5);
        pinList.add(pinView_4);
        pinList.add(pinView_3);
        pinList.add(pinView_2);
        pinList.add(pinView);
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),CaptureActivity.class));
            }
        });
        rl_pin_area.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the code shown at the moment of the long press; returning true consumes
                // the event.
                Utils.copy(dynamic, getActivity());
                return true;
            }
        });
        // Type 1 shows the feature grid. Type 2 hides it but keeps its space, since it uses
        // INVISIBLE rather than GONE. Any other type leaves the layout's default.
        if (getAppContext().getEmployeeType() == 1) {
            gridView.setVisibility(View.VISIBLE);
        } else if (getAppContext().getEmployeeType() == 2) {
            gridView.setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {
        // The callbacks update views directly, so they rely on the views found in initView.
        dynamicTokenController.startDynamicCodeTask(activity, new DynamicCallback<String, Double>() {
            @Override
            public void callBackPin(String pin) {
                showDynamicText(pin);
            }

            @Override
            public void callBackPhase(Double phase) {
                // Scales the fraction to the bar's range and truncates: with a max of 100 and a
                // phase of 0.427, the progress becomes 42.
                pin_progrssbar.setProgress((int) (pin_progrssbar.getMax() * phase));
                indicator.setPhase(phase);

            }
        });
    }

    /**
     * Splits the code into digits by repeated mod 10 and divide by 10, taking six digits from the
     * right. For "012345", value is 12345: the loop writes 5, 4, 3, 2, 1 to pinView_6 down to
     * pinView_2, then 0 to pinView, so a leading zero still shows. Digits above the sixth are
     * dropped, and a non-numeric pin makes parseInt throw.
     */
    private void showDynamicText(String pin) {
        dynamic = pin;
        rl_pin_area.setVisibility(View.VISIBLE);
        int value = Integer.parseInt(pin);
        for (int i = 0; i < pinList.size(); i++) {
            int leftValue = value % 10;
            value = value / 10;
            pinList.get(i).setText(String.valueOf(leftValue));
        }
    }

    /**
     * 主页GridView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each position maps to a fixed grid entry, and positions above 11 do nothing. Entries 2
        // and 3 open the same list screen, told apart by the type extra 1 or 0.
        if (position == 0) {
            //  实时邀请  Invite Visitors
            startActivity(new Intent(getActivity(), InviteVisitorsActivity.class));
        } else if (position == 1) {
            //  临时用会  Meeting room temporarily
            startActivity(new Intent(getActivity(), MeetingRoomFastEntryActivity.class));
        } else if (position == 2) {
            //  跳蚤交易  Flea Trading
            startActivity(new Intent(getActivity(), FleaStreetListActivity.class).putExtra("type", 1));
        } else if (position == 3) {
            //  求购票务  Flea Purchase
            startActivity(new Intent(getActivity(), FleaStreetListActivity.class).putExtra("type", 0));
        } else if (position == 4) {
            //  动态码 Dynamic Password
            startActivity(new Intent(getActivity(), ImportDynamicListActivity.class));
        } else if (position == 5) {
            //  申请入口 Application Entry
            startActivity(new Intent(getActivity(), ApplySystemListActivity.class));
        } else if (position == 6) {
            //  优惠餐厅 Discount Canteen
            startActivity(new Intent(getActivity(), PreferentialRestuarantListActivity.class));
        } else if (position == 7) {
            //  互动 Interactive
            startActivity(new Intent(getActivity(), InteractiveListActivity.class));

        } else if (position == 8) {
            //  签到 Sign In
            if (signInController == null) {
                // Built once with the base fragment's request and kept, so later taps and the
                // dialog's sign-in button share it.
                signInController = new SignInController(getActivity(), request);
            }
            // The dialog is built only after the status comes back, so it opens already showing
            // the signed or unsigned state.
            signInController.getSignInStatus(new FragmentCallback<SignInEntity>() {
                @Override
                public void onCallBack(SignInEntity out) {
                    showCheckInDialog(out);
                }
            });
        } else if (position == 9) {
            //  新闻公告 News Announcement
            startActivity(new Intent(getActivity(), NewsAnnounceListActivity.class));
        } else if (position == 10) {
            //  小米币 Mi Money
            startActivity(new Intent(getActivity(), MiMoneyListActivity.class));
        }else if (position ==11){
            //IT自助
            openWebView(UrlCenter.server("https://appdev.example/H5/it/itMenu.html"));
        }
    }
     /**
      * Opens the web view screen with the URL under KEY_INTENT_EXTRA_URL and a fixed title.
      */
     private void openWebView(String url) {
        Intent it = new Intent(getActivity(), WebViewActivity.class);
        it.putExtra("KEY_INTENT_EXTRA_URL", url);
        it.putExtra("title", "IT自助");
        startActivity(it);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the code from refreshing while the fragment is paused; onStart restarts it through
        // lazyLoad.
        dynamicTokenController.clearTimeData();
    }

    @Override
    protected void lazyLoad() {
        // Both flags must hold; isPrepared guarantees the views exist before initData and the
        // network banner touch them.
        if (isVisible && isPrepared) {
            initData();
            // Runs only when a push-login ticket is pending. It sends the whole code shown.
            if (!StringUtils.isNullOrEmpty(MMainActivity.mTicketId)) {
                MiPushController.verifyPushLogin(getActivity(), request, MMainActivity.mTicketId, dynamic);
            }

            // Within this class, the offline banner is checked only here, on each lazyLoad.
            if (!DeviceUtils.isHaveInternet(getActivity())) {
                tv_network_state.setVisibility(View.VISIBLE);
            } else {
                tv_network_state.setVisibility(View.GONE);
            }
            // Closes a sign-in dialog left open from before, so the user returns to the grid
            // without it in the way.
            if (checkInDialog != null && checkInDialog.isShowing()) {
                checkInDialog.dismiss();
            }
        }
    }

    /**
     * 签到dialog
     */
    private void showCheckInDialog(SignInEntity signInEntity) {
        // Builds a fresh dialog on each call and replaces the field; an earlier dialog is not
        // reused.
        checkInDialog = new Dialog(getActivity(), R.style.miDialog);
        checkInDialog.setCancelable(true);
        checkInDialog.setCanceledOnTouchOutside(true);
        View view_pop = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_check_in_layout, null);
        ImageView iv_cancel = (ImageView) view_pop.findViewById(R.id.iv_cancel);
        final ImageView icon_check_in_state = (ImageView) view_pop.findViewById(R.id.icon_check_in_state);
        final TextView tv_add_check_in = (TextView) view_pop.findViewById(R.id.tv_add_check_in);
        final TextView tv_check_in_state = (TextView) view_pop.findViewById(R.id.tv_check_in_state);
        final TextView tv_integral = (TextView) view_pop.findViewById(R.id.tv_integral);
        TextView btn_check_in_list = (TextView) view_pop.findViewById(R.id.btn_check_in_list);
        final TextView tv_sign_in = (TextView) view_pop.findViewById(R.id.tv_sign_in);
        // status true means already signed today: the check mark shows and the sign-in button is
        // hidden. False shows the button instead.
        if (signInEntity.status) {
            tv_check_in_state.setText(getString(R.string.today_already_signed));
            icon_check_in_state.setVisibility(View.VISIBLE);
            tv_sign_in.setVisibility(View.GONE);
        } else {
            tv_check_in_state.setText(getString(R.string.not_sign_yo_and_quickly_sign_it));
            icon_check_in_state.setVisibility(View.GONE);
            tv_sign_in.setVisibility(View.VISIBLE);
        }
        // The point total is appended to the label text as it comes.
        tv_integral.setText(getString(R.string.total_points) + signInEntity.point);
        tv_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When both coordinates are still the string "0.0", the position counts as
                // unknown. The tap then only starts location, and the user must tap again to sign
                // in.
                if ("0.0".equals(Constant.LOCATION_Y) && "0.0".equals(Constant.LOCATION_X)) {
                    //  开启定位
                    startLocation();
                } else {
                    // On success the open dialog switches to the signed state in place and shows
                    // the new point total from the response, without being rebuilt.
                    signInController.signIn(new FragmentCallback<SignInEntity>() {
                        @Override
                        public void onCallBack(SignInEntity out) {
                            tv_add_check_in.setVisibility(View.VISIBLE);
                            icon_check_in_state.setVisibility(View.VISIBLE);
                            tv_sign_in.setVisibility(View.GONE);
                            tv_check_in_state.setText(getString(R.string.signed_success));
                            tv_integral.setText(getString(R.string.total_points) + out.point);
                        }
                    });
                }

            }
        });
        btn_check_in_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  签到列表
                startActivity(new Intent(getActivity(), SignInListActivity.class));
            }
        });
        checkInDialog.setContentView(view_pop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The dialog width is five sixths of the screen, using integer division: a 1080-pixel
        // screen gives 1080 - 180 = 900.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        WindowManager.LayoutParams params = checkInDialog.getWindow().getAttributes();
        params.width = width - width / 6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        checkInDialog.getWindow().setAttributes(params);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInDialog.dismiss();
            }
        });
        // checkInDialog was just assigned, so only the isShowing check matters here.
        if (checkInDialog != null && !checkInDialog.isShowing()) {
            checkInDialog.show();
        }
    }


    /**
     * Registers this fragment as the listener before starting, so the result reaches
     * locationSuccess or locationError.
     */
    private void startLocation() {
        MLocationManager locationManager = getAppContext().getLocationManager();
        locationManager.setMiLocationListener(this);
        locationManager.startLocation();
    }


    @Override
    public void locationSuccess(LocationInfo locationInfo) {
        if (locationInfo != null) {
            // Only the description is stored; a null result keeps the previous value.
            Constant.LOCATION = locationInfo.getLocationDesc();
        }
    }

    @Override
    public void locationError() {
        // On failure the stored description is cleared to an empty string.
        Constant.LOCATION = "";
    }
}
