/*
 * Lists registration events page by page, 10 per request, in a grid inside a pull-to-load
 * XScrollView. XScrollViewController reports the page to load through loadForPage, which sets
 * pageNo and calls getNetData. Each response replaces dataLists, which is shared with the adapter.
 * If the first item has status 0 or 1, it is moved out of the grid into a highlighted card above
 * it, whose button opens the same detail screen.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.ApplySystemListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.XScrollViewController;
import cn.dalnevel.xiaomi.android_mi_family.entity.ApplySystemEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.refreshview.XScrollView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 企巷报名列表
 */
public class ApplySystemListActivity extends BaseActivity {

    private XScrollViewController<ApplySystemEntity> controller;
    private XScrollView mScrollView;
    /**
     * 第一个类型的报名
     */
    private LinearLayout ll_first_apply;
    private ImageView ivPicture;
    private TextView tv_apply_title, tv_apply_ratio, tv_apply_time;
    private Button btnApply;
    /**
     * 报名列表
     */
    private GridView listView;
    private ApplySystemListAdapter adapter;
    /**
     * The same list instance is given to the adapter. Grid positions index this list after any
     * highlighted item has been removed.
     */
    private List<ApplySystemEntity> dataLists = new LinkedList<>();

    /**
     * Page requested by getNetData; the controller's page callback overwrites it.
     */
    private int pageNo = 1;

    /**
     * First event of the latest response; btnApply opens its detail. It stays null until a
     * non-empty response arrives.
     */
    private ApplySystemEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_apply_system_list_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_apply_system));
        initView();
        registerListener();
        getNetData();
        // The controller calls back with a page number on paging gestures; each one triggers a new
        // request for that page.
        controller.loadForPage(new FragmentCallback<Integer>() {
            @Override
            public void onCallBack(Integer object) {
                pageNo = object;
                getNetData();
            }
        });
    }

    private void initView() {
        ll_first_apply = (LinearLayout) findViewById(R.id.ll_first_apply);
        ivPicture = (ImageView) findViewById(R.id.iv_picture);
        tv_apply_title = (TextView) findViewById(R.id.tv_apply_title);
        tv_apply_ratio = (TextView) findViewById(R.id.tv_apply_ratio);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        btnApply = (Button) findViewById(R.id.btn_see_apply_detail);

        mScrollView = (XScrollView) findViewById(R.id.scroll_view);
        controller = new XScrollViewController<>(mContext, mScrollView);
        View content = LayoutInflater.from(mContext).inflate(R.layout.include_commen_gridview, null);
        if (content != null) {
            listView = (GridView) content.findViewById(R.id.grid_view);
            listView.setFocusable(false);
            listView.setFocusableInTouchMode(false);
            adapter = new ApplySystemListAdapter(mContext, dataLists);
            listView.setAdapter(adapter);
            // The grid's height is recalculated after setAdapter and again after each data update.
            controller.measureHeight(listView);
        }
        mScrollView.setView(content);
    }

    private void registerListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dataLists and the adapter hold the same items in the same order, so the position
                // maps straight to the event.
                ApplySystemEntity entity = dataLists.get(position);
                if (entity != null) {
                    startActivityForAnima(new Intent(mContext, ApplySystemDetailActivity.class).putExtra("id", entity.id));
                }
            }
        });
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the highlighted entity; a click before any data has loaded finds it null.
                startActivityForAnima(new Intent(mContext, ApplySystemDetailActivity.class).putExtra("id", entity.id));
            }
        });
    }

    private void getNetData() {
        // isFirstLoad comes from the base class, so only the first request shows the loading
        // dialog.
        if (isFirstLoad) {
            showDialog(getString(R.string.being_loading));
            isFirstLoad = false;
        }
        request.applySystemList(pageNo, 10, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                controller.handleListViewData(object, ApplySystemEntity.class, new FragmentCallback<List<ApplySystemEntity>>() {
                    @Override
                    public void onCallBack(List<ApplySystemEntity> object) {
                        // The list holds exactly what the controller passes back for this
                        // response, not an accumulation of earlier ones.
                        dataLists.clear();
                        dataLists.addAll(object);
                        if (dataLists.size() > 0) {
                            entity = dataLists.get(0);

                            // Status 0 or 1 selects the card; any other status hides the card and
                            // leaves the first item in the grid. An empty response leaves the
                            // card's visibility as it was.
                            if (entity != null && (entity.status == 0 || entity.status == 1)) {
                                ll_first_apply.setVisibility(View.VISIBLE);
                                ImageLoader.displayImage(UrlCenter.buildImageUrl(entity.photoUrl), ivPicture);
                                tv_apply_title.setText(entity.title);
                                tv_apply_time.setText(getString(R.string.deadline) + MTimeUtils.formatTime(entity.endTime, "yyyy-MM-dd"));
                                // Free places equal max minus taken. For example, 20 - 15 = 5
                                // shows the remaining count; 0 or less shows "full".
                                int leftNum = entity.maxNumber - entity.participateNumber;
                                if (leftNum > 0) {
                                    tv_apply_ratio.setText(getString(R.string.remaining_quota_of_people) + leftNum + getString(R.string.people));
                                } else {
                                    tv_apply_ratio.setText(getString(R.string.is_full));
                                }
                                // The highlighted event is removed so the grid does not show it a
                                // second time.
                                dataLists.remove(0);
                            } else {
                                ll_first_apply.setVisibility(View.GONE);
                            }
                        }
                        adapter.update(dataLists);
                        controller.measureHeight(listView);
                    }
                });
                // The dialog is closed whether or not the controller calls back with data.
                finishDialog();
            }

            @Override
            public void callBackFailure(JSONObject object) {
                finishDialog();
            }
        }));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rs;
        // The back key always finishes this screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            rs = true;
        } else {
            rs = super.onKeyDown(keyCode, event);
        }
        return rs;
    }
}
