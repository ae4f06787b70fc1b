/*
 * Lets the user publish either a second-hand goods listing or a house rental, as chosen by the
 * integer "type" extra (0 or 1). That value fixes the header, the category sent to the server and
 * both option lists. Up to five pictures are kept in dataList, with a "camera_default" placeholder
 * appended while there is room, and showPicLinearLayout redraws the thumbnail row after every
 * change. Tapping a thumbnail opens either the image selector or ShowBigPictureActivity, and both
 * results come back through onActivityResult. On publish the fields are checked, any pictures are
 * uploaded first, and publishTask then sends the listing and moves on to the user's own list.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.GFImageView;
import cn.imgselectorlib.view.ImageSelectorActivity;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.UploadPictureController;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.BaseData;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.HttpClientUtils;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.BottomChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布二手商品 或  租房出租
 */
public class FleaStreetPublishActivity extends BaseActivity {
    private static final String LOG_TAG = FleaStreetPublishActivity.class.getSimpleName();

    private LinearLayout.LayoutParams params; // 预览图片宽高
    private LinearLayout ll_small_pic; // 小图父布局
    private LinearLayout ll_imgs; // 小图父布局
    private LinearLayout ll_divider;
    private RelativeLayout rl_flea_street_goods_type, rl_goods_transaction;
    private EditText et_flea_street_subject, et_flea_street_goods_price, et_flea_street_phone, et_flea_street_detail_introduction;
    private Button btnCommit;
    private TextView tv_flea_street_goods_type, tv_goods_transaction, tv_goods_transaction_tip;
    private String goodsSubject, goodsType, goodsTransaction, goodsPrice, goodsPhone, goodsDescribe;
    /**
     * Ordered picture paths shown as thumbnails: at most five real pictures plus, while there are
     * fewer than five, one trailing "camera_default" entry that draws the add-picture tile. The
     * placeholder is stripped before upload and before opening the big-picture viewer.
     */
    private ArrayList<String> dataList = new ArrayList<String>();
    private String[] typeData1, transactionData1;

    /**
     * type is 0 for goods, 1 for house, and -1 when the starting intent has no "type" extra;
     * picWidth and picHeight are recomputed from the screen width by setSmallPicParam.
     */
    private int type, picWidth, picHeight;
    private String publishType;//sale、house
    /**
     * Request code for ShowBigPictureActivity, matched in onActivityResult to read back the
     * possibly shortened picture list.
     */
    public static final int SEE_BIG_PIC = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_flea_street_publish_layout, LAYOUT_TYPE_HEADER);

        // initData must run first, because initView reads type to choose the transaction label and
        // hint.
        initData();
        initView();
        registerListener();
    }

    private void initData() {
        // For any value other than 0 or 1 neither branch runs, so publishType and both option
        // arrays stay null.
        type = getIntent().getIntExtra("type", -1);
        if (type == 0) {
            setHeaderBar(getString(R.string.used_goods_publish));
            publishType = "sale";
            // For goods the second selector offers transaction forms; for houses (below) it offers
            // districts, and the same tv_goods_transaction field holds either.
            typeData1 = BaseData.initGoodsTypeData();
            transactionData1 = BaseData.initGoodsTransactionData();
        }
        else if (type == 1) {
            setHeaderBar(getString(R.string.house_rent_publish));
            publishType = "house";
            typeData1 = BaseData.initHouseTypeData();
            transactionData1 = BaseData.initHouseDistrictData();
        }
    }

    private void initView() {
        ll_small_pic = (LinearLayout) findViewById(R.id.ll_small_pic);
        ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
        rl_flea_street_goods_type = (RelativeLayout) findViewById(R.id.rl_flea_street_goods_type);
        rl_goods_transaction = (RelativeLayout) findViewById(R.id.rl_goods_transaction);
        et_flea_street_subject = (EditText) findViewById(R.id.et_flea_street_subject);
        tv_flea_street_goods_type = (TextView) findViewById(R.id.tv_flea_street_goods_type);
        tv_goods_transaction_tip = (TextView) findViewById(R.id.tv_goods_transaction_tip);
        tv_goods_transaction = (TextView) findViewById(R.id.tv_goods_transaction);
        if (type == 0) {
            tv_goods_transaction_tip.setText(getString(R.string.situation));
            tv_goods_transaction.setHint(getString(R.string.please_select_form_of_transaction));
        }
        else if (type == 1){
            tv_goods_transaction_tip.setText(getString(R.string.district));
            tv_goods_transaction.setHint(getString(R.string.please_select_district));
        }

        et_flea_street_goods_price = (EditText) findViewById(R.id.et_flea_street_goods_price);
        et_flea_street_phone = (EditText) findViewById(R.id.et_flea_street_phone);
        et_flea_street_detail_introduction = (EditText) findViewById(R.id.et_flea_street_detail_introduction);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setText(getString(R.string.publish));
        // Prefills the contact field from the logged-in user's mobile number; the user can still
        // edit it.
        et_flea_street_phone.setText(mApp.getUserInfo().mobileNumber);
        // Seeds the list with the placeholder alone, so the row starts with just the add-picture
        // tile.
        dataList.add("camera_default");
        showPicLinearLayout(dataList);
    }

    private void registerListener() {
        rl_flea_street_goods_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first selected value is used; the bottom dialog gets a single column
                // and null for the second and third.
                DialogUtils.createBottomSelectDialog(mContext, typeData1,
                        null, null, new BottomChooseDialog.OnChooseListener() {
                            @Override
                            public void refreshTimeUI(String firstselectedate,
                                                      String secondselectedate, String thirdselectedate, int position, int position_after, int third_position) {
                                tv_flea_street_goods_type.setText(firstselectedate);
                            }
                        });
            }
        });

        rl_goods_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.createBottomSelectDialog(mContext, transactionData1,
                        null, null, new BottomChooseDialog.OnChooseListener() {
                            @Override
                            public void refreshTimeUI(String firstselectedate,
                                                      String secondselectedate, String thirdselectedate, int position, int position_after, int third_position) {

                                tv_goods_transaction.setText(firstselectedate);
                            }
                        });
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInputAndVerify returns true when a required field is empty, so the negation
                // means every check passed.
                if (!getInputAndVerify()) {
                    // The placeholder is not a picture and must not be uploaded.
                    if (dataList.contains("camera_default")) {
                        dataList.remove("camera_default");
                    }
                    if (dataList.size() <=0) {
                        // With no pictures, the listing is published straight away with an empty
                        // url string and without showing the progress dialog.
                        publishTask("");
                    }
                    else{
                        UploadPictureController controller = new UploadPictureController(mContext);
                        showDialog(getString(R.string.publishing));
                        // The controller uploads the local paths and hands back a single string,
                        // which is passed unchanged to publishTask as the listing's picture field.
                        controller.uploadImageRequest(dataList, new FragmentCallback<String>() {
                            @Override
                            public void onCallBack(String object) {
                                MiLog.log(LOG_TAG, "urls---object=" + object);
                                publishTask(object);
                            }
                        });
                    }
                }
            }
        });
    }

    private View.OnClickListener smallPicOnClicker = new View.OnClickListener() {
        public void onClick(View v) {
            // Each thumbnail's tag is its list entry, set in showPicLinearLayout, which is how the
            // placeholder tile and real pictures are told apart here.
            String tag = (String) v.getTag();
            if (tag.equals("camera_default")) {//点击进入拍摄页面
                addPicture();
            }
            else {
                // Removed so the viewer pages only real pictures; the list is rebuilt with a
                // placeholder when the viewer returns.
                if (dataList.contains("camera_default"))
                    dataList.remove("camera_default");

                Intent intent = new Intent(mContext, ShowBigPictureActivity.class);
                intent.putStringArrayListExtra("ShowPic", dataList);
                intent.putExtra("picUrl", tag);
                startActivityForResult(intent, SEE_BIG_PIC);
            }
        }
    };

    /**
     * 添加图片
     */
    private void addPicture() {
        // Opens the multi-select picker with a limit of 5; onActivityResult trims the result
        // further so existing plus new pictures never exceed five.
        ImageSelectorActivity.start(this, 5, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
    }

    /**
     * Reads the inputs into the goods* fields in form order and stops at the first empty one with
     * a toast, returning true. Only when subject, type, transaction or district, price and phone
     * are all filled does it store the optional description and return false.
     */
    private boolean getInputAndVerify() {
        boolean flag= true;
        goodsSubject = et_flea_street_subject.getText().toString();
        if (StringUtils.isNullOrEmpty(goodsSubject)) {
            ToastUtils.toast(getString(R.string.title_can_not_be_null));
            return flag;
        }

        goodsType = tv_flea_street_goods_type.getText().toString();
        if (StringUtils.isNullOrEmpty(goodsType)) {
            ToastUtils.toast(getString(R.string.goods_type_can_not_be_null));
            return flag;
        }

        goodsTransaction = tv_goods_transaction.getText().toString();
        if (StringUtils.isNullOrEmpty(goodsTransaction)) {
            ToastUtils.toast(getString(R.string.transaction_form_can_not_be_null));
            return flag;
        }

        goodsPrice = et_flea_street_goods_price.getText().toString();
        if (StringUtils.isNullOrEmpty(goodsPrice)) {
            ToastUtils.toast(getString(R.string.commodity_price_can_not_be_null));
            return flag;
        }

        goodsPhone = et_flea_street_phone.getText().toString();
        if (StringUtils.isNullOrEmpty(goodsPhone)) {
            ToastUtils.toast(getString(R.string.contact_can_not_be_null));
            return flag;
        }

        goodsDescribe = et_flea_street_detail_introduction.getText().toString();
        flag = false;
        return flag;
    }

    /**
     * 展示拍摄的小图
     */
    private void showPicLinearLayout(List<String> sPicList) {
        // Sizes are recalculated on each redraw, and the row is cleared and rebuilt from the list
        // so it always mirrors the list passed in.
        setSmallPicParam();
        ll_imgs.removeAllViews();
        if (sPicList != null && sPicList.size() > 0) {
            for (int i = 0; i < sPicList.size(); i++) {
                GFImageView imageView = new GFImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Uses contains rather than equals, so any entry holding the placeholder text
                // shows the local add-picture icon instead of being loaded.
                if (sPicList.get(i).contains("camera_default")) {
                    imageView.setImageResource(R.mipmap.publish_addpic);
                }
                else {
                    ImageLoader.displayImage(this, sPicList.get(i), imageView, null, 0, 0);
                }
                imageView.setLayoutParams(params);
                imageView.setTag(sPicList.get(i));
                imageView.setOnClickListener(smallPicOnClicker);
                ll_imgs.addView(imageView);
            }
        }
    }

    /**
     * 设置小图的宽高
     */
    private void setSmallPicParam() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Fits four tiles across after subtracting a fixed 68 pixels. For a 1080-pixel-wide
        // screen, (1080 - 68) / 4 = 253, and picHeight = 253 * 74 / 104 = 180 with integer
        // division.
        picWidth = (width - 68) / 4;
        picHeight = picWidth * 74 / 104;

        // Both dimensions use picWidth, so the tiles are square; each gets a 12-pixel gap on its
        // right.
        params = new LinearLayout.LayoutParams(picWidth, picWidth);
        params.rightMargin = 12;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == SEE_BIG_PIC) {
            // The viewer returns its own list, already without the placeholder; an empty or
            // missing list means every picture was deleted.
            List<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
            if (tDataList == null || tDataList.size() == 0){
                dataList.clear();
                dataList.add("camera_default");
            } 
            else{
                // The placeholder is re-added only below the five-picture limit; for example,
                // three remaining pictures give four entries.
                if (tDataList.size() < 5) {
                    tDataList.add("camera_default");
                }
                dataList.clear();
                dataList.addAll(tDataList);
            } 

            showPicLinearLayout(dataList);
        }
        else if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            final ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (images != null && images.size() > 0) {
                // Removed first so the free-slot count covers only real pictures and the
                // placeholder can be re-appended at the end.
                if (dataList.contains("camera_default")) {
                    dataList.remove("camera_default");
                }
                // Free slots left under the limit of five. With two pictures and four picked,
                // current = 3 and len = 3, so the list reaches five and gets no placeholder.
                int current = 5-dataList.size();
                int len = current < images.size() ? current : images.size();
                for (int i = 0; i < len; i++) {
                    dataList.add(images.get(i));
                }

                if (dataList.size() < 5) {
                    dataList.add("camera_default");
                }
            }

            // Redraws even when nothing was picked, leaving the list unchanged.
            showPicLinearLayout(dataList);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels this context's pending HTTP requests whenever the screen stops, which also
        // abandons an upload or publish in progress.
        HttpClientUtils.getHttpClient().cancelRequests(mContext, true);
    }

    private void publishTask(String urls) {
        // Sends the values captured by getInputAndVerify, so this must only be called after that
        // check has passed.
        request.publishGoodsOrHouse(publishType, goodsSubject, goodsType, goodsTransaction, goodsPrice, goodsPhone,
                goodsDescribe, urls, new MResponseHandler(mContext, new RequestCallback<String>() {
                    @Override
                    public void callBackSuccess(String object) {
                        BaseResultEntity entity = HandleResponseUtils.handleForBasicEntity(mContext,object);
                        // Only a non-null entity from handleForBasicEntity leads to the toast and
                        // navigation; otherwise the form stays open.
                        if (entity != null) {
                            ToastUtils.toast(entity.getData());
                            // Passes the same type on, so the list screen shows goods or house
                            // listings to match what was just published.
                            startActivityForAnima(new Intent(mContext, MyFleaStreetListActivity.class).putExtra("type", type));
                            finish();
                        }

                        // Dismisses the progress dialog on both success and failure.
                        finishDialog();
                    }

                    @Override
                    public void callBackFailure(String object) {
                        finishDialog();
                    }
                }));
    }
}
