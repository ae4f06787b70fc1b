/*
 * Shows the detail of one flea-street listing: onCreate reads the listing id and type from the
 * Intent and binds the views, and onStart fetches the detail from the server each time the screen
 * becomes visible, then fills the views from the parsed entity. A separate call/message bar is
 * inflated and laid over the scroll content inside rootView. scrollY, called by MiScrollView,
 * moves that bar by changing its top padding. The bar's click handlers do nothing until entity has
 * been loaded.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.CommentListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.PublishCommentActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.DetailGalleryAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.FleaStreetDetailEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.FleaStreetTextUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.IntentUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.MiScrollView;
import cn.dalnevel.xiaomi.android_mi_family.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 跳蚤街详情界面
 */
public class FleaStreetDetailActivity extends BaseActivity implements MiScrollView.onScroll {
    //主界面容器
    private FrameLayout rootView;
    //ScrollView下的线性布局等等填充的容器
    private LinearLayout scroll_LL;
    //"电话和留言"栏的线性布局
    private LinearLayout llCommentView;
    //滑动容器
    private MiScrollView scrollView;
    //"电话和留言"栏
    private View commentView;
    //屏幕高度
    private int screenHeight;
    //评论高度
    private int height_true = 0;
    //评论容器高度
    private int ll_comment_height;
    //屏幕宽度
    private int width;
    /**
     * Gets a 90-pixel bottom margin from scrollY when the bar is pinned or sliding.
     */
    private RelativeLayout rl_bottom_margin;
    //发布人、物品类型和浏览数
    private TextView tvPublisher, tv_goods_type, tv_detail_view_count;
    //发布时间、价格和物品标题
    private TextView tvPublisherTime, tv_detail_price, tv_detail_goods;
    //状态和物品类型
    private TextView tvStatus, tv_goods_transaction;
    //电话和留言
    private TextView tvPhoneCall, tvComment;
    private NoScrollListView lv_detail_picture;
    private WebView wv_detail_goods_detail;
    private DetailGalleryAdapter galleryAdapter;
    /**
     * Image URLs split from entity.images; it is only set when the listing has images, and the
     * picture click handler copies it.
     */
    private String[] photoList;
    /**
     * Stays null until the first successful response, which is why both bar click handlers check
     * it first.
     */
    private FleaStreetDetailEntity entity;
    /**
     * Listing id from the Intent; -1 means the extra was absent.
     */
    private long id;
    /**
     * Chooses which entity field is passed to showGoodsStatus: 0 uses t_type, 1 uses s_type, and
     * any other value leaves the status views untouched.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_flea_street_detail_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_apply_activity_detail));
        id = getIntent().getLongExtra("id", -1);
        type = getIntent().getIntExtra("type", -1);
        if (id == -1) {
            finish();
        }
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than in onCreate reloads the detail after returning from the
        // comment screens, so the message count shown on the bar is refreshed.
        getNetData();
    }

    private void getNetData() {
        showDialog(getString(R.string.being_loading));
        request.getGoodsDetail(id, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                // The parse result is passed straight to fillData, which ignores a null entity.
                entity = HandleResponseUtils.handleRequestForEntity(mContext, object, FleaStreetDetailEntity.class);
                fillData(entity);
                finishDialog();
            }

            @Override
            public void callBackFailure(JSONObject object) {
                // On failure only the dialog is closed; entity and the views keep whatever an
                // earlier load set.
                finishDialog();
            }
        }));

    }

    private void fillData(FleaStreetDetailEntity entity) {
        if (entity != null) {
            // With no images the picture list is hidden and photoList stays unset.
            if (StringUtils.isNullOrEmpty(entity.images) || entity.images.length() <= 0) {
                lv_detail_picture.setVisibility(View.GONE);
            } else {
                // A comma-separated value such as "a.jpg,b.jpg" becomes two gallery entries.
                photoList = entity.images.split(",");
                galleryAdapter = new DetailGalleryAdapter(mContext, photoList);
                lv_detail_picture.setAdapter(galleryAdapter);
            }
            tvPublisher.setText(entity.name);
            if (type == 0) {
                FleaStreetTextUtils.showGoodsStatus(mContext, tvStatus, tv_goods_transaction, entity.status, entity.t_type);
            } else if (type == 1) {
                FleaStreetTextUtils.showGoodsStatus(mContext, tvStatus, tv_goods_transaction, entity.status, entity.s_type);
            }
            tvPublisherTime.setText(getString(R.string.publish_time) + MTimeUtils.getStringDate(entity.createTime, "yyyy-MM-dd"));
            tv_detail_price.setText(String.valueOf(entity.price) + getString(R.string.yuan));
            tv_goods_type.setText(entity.s_type);
            tv_detail_view_count.setText(getString(R.string.browse) + entity.viewCount);
            tv_detail_goods.setText(entity.title);
            // The description is HTML, so it is rendered in a WebView with an empty base URL.
            wv_detail_goods_detail.loadDataWithBaseURL("", StringUtils.applyHtml(entity.content), "text/html", "utf-8", null);
            // A count of 0 or less shows a prompt to leave a message; for example, 3 shows the
            // bracketed label with 3 inside.
            if (entity.commentCount <= 0) {
                tvComment.setText(getString(R.string.to_leave_message));
            } else {
                tvComment.setText(getString(R.string.leave_message_with_bracket) + entity.commentCount + getString(R.string.right_bracket));
            }
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // Screen width in pixels, used in scrollY to fix the bar's width.
        width = getWindowManager().getDefaultDisplay().getWidth();
        rootView = (FrameLayout) findViewById(R.id.rootView);
        scrollView = (MiScrollView) findViewById(R.id.scrollView);
        scrollView.setScroll(this);
        scroll_LL = (LinearLayout) findViewById(R.id.scroll_ll);
        tvPublisher = (TextView) findViewById(R.id.tv_flea_street_publisher);
        tvStatus = (TextView) findViewById(R.id.tv_goods_status);
        tv_goods_transaction = (TextView) findViewById(R.id.tv_goods_type);
        tv_detail_price = (TextView) findViewById(R.id.tv_flea_street_price);
        tvPublisherTime = (TextView) findViewById(R.id.tv_flea_street_publisher_time);
        tv_detail_goods = (TextView) findViewById(R.id.tv_detail_goods);
        wv_detail_goods_detail = (WebView) findViewById(R.id.wv_detail_goods_detail);
        lv_detail_picture = (NoScrollListView) findViewById(R.id.lv_detail_picture);
        rl_bottom_margin = (RelativeLayout) findViewById(R.id.rl_bottom_margin);
        tv_goods_type = (TextView) findViewById(R.id.tv_detail_goods_type);
        tv_detail_view_count = (TextView) findViewById(R.id.tv_detail_view_count);
        initScrollView();
        lv_detail_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long idLong) {
                // Passes every photo and the tapped position so the full-size viewer can open at
                // the image that was tapped.
                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(photoList));
                Intent intent = new Intent(mContext, ShowBigPictureActivity.class);
                intent.putStringArrayListExtra("ShowPic", arrayList);
                intent.putExtra("showPic", "showPic");
                intent.putExtra("currentIndex", position);
                startActivityForAnima(intent);
            }
        });
    }

    /**
     * "电话和留言"栏的填充和点击事件
     */
    private void initScrollView() {
        // Inflated without a parent, then added to the FrameLayout rootView, so it sits on top of
        // the scroll view and is positioned only by its top padding.
        commentView = LayoutInflater.from(this).inflate(R.layout.scroll_on_comment_view, null);
        llCommentView = (LinearLayout) commentView.findViewById(R.id.ll_comment_view);
        tvPhoneCall = (TextView) commentView.findViewById(R.id.tv_participate_state);
        tvPhoneCall.setText(getString(R.string.phone_call));
        tvComment = (TextView) commentView.findViewById(R.id.tv_participate_comment);
        rootView.addView(commentView);
        tvPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 详情未加载完成时不处理
                if (entity == null) {
                    return;
                }
                IntentUtils.dialogPhoneCall(mContext, entity.name, entity.phonenumber);

            }
        });
        tvComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 详情未加载完成时不处理
                if (entity == null) {
                    return;
                }
                Intent intent = new Intent();
                // With no comments yet, the tap opens the publish screen directly; otherwise it
                // opens the comment list.
                if (entity.commentCount <= 0) {
                    intent.setClass(mContext, PublishCommentActivity.class);
                } else {
                    intent.setClass(mContext, CommentListActivity.class);
                }
                intent.putExtra("articleId", id);
                intent.putExtra("title", entity.title);
                // The type extra is always 0 here, whatever type this screen was opened with.
                intent.putExtra("type", 0);
                startActivityForAnima(intent);
            }
        });
    }

    /**
     * 滑动处理
     *
     * @param dy 滑动距离
     */
    @Override
    public void scrollY(float dy) {
        // Heights read 0 before the first layout pass, so nothing is done until rootView has been
        // measured; its height is then cached as the visible area.
        if (screenHeight == 0) {
            if (rootView.getHeight() == 0) {
                return;
            } else {
                screenHeight = rootView.getHeight();
            }
        }
        // Runs once, on the first call after the bar is measured, and fixes the bar to that size.
        // height_true reads the same value, because the new params have not been laid out yet.
        if (llCommentView.getHeight() != 0 && ll_comment_height == 0) {
            ll_comment_height = llCommentView.getHeight();
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, ll_comment_height);
            llCommentView.setLayoutParams(layoutParams1);
            height_true = llCommentView.getHeight();
        }
        // The scrollable range is the content height minus the visible height. For example, with
        // screenHeight 1000 and a bar 100 high, content 1050 gives a range of 50, which is under
        // 100, so the bar is pinned with top padding 900.
        if (scroll_LL.getHeight() - screenHeight < height_true) {// 可滚动高度小于评论栏高度时固定"电话"和"留言"栏
            commentView.setPadding(0, screenHeight - ll_comment_height, 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = 90;
            rl_bottom_margin.setLayoutParams(layoutParams);
        } else if ((scroll_LL.getHeight() - screenHeight) / 2 < ll_comment_height) {// 可滚动高度的一半小于评论栏高度
            commentView.setPadding(0, screenHeight - ll_comment_height, 0, 0);
        } else {
            // Otherwise the bar slides up by dy, capped at the bar height. For example, dy 40
            // gives padding 960, showing 40 pixels of the bar, and dy 250 is capped to 100, giving
            // padding 900.
            float dymax = dy;
            if (dy > ll_comment_height) {
                dymax = ll_comment_height;
            }
            commentView.setPadding(0, screenHeight - (int) dymax, 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = 90;
            rl_bottom_margin.setLayoutParams(layoutParams);
        }
    }

}
