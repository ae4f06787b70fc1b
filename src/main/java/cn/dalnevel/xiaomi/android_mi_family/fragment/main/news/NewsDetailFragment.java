/*
 * Shows one news article. The arguments give an id and a type, onActivityCreated fetches the
 * detail, and the parsed entity fills a header image, title, view count, type, publish date and an
 * HTML body in a WebView. A comment bar is inflated separately and laid over the content inside
 * flRootView. MiScrollView reports scroll offsets to scrollY, which moves the bar by changing its
 * top padding. The entity field is shared between the load callback and the comment button, which
 * opens either the publish screen or the comment list depending on the comment count.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.main.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.CommentListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.PublishCommentActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.entity.NewsAnnounceEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.MiScrollView;

import org.json.JSONObject;

/**
 * 新闻详情展示
 *
 */
public class NewsDetailFragment extends BaseFragment implements
        MiScrollView.onScroll {
    private long id;
    private String type;
    private ImageView imageView;
    private TextView tvBusinessName, tvBrowseTimes, tvType, tv_create_time;
    private WebView webView;
    private TextView tvComment;
    private NewsAnnounceEntity entity;
    /**
     * Root view height, captured lazily in scrollY once layout has given it a non-zero value.
     */
    private int screenHeight;// ... 做布局用
    /**
     * Comment bar height, captured once in scrollY; 0 means it has not been measured yet.
     */
    private int ll_comment_height;
    private LinearLayout llCommentView;
    private int width;
    /**
     * Bar height read back right after its layout params are fixed; used as the threshold for
     * short content in scrollY.
     */
    private int height_true = 0;
    private LinearLayout scroll_LL;
    private MiScrollView scrollView;
    private FrameLayout flRootView;
    private View commentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null){
            return rootView;
        }
        rootView = inflater.inflate(R.layout.activity_preferential_restuarant_detail_layout,container,false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            id = bundle.getLong("id");
            type = bundle.getString("type");
            getNetData();
        }
    }

    private void registerListener() {
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数据尚未加载
                if (entity == null) {
                    return;
                }
                Intent intent = new Intent();
                // With no comments yet the button opens PublishCommentActivity, otherwise
                // CommentListActivity; both receive the article id, the title and the integer type
                // 3.
                if(entity.commentCount<=0){
                    intent.setClass(getActivity(),PublishCommentActivity.class);
                }else {
                    intent.setClass(getActivity(),CommentListActivity.class);
                }

                // 相关数据
                intent.putExtra("articleId", id);//记录ID
                intent.putExtra("title", entity.title);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Screen width, later used as the fixed width of the comment bar.
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        flRootView = (FrameLayout) rootView.findViewById(R.id.rootView);
        scrollView = (MiScrollView)rootView.findViewById(R.id.scrollView);
        // Registers this fragment so that scrolling calls scrollY.
        scrollView.setScroll(this);
        scroll_LL = (LinearLayout)rootView.findViewById(R.id.scroll_ll);
        imageView = (ImageView) rootView.findViewById(R.id.iv_introduce_photo);
        tvBusinessName = (TextView) rootView.findViewById(R.id.tv_business_name);
        tvBrowseTimes = (TextView) rootView.findViewById(R.id.tv_browse_times);
        tvType = (TextView) rootView.findViewById(R.id.tv_the_time_of_preferential);
        tv_create_time = (TextView) rootView.findViewById(R.id.tv_create_time);
        tv_create_time.setVisibility(View.VISIBLE);
        webView = (WebView) rootView.findViewById(R.id.wv_content);
        // initScrollView needs flRootView, found above, and it creates tvComment, which
        // registerListener uses, so it must stay last.
        initScrollView();
    }

    private void getNetData(){
        showDialog(getString(R.string.being_loading));
        request.getNewsAnnounceDetail(id,type,new MJsonResponseHandler(getActivity(), new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                finishDialog();
                // Kept in the field rather than only passed on, so the comment button can read the
                // title and comment count; it stays null if parsing fails, and the button then
                // does nothing.
                entity = HandleResponseUtils
                        .handleRequestForEntity(getActivity(), object, NewsAnnounceEntity.class);
                fillData(entity);
            }

            @Override
            public void callBackFailure(JSONObject object) {
                finishDialog();
            }
        }));
    }

    private void fillData(NewsAnnounceEntity entity) {
        if (entity != null){
            // The header image is shown only when homePhotoUrl is non-empty, with
            // icon_sale_default as the default image; otherwise it is removed from layout.
            if (!StringUtils.isNullOrEmpty(entity.homePhotoUrl)) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(UrlCenter.buildImageUrl(entity.homePhotoUrl),imageView,R.mipmap.icon_sale_default);
            } else {
                imageView.setVisibility(View.GONE);
            }
            tvBusinessName.setText(entity.title);
            tvBrowseTimes.setText(getString(R.string.browse) + entity.viewCount);
            tvType.setText(entity.type);
            tv_create_time.setText(MTimeUtils.formatTime(entity.publishTime,"yyyy-MM-dd"));
            webView.loadDataWithBaseURL("about:blank",
                    StringUtils.applyHtml(entity.content), "text/html", "utf-8",
                    null);
            // A count of zero or less shows the leave-message prompt; otherwise the count goes in
            // brackets, so 5 comments gives the bracket string followed by "5)".
            if(entity.commentCount<=0){
                tvComment.setText(getString(R.string.to_leave_message));
            }else {
                tvComment.setText(getString(R.string.leave_message_with_bracket)+entity.commentCount+")");
            }
        }
    }

    /**
     * 初始化滑动层
     */
    private void initScrollView() {
        // Inflated with no parent and then added last to the FrameLayout, so it is drawn on top of
        // the scroll view rather than scrolling with the content.
        commentView = LayoutInflater.from(getActivity()).inflate(R.layout.scroll_on_comment_view, null);
        llCommentView = (LinearLayout) commentView.findViewById(R.id.ll_comment_view);
        commentView.findViewById(R.id.tv_participate_state).setVisibility(View.GONE);
        commentView.findViewById(R.id.midlle_line_view).setVisibility(View.GONE);
        tvComment = (TextView) commentView.findViewById(R.id.tv_participate_comment);
        flRootView.addView(commentView);
        registerListener();
    }

    @Override
    public void scrollY(float y) {
        // The root height is 0 until layout has run, so early scroll events are ignored until a
        // real height is available.
        if (screenHeight == 0) {
            if (rootView.getHeight() == 0) {// 去检查下是否真的加载完成
                return;
            }
            screenHeight = rootView.getHeight();
        }
        // Done once: the measured bar height is locked into fixed layout params of screen width by
        // that height.
        if (llCommentView.getHeight() != 0 && ll_comment_height == 0) {
            ll_comment_height = llCommentView.getHeight();// 初始化下动态设定

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    width, ll_comment_height);// 初始化下动态设定
            llCommentView.setLayoutParams(layoutParams1);

            height_true = llCommentView.getHeight();
        }
        // If the content overflows the screen by less than the bar height, or by less than twice
        // the bar height in the next branch, the bar stays pinned fully visible at the bottom,
        // with top padding of screenHeight minus ll_comment_height.
        if ((scroll_LL.getHeight() - screenHeight)<height_true) {
            commentView.setPadding(0, screenHeight - ll_comment_height, 0, 0);// 上拉到底

        } else if ((scroll_LL.getHeight() - screenHeight)/2 < ll_comment_height) {
            commentView.setPadding(0, screenHeight - ll_comment_height, 0, 0);
        } else {
            // On longer content the bar slides in with the scroll offset, capped at its own
            // height. With screenHeight 1800 and a bar height of 120, y = 50 gives padding 1750,
            // and y = 300 is clamped to 120, giving 1680. If the bar is not measured yet the cap
            // is 0, so the padding equals screenHeight for any positive y.
            float h = y;
            if (y > (ll_comment_height)) {// 位移不超过评论栏高度
                h = ll_comment_height;
            }
            commentView.setPadding(0, screenHeight - (int) h, 0, 0);
        }
    }
}
