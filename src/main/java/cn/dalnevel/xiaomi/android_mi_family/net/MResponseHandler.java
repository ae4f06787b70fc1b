/*
 * Adapts text responses to a RequestCallback<String>, records a Set-Cookie value into
 * Constant.COOKIE, and shows a toast when a request fails or returns an empty body.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class MResponseHandler extends TextHttpResponseHandler {
	private RequestCallback<String> callback;
	private Context context;

	public MResponseHandler(Context ctx, RequestCallback<String> callback) {
		this.callback = callback;
		this.context = ctx;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		MiLog.log("response", "onSuccess" + "-->response=" + responseBody);
		// When several non-empty Set-Cookie headers arrive, the last one wins, and only its part
		// before the first ';' is kept; HttpClientUtils.post uses that value as its fallback
		// cookie.
		for (Header header : headers) {
			if (header.getName().equals("Set-Cookie")
					&& !StringUtils.isNullOrEmpty(header.getValue())) {
				Constant.COOKIE = header.getValue().split(";")[0];
			}
		}
		if (!StringUtils.isNullOrEmpty(responseBody)) {
			callback.callBackSuccess(responseBody);
		} else {
			ToastUtils.toast(context
					.getString(R.string.net_work_load_failure));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
		// The callback receives the exception's text, not the response body.
		callback.callBackFailure(e.toString());
		ToastUtils.toast(context.getString(R.string.net_work_load_failure));
	}
}
