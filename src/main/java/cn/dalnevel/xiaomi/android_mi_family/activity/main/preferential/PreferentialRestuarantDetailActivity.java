/*
 * Shows the details of one preferential offer, chosen by the id passed in the intent, and overlays
 * a comment bar on the page. onCreate reads the id, finds the views and adds the inflated comment
 * bar to the root frame. onStart requests the details, and the success callback stores the entity
 * and fills the image, title, view count, end time, HTML content and comment label. The comment
 * click handler reads that stored entity, and scrollY moves the comment bar by changing its top
 * padding as the scroll view reports offsets.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.preferential;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.CommentListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.PublishCommentActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.PreferentialRestuarantEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.MiScrollView;

import org.json.JSONObject;

/**
 * 摘要:优惠美食详情界面
 *
 */
public class PreferentialRestuarantDetailActivity extends BaseActivity implements MiScrollView.onScroll {

    private FrameLayout rootView;
	private MiScrollView scrollView;
	private LinearLayout scroll_LL;
    private TextView tvBusinessName;
    private TextView tvTime;
    private WebView webView;
    private ImageView imageView;
    private long id;
    private PreferentialRestuarantEntity entity;
    private TextView tvBrowseTimes;
	private LinearLayout llCommentView;
	private View commentView;
	private int height_true = 0;
	private int screenHeight;
	private int ll_comment_height;
	private int width;
	private TextView tvComment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_preferential_restuarant_detail_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_preferential_detail));
        // -1 marks a missing extra, since a long extra cannot be null.
        id = getIntent().getLongExtra("id", -1);
        if(-1 == id){
            // finish() does not end onCreate, so initView below still runs and the views exist
            // even when the activity closes straight away.
            finish();
        }
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and again on every return from another screen, such as the
        // comment screens, so the details and comment count are fetched again each time.
        getNetData();
    }

    private void getNetData() {
        showDialog(getString(R.string.being_loading));
        request.preferentialRestuarantDetail(id, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject response) {
                // The result may be null when the response cannot be turned into an entity.
                // fillData then does nothing, and the click handler ignores taps.
                entity = HandleResponseUtils.handleRequestForEntity(mContext, response, PreferentialRestuarantEntity.class);
                fillData(entity);
                finishDialog();
            }

            @Override
            public void callBackFailure(JSONObject response) {
                finishDialog();
            }
        }));
    }

    private void fillData(PreferentialRestuarantEntity entity) {
        if(null != entity) {
            // The default icon is used both as the loading placeholder and when there is no image
            // path.
            if(!StringUtils.isNullOrEmpty(entity.aboutPicUrl)){
                ImageLoader.displayImage(UrlCenter.buildImageUrl(entity.aboutPicUrl), imageView,
                        R.mipmap.icon_sale_default);
            }else{
                imageView.setImageResource(R.mipmap.icon_sale_default);
            }
            tvBusinessName.setText(entity.title);
            tvBrowseTimes.setText(getString(R.string.browse) + String.valueOf(entity.viewCount));
            // An empty end time means the offer has no end date, so the long-term label is shown
            // instead.
            if (StringUtils.isNullOrEmpty(entity.endTime)) {
                tvTime.setText(getString(R.string.long_term));
            } else {
                tvTime.setText(entity.endTime);
            }
            // The three text fields are joined with newline-tab separators and converted by
            // applyHtml before they are loaded as HTML.
            String content = entity.introduction + "\n\t" + entity.description + "\n\t" + entity.content;
            webView.loadDataWithBaseURL("about:blank", StringUtils.applyHtml(content), "text/html", "utf-8", null);
            // A count of zero or less shows the plain label. A count of 5 shows the bracketed
            // label, then "5", then the right bracket.
            if(entity.commentCount <= 0){
                tvComment.setText(getString(R.string.leave_message));
            }else{
                tvComment.setText(getString(R.string.leave_message_with_bracket) + entity.commentCount + getString(R.string.right_bracket));
            }

        }
    }

    private void registerListener() {
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // details not loaded yet (or request failed)
                if (entity == null) {
                    return;
                }
                Intent intent = new Intent();
                // With no comments yet, the tap opens the publish screen directly, otherwise it
                // opens the comment list. Both receive the same extras.
                if(entity.commentCount <= 0){
                    intent.setClass(mContext, PublishCommentActivity.class);
                }else {
                    intent.setClass(mContext,CommentListActivity.class);
                }
                intent.putExtra("articleId", id);
                intent.putExtra("title", entity.title);
                intent.putExtra("type",2);
                startActivityForAnima(intent);
            }
        });
    }

    private void initView() {
		WindowManager wm = this.getWindowManager();
		// The screen width is kept so that scrollY can give the comment bar fixed layout params.
		width = wm.getDefaultDisplay().getWidth();
        rootView = (FrameLayout) findViewById(R.id.rootView);
		scrollView = (MiScrollView) findViewById(R.id.scrollView);
        scrollView.setScroll(this);
		scroll_LL = (LinearLayout) findViewById(R.id.scroll_ll);
        imageView = (ImageView) findViewById(R.id.iv_introduce_photo);
        tvBusinessName = (TextView) findViewById(R.id.tv_business_name);
        tvBrowseTimes = (TextView) findViewById(R.id.tv_browse_times);
        tvTime = (TextView) findViewById(R.id.tv_the_time_of_preferential);
        webView = (WebView) findViewById(R.id.wv_content);
		// This must run after rootView is found, because initScrollView adds the comment bar to
		// it.
		initScrollView();
    }

	private void initScrollView() {
		// The view is inflated with no parent and then added to the FrameLayout, so it is drawn
		// over the scroll view.
		commentView = LayoutInflater.from(this).inflate(
				R.layout.scroll_on_comment_view, null);
		llCommentView = (LinearLayout) commentView
				.findViewById(R.id.ll_comment_view);
		commentView.findViewById(R.id.tv_participate_state).setVisibility(View.GONE);
		commentView.findViewById(R.id.midlle_line_view).setVisibility(View.GONE);
		tvComment = (TextView) commentView.findViewById(R.id.tv_participate_comment);
		rootView.addView(commentView);
        // This is registered only after tvComment is assigned above, because the listener is set
        // on that view.
        registerListener();
	}


    @Override
    public void scrollY(float y) {
        // The root height is cached the first time it is non-zero. Before layout it reads 0 and
        // the call returns without moving the bar.
        if (screenHeight == 0) {
            if (rootView.getHeight() != 0) {
                screenHeight = rootView.getHeight();
            } else {
                return;
            }
        }
        // The first time the bar is measured, its height is locked with explicit params at screen
        // width, so later layout passes do not change it.
        if (llCommentView.getHeight() != 0 && ll_comment_height == 0) {
            ll_comment_height = llCommentView.getHeight();
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    width, ll_comment_height);
            llCommentView.setLayoutParams(param);
            height_true = llCommentView.getHeight();
        }

        // When the content barely exceeds the screen, or scrolls by less than twice the bar
        // height, the bar stays pinned at the bottom. For example, with a screen of 1000 and a bar
        // of 120, the padding is 880.
        if (scroll_LL.getHeight() - screenHeight < height_true) {
            commentView.setPadding(0, screenHeight - ll_comment_height, 0, 0);
        } else if ((scroll_LL.getHeight() - screenHeight) / 2 < ll_comment_height
                ) {
            commentView.setPadding(0, screenHeight - ll_comment_height, 0, 0);
        } else {
            // Otherwise the bar slides up with the scroll offset, clamped to its own height. With
            // a screen of 1000 and a bar of 120, y=50 gives a padding of 950, with the bar partly
            // visible, and y=300 is clamped to 120, giving 880.
            if (y > ll_comment_height) {
                y = ll_comment_height;
            }
            commentView.setPadding(0, screenHeight - (int) y, 0, 0);
        }
    }

}
