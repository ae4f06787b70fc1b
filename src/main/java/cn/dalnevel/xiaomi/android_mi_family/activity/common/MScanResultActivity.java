/*
 * Confirms a web login from a scanned QR code. initData builds the request URL from the "url" and
 * "qr" extras. Tapping the confirm text sends it through RequestAPI.scanLoginForWeb, and success
 * returns result code 10001 to the caller and closes the screen.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

public class MScanResultActivity extends BaseActivity {

    TextView tvLogin;
    private String url, qr;
    private StringBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_scan_result_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_scan_result));
        initData();
        tvLogin = (TextView) findViewById(R.id.tv_confirm_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanTask();
            }
        });
    }

    private void scanTask() {

        // builder stays null when either extra was missing or empty, so the tap then does nothing.
        if (builder != null && builder.length() > 0) {

            RequestAPI.getInstance(mContext).scanLoginForWeb(builder.toString(), new MResponseHandler(mContext, new RequestCallback<String>() {
                @Override
                public void callBackSuccess(String object) {
                    ToastUtils.toast(getString(R.string.success_of_login));
                    // The caller receives code 10001 with no data intent; a failed request leaves
                    // the screen open with no message.
                    setResult(10001, null);
                    finish();
                }

                @Override
                public void callBackFailure(String object) {

                }
            }));

        }
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        qr = getIntent().getStringExtra("qr");

        if (!StringUtils.isNullOrEmpty(url) && !StringUtils.isNullOrEmpty(qr)) {
            if (!url.contains("https")) {
                builder = new StringBuilder("https://" + url.replaceFirst("^http://", ""));
            } else {
                builder = new StringBuilder(url);
            }
            // The url ends as <url>?qr=<qr>& with the qr value appended unencoded and a trailing
            // ampersand.
            builder.append("?qr=");
            builder.append(qr);
            builder.append("&");
        }
    }

}
