/*
 * Lets the user pick an office as nation, city and site, and for some sites a floor and a typed
 * station number, then sends the result to the server. One bottom-dialog callback serves both
 * pickers. The type field tells it whether to fill nation, city and officeLocation or the floor,
 * and the save handler and modifyOfficeLocationTask read those fields later. The floor picker
 * refuses to open until a site is chosen. Save checks the site, builds a combined station value,
 * shows a progress dialog and calls RequestAPI. A successful response ends with the activity
 * finishing, and a failure only closes the progress dialog.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.entity.User;
import cn.dalnevel.xiaomi.android_mi_family.global.BaseData;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.BottomChooseDialog;

import java.util.List;

/**
 * ChangeWorkStationFragment
 */

public class ChangeWorkStationFragment extends BaseFragment {

    private RelativeLayout rl_choose_office_site;
    private RelativeLayout rl_change_station_number;
    /**
     * The row holding the station-number input. It is hidden on every picker selection and shown
     * again only after a floor is picked.
     */
    private RelativeLayout rl_change_station_number_detail;
    private TextView tv_choose_office_site;
    private TextView tv_choose_station_number;//楼层号
    private EditText etstationNumber;//工位号
    private Button btnSave;
    private User user;

    /**
     * nation, city, officeLocation and floor are filled only by the dialog callback in
     * createDialog. stationNumber is read from the input at save time.
     */
    private String nation;
    private String city;
    private String officeLocation;
    private String floor;
    private String stationNumber;
    /**
     * Set to 0 by the site row and to 1 by the floor row just before createDialog, so the shared
     * callback knows which fields the current selection belongs to.
     */
    private int type = 0;

    public ChangeWorkStationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseData.initOfficeBaseData runs here, before the view exists, so it has run before any
        // click handler opens a dialog on the BaseData arrays.
        super.onCreate(savedInstanceState);
        //初始化用户数据
        user = AppAplication.getSelf().getUserInfo();
        //初始化数据
        BaseData.initOfficeBaseData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the kept view avoids a second round of findViewById calls and duplicate
        // listeners.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_change_office_location, container, false);
        initView();
        registerListener();
        return rootView;
    }

    private void initView() {
        rl_choose_office_site = rootView.findViewById(R.id.rl_choose_office_site);
        rl_change_station_number = rootView.findViewById(R.id.rl_change_station_number);
        rl_change_station_number_detail = rootView.findViewById(R.id.rl_change_station_number_detail);
        tv_choose_office_site = rootView.findViewById(R.id.tv_choose_office_site);
        tv_choose_station_number = rootView.findViewById(R.id.tv_choose_station_number);
        etstationNumber = rootView.findViewById(R.id.tv_choose_station_number_detail);
        btnSave = rootView.findViewById(R.id.btn_commit);
        // Unlike the other profile screens, the label comes from a string resource.
        btnSave.setText(getString(R.string.save));
    }

    private void registerListener() {
        //点击选择办公地点
        rl_choose_office_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type must be set before createDialog, because the callback checks it when the
                // user confirms a choice.
                type = 0;
                //创建地点选择对话框
                createDialog(BaseData.data1, BaseData.data2, BaseData.data3);
            }
        });
        //选择楼层
        rl_change_station_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floor list depends on the site, so nothing opens until officeLocation has a
                // value.
                if(StringUtils.isNullOrEmpty(officeLocation)){
                    ToastUtils.toast(getString(R.string.please_select_office_first));
                } else {
                    type = 1;
                    //按办公地点创建楼层选择对话框
                    if (getString(R.string.wu_cai_cheng).equals(officeLocation)) {
                        // Each recognised site gets its own one-column floor array. Every other
                        // site, including shun_shi_jia_ye, falls through to sanqiArray.
                        createDialog(BaseData.wucaichengArray, null, null);
                    } else if (getString(R.string.zong_cang).equals(officeLocation)) {
                        createDialog(BaseData.zongcanArray, null, null);
                    } else if (getString(R.string.ang_ning_zhuang).equals(officeLocation)) {
                        createDialog(BaseData.siqiArray, null, null);
                    } else if (getString(R.string.feng_chao_factory).equals(officeLocation)) {
                        createDialog(BaseData.wuqiArray, null, null);
                    } else {
                        createDialog(BaseData.sanqiArray, null, null);
                    }
                }
            }
        });
        //点击保存
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only nation, city and officeLocation are required here; the floor is checked where
                // the station value is built, and the station number is not checked.
                if(!StringUtils.isNullOrEmpty(nation)&&!StringUtils.isNullOrEmpty(city)&&!StringUtils.isNullOrEmpty(officeLocation)){
                } else {
                    ToastUtils.toast(getString(R.string.office_not_be_null));
                    return;
                }
                // The station number may be empty. It is read only after the site check passes.
                stationNumber = etstationNumber.getText().toString();
                modifyOfficeLocationTask();
            }
        });

    }

    private void modifyOfficeLocationTask() {
        // The value is a site prefix, floor and station number joined with dashes. For example,
        // the wu_cai_cheng site with floor "3" and station "12" gives "WCC-3-12". Sites outside
        // these five send just officeLocation.
        String mStationNumber;
        //按办公地点拼接工位号
        if (getString(R.string.wu_cai_cheng).equals(officeLocation)) {
            mStationNumber = "WCC-" + floor + "-" + stationNumber;
        } else if (getString(R.string.zong_cang).equals(officeLocation)) {
            mStationNumber = "ZC-" + floor + "-" + stationNumber;
        } else if (getString(R.string.shun_shi_jia_ye).equals(officeLocation)) {
            mStationNumber = "SQ-" + floor + "-" + stationNumber;
        } else if (getString(R.string.ang_ning_zhuang).equals(officeLocation)) {
            mStationNumber = "4Q-" + floor + "-" + stationNumber;
        } else if (getString(R.string.feng_chao_factory).equals(officeLocation)) {
            mStationNumber = "FCGC-" + floor + "-" + stationNumber;
        } else {
            mStationNumber = officeLocation;
        }
        // An office whose value takes the floor is not saved without one.
        if (!mStationNumber.equals(officeLocation) && StringUtils.isNullOrEmpty(floor)) {
            ToastUtils.toast(getString(R.string.floor_not_be_null));
            return;
        }
        // The progress dialog opens only after both checks pass. On failure, finishDialog closes
        // it.
        showDialog(getString(R.string.doing_save));

        // request is kept on the fragment and refetched from RequestAPI.getInstance on each save.
        request = RequestAPI.getInstance(getActivity());
        // The username is read again from the application object rather than from the user field.
        // The location is nation and city joined by a dash, so "X" and "Y" give "X-Y".
        request.modifyOfficeLocationAndStation(AppAplication.getSelf().getUserInfo().username, nation+"-"+city, mStationNumber,
                new MResponseHandler(getActivity(), new RequestCallback<String>() {
                    @Override
                    public void callBackSuccess(String object) {
                        // The raw response string goes to HandleResponseUtils, which decides
                        // whether the callback runs. Only that callback finishes the activity.
                        HandleResponseUtils.handleRequestForString(getActivity(), object, new MCallback() {
                            @Override
                            public void onCallBack() {
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void callBackFailure(String object) {
                        // On failure the screen stays open with every selection and input intact,
                        // so the user can press save again.
                        finishDialog();
                    }
                }));
    }

    /**
     * The site picker passes three linked levels. The floor picker passes only data1, with null
     * for the other two, giving a single column.
     */
    private void createDialog(final String[] data1, List<String[]> data2, List<String[][]> data3) {
        DialogUtils.createBottomSelectDialog(getBaseActivity(), data1, data2, data3,
                new BottomChooseDialog.OnChooseListener() {
                    @Override
                    public void refreshTimeUI(String firstselectedate,
                                              String secondselectedate,
                                              String thirdselectedate, int position, int position_after, int third_position) {
                        //先隐藏工位号输入
                        rl_change_station_number_detail.setVisibility(View.GONE);
                        // Any selection first hides the station-number row, so choosing a new site
                        // hides it until a floor is picked again.
                        if(type == 0){
                            //地点 :选择中国的 与小米家园的 该地点有工位号
                            tv_choose_office_site.setText(firstselectedate+" "+secondselectedate+" "+thirdselectedate);
                            // The three levels are stored separately and also shown joined by
                            // spaces, so "X", "Y", "Z" displays as "X Y Z".
                            nation = firstselectedate;
                            city = secondselectedate;
                            officeLocation = thirdselectedate;
                            // The floor row is shown only for China sites other than xiaomi_family
                            // and warehouse. Non-China sites and those two hide it.
                            if(getString(R.string.china).equals(firstselectedate)){
                                if(getString(R.string.xiaomi_family).equals(thirdselectedate)
                                        ||getString(R.string.warehouse).equals(thirdselectedate)){
                                    //小米家园等隐藏
                                    rl_change_station_number.setVisibility(View.GONE);
                                } else {
                                    //其他
                                    rl_change_station_number.setVisibility(View.VISIBLE);
                                    // Clears the floor shown for, and kept from, the previous office.
                                    tv_choose_station_number.setText("");
                                    floor = null;
                                }
                            } else {
                                //非中国
                                rl_change_station_number.setVisibility(View.GONE);
                            }
                        } else if (type == 1){
                            //选择楼层后显示工位号输入
                            tv_choose_station_number.setText(firstselectedate);
                            // The picked text is used as the floor value when
                            // modifyOfficeLocationTask builds the station value.
                            floor = firstselectedate;
                            rl_change_station_number_detail.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

}
