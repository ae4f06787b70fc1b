/*
 * Creates one shared AsyncHttpClient on first use and sends GET and POST requests through it,
 * setting a Cookie header on each and, in most overloads, a device header. The cookie string is
 * cached in appCookie on top of the copy saved through the settings manager. saveCookie and
 * setCookie fill both from response headers or from the client's cookie store, removeCookies
 * empties both, and getCookie reloads from settings when the cache is empty. Headers are added to
 * the shared client, so they stay on later requests until replaced, and every caller shares this
 * state.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;

public class HttpClientUtils {
    private static String TAG = HttpClientUtils.class.getSimpleName();
    private static AsyncHttpClient client = null;

    /**
     * Request timeout in milliseconds, here 50 s.
     */
    private static final int NETWORK_CONNECT_TIME_OUT = 50 * 1000; // 链接超时
    private static final int MAX_NET_CONNECT_COUNT = 50;
    /**
     * Passed to setMaxRetriesAndTimeout together with RETRY_CONNECT_COUNT.
     */
    private static final int RETRY_CONNECT_TIME_OUT = 80 * 1000;
    private static final int RETRY_CONNECT_COUNT = 5;

    /**
     * Built on the first call. http goes to port 80 over plain sockets, and https goes to 443
     * using the socket factory SSLTrustCertificateHelper builds from a bundled certificate.
     */
    public static AsyncHttpClient getHttpClient() {
        if (client == null) {
            // HTTPS兼容
            SchemeRegistry SCHEME_REGISTRY = new SchemeRegistry();
            SCHEME_REGISTRY.register(new Scheme("http",
                    PlainSocketFactory.getSocketFactory(), 80));
            // ssl认证
            SocketFactory sslSocketFactory = SSLTrustCertificateHelper
                    .get(AppAplication.getContext(), "-.dalnevel.cn.crt");
            // A null factory means the certificate could not be loaded; the platform default
            // verification is used instead, so client creation does not fail.
            if (sslSocketFactory == null) {
                // 证书加载失败时使用系统默认的证书校验
                sslSocketFactory = SSLSocketFactory.getSocketFactory();
            }
            SCHEME_REGISTRY.register(new Scheme("https", sslSocketFactory, 443));
            client = new AsyncHttpClient(SCHEME_REGISTRY);
            client.setTimeout(NETWORK_CONNECT_TIME_OUT);
            client.setMaxConnections(MAX_NET_CONNECT_COUNT);
            client.setMaxRetriesAndTimeout(RETRY_CONNECT_COUNT,
                    RETRY_CONNECT_TIME_OUT);
        }
        return client;
    }

    /**
     * Unlike the overloads that take params, this one reads the cookie directly from the settings
     * manager and skips the appCookie cache.
     */
    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        getHttpClient().addHeader("device",
                PhoneStatHelper.getDeviceInformation());
        getHttpClient().addHeader("Cookie",
                AppAplication.getSelf().getSettingManager().getCookie());
        getHttpClient().get(url, responseHandler);
    }

    public static void get(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        getHttpClient().addHeader("device",
                PhoneStatHelper.getDeviceInformation());
        getHttpClient().addHeader("Cookie",
                getCookie(AppAplication.getSelf()));
        getHttpClient().get(url, params, responseHandler);
        // Logs the url directly followed by params' string form, with no separator between them.
        MiLog.log("url", "url" + "=" + url + params);
    }

    /**
     * This overload and the next one set only the Cookie header; any device header left by an
     * earlier call stays on the shared client.
     */
    public static void get(Context context, String url, RequestParams params,
            ResponseHandlerInterface responseHandler) {
        getHttpClient().addHeader("Cookie",
                getCookie(AppAplication.getSelf()));
        getHttpClient().get(context, url, params, responseHandler);
    }

    public static void get(Context context, String url, Header[] headers,
            RequestParams params, ResponseHandlerInterface responseHandler) {
        getHttpClient().addHeader("Cookie",
                getCookie(AppAplication.getSelf()));
        getHttpClient().get(context, url, headers, params, responseHandler);
    }

    /**
     * params must be non-null, because the log after the request calls params.toString().
     */
    public static void post(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        getHttpClient().addHeader("device",
                PhoneStatHelper.getDeviceInformation());
        // Only this overload falls back to Constant.COOKIE, which MResponseHandler fills from a
        // Set-Cookie header, when neither the cache nor settings hold a cookie.
        String cookie = getCookie(AppAplication.getSelf());
        if (StringUtils.isNullOrEmpty(cookie))
            cookie = Constant.COOKIE;
        getHttpClient().addHeader("Cookie", cookie);
        getHttpClient().post(url, params, responseHandler);
        MiLog.log("url", "url" + "=" + url);
        MiLog.log("url", "params" + "--->" + params.toString());
    }

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        getHttpClient().addHeader("device",
                PhoneStatHelper.getDeviceInformation());
        getHttpClient().addHeader("Cookie",
                getCookie(AppAplication.getSelf()));
        getHttpClient().post(url, responseHandler);
        MiLog.log("url", "url" + "=" + url);
    }

    public static void post(String url, RequestParams params,
            ResponseHandlerInterface responseHandler) {
        getHttpClient().addHeader("device",
                PhoneStatHelper.getDeviceInformation());
        getHttpClient().addHeader("Cookie",
                getCookie(AppAplication.getSelf()));
        getHttpClient().post(url, params, responseHandler);
    }

    /**
     * Kept only so getCookieStore can return what setCookieStore last received; it is null until
     * then.
     */
    private static PersistentCookieStore cookieStore;

    public static PersistentCookieStore getCookieStore() {
        return cookieStore;
    }

    public static void setCookieStore(PersistentCookieStore cookieStore) {
        HttpClientUtils.cookieStore = cookieStore;
        getHttpClient().setCookieStore(cookieStore);
    }

    private static String appCookie;

    /**
     * Empties only the cache. The settings copy stays, so the next getCookie reloads it;
     * removeCookies clears both.
     */
    public static void cleanCookie() {
        appCookie = "";
    }

    /**
     * A null or empty cache is refilled from settings, so the first call after startup,
     * cleanCookie or removeCookies reads the saved value.
     */
    public static String getCookie(AppAplication appContext) {
        // appCookie为空时从SettingManager中读取已保存的cookie
        if (appCookie == null || appCookie == "")
            appCookie = appContext.getSettingManager().getCookie();
        return appCookie;
    }

    /**
     * Reads the cookie store attached to the client's HttpContext and joins every cookie as
     * name=value; for example, cookies a=1 and b=2 give "a=1;b=2;". The result replaces both
     * settings and cache. When no store is attached, nothing changes.
     */
    public static void setCookie() {
        CookieStore cookieStore = (CookieStore) getHttpClient()
                .getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
        if (cookieStore != null) {
            String tmpCookies = "";
            MiLog.log("cookie", "Cookies.size" + "="
                    + cookieStore.getCookies().size());
            for (Cookie c : cookieStore.getCookies()) {
                MiLog.log("cookie", "cookie:" + c.getName());
                tmpCookies += c.getName() + "=" + c.getValue() + ";";
            }
            AppAplication.getSelf().getSettingManager().saveCookie(tmpCookies);
            appCookie = tmpCookies;
        }
    }

    public static void removeCookies() {
        String empty = "";
        AppAplication.getSelf().getSettingManager().saveCookie(empty);
        appCookie = empty;
    }

    /**
     * Keeps only the text before the first ';' of each Set-Cookie header, which drops attributes
     * such as Path, so "sid=abc; Path=/" becomes "sid=abc;". The name match is case-sensitive.
     * With no matching headers, cache and settings are both overwritten with an empty string.
     */
    public static void saveCookie(Header[] headers) {
        String tmpCookies = "";
        for (Header header : headers) {
            MiLog.log("TAG", header.getName());
            if (header.getName().equals("Set-Cookie")) {
                String cookie = header.getValue().split(";")[0];
                tmpCookies += cookie + ";";
            }
        }
        appCookie = tmpCookies;
        AppAplication.getSelf().getSettingManager().saveCookie(tmpCookies);
    }

}
