/*
 * Shows a paged list of comments for one article and lets the user add comments or mention
 * colleagues. The article id and an integer type from 0 to 4 arrive in the intent. The type picks
 * a CommentType, whose name is sent to the server with the page number, and the JSON reply goes to
 * XListViewController, which yields the list for the adapter. The first page reloads on every
 * onResume, and the list controller asks for further pages. The header button opens
 * PublishCommentActivity with the same article data.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.CommentAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommentController;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.android_mi_family.controller.XListViewController;
import cn.dalnevel.xiaomi.android_mi_family.entity.FleaStreetCommentEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.refreshview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通用评论
 * 跳蚤街的评论
 * 活动公告的评论（揪人组队 讲座培训 值日排期）
 */
public class CommentListActivity extends BaseActivity {

    private CommentController controller;
    private XListView listView;
    //输入框
    private EditText etLeftMessage;
    //需要的参数
    private long articleId;
    private int type;
    private String title;
    /**
     * The 1-based page to request next; the list controller sets it when paging, and it is reset
     * to 1 on resume.
     */
    private int pageNo = 1;

    /**
     * The same list instance is shared with the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<FleaStreetCommentEntity> commentLists = new ArrayList<>();
    private CommentType commentType;
    private CommentAdapter adapter;

    private XListViewController<FleaStreetCommentEntity> listViewController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_flea_street_comment_layout, LAYOUT_TYPE_HEADER);

        // initData runs first so the parameters exist, and initView must come before
        // registerListener, which uses the adapter that initView creates.
        initData();

        initView();

        registerListener();

        // Created after the views exist; its loadForPage callback stores the requested page and
        // fetches it.
        listViewController = new XListViewController<>(mContext, listView);

        listViewController.loadForPage(new FragmentCallback<Integer>() {
            @Override
            public void onCallBack(Integer object) {
                pageNo = object;
                getNetData();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 reloads from the top each time the screen returns to the front, for
        // example after PublishCommentActivity closes.
        pageNo = 1;
        getNetData();
    }

    /**
     * 获取传入参数
     */
    private void initData() {
        type = getIntent().getIntExtra("type", -1);
        articleId = getIntent().getLongExtra("articleId", -1);
        title = getIntent().getStringExtra("title");

        setHeaderBarIcon(getString(R.string.leave_message), R.mipmap.iv_publish_interactive);
        if (articleId == -1 || type == -1) {
            finish();
        }

        // Maps the intent type to the enum: 0 trade, 1 activity, 2 sale, 3 news, 4 notice.
        if (type == 0) {
            commentType = CommentType.ARTICLE_TRADE;
        } else if (type == 1) {
            commentType = CommentType.ARTICLE_ACTIVITY;

        } else if (type == 2) {
            commentType = CommentType.ARTICLE_SALE;

        } else if (type == 3) {
            commentType = CommentType.ARTICLE_NEWS;

        } else if (type == 4) {
            commentType = CommentType.ARTICLE_NOTICE;

        }
    }

    /**
     * The constant names are sent as text in the comment request, so renaming a constant changes
     * what the server receives.
     */
    private enum CommentType {
        ARTICLE_TRADE,  //商品：揪人组队等评论
        ARTICLE_ACTIVITY,   //活动：讲座培训等评论
        ARTICLE_SALE,       //闲置物品：等评论
        ARTICLE_NEWS,       //新闻评论
        ARTICLE_NOTICE    //校园公告等评论
    }

    /**
     * 注册监听器
     */
    private void registerListener() {
        // When the adapter signals a change, the current page is fetched again.
        adapter.setListener(new MCallback() {
            @Override
            public void onCallBack() {
                getNetData();
            }
        });
    }

    private void initView() {
        etLeftMessage = (EditText) findViewById(R.id.et_left_message);
        etLeftMessage.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {
            @Override
            public void onCallBack(String object) {
                // Typing "@" at the end of the text opens the employee picker with request code
                // 103, and onActivityResult appends the chosen name to the input.
                if (!StringUtils.isNullOrEmpty(object) && object.endsWith("@")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MEmployeeSearchActivity.class);
                    CommentListActivity.this.startActivityForResult(intent, 103);
                }
            }
        }));
        listView = (XListView) findViewById(R.id.xlist_view);
        adapter = new CommentAdapter(mContext, commentLists);
        listView.setAdapter(adapter);

        controller = new CommentController(mContext);
    }

    /**
     * 获取评论列表
     */
    private void getNetData() {

        showDialog(getString(R.string.being_loading));

        // The request carries the page number, the article id and the enum name; for example, type
        // 1 sends "ARTICLE_ACTIVITY".
        controller.getCommentListData(pageNo, articleId, commentType.name(), new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {

            @Override
            public void callBackSuccess(JSONObject object) {

                listViewController.handleListViewData(object, FleaStreetCommentEntity.class, new FragmentCallback<List<FleaStreetCommentEntity>>() {
                    @Override
                    public void onCallBack(List<FleaStreetCommentEntity> object) {
                        // Replaces the shared list's contents with what the list controller
                        // delivers, then refreshes the adapter.
                        commentLists.clear();
                        commentLists.addAll(object);
                        adapter.update(commentLists);
                    }
                });
                finishDialog();
            }

            @Override
            public void callBackFailure(JSONObject object) {
                finishDialog();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results are read only when resultCode is RESULT_CANCELED and data is present:
        // request 103 appends the name to the input, and request 104 hands it to the adapter.
        if (resultCode == RESULT_CANCELED) {

            if (data != null) {
                if (requestCode == 103) {
                    String name = data.getStringExtra("name");
                    etLeftMessage.append(name);
                } else if (requestCode == 104) {
                    String name = data.getStringExtra("name");
                    adapter.setEmployeeName(name);
                }
            }

        }
    }

    @Override
    protected void handleHeaderEvent() {
        super.handleHeaderEvent();
        // Passes the same article id, title and type so the publish screen works on this article.
        Intent intent = new Intent();
        intent.setClass(mContext, PublishCommentActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        startActivityForAnima(intent);
    }
}
