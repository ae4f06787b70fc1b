/*
 * Opens a single web page inside the app. onCreate reads both intent extras once, sets the header
 * and configures the view before loading the URL.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.os.Bundle;
import android.webkit.WebViewClient;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.view.MWebView;

/**
 * 网页页面：标题取"title"，地址取"KEY_INTENT_EXTRA_URL"
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Callers use this constant as the extra key when they start the page, so its value must match
     * what onCreate reads.
     */
    public static final String KEY_INTENT_EXTRA_URL = "KEY_INTENT_EXTRA_URL";
    private MWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_web_view_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getIntent().getStringExtra("title"));
        webView = (MWebView) findViewById(R.id.wv_web);
        // Set before loadUrl so that scripts already run on the first page.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY_INTENT_EXTRA_URL));
    }
}
