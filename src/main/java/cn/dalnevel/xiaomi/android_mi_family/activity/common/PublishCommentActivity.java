/*
 * Lets the user write and send a comment on an article named by intent extras. initData reads the
 * type, article id and title from the launching intent and maps the integer type onto an enum
 * whose name is sent as the comment category. initView finds the text box and buttons and creates
 * the CommentController, and registerListener then hooks the send and cancel buttons to them, so
 * initView must run before registerListener. Typing a trailing @ opens MEmployeeSearchActivity for
 * a result, and onActivityResult appends the name it returns to the comment.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommentController;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

public class PublishCommentActivity extends BaseActivity {
    /**
     * initData maps the integer type extra 0 to 4 onto these constants in declaration order, and
     * name() of the chosen constant is the category string passed to addComment; for example, type
     * 3 sends "ARTICLE_NEWS".
     */
    private enum CommentType {
        ARTICLE_TRADE,
        ARTICLE_ACTIVITY,
        ARTICLE_SALE,
        ARTICLE_NEWS,
        ARTICLE_NOTICE
    }

    private EditText etLeftMessage;
    private TextView tv_cancel, btnCommit;
    /**
     * Holds -1 when the "type" extra is absent, as does articleId for "articleId".
     */
    private int type;
    private long articleId;
    private String title;
    private CommentController controller;
    private CommentType commentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_comment_layout);
        initData();
        initView();
        registerListener();
    }

    private void initData() {
        // Both numeric extras default to -1 so that a launch without them can be detected below.
        type = getIntent().getIntExtra("type", -1);
        articleId = getIntent().getLongExtra("articleId", -1);
        title = getIntent().getStringExtra("title");
        // finish() only asks for the activity to close; this method keeps running, and onCreate
        // still builds the views and listeners afterwards.
        if (articleId == -1 || type == -1) {
            finish();
        }
        if (type == 0) {
            commentType=CommentType.ARTICLE_TRADE;
        } else if (type == 1) {
            commentType=CommentType.ARTICLE_ACTIVITY;
        } else if (type == 2) {
            commentType=CommentType.ARTICLE_SALE;
        } else if (type == 3) {
            commentType=CommentType.ARTICLE_NEWS;
        } else if (type == 4) {
            commentType=CommentType.ARTICLE_NOTICE;
        }
    }

    private void registerListener() {
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a prompt, and nothing is sent.
                String content = etLeftMessage.getText().toString();
                if (StringUtils.isNullOrEmpty(content)) {
                    ToastUtils.toast(getString(R.string.please_input_comment));
                } else {
                    // The activity stays open until the controller invokes this callback, and only
                    // then closes.
                    controller.addComment(articleId,commentType.name() , content, 0L, new MCallback() {
                        @Override
                        public void onCallBack() {
                            finish();
                        }
                    });
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        etLeftMessage = (EditText) findViewById(R.id.et_left_message);
        // CommonTextWatcher passes a string to this callback; when it ends in @ (for example "hi
        // @"), the employee search opens with request code 103, which onActivityResult matches.
        etLeftMessage.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {
            @Override
            public void onCallBack(String object) {
                if (!StringUtils.isNullOrEmpty(object)) {
                    // 点击@符号时做出反映
                    if (object.endsWith("@")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, MEmployeeSearchActivity.class);
                        startActivityForResult(intent, 103);
                    }
                }
            }
        }));
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        btnCommit = (TextView) findViewById(R.id.tv_send);
        // Created here rather than in initData, because it needs mContext and is used only by the
        // send listener.
        controller = new CommentController(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 103 with a non-null data intent is handled, and the "name" extra is
        // appended after the text already typed, so it follows the @.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                // 选择员工后追加到评论内容
                if (requestCode == 103) {
                    String name = data.getStringExtra("name");
                    etLeftMessage.append(name);
                }
            }
        }
    }
}
