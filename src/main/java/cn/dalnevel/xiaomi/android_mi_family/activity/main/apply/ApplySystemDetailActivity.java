/*
 * Shows one registration event, loaded by the id passed in the intent, with a bottom bar for
 * joining, quitting and comments that floats over the scrolling content. onCreate reads the id,
 * builds the controller and the views, and registers the click listeners. onStart calls
 * getDetailData each time the screen becomes visible; its callback parses the response into entity
 * and hands it to fillData, which sets every text, colour and button state. Each join or quit
 * action goes through the controller and then calls getDetailData again, so the screen is redrawn
 * from the server's answer. scrollY moves the floating bar by changing its top padding.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.apply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.dalnevel.xiaomi.android_mi_family.controller.ApplySystemParticipateController;
import cn.dalnevel.xiaomi.android_mi_family.entity.ApplySystemEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.MiScrollView;

import org.json.JSONObject;

/**
 * 企巷报名的详情
 */
public class ApplySystemDetailActivity extends BaseActivity implements MiScrollView.onScroll {

    /**
     * Event id from the "id" extra; -1 is the default when the extra is absent.
     */
    private long id;
    /**
     * Last loaded event; it is null until the first response arrives, and both click handlers
     * return early while it is null.
     */
    private ApplySystemEntity entity;
    private int width;
    private FrameLayout rootView;
    private ApplySystemParticipateController controller;
    private MiScrollView scrollView;
    private LinearLayout scroll_LL;
    private ImageView ivParticipatePhoto;
    private TextView tv_apply_title, tvType, tv_activity_status, tv_activity_number_ratio, tv_activity_address, tvTime, tvState, tvComment, tvParticipateStartTime, tvParticipateEndTime;
    private WebView webView;
    private View commentView;
    private int screenHeight;
    /**
     * Set once in scrollY after the bar height is fixed; while it is still 0, the first check in
     * scrollY can never be true.
     */
    private int height_true = 0;
    private int ll_comment_height;
    private LinearLayout llCommentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_apply_system_detail_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_apply_activity_detail));
        // A missing id gives -1, and the screen is closed instead of requesting detail for -1.
        id = getIntent().getLongExtra("id", -1l);
        if (id == -1l) {
            finish();
        }
        controller = new ApplySystemParticipateController(mContext, request);
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the join state and comment count after
        // the user returns from the comment screens.
        getDetailData();
    }

    private void getDetailData() {
        showDialog(getString(R.string.being_loading));
        controller.applySystemDetail(id, new FragmentCallback<JSONObject>() {
            @Override
            public void onCallBack(JSONObject object) {
                // If parsing yields null, fillData does nothing and the views keep their previous
                // content.
                entity = HandleResponseUtils.handleRequestForEntity(mContext, object, ApplySystemEntity.class);
                fillData(entity);
                finishDialog();
            }
        });
    }

    /**
     * Picks the status label and the action button from the current time against the registration
     * window, then whether the user has joined, then whether the event is full. For example, with
     * start 1000, end 2000 and now 1500, a user who has not joined with 10 of 10 places taken sees
     * "full" and no button.
     */
    private void fillData(ApplySystemEntity entity) {
        if (entity != null) {
            tv_apply_title.setText(entity.title);
            tvType.setText(entity.type);
            GradientDrawable drawable = (GradientDrawable) tv_activity_status.getBackground();

            long current = System.currentTimeMillis();
            // Before the window opens, only a grey status is shown and the action button is
            // hidden.
            if (current < entity.participateStartTime) {//未开始
                tvState.setVisibility(View.GONE);
                tv_activity_status.setVisibility(View.VISIBLE);
                tv_activity_status.setText(getString(R.string.has_not_start));
                drawable.setColor(getResources().getColor(R.color.gray_c7c7c7));
            } else if (current >= entity.participateStartTime && current <= entity.participateEndTime) {//报名开始
                // A user who has joined always gets the cancel button, even when the event is
                // full.
                if (entity.hasParticipate) {//已经报名
                    // Full means exactly equal; a participant count above maxNumber falls into the
                    // "processing" branch.
                    if (entity.participateNumber == entity.maxNumber) {
                        tv_activity_status.setText(getString(R.string.is_full));
                        drawable.setColor(getResources().getColor(R.color.orange_color_ff4c29));
                    } else {
                        tv_activity_status.setText(getString(R.string.processing));
                        drawable.setColor(getResources().getColor(R.color.common_color_ff7b29));
                    }
                    tv_activity_status.setVisibility(View.VISIBLE);
                    tvState.setText(getString(R.string.cancel_registration));
                    tvState.setVisibility(View.VISIBLE);
                } else {//未报名
                    if (entity.participateNumber == entity.maxNumber) {//人数已满
                        tvState.setVisibility(View.GONE);
                        tv_activity_status.setVisibility(View.VISIBLE);
                        tv_activity_status.setText(getString(R.string.is_full));
                        drawable.setColor(getResources().getColor(R.color.orange_color_ff4c29));
                    } else {//人数未满
                        tvState.setText(getString(R.string.sign_up_now));
                        tvState.setVisibility(View.VISIBLE);
                        tv_activity_status.setVisibility(View.VISIBLE);
                        tv_activity_status.setText(getString(R.string.processing));
                        drawable.setColor(getResources().getColor(R.color.common_color_ff7b29));
                    }
                }
            } else {//报名结束
                tvState.setVisibility(View.GONE);
                tv_activity_status.setVisibility(View.VISIBLE);
                tv_activity_status.setText(R.string.over);
                drawable.setColor(getResources().getColor(R.color.gray_d7d7d7));
            }


            // Shows taken over total places, e.g. "3/20人".
            tv_activity_number_ratio.setText(entity.participateNumber + "/" + entity.maxNumber + "人");
            tv_activity_address.setText(entity.location);
            String startTime = MTimeUtils.formatTime(entity.startTime, "yyyy-MM-dd HH:mm:ss");
            String endTime = MTimeUtils.formatTime(entity.endTime, "yyyy-MM-dd HH:mm:ss");
            tvTime.setText(startTime + "至\n" + endTime);

            tvParticipateStartTime.setText(MTimeUtils.formatTime(entity.participateStartTime, "yyyy-MM-dd HH:mm:ss"));
            tvParticipateEndTime.setText(MTimeUtils.formatTime(entity.participateEndTime, "yyyy-MM-dd HH:mm:ss"));

            ImageLoader.displayImage(UrlCenter.buildImageUrl(entity.photoUrl), ivParticipatePhoto);
            // The event body is HTML and is rendered with an about:blank base URL.
            webView.loadDataWithBaseURL("about:blank", StringUtils.applyHtml(entity.content), "text/html", "utf-8", null);

            // A zero or negative count shows the invitation to leave a message; otherwise the
            // count appears in brackets.
            if (entity.commentCount <= 0) {
                tvComment.setText(getString(R.string.to_leave_message));
            } else {
                tvComment.setText(getString(R.string.leave_message_with_bracket) + entity.commentCount + getString(R.string.right_bracket));
            }

        }
    }

    /**
     * tvState acts as a join button or a quit button, depending on entity.hasParticipate at the
     * moment of the click.
     */
    private void registerListener() {
        tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity == null) {
                    return;
                }
                if (!entity.hasParticipate) {//参加
                    // canMultipleJoinNum decides the join path: a negative value refuses in the
                    // app, 1 joins with a count of 1 straight away, and 0 or anything above 1
                    // opens the count dialog.
                    if (entity.canMultipleJoinNum < 0) {
                        ToastUtils.toast("只能在Web端报名");
                        return;
                    } else if (entity.canMultipleJoinNum == 1) {
                        controller.applySystemJoin(id, 1, new MCallback() {
                            @Override
                            public void onCallBack() {
                            getDetailData();
                            }
                        });
                    } else {
                        showMultiApplyDialog();
                    }
                } else {//退出
                    // Quitting needs confirmation; the quit request is sent only from onSure.
                    DialogUtils.showDialog(mContext, getString(R.string.is_sure_to_quit_apply), new DialogCallback() {
                        @Override
                        public void onSure() {
                            controller.applySystemQuit(id, new MCallback() {
                                @Override
                                public void onCallBack() {
                                    getDetailData();
                                }
                            });
                        }
                    });
                }
            }
        });
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity == null) {
                    return;
                }
                Intent intent = new Intent();
                // With no comments yet the user goes straight to writing one; otherwise to the
                // list. Both screens get the event id as articleId, the title and type 1.
                if (entity.commentCount <= 0) {
                    intent.setClass(mContext, PublishCommentActivity.class);
                } else {
                    intent.setClass(mContext, CommentListActivity.class);
                }
                intent.putExtra("articleId", id);
                intent.putExtra("title", entity.title);
                intent.putExtra("type", 1);
                startActivityForAnima(intent);
            }
        });
    }

    private void initView() {
        // Screen width is kept so scrollY can give the comment bar an explicit width.
        this.width = getWindowManager().getDefaultDisplay().getWidth();
        rootView = (FrameLayout) findViewById(R.id.rootView);
        scrollView = (MiScrollView) findViewById(R.id.scrollView);
        scrollView.setScroll(this);
        scroll_LL = (LinearLayout) findViewById(R.id.scroll_ll);

        ivParticipatePhoto = (ImageView) findViewById(R.id.iv_participate_photo);
        tv_apply_title = (TextView) findViewById(R.id.tv_apply_title);
        tvType = (TextView) findViewById(R.id.tv_activity_detail_type);
        tv_activity_status = (TextView) findViewById(R.id.tv_activity_status);
        tv_activity_number_ratio = (TextView) findViewById(R.id.tv_activity_number_ratio);
        tv_activity_address = (TextView) findViewById(R.id.tv_activity_address);
        tvTime = (TextView) findViewById(R.id.tv_activity_detail_time);
        tvParticipateStartTime = (TextView) findViewById(R.id.tv_activity_participate_start_time);
        tvParticipateEndTime = (TextView) findViewById(R.id.tv_activity_participate_end_time);
        webView = (WebView) findViewById(R.id.wv_content);
        initScrollView();
    }

    private void initScrollView() {
        // The bar is inflated on its own and added to the FrameLayout root, so it sits above the
        // scroll view; its top padding sets its vertical position.
        commentView = LayoutInflater.from(ApplySystemDetailActivity.this).inflate(R.layout.scroll_on_comment_view, null);
        llCommentView = (LinearLayout) commentView.findViewById(R.id.ll_comment_view);
        // tvState and tvComment live in the bar, so they are found here, before registerListener
        // uses them.
        tvState = (TextView) commentView.findViewById(R.id.tv_participate_state);
        tvComment = (TextView) commentView.findViewById(R.id.tv_participate_comment);
        rootView.addView(commentView);
        registerListener();
    }

    @Override
    public void scrollY(float y) {
        if (screenHeight == 0) {
            if (rootView.getHeight() == 0) {
                return;
            }
            screenHeight = rootView.getHeight();
        }
        if (llCommentView.getHeight() != 0) {
            if (ll_comment_height == 0) {
                ll_comment_height = llCommentView.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ll_comment_height);
                llCommentView.setLayoutParams(params);
                height_true = llCommentView.getHeight();
            }
        }

        // When the content overflows the screen by less than the bar height, the bar is pinned
        // fully visible. For example, with screenHeight 1600, bar 120 and content 1700, the
        // overflow is 100, so the padding is 1480.
        if ((scroll_LL.getHeight() - screenHeight) < height_true) {
            commentView.setPadding(0, screenHeight - ll_comment_height, 0, 0);
            return;
        }

        // The overflow is halved with integer division. For content 1800, 200/2 = 100 < 120, so
        // the bar stays pinned.
        if (((scroll_LL.getHeight() - screenHeight) / 2) < ll_comment_height) {
            commentView.setPadding(0, screenHeight - ll_comment_height, 0, 0);
        } else {
            // With long content the bar slides in with the scroll. y is capped at the bar height,
            // so with screenHeight 1600 the padding runs from 1600 (hidden below the screen) at
            // y=0 to 1480 (fully shown) at y≥120.
            if (y > ll_comment_height)
                y = ll_comment_height;
            commentView.setPadding(0, screenHeight - (int) y, 0, 0);
        }
    }

    /**
     * A count picker for multi-place registration. The count starts from the layout's text, minus
     * stops at 1, plus stops at entity.canMultipleJoinNum, and apply sends the count.
     */
    private void showMultiApplyDialog() {
        final Dialog multiApplyDialog = new Dialog(mContext, R.style.miDialog);
        multiApplyDialog.setCancelable(true);
        View view_pop = LayoutInflater.from(mContext).inflate(R.layout.dialog_multi_apply, null);
        ImageView iv_cut = (ImageView) view_pop.findViewById(R.id.iv_cut);
        ImageView iv_add = (ImageView) view_pop.findViewById(R.id.iv_add);
        final TextView tv_count = (TextView) view_pop.findViewById(R.id.tv_count);
        TextView tv_apply = (TextView) view_pop.findViewById(R.id.tv_apply);

        iv_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the TextView each time, so the text must always stay
                // a plain integer.
                int num = Integer.parseInt(tv_count.getText().toString());
                if (num > 1) {
                    num--;
                    tv_count.setText(String.valueOf(num));
                }
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(tv_count.getText().toString());
                if (num < entity.canMultipleJoinNum) {
                    num++;
                    tv_count.setText(String.valueOf(num));
                }
            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(tv_count.getText().toString());
                controller.applySystemJoin(id, num, new MCallback() {
                    @Override
                    public void onCallBack() {
                        getDetailData();
                    }
                });
                // The dialog closes right after the request is sent, without waiting for its
                // result.
                multiApplyDialog.dismiss();
            }
        });
        multiApplyDialog.setContentView(view_pop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = multiApplyDialog.getWindow().getAttributes();
        // The dialog takes five sixths of the screen width, e.g. 1080 - 180 = 900.
        params.width = width - width / 6;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        multiApplyDialog.getWindow().setAttributes(params);
        if (multiApplyDialog != null && multiApplyDialog.isShowing() == false) {
            multiApplyDialog.show();
        }
    }


}
