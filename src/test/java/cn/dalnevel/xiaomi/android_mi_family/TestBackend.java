package cn.dalnevel.xiaomi.android_mi_family;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.dalnevel.xiaomi.android_mi_family.activity.login.MLoginActivity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** For tests: the backend stand-in in this process, UrlCenter pointed at it, a bounded wait for loopj callbacks, and login. */
public final class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer(0);
            System.setProperty("family.server", "http://127.0.0.1:" + server.getPort());
        }
        // UrlCenter reads the property once, when it is loaded
        assertEquals(System.getProperty("family.server"), UrlCenter.BASE_URL);
        return server;
    }

    /** Runs the main looper (loopj callbacks, delayed posts) until done holds, at most 10 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** Phone check, the code the stand-in "sent", then the login screen with the password; returns that screen. */
    public static MLoginActivity login(String phone, String password) throws Exception {
        BackendServer s = start();
        Context ctx = RuntimeEnvironment.getApplication();
        String username = call(ctx, "phone", phone), lt = call(ctx, "random", s.sentCodes.get(phone));
        Intent intent = new Intent(ctx, MLoginActivity.class).putExtra("LT", lt).putExtra("username", username);
        MLoginActivity activity = Robolectric.buildActivity(MLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.login_PSword)).setText(password);
        Thread.sleep(510); // the login button drops a second click within 500 ms (DeviceUtils.isFastDoubleClick)
        ShadowToast.reset();
        activity.findViewById(R.id.btn_commit).performClick();
        await(() -> activity.isFinishing() || ShadowToast.shownToastCount() > 0);
        return activity;
    }

    private static String call(Context ctx, String what, String value) throws Exception {
        final String[] reply = new String[1];
        MResponseHandler handler = new MResponseHandler(ctx, new RequestCallback<String>() {
            @Override
            public void callBackSuccess(String body) {
                reply[0] = body;
            }

            @Override
            public void callBackFailure(String error) {
                reply[0] = error;
            }
        });
        if (what.equals("phone")) RequestAPI.getInstance(ctx).sendForBind(value, handler);
        else RequestAPI.getInstance(ctx).verifyCode(value, handler);
        await(() -> reply[0] != null);
        return HandleResponseUtils.handleForBasicEntity(ctx, reply[0]).getData();
    }
}
