/*
 * Drives the sign-on flow end to end inside Robolectric. A click on the host's button leads
 * through the bound RemoteSSOService to SSOAuthorizeActivity, and confirming there hands the token
 * and account back to the host. setUp binds the service in-process before the host is built.
 * next() waits for the next started activity and builds it from that intent, so each screen opens
 * in the order the app launches them. One test starts with a stored, logged-in user and goes
 * straight to authorizing. The other starts logged out and goes through phone entry, the SMS code
 * and the password login first.
 */
package cn.dalnevel.xiaomi.android_mi_family.oauth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MLoginActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyCodeActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyPhoneActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 接入方应用（SsoExampleActivity）经 RemoteSSOService 和授权页用 Mi_Family 账号登录 */
@RunWith(RobolectricTestRunner.class)
public class SsoSignOnTest {
    private SsoExampleActivity host;

    @Before
    public void setUp() {
        AppAplication app = AppAplication.getSelf();
        // Maps the service's component name to the binder of a locally created RemoteSSOService,
        // so a bindService call for that name receives it inside the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteSSOService.class),
                Robolectric.buildService(RemoteSSOService.class).create().get().onBind(null));
        host = Robolectric.buildActivity(SsoExampleActivity.class).setup().get();
    }

    /** 等主线程处理完回调，打开下一个被启动的页面 */
    private Activity next(Class<? extends Activity> expected) throws Exception {
        final Intent[] started = new Intent[1];
        // Once an intent is captured in started[0], the condition short-circuits, so later polls
        // do not call getNextStartedActivity again and consume a later launch.
        assertTrue(TestBackend.await(() -> started[0] != null || (started[0] = shadowOf(AppAplication.getSelf()).getNextStartedActivity()) != null));
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // Building the activity from the captured intent passes on the extras the launching code
        // set.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    private void authorize() throws Exception {
        Activity authorize = next(SSOAuthorizeActivity.class);
        assertEquals("张三", ((TextView) authorize.findViewById(R.id.tv_mi_family_account_number)).getText().toString());
        authorize.findViewById(R.id.btn_commit).performClick();
        // Idling the main looper runs the posted work that delivers the result to the host before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(authorize.isFinishing());
        assertEquals("zhangsan zhangsan@corp.example", host.btnLogin.getText().toString());
        // The parsed token must carry the exact string delivered to the host.
        assertEquals("333ffffffffffffffdfdff", host.token.getToken());
    }

    @Test
    public void loggedInUserAuthorizesOnTheAuthorizeScreen() throws Exception {
        User user = new User();
        user.userid = "u1001";
        user.username = "zhangsan";
        user.name = "张三";
        user.email = "zhangsan@corp.example";
        user.mobileNumber = "13800000001";
        AppAplication.getSelf().saveUserInfo(user);
        // With the user saved and the login flag set, the click is expected to skip the login
        // screens and go straight to authorizing.
        AppAplication.getSelf().setLogin(true);

        host.btnLogin.performClick();
        authorize();
    }

    @Test
    public void withNobodyLoggedInTheLoginRunsFirst() throws Exception {
        // The running backend exposes sentCodes, the verification code it recorded for each phone
        // number.
        BackendServer backend = TestBackend.start();
        host.btnLogin.performClick();
        Activity phone = next(MVerifyPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone_number)).setText("13800000001");
        phone.findViewById(R.id.btn_commit).performClick();
        Activity code = next(MVerifyCodeActivity.class);
        assertNotNull(backend.sentCodes.get("13800000001"));
        ((EditText) code.findViewById(R.id.et_verify_code)).setText(backend.sentCodes.get("13800000001"));
        code.findViewById(R.id.btn_commit).performClick();
        Activity login = next(MLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_PSword)).setText("Zs123456");
        login.findViewById(R.id.btn_commit).performClick();
        authorize();
        // After going through the login screens, the app itself must be in the logged-in state as
        // well, not only the host.
        assertTrue(AppAplication.getSelf().isLogin());
    }
}
