/*
 * Adapts loopj's binary response callbacks to a RequestCallback<byte[]>, passing the body on
 * success and whatever bytes arrived on failure; status code, headers and the Throwable are not
 * forwarded.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;

import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

public class MBinaryResponseHandler extends BinaryHttpResponseHandler {
	private RequestCallback<byte[]> callback;
	private Context context;

	public MBinaryResponseHandler(Context ctx, RequestCallback<byte[]> callback) {
		this.callback = callback;
		this.context = ctx;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
		callback.callBackSuccess(bytes);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
		callback.callBackFailure(bytes);
	}

}
