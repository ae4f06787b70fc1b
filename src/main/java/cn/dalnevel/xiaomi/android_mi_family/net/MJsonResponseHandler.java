/*
 * Adapts the AsyncHttpClient JSON handler to a RequestCallback. Each of the six overrides logs
 * what arrived, then either hands a non-null JSONObject to callBackSuccess or calls failure.
 * failure is the single exit for every other outcome: it notifies the callback and then shows the
 * load-failure toast. A caller therefore gets exactly one callback per response.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 响应：只有 JSONObject 的响应体交给 callBackSuccess；其余（非 JSON 文本、JSONArray、空响应体、
 * 各种请求失败）都调用 callBackFailure（错误响应是 JSONObject 时传入它，否则传 null），并提示加载失败。
 * 非兼容模式解析，使空响应体也走 onSuccess(String) 而不是出错。
 */
public class MJsonResponseHandler extends JsonHttpResponseHandler {
    private RequestCallback<JSONObject> callback;
    private Context context;

    public MJsonResponseHandler(Context ctx, RequestCallback<JSONObject> callback) {
        super(false);
        this.context = ctx;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        MiLog.log("response", "onSuccess-->response=" + response);
        // A null object is sent to failure, so callBackSuccess never receives null.
        if (response != null) {
            callback.callBackSuccess(response);
        } else {
            failure(null);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        MiLog.log("response", "onSuccess JSONArray-->response=" + response);
        failure(null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        MiLog.log("response", "onSuccess String-->response=" + responseString);
        failure(null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        MiLog.log("response", "onFailure-->" + throwable);
        // Only this overload forwards the error body, so callBackFailure gets a non-null object
        // only when the server's error response parsed as a JSONObject.
        failure(errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        MiLog.log("response", "onFailure-->" + throwable);
        failure(null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        MiLog.log("response", "onFailure-->" + throwable + " response=" + responseString);
        failure(null);
    }

    /**
     * The callback runs before the toast, so an exception thrown from callBackFailure also stops
     * the toast. context must still be usable for getString.
     */
    private void failure(JSONObject errorResponse) {
        callback.callBackFailure(errorResponse);
        ToastUtils.toast(context.getString(R.string.net_work_load_failure));
    }
}
