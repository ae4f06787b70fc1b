/*
 * Shows one employee's contact details and lets the user reveal, dial or copy that person's phone
 * number. The contact either arrives in the intent as a ready SearchResultEntity, or is looked up
 * over the network. The username for that lookup is passed directly or wrapped in parentheses in
 * topicUsername. In every case fillData copies the entity's fields into the views. The phone
 * number is fetched separately: the first tap on the phone row requests it, shows it, keeps it in
 * the phone field and saves it to the local database, and later taps offer dial or copy.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.book;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.DBAddressBookController;
import cn.dalnevel.xiaomi.android_mi_family.controller.EmployeeSearchController;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.SearchResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogDoubleCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.IntentUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.Utils;

import java.util.List;

/**
 * 我的联系人详情
 */
public class AddressBookSearchDetailActivity extends BaseActivity {

    /**
     * These views are bound once in initView and filled by fillData; an empty entity field leaves
     * its view showing a placeholder hint instead of text.
     */
    private ImageView ivPhoto;
    private TextView tvUserName;
    private TextView tvDepartment;
    private TextView tvPhone;
    private TextView tvExtensionNumber;
    private TextView tvAccount;
    private TextView tvEmail;
    private TextView tvMiId;
    private TextView tvOfficeAddress;

    private ImageView iv_arrow;
    private RelativeLayout rl_seek_search_friend_phone;

    /**
     * The contact shown on screen; it stays null until the intent supplies one or the network
     * lookup returns, and every click handler does nothing while it is null.
     */
    private SearchResultEntity searchEntity;
    private String recordUsername;

    private EmployeeSearchController searchController;

    /**
     * Phone number revealed by phoneCallTask; while it is null or empty, a tap on the phone row
     * requests it instead of offering dial or copy.
     */
    private String phone;
    private String topicUsername;

    /**
     * initView must run before initData, because initData may call fillData, which writes into the
     * views, or getFriendFromNet, which uses the controller created in initView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_profile_layout);

        initView();

        initData();

        registerListener();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A passed entity takes priority; the two usernames are consulted only when it is absent,
        // recordUsername before topicUsername.
        searchEntity = (SearchResultEntity) getIntent().getSerializableExtra("searchEntity");

        recordUsername = getIntent().getStringExtra("username");

        topicUsername = getIntent().getStringExtra("topicUsername");

        if (searchEntity != null) {
            fillData();
        } else {
            if (!StringUtils.isNullOrEmpty(recordUsername)) {
                getFriendFromNet(recordUsername);
            } else if (!StringUtils.isNullOrEmpty(topicUsername)) {
                // topicUsername is read as a display name followed by the username in parentheses:
                // "Name(user1)" splits into "Name" and "user1)", and removing ")" leaves "user1".
                // Without "(" the array has one element and nothing is loaded.
                String[] strs = topicUsername.split("\\(");
                if (strs != null && strs.length > 1) {
                    String username = strs[1].replace(")", "");
                    getFriendFromNet(username);
                }
            }
        }
    }

    /**
     * 网络加载联系人信息
     *
     * @param topicUsername
     */
    private void getFriendFromNet(String topicUsername) {
        // Only the first search hit is used, and a null or empty result leaves the screen
        // unfilled; fillData runs inside the callback, so the views are filled only after the
        // reply arrives.
        searchController.searchEmployeeTask(topicUsername, new FragmentCallback<List<SearchResultEntity>>() {
            @Override
            public void onCallBack(List<SearchResultEntity> object) {
                if (object != null && object.size() > 0) {
                    searchEntity = object.get(0);
                    fillData();
                }
            }
        });
    }

    /**
     * 监听器
     */
    private void registerListener() {


        rl_seek_search_friend_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEntity != null) {
                    // On the first tap the number is still unknown, so it is requested by the
                    // contact's username; later taps reuse the stored number.
                    if (StringUtils.isNullOrEmpty(phone)) {
                        phoneCallTask(searchEntity.username);
                    } else {
                        // onSure dials the number and onCancel copies it to the clipboard.
                        DialogUtils.showDialog(mContext, phone, getString(R.string.copy), getString(R.string.dial_call), new DialogDoubleCallback() {
                            @Override
                            public void onSure() {
                                IntentUtils.dialPhone(mContext, phone);
                            }

                            @Override
                            public void onCancel() {
                                Utils.copy(phone, mContext);
                            }
                        });
                    }
                }
            }
        });

        tvExtensionNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打分机号
                if (searchEntity != null && !StringUtils.isNullOrEmpty(searchEntity.phoneNumber)) {
                    // A fixed prefix is put before the extension, so extension "1234" is dialed as
                    // "010-0000-1234"; the contact's name is passed along with it.
                    IntentUtils.dialogPhoneCall(AddressBookSearchDetailActivity.this, searchEntity.name, "010-0000-" + searchEntity.phoneNumber);
                }
            }
        });
        // This row and the email row only launch another app by package name when the contact has
        // a value; the value itself is not handed to that app.
        tvMiId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开米聊
                if (searchEntity != null && !StringUtils.isNullOrEmpty(searchEntity.miTalk)) {
                    IntentUtils.doStartApplicationWithPackageName(mContext, "com.xiaomi.channel");
                }
            }
        });
        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开邮箱
                if (searchEntity != null && !StringUtils.isNullOrEmpty(searchEntity.email)) {
                    IntentUtils.doStartApplicationWithPackageName(mContext, "com.android.email");
                }
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        ivPhoto = (ImageView) findViewById(R.id.iv_my_profile_photo);
        tvUserName = (TextView) findViewById(R.id.tv_my_profile_username);
        tvDepartment = (TextView) findViewById(R.id.tv_my_profile_department);
        tvPhone = (TextView) findViewById(R.id.tv_my_profile_phone);
        // The hint stays until the number is revealed, because fillData never writes to the phone
        // view.
        tvPhone.setHint(getString(R.string.see_phone_number));
        tvExtensionNumber = (TextView) findViewById(R.id.tv_my_profile_landline_number);
        tvAccount = (TextView) findViewById(R.id.tv_my_profile_account);
        tvEmail = (TextView) findViewById(R.id.tv_my_profile_email);
        tvMiId = (TextView) findViewById(R.id.tv_my_profile_mi_id);
        tvOfficeAddress = (TextView) findViewById(R.id.tv_my_profile_office_address);

        rl_seek_search_friend_phone = (RelativeLayout) findViewById(R.id.rl_seek_search_friend_phone);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        // The arrow on the phone row is hidden on this screen.
        iv_arrow.setVisibility(View.GONE);
        // Created here because initData, which runs next, may already need it.
        searchController = new EmployeeSearchController(mContext);
    }

    /**
     * phone请求call
     */
    private void phoneCallTask(String keyName) {
        // The loading dialog opened here is closed in both the success and the failure callback.
        showDialog(getString(R.string.being_loading));
        // The request pairs the signed-in user's username with the contact's username, keyName.
        request.searchShowPhone(mApp.getUserInfo().username, keyName, new MResponseHandler(mContext, new RequestCallback<String>() {
            @Override
            public void callBackSuccess(String object) {
                BaseResultEntity resultEntity = HandleResponseUtils.handleForBasicEntity(mContext, object);
                if (resultEntity != null && !StringUtils.isNullOrEmpty(resultEntity.getData())) {
                    if (!StringUtils.isNullOrEmpty(resultEntity.getData())) {
                        // The number is kept in phone so later taps offer dial or copy, and it is
                        // saved together with searchEntity so the local address book record
                        // carries it.
                        phone = resultEntity.getData();
                        tvPhone.setText(phone);

                        //更新到数据库
                        DBAddressBookController.updateToDB(searchEntity, phone);
                    } else {
                        ToastUtils.toast(resultEntity.getData());
                    }

                }
                finishDialog();
            }

            @Override
            public void callBackFailure(String object) {
                finishDialog();
            }
        }));
    }


    /**
     * 填充数据
     */
    private void fillData() {
        // Requires a non-null searchEntity, which callers check first. removeCache runs before
        // each display so a changed avatar is fetched again rather than read from the cache;
        // without photoUrl, the avatar URL is built from the username.
        if (!StringUtils.isNullOrEmpty(searchEntity.photoUrl)) {
            ImageLoader.removeCache(UrlCenter.buildImageUrl(searchEntity.photoUrl));
            ImageLoader.displayCircleImage(UrlCenter.buildImageUrl(searchEntity.photoUrl), ivPhoto, R.mipmap.icon_avatar_default);
        } else {
            ImageLoader.removeCache(RequestAPI.buildAvatarUrl(searchEntity.username));
            ImageLoader.displayCircleImage(RequestAPI.buildAvatarUrl(searchEntity.username), ivPhoto, R.mipmap.icon_avatar_default);
        }

        //姓名
        if (StringUtils.isNullOrEmpty(searchEntity.name)) {
            tvUserName.setHint(getString(R.string.null_message));
        } else {
            tvUserName.setText(searchEntity.name);
        }

        //部门
        if (StringUtils.isNullOrEmpty(searchEntity.department)) {
            tvDepartment.setHint(getString(R.string.null_message));
        } else {
            tvDepartment.setText(searchEntity.department);
        }

        //分机号
        if (StringUtils.isNullOrEmpty(searchEntity.phoneNumber)) {
            tvExtensionNumber.setHint(getString(R.string.null_message));
        } else {
            tvExtensionNumber.setText(searchEntity.phoneNumber);
        }

        //账户
        if (StringUtils.isNullOrEmpty(searchEntity.username)) {
            tvAccount.setHint(getString(R.string.null_message));
        } else {
            tvAccount.setText(searchEntity.username);
        }

        //邮箱
        if (StringUtils.isNullOrEmpty(searchEntity.email)) {
            tvEmail.setHint(getString(R.string.null_message));
        } else {
            tvEmail.setText(searchEntity.email);
        }

        //miID
        if (StringUtils.isNullOrEmpty(searchEntity.miTalk)) {
            tvMiId.setHint(getString(R.string.null_message));
        } else {
            tvMiId.setText(searchEntity.miTalk);
        }

        //办公地址
        if (StringUtils.isNullOrEmpty(searchEntity.officeLocation)) {
            tvOfficeAddress.setHint(getString(R.string.null_message));
        } else {
            // The station number is appended after a dash only when present, so location "B2" with
            // station "105" shows "B2-105".
            if (StringUtils.isNullOrEmpty(searchEntity.stationNumber)) {
                tvOfficeAddress.setText(searchEntity.officeLocation);
            } else {
                tvOfficeAddress.setText(searchEntity.officeLocation + "-" + searchEntity.stationNumber);
            }
        }
    }
}
