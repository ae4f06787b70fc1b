/*
 * Shows a paged, filterable list of flea-street posts, either second-hand goods or house rentals
 * depending on the "type" intent extra. Four filter tabs each open the same SiftSearchFragment.
 * Its callback stores the chosen value in a field, resets the page to 1 and calls getNetData,
 * which turns the fields into request parameters. The XListViewController also calls getNetData
 * with a new page number, and each response replaces the contents of dataLists, which the adapter
 * shares. The header's right icon opens a popup for publishing a post or viewing one's own posts.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.FleaStreetListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.XListViewController;
import cn.dalnevel.xiaomi.android_mi_family.entity.FleaStreetItemEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.GoodPriceEntity;
import cn.dalnevel.xiaomi.android_mi_family.fragment.main.fleaStreet.SiftSearchFragment;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.refreshview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 跳蚤街
 */
public class FleaStreetListActivity extends BaseActivity {

    /**
     * Each filter tab pairs a clickable row with a TextView that shows the chosen value; empty
     * text with a hint means that filter is not applied.
     */
    private RelativeLayout rl_goods_type; // 帖子类型
    private TextView tv_goods_type;
    private RelativeLayout rl_goods_situation; // 帖子情况
    private TextView tv_goods_situation;
    private RelativeLayout rl_goods_price; // 帖子价格
    private TextView tv_goods_price;
    private RelativeLayout rl_goods_status; // 商品状态
    private TextView tv_goods_status;

    /**
     * These labels are compared against the strings the filter fragment returns; getNetData maps
     * the status labels to numeric codes, and STATUS_ALL clears any filter.
     */
    private static final String STATUS_SALE = "在售";
    private static final String STATUS_RENTING_OR_SELLING = "出（招）租中";
    private static final String STATUS_SALED = "已出";
    private static final String STATUS_DONE = "已完成";
    private static final String STATUS_ALL = "所有";

    private XListView listView;
    private FleaStreetListAdapter adapter;
    private List<FleaStreetItemEntity> dataLists = new ArrayList<>();
    private XListViewController<FleaStreetItemEntity> controller;
    private PopupWindow mPopupWindow;
    private View view_pop;

    private View line_goods_type;
    private View line_goods_situation;
    private View line_goods_price;
    private View line_goods_status;

    /**
     * Read from the intent with a default of -1; for any value other than 0 or 1, neither the
     * header title nor the situation hint is set.
     */
    private int type; // 0 二手商品 1 租房
    /**
     * Page numbers start at 1; every filter change resets this to 1 so the new query starts from
     * the first page.
     */
    private int pageNo = 1;
    private String goodsType;
    private String goodsSituation;
    private String goodsStatus;
    /**
     * Numeric status sent to the server: 0 for no filter, 1 for on sale or renting, 2 for sold or
     * done.
     */
    private int status = 0;
    /**
     * Index of the chosen price range from the price filter; -1 is sent until a price option is
     * picked.
     */
    private int goodsPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_flea_street_list_layout, LAYOUT_TYPE_HEADER);
        // The same type value is forwarded to the adapter, the filter fragment, the detail screen
        // and the publish screens, so they all treat the list as goods or housing alike.
        type = getIntent().getIntExtra("type", -1);
        if (type == 0) {
            setHeaderBarIcon(getString(R.string.page_of_second_goods), R.mipmap.iv_add_right_top);
        } else if (type == 1) {
            setHeaderBarIcon(getString(R.string.page_of_house_rent), R.mipmap.iv_add_right_top);
        }
        initView();
        registerListener();
        getNetData();
        controller = new XListViewController<>(mContext, listView);
        // The controller reports the page it wants as an Integer; storing it in pageNo before
        // calling getNetData makes the request ask for that page.
        controller.loadForPage(new FragmentCallback<Integer>() {
            @Override
            public void onCallBack(Integer object) {
                pageNo = object;
                getNetData();
            }
        });
    }

    private void getNetData() {
        // Null, empty or "所有" is rewritten to "all" in the field itself, so later requests send
        // "all" until a real value is chosen.
        if (StringUtils.isNullOrEmpty(goodsType) || STATUS_ALL.equals(goodsType)) {
            goodsType = "all";
        }
        if (StringUtils.isNullOrEmpty(goodsSituation) || STATUS_ALL.equals(goodsSituation)) {
            goodsSituation = "all";
        }

        // Two labels share each code so goods and rental wording give the same filter, e.g. "已出"
        // and "已完成" both give 2; a label matching none of these leaves status at its previous
        // value.
        if (StringUtils.isNullOrEmpty(goodsStatus) || STATUS_ALL.equals(goodsStatus)) {
            status = 0;
        } else if (STATUS_SALE.equals(goodsStatus) || STATUS_RENTING_OR_SELLING.equals(goodsStatus)) {
            status = 1;
        } else if (STATUS_SALED.equals(goodsStatus) || STATUS_DONE.equals(goodsStatus)) {
            status = 2;
        }

        // isFirstLoad is inherited, and clearing it means only the first request shows the
        // blocking loading dialog; paging and filter reloads do not.
        if (isFirstLoad) {
            showDialog(getString(R.string.being_loading));
            isFirstLoad = false;
        }
        // Sends the page size of 10 along with all current filter values; the handler reports back
        // on either the success or the failure callback.
        request.getGoodsList(type, pageNo, 10, goodsType, goodsSituation, goodsPosition, status, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                // The controller parses the JSON into entities and passes back a list; its
                // contents replace dataLists wholesale rather than being appended here.
                controller.handleListViewData(object, FleaStreetItemEntity.class, new FragmentCallback<List<FleaStreetItemEntity>>() {
                    @Override
                    public void onCallBack(List<FleaStreetItemEntity> object) {
                        dataLists.clear();
                        dataLists.addAll(object);
                        adapter.update(dataLists);
                    }
                });
                // The dialog is closed on both success and failure so a failed request does not
                // leave the loading dialog on screen.
                finishDialog();
            }

            @Override
            public void callBackFailure(JSONObject object) {
                finishDialog();
            }
        }));
    }

    private void initView() {
        rl_goods_type = (RelativeLayout) findViewById(R.id.rl_goods_type);
        tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
        line_goods_type = findViewById(R.id.line_goods_type);
        rl_goods_situation = (RelativeLayout) findViewById(R.id.rl_goods_situation);
        tv_goods_situation = (TextView) findViewById(R.id.tv_goods_situation);
        // The second tab filters by condition for goods and by district for rentals, so its hint
        // follows type.
        if (type == 0) {
            tv_goods_situation.setHint(getString(R.string.situation));
        } else if (type == 1) {
            tv_goods_situation.setHint(getString(R.string.district));
        }
        line_goods_situation = findViewById(R.id.line_goods_situation);
        rl_goods_price = (RelativeLayout) findViewById(R.id.rl_goods_price);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        line_goods_price = findViewById(R.id.line_goods_price);
        rl_goods_status = (RelativeLayout) findViewById(R.id.rl_goods_status);
        tv_goods_status = (TextView) findViewById(R.id.tv_goods_status);
        line_goods_status = findViewById(R.id.line_goods_status);

        listView = (XListView) findViewById(R.id.xlist_view);
        // The adapter is built on the same dataLists instance that getNetData later clears and
        // refills before calling update.
        adapter = new FleaStreetListAdapter(mContext, dataLists);
        adapter.setType(type);
        listView.setAdapter(adapter);
    }

    private void registerListener() {
        rl_goods_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four tabs share the "siftSearch" tag, so tapping any tab while a filter
                // panel is open closes that panel instead of opening a second one.
                SiftSearchFragment fragment = (SiftSearchFragment) manager.findFragmentByTag("siftSearch");
                if (fragment != null) {
                    fragment.closeSelf();
                } else {
                    Bundle bundle = new Bundle();
                    // "type" selects which filter list the fragment shows (0 type, 1 situation, 2
                    // price, 3 status), and "remark" passes the currently shown value as the
                    // current selection.
                    bundle.putInt("type", 0);
                    bundle.putInt("goods_or_house_type", type);
                    bundle.putString("remark", tv_goods_type.getText().toString());
                    displayFragment("siftSearch", R.id.base_extra_layout, SiftSearchFragment.class, bundle, new FragmentCallback() {
                        @Override
                        public void onCallBack(Object object) {
                            // The fragment returns the chosen label as a String; "所有" clears the
                            // tab text so the hint shows again.
                            goodsType = (String) object;
                            if (STATUS_ALL.equals(goodsType)) {
                                tv_goods_type.setText("");
                            } else {
                                tv_goods_type.setText(goodsType);
                            }
                            // Only after the tab is updated is the title marked selected, the page
                            // reset and the list reloaded with the new filter.
                            controller.setTitleSelect(true);
                            pageNo = 1;
                            getNetData();
                        }
                    });
                }
            }
        });

        rl_goods_situation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiftSearchFragment fragment = (SiftSearchFragment) manager.findFragmentByTag("siftSearch");
                if (fragment != null) {
                    fragment.closeSelf();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putInt("goods_or_house_type", type);
                    bundle.putString("remark", tv_goods_situation.getText().toString());
                    displayFragment("siftSearch", R.id.base_extra_layout, SiftSearchFragment.class, bundle, new FragmentCallback() {
                        @Override
                        public void onCallBack(Object object) {
                            goodsSituation = (String) object;
                            if (STATUS_ALL.equals(goodsSituation)) {
                                tv_goods_situation.setText("");
                                // The hint is restored here because clearing the text alone would
                                // leave the situation-versus-district wording unchanged if it had
                                // been altered.
                                if (type == 0) {
                                    tv_goods_situation.setHint(getString(R.string.situation));
                                } else {
                                    tv_goods_situation.setHint(getString(R.string.district));
                                }
                            } else {
                                tv_goods_situation.setText(goodsSituation);
                            }
                            controller.setTitleSelect(true);
                            pageNo = 1;
                            getNetData();
                        }
                    });
                }
            }
        });

        rl_goods_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiftSearchFragment fragment = (SiftSearchFragment) manager.findFragmentByTag("siftSearch");
                if (fragment != null) {
                    fragment.closeSelf();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putInt("goods_or_house_type", type);
                    bundle.putString("remark", tv_goods_price.getText().toString());
                    displayFragment("siftSearch", R.id.base_extra_layout, SiftSearchFragment.class, bundle, new FragmentCallback<GoodPriceEntity>() {
                        @Override
                        public void onCallBack(GoodPriceEntity object) {
                            // The price filter returns an entity rather than a String; only its
                            // position is sent to the server, while its price label is only
                            // displayed.
                            goodsPosition = object.position;
                            if (STATUS_ALL.equals(object.price)) {
                                tv_goods_price.setText("");
                            } else {
                                tv_goods_price.setText(object.price);
                            }
                            controller.setTitleSelect(true);
                            pageNo = 1;
                            getNetData();
                        }
                    });
                }
            }
        });

        rl_goods_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiftSearchFragment fragment = (SiftSearchFragment) manager.findFragmentByTag("siftSearch");
                if (fragment != null) {
                    fragment.closeSelf();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    bundle.putInt("goods_or_house_type", type);
                    bundle.putString("remark", tv_goods_status.getText().toString());
                    displayFragment("siftSearch", R.id.base_extra_layout, SiftSearchFragment.class, bundle, new FragmentCallback() {

                        @Override
                        public void onCallBack(Object object) {
                            // The raw label is stored and converted to the numeric status inside
                            // getNetData, not here.
                            goodsStatus = (String) object;
                            if (STATUS_ALL.equals(goodsStatus)) {
                                tv_goods_status.setText("");
                            } else {
                                tv_goods_status.setText(goodsStatus);
                            }
                            controller.setTitleSelect(true);
                            pageNo = 1;
                            getNetData();
                        }
                    });
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one so that list position 1 maps to dataLists index 0; the entity id
                // and the list type let the detail screen load the post.
                FleaStreetItemEntity entity = dataLists.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("id", entity.id);
                intent.putExtra("type", type);
                intent.setClass(mContext, FleaStreetDetailActivity.class);
                startActivityForAnima(intent);
            }
        });
    }

    @Override
    protected void handleHeaderEvent() {
        super.handleHeaderEvent();
        showPopupWindow();
    }

    private void showPopupWindow() {
        // The popup content is inflated again on every call, and both click handlers dismiss the
        // popup after starting their activity.
        view_pop = LayoutInflater.from(mContext).inflate(R.layout.popup_window_right_top, null);

        TextView tvPublish = (TextView) view_pop.findViewById(R.id.tv_publish);
        TextView tvMyPublish = (TextView) view_pop.findViewById(R.id.tv_my_publish);

        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForAnima(new Intent(mContext, FleaStreetPublishActivity.class).putExtra("type", type));
                mPopupWindow.dismiss();
            }
        });

        tvMyPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForAnima(new Intent(mContext, MyFleaStreetListActivity.class).putExtra("type", type));
                mPopupWindow.dismiss();
            }
        });

        // The PopupWindow is created once and reused; it is focusable, so it takes touch and key
        // focus while shown.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(view_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background is set so the focusable popup can be dismissed by touching
            // outside it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Anchored under the header's right icon with a vertical offset of 32 pixels.
        mPopupWindow.showAsDropDown(baseLayout.img_right1, 0, 32);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it first closes a showing progress dialog and only
        // finishes the activity when no dialog is showing; other keys go to the default handling.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myProgressDialog != null && myProgressDialog.isShowing()) {
                finishDialog();
            } else {
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
