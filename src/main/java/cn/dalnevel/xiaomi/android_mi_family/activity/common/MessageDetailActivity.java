/*
 * Shows one pushed message. Its HTML body comes from the "introduce" extra and, when there is no
 * inline image, the "pic" extra is added as an image; the body is rendered in a WebView with the
 * "title" extra as the header. The message status is then updated by its time. Messages of type 1
 * also open the lock word check on top.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.DBMessageController;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

public class MessageDetailActivity extends BaseActivity {
    private WebView webView;
    private String time, username, introduce, title, name, pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as -1; only type 1 opens VerifyLockWordsActivity, naming this
        // class as the source, while this screen still builds underneath.
        int type = getIntent().getIntExtra("type", -1);

        if (type == 1) {
            startActivity(new Intent(mContext, VerifyLockWordsActivity.class)
                    .putExtra("fromActivity", MessageDetailActivity.class.getSimpleName()));
        }

        setView(R.layout.push_message_detail, LAYOUT_TYPE_HEADER);

        time = getIntent().getStringExtra("time");
        title = getIntent().getStringExtra("title");
        introduce = getIntent().getStringExtra("introduce");
        username = getIntent().getStringExtra("username");
        name = getIntent().getStringExtra("name");
        pic = getIntent().getStringExtra("pic");

        setHeaderBar(title);

        webView = (WebView) findViewById(R.id.wv_1);


        // The picture is appended only when the body has no "<img" of its own. The url is
        // HTML-escaped, since it is placed inside an attribute value.
        if (!StringUtils.isNullOrEmpty(pic) && !introduce.contains("<img")) {
            introduce += "<div align=\"center\"> <img src=\"" + TextUtils.htmlEncode(pic) + "\" style=\"width:350px; height=350px\"></div>";
        }

        webView.loadDataWithBaseURL("about:blank", introduce, "text/html", "utf-8", null);

        // The time extra is the only value passed to updateMessageStatus.
        DBMessageController.updateMessageStatus(time);
    }


}
