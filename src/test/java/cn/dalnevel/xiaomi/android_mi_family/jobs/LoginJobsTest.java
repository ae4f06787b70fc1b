/*
 * Robolectric tests that drive the app's sign-in, lock and update flows end to end against a local
 * stub backend. The flows covered are the three-screen phone, code and password login, the phone
 * appeal, setting and verifying the gesture, fingerprint unlock, logout, re-verification after the
 * server rejects a session, and update downloads. Each test clicks views or draws touch sequences
 * on the current page, then picks up the page the app starts through nextIntent, started or next.
 * Server answers come from backend.db, a JSON tree the tests edit (version, expireTime,
 * accessPass) to change what the app sees. DeviceKeys stands in for the device key store so the
 * fingerprint path can create and read AES keys.
 */
package cn.dalnevel.xiaomi.android_mi_family.jobs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MStartPageActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.PhoneComplaintsActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.SettingLockWordsActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.VerifyLockWordsActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MLoginActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyCodeActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyPhoneActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.controller.MVerifyProxyController;
import cn.dalnevel.xiaomi.android_mi_family.download.DownloadService;
import cn.dalnevel.xiaomi.android_mi_family.download.NotificationUpdateManager;
import cn.dalnevel.xiaomi.android_mi_family.global.AppConfig;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.utils.ActivityListUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import android.security.keystore.KeyGenParameterSpec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.time.Duration;
import java.util.Collections;
import java.util.zip.ZipFile;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登录、手机申诉、手势锁、解锁、退出、检查更新、401 重新验证 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Stub server for the running test; sentCodes gives the verification codes it issued and db
     * holds the records it answers from.
     */
    private BackendServer backend;
    /**
     * The application singleton, read for login state, user name, employee type and the setting
     * manager.
     */
    private AppAplication app;

    @Before
    public void setUp() throws Exception {
        Thread.sleep(510); // 登录按钮的防连点按真实时钟算，隔开上一个测试的点击
        backend = TestBackend.start();
        app = AppAplication.getSelf();
        ActivityListUtil.getInstance().cleanActivityList(); // 前面测试留下的主界面

    }

    @After
    public void tearDown() {
        // Update tests raise these fields to "2" and "2.0"; this puts the starting values back
        // after every test.
        JsonObject seed = backend.db.getAsJsonObject("app");
        seed.addProperty("version", "1");
        seed.addProperty("version_str", "1.0");
    }

    /** 等下一个被启动的页面，建起来 */
    private static <T extends Activity> T next(Class<T> type) throws Exception {
        // Fails unless the next started intent targets type, and returns the page after setup has
        // taken it through create, start and resume.
        return started(type).get();
    }

    /**
     * Returns the controller rather than the page so a test can later pause, stop, restart or
     * resume it.
     */
    private static <T extends Activity> ActivityController<T> started(Class<T> type) throws Exception {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the page from the very intent the app sent, so its extras reach the new page.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * The one-element array lets the lambda keep the intent once found.
     */
    private static Intent nextIntent() throws InterruptedException {
        Intent[] started = new Intent[1];
        // Checking started[0] first stops later polls from taking more intents off the queue once
        // one has been seen.
        assertTrue(TestBackend.await(() -> started[0] != null
                || (started[0] = shadowOf(AppAplication.getSelf()).getNextStartedActivity()) != null));
        return started[0];
    }

    private static String toast() {
        // Reads the tv_toast view inside the latest toast's own layout. If no toast has been shown
        // yet, getLatestToast gives null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 登录页的防连点按真实时钟算：隔开再点 */
    private static void click(Activity a, int id) throws InterruptedException {
        // Sleeps on the wall clock, not the looper, because the existing comment says the
        // double-click guard counts real time.
        Thread.sleep(510);
        a.findViewById(id).performClick();
    }

    /** 让本机替身的回复和随后的主线程任务跑完 */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms looper time with a 25 ms real sleep each add up to 2 s of looper
        // time and about 0.5 s of wall time. Alternating the two lets work posted from other
        // threads arrive and then run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** 在手势锁上依次划过这些点（1-9） */
    private static void draw(Activity a, String dots) {
        // Maps each digit to a 3x3 grid centred on the view's shorter side: cell is a third of
        // that side, i = digit - 1, column i % 3, row i / 3. In a 300x300 view, cell is 100, and
        // dot 5 gives i = 4 and the point (150, 150).
        View v = a.findViewById(R.id.gesture_lock_view);
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        // Runs length + 1 times. The first pass is DOWN, the middle passes are MOVE, and the extra
        // last pass repeats the final dot as UP, because Math.min clamps the index. For "1235" the
        // events are DOWN on 1, MOVE on 2, 3 and 5, then UP on 5.
        for (int j = 0; j <= dots.length(); j++) {
            int i = dots.charAt(Math.min(j, dots.length() - 1)) - '1';
            // The first term centres the grid along the longer side. In a 400x300 view, cell is
            // 100 and x starts 50 pixels in.
            float x = (v.getWidth() - 3 * cell) / 2 + cell * (i % 3 + 0.5f), y = (v.getHeight() - 3 * cell) / 2 + cell * (i / 3 + 0.5f);
            int action = j == 0 ? MotionEvent.ACTION_DOWN : j < dots.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // Runs whatever the finished gesture posted, such as toasts or a page start, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 三步登录后设手势锁，进主界面 */
    private ActivityController<MMainActivity> loginToMain(String phone, String password) throws Exception {
        TestBackend.login(phone, password);
        SettingLockWordsActivity set = next(SettingLockWordsActivity.class);
        // Waits until the setting manager holds a non-zero employee type before drawing.
        // nonStaffSeesTheHomePageOnly checks that this type changes the main screen.
        assertTrue(TestBackend.await(() -> app.getSettingManager().getEmployeeType() != 0));
        // The first drawing proposes the gesture and the second confirms it. Four dots is
        // accepted, while three dots is refused in
        // settingTheGestureRefusesShortAndDifferentDrawingsAndResets.
        draw(set, "1235");
        draw(set, "1235");
        return started(MMainActivity.class);
    }

    /** 已登录、已设手势 1235 */
    private void loggedInWithLock() throws Exception {
        // Drops the pages the login started, so the test's next() calls see only the pages it
        // triggers itself.
        TestBackend.login("13800000001", "Zs123456");
        shadowOf(app).clearNextStartedActivities();
        // Stores the gesture directly under the account's user name instead of drawing it twice.
        app.getSettingManager().putLockWords("zhangsan", "1235");
    }

    @Test
    public void newUserLogsInInThreeStepsFromTheStart() throws Exception {
        // With no stored login, the start page leads to the phone page.
        Robolectric.buildActivity(MStartPageActivity.class).setup();
        MVerifyPhoneActivity phone = next(MVerifyPhoneActivity.class);
        // An empty phone field is refused with a toast and no page is started.
        phone.findViewById(R.id.btn_commit).performClick();
        assertEquals(phone.getString(R.string.phone_should_no_be_null), toast());
        ((TextView) phone.findViewById(R.id.et_phone_number)).setText("13800000001");
        phone.findViewById(R.id.btn_commit).performClick();

        MVerifyCodeActivity code = next(MVerifyCodeActivity.class);
        // The label gains a parenthesised count once the countdown runs. Allowing 59, 58 or 57
        // leaves up to three seconds between the start of the countdown and this check.
        assertTrue(TestBackend.await(() -> text(code, R.id.btn_get_verify_code).contains("(")));
        assertFalse(code.findViewById(R.id.btn_get_verify_code).isEnabled());
        assertTrue(text(code, R.id.btn_get_verify_code).matches(".*\\((59|58|57)\\)"));
        code.findViewById(R.id.btn_commit).performClick();
        assertEquals(code.getString(R.string.verify_code_can_not_be_null), toast());
        ((TextView) code.findViewById(R.id.et_verify_code)).setText("12345");
        code.findViewById(R.id.btn_commit).performClick();
        assertEquals(code.getString(R.string.verify_code_must_be_six_number), toast());
        ((TextView) code.findViewById(R.id.et_verify_code)).setText(backend.sentCodes.get("13800000001"));
        code.findViewById(R.id.btn_commit).performClick();

        MLoginActivity login = next(MLoginActivity.class);
        // Switches to click(), which sleeps first, because the login page has the real-time
        // double-click guard.
        click(login, R.id.btn_commit);
        assertEquals(login.getString(R.string.password_can_not_be_null), toast());
        ((TextView) login.findViewById(R.id.login_PSword)).setText("Zs123456");
        click(login, R.id.btn_commit);
        next(SettingLockWordsActivity.class);
        // Reaching gesture setup leaves the app logged in with the account's user name.
        assertTrue(app.isLogin());
        assertEquals("zhangsan", app.username);
    }

    @Test
    public void leavingTheCodeScreenStopsItsCountdown() throws Exception {
        // Snapshots the live threads so the countdown's thread can be told apart from threads that
        // already existed.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MVerifyCodeActivity> code = Robolectric.buildActivity(MVerifyCodeActivity.class,
                new Intent(app, MVerifyCodeActivity.class).putExtra("phone", "13800000001")).setup();
        Thread countdown = null;
        // java.util.Timer names its threads "Timer-" plus a number. If several new ones appear,
        // the last one seen is kept.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t) && t.getName().startsWith("Timer-")) countdown = t;
        // Taking the page through its full teardown is what must end the countdown thread.
        code.pause().stop().destroy();
        // Copied into a local that is not reassigned so the lambda can capture it. If no timer
        // thread was found it is null, and the wait fails with an exception.
        Thread timer = countdown;
        assertTrue(TestBackend.await(() -> !timer.isAlive()));
    }

    @Test
    public void phoneAppealChecksItsFieldsAndReachesTheAccountServer() throws Exception {
        MVerifyPhoneActivity phone = Robolectric.buildActivity(MVerifyPhoneActivity.class).setup().get();
        // The find-phone-back link opens the appeal page.
        phone.findViewById(R.id.tv_find_phone_back).performClick();
        PhoneComplaintsActivity appeal = next(PhoneComplaintsActivity.class);
        ((TextView) appeal.findViewById(R.id.et_username)).setText("zhangsan");
        appeal.findViewById(R.id.btn_commit).performClick();
        // Only the user name is filled in, so the first refusal concerns the ID number.
        assertEquals("身份证号不能为空！", toast());
        ((TextView) appeal.findViewById(R.id.et_id_card)).setText("110105194912310021");
        appeal.findViewById(R.id.btn_commit).performClick();
        assertEquals("输入身份证格式不正确！", toast());
        ((TextView) appeal.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        ((TextView) appeal.findViewById(R.id.et_employee_number)).setText("1001");
        appeal.findViewById(R.id.btn_commit).performClick();
        // With ID and employee number filled in, the new phone number is the next required field.
        assertEquals("新手机号不能为空！", toast());
        ((TextView) appeal.findViewById(R.id.et_new_phone)).setText("13900000009");
        appeal.findViewById(R.id.btn_commit).performClick();
        // The page closing is taken as the sign that the backend accepted the appeal.
        assertTrue(TestBackend.await(appeal::isFinishing));
        assertEquals("申诉已提交，请等待审核", toast());
        JsonArray appeals = backend.db.getAsJsonArray("appeals");
        // The appeal the backend appended last must carry the new phone number.
        assertEquals("13900000009", appeals.get(appeals.size() - 1).getAsJsonObject().get("phoneNumber").getAsString());
    }

    @Test
    public void settingTheGestureRefusesShortAndDifferentDrawingsAndResets() throws Exception {
        TestBackend.login("13800000001", "Zs123456");
        SettingLockWordsActivity set = next(SettingLockWordsActivity.class);
        // Three dots is below the minimum and is refused with a toast.
        draw(set, "123");
        assertEquals(set.getString(R.string.at_least_link_four_dot), toast());
        draw(set, "1235");
        // The first valid drawing moves the tip to asking for the gesture again.
        assertEquals(set.getString(R.string.draw_the_graphic_of_gesture_again), text(set, R.id.tv_tip));
        // A second drawing that differs from the first is refused.
        draw(set, "1236");
        assertEquals(set.getString(R.string.diff_from_the_first_one), toast());
        // The reset link clears the first drawing, so the next two drawings start a new gesture.
        set.findViewById(R.id.tv_manage_gesture_key).performClick();
        assertEquals(set.getString(R.string.draw_the_graphic_deblocking_clear), text(set, R.id.tv_tip));
        // A five-dot gesture drawn twice finishes setup and leads to the main page.
        draw(set, "14789");
        draw(set, "14789");
        next(MMainActivity.class);
        assertEquals("14789", app.getLockWords());
    }

    @Test
    public void gestureUnlocksAtTheStart() throws Exception {
        loggedInWithLock();
        // With a stored login and gesture, the start page leads to the gesture check instead of
        // the phone page.
        Robolectric.buildActivity(MStartPageActivity.class).setup();
        draw(next(VerifyLockWordsActivity.class), "1235");
        next(MMainActivity.class);
    }

    @Test
    public void fiveWrongPatternsCountDownThenClearTheAccount() throws Exception {
        loggedInWithLock();
        VerifyLockWordsActivity lock = Robolectric.buildActivity(VerifyLockWordsActivity.class).setup().get();
        // Four wrong drawings each show the number of tries left, counting 4, 3, 2, 1, and leave
        // the login in place.
        for (int left = 4; left > 0; left--) {
            draw(lock, "1236");
            assertEquals(lock.getString(R.string.wrong_password_can_also_draw) + left + lock.getString(R.string.times), text(lock, R.id.tv_tip));
        }
        assertTrue(app.isLogin());
        // The fifth wrong drawing logs out, clears the stored gesture for the account and returns
        // to the phone page.
        draw(lock, "1236");
        assertEquals(lock.getString(R.string.locking_gesture_failure), toast());
        next(MVerifyPhoneActivity.class);
        assertFalse(app.isLogin());
        assertEquals("", app.getSettingManager().getLockWords("zhangsan"));
    }

    @Test
    public void comingBackAfterFiveMinutesOrTurningTheScreenOffAsksForTheGesture() throws Exception {
        ActivityController<MMainActivity> main = loginToMain("13800000001", "Zs123456");
        // 先逛几个页面（每个页面的 onStart 都要求监听屏幕），关一次屏只起一个锁屏页
        for (int cell : new int[]{2, 3, 7}) {
            shadowOf((GridView) main.get().findViewById(R.id.gv_fragment_main)).performItemClick(cell);
            Intent screen = nextIntent();
            Robolectric.buildActivity(shadowOf(screen).getIntentClass().asSubclass(Activity.class), screen).setup().pause().stop().destroy();
        }
        // A single screen-off broadcast must start exactly one lock page, however many pages have
        // gone through onStart.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(1, starts(VerifyLockWordsActivity.class));

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list is empty while the page stops and shows the app as a foreground process
        // again before it restarts. This mimics a trip to the background and back.
        main.pause();
        shadowOf(am).setProcesses(Collections.emptyList());
        main.stop();
        // Moves the time of leaving back by WAITTIMEBACKGROUND, so the return counts as at least
        // that long afterwards.
        Constant.isClickedHomeTime -= Constant.WAITTIMEBACKGROUND; // 离开已五分钟
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(me));
        // Raises the server version so that coming back also offers an update.
        backend.db.getAsJsonObject("app").addProperty("version", "2");
        main.restart().resume();
        next(VerifyLockWordsActivity.class);
        // The update dialog appears alongside the lock page, and no further page is started.
        assertTrue(TestBackend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade) != null));
        assertNull(shadowOf(app).getNextStartedActivity());
        // After the return, a screen-off still starts only one lock page.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(1, starts(VerifyLockWordsActivity.class));
    }

    /** 上次看过以来启动的 type 页面个数 */
    private int starts(Class<? extends Activity> type) {
        // Idles first so pending starts are queued, then drains the whole queue. Matching and
        // non-matching intents are both consumed, so a second call only counts later starts.
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (type.getName().equals(i.getComponent().getClassName())) n++;
        return n;
    }

    @Test
    public void fingerprintUnlocks() throws Exception {
        loggedInWithLock();
        // Reports fingerprint hardware with one enrolled finger, so the lock page takes the
        // fingerprint path.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        Security.addProvider(new DeviceKeys());
        try {
            ActivityController<VerifyLockWordsActivity> lock = Robolectric.buildActivity(VerifyLockWordsActivity.class).setup();
            // 没认出的手指之后仍在识别；锁屏页到后台时停止，回来时重新开始
            fm.authenticationFails();
            shadowOf(Looper.getMainLooper()).idle();
            lock.pause().stop();
            // After the page stops, the shadow throws because no recognition is in progress.
            assertThrows(IllegalStateException.class, fm::authenticationSucceeds); // 没有进行中的识别
            lock.restart().resume();
            // Recognition restarted on resume, and a match opens the main page.
            fm.authenticationSucceeds();
            next(MMainActivity.class);
        } finally {
            Security.removeProvider("AndroidKeyStore");
        }
    }

    @Test
    public void logOutFromThePersonalCentre() throws Exception {
        MMainActivity main = loginToMain("13800000001", "Zs123456").get();
        main.findViewById(R.id.rb_personal_center).performClick();
        // Runs the tab switch so the personal centre's logout row exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_logout).performClick();
        // Confirms the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        next(MVerifyPhoneActivity.class);
        assertFalse(app.isLogin());
        JsonObject me = backend.db.getAsJsonArray("users").get(0).getAsJsonObject();
        // The backend drops accessPass from the first user once the app's logout call reaches it.
        assertTrue(TestBackend.await(() -> !me.has("accessPass")));
    }

    @Test
    public void nonStaffSeesTheHomePageOnly() throws Exception {
        MMainActivity main = loginToMain("13800000003", "Ww123456").get();
        // The second account is employee type 2, and its main page hides both the bottom bar and
        // the grid.
        assertEquals(2, app.getEmployeeType());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_radio_bottom).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.gv_fragment_main).getVisibility());
    }

    @Test
    public void a401ReVerifiesWithTheDynamicCodeAndGoesOn() throws Exception {
        MMainActivity main = loginToMain("13800000001", "Zs123456").get();
        // Waits until the dynamic-code key is stored, since re-verification depends on it.
        assertTrue(TestBackend.await(() -> !app.getSettingManager().getOTPKey().isEmpty()));
        JsonObject me = backend.db.getAsJsonArray("users").get(0).getAsJsonObject();
        // A zero expireTime makes the backend reject the profile request, which triggers
        // re-verification.
        me.addProperty("expireTime", 0);
        main.findViewById(R.id.rb_personal_center).performClick();
        // A positive expireTime shows the backend accepted the re-verification.
        assertTrue(TestBackend.await(() -> me.get("expireTime").getAsLong() > 0));
        settle();
        // Re-verification succeeded, so no page is started, and the failed request leaves the user
        // name empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", text(main, R.id.tv_my_profile_username));
        // Leaving the tab and coming back requests the profile again, which now shows the name.
        main.findViewById(R.id.rb_main).performClick();
        main.findViewById(R.id.rb_personal_center).performClick();
        assertTrue(TestBackend.await(() -> text(main, R.id.tv_my_profile_username).equals("张三")));
        assertTrue(app.isLogin());
    }

    @Test
    public void a401WhoseReVerificationFailsReturnsToTheLoginOnceACall() throws Exception {
        // Round 1 triggers one profile request on the failing session. Round 2 first visits the
        // tab once so the next visit triggers two requests at the same time.
        for (int calls = 1; calls <= 2; calls++) {
            MMainActivity main = loginToMain("13800000001", "Zs123456").get();
            // 第一次进个人中心查一次资料；再进来时同时查两次（可见时一次，页面重新开始时一次）
            if (calls == 2) {
                main.findViewById(R.id.rb_personal_center).performClick();
                assertTrue(TestBackend.await(() -> text(main, R.id.tv_my_profile_username).equals("张三")));
                main.findViewById(R.id.rb_main).performClick();
            }
            // Changing accessPass makes the backend refuse both the session and its
            // re-verification.
            backend.db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("accessPass", "logged-in-elsewhere");
            main.findViewById(R.id.rb_personal_center).performClick();
            assertTrue(TestBackend.await(() -> !app.isLogin()));
            settle();
            int pages = starts(MVerifyPhoneActivity.class);
            // Each failed request may return to the phone page, but at least one and at most calls
            // pages are accepted.
            assertTrue(calls + " calls, " + pages + " phone pages", pages >= 1 && pages <= calls);
        }
    }

    @Test
    public void reVerificationFailuresWithASuccessBetweenDoNotAddUp() throws Exception {
        // 每轮重新登录；+ 重新验证成功，- 失败（失败清掉账号）。先成功一次，再三次失败、一次成功、一次失败，最后一次仍去验证
        for (String round : new String[]{"+-", "-", "-", "+-", "+"}) {
            // Clears pages left over from the previous round before logging in again.
            shadowOf(app).clearNextStartedActivities();
            MMainActivity main = loginToMain("13800000001", "Zs123456").get();
            assertTrue(TestBackend.await(() -> !app.getSettingManager().getOTPKey().isEmpty()));
            // Lets the login's own requests finish before this round's failures are set up.
            settle();
            JsonObject me = backend.db.getAsJsonArray("users").get(0).getAsJsonObject();
            for (char r : round.toCharArray()) {
                me.addProperty("expireTime", 0);
                // '-' also changes accessPass so re-verification fails and logs out; '+' only
                // expires the session.
                if (r == '-') me.addProperty("accessPass", "logged-in-elsewhere");
                // Calls re-verification directly rather than through a screen, so each step
                // triggers exactly one attempt.
                new MVerifyProxyController(main).proxyVerify();
                // The round string is the failure message, so a failing round is named.
                assertTrue(round, TestBackend.await(r == '+' ? () -> me.get("expireTime").getAsLong() > 0 : () -> !app.isLogin()));
            }
        }
    }

    /** 有新版本时启动，等出更新对话框 */
    private Dialog updateDialogAtTheStart() throws Exception {
        // Offers version 2, reports external storage as mounted, then opens the start page and
        // waits for a dialog.
        backend.db.getAsJsonObject("app").addProperty("version", "2");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MStartPageActivity.class).setup();
        assertTrue(TestBackend.await(() -> ShadowDialog.getLatestDialog() != null));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionAtTheStartIsDownloadedAndHandedToTheInstaller() throws Exception {
        Dialog dialog = updateDialogAtTheStart();
        // The dialog shows the release notes, with lines joined by a newline and a tab.
        assertTrue(((TextView) dialog.findViewById(R.id.zf_dialog_content)).getText().toString().contains("会议室预定；\n\t访客邀约"));
        dialog.findViewById(R.id.btn_upgrade).performClick();
        // After the download, the app asks the system to open the file as a package archive.
        Intent install = nextIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The downloaded file must open as a zip containing a "version" entry, which shows a
        // complete file was written.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            assertTrue(apk.getEntry("version") != null);
        }
    }

    @Test
    public void notificationUpdateDownloadsInTheService() throws Exception {
        MVerifyPhoneActivity host = Robolectric.buildActivity(MVerifyPhoneActivity.class).setup().get();
        boolean[] same = new boolean[1];
        // With the seeded version 1, the callback runs and a toast says the app is up to date.
        new NotificationUpdateManager(host).checkUpdate(() -> same[0] = true);
        assertTrue(TestBackend.await(() -> same[0]));
        assertEquals("当前已是最新版本", toast());
        JsonObject seed = backend.db.getAsJsonObject("app");
        seed.addProperty("version", "2");
        seed.addProperty("version_str", "2.0");
        // Builds the download service directly and registers its binder, so the app's bindService
        // reaches this instance.
        Intent intent = new Intent(app, DownloadService.class).putExtra("download_url", "http://127.0.0.1:" + backend.getPort() + "/update/family.apk").putExtra("title", "update");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class, intent).create().get().onBind(intent));
        // Now that the version is 2, the check shows a dialog, and confirming it downloads through
        // the service.
        new NotificationUpdateManager(host).checkUpdate(() -> { });
        assertTrue(TestBackend.await(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent install = nextIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at a non-empty file.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty()); // 页面关掉也不漏
    }

    @Test
    public void anUpdateDownloadCutOffByTheNetworkIsToldAndLeavesNoPartOfTheApk() throws Exception {
        Dialog dialog = updateDialogAtTheStart();
        // 网络在下载中途断了：安装包只到一半，连接就没了
        ServerSocket net = new ServerSocket(0);
        new Thread(() -> {
            try (Socket s = net.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Reads header lines until the blank line that ends the request.
                while (!request.readLine().isEmpty()) { }
                // Declares a chunk of 0x400, which is 1024 bytes, then sends only 512 of them. The
                // try-with-resources then closes the socket mid-chunk.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes());
                s.getOutputStream().write(new byte[512]);
            } catch (IOException e) {
            }
        }).start();
        ProxySelector direct = ProxySelector.getDefault();
        // Sends only .apk requests through this socket as an HTTP proxy. Every other request uses
        // the original selector.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return uri.getPath().endsWith(".apk") ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", net.getLocalPort())))
                        : direct.select(uri);
            }
            public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
        });
        try {
            dialog.findViewById(R.id.btn_upgrade).performClick();
            assertTrue(TestBackend.await(() -> ShadowToast.getLatestToast() != null && app.getString(R.string.download_failed).equals(toast())));
        } finally {
            ProxySelector.setDefault(direct);
            net.close();
        }
        // A failed download leaves no file behind and starts no installer.
        assertFalse(new File(AppConfig.DEFAULT_SAVE_FILE_PATH, "family.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** 设备密钥库 AndroidKeyStore 的替身（Robolectric 没有）：只存生成的 AES 密钥 */
    public static class DeviceKeys extends Provider {
        /**
         * Static so the generator and the store share one map, whichever instances the security
         * framework creates. The map is never cleared here.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        public DeviceKeys() {
            // Registers under the name the key store is looked up by, which is also the name the
            // test removes.
            super("AndroidKeyStore", "1", "");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Gen.class.getName());
        }

        public static class Gen extends KeyGeneratorSpi {
            private String alias;

            protected void engineInit(SecureRandom r) { }
            protected void engineInit(int size, SecureRandom r) { }
            protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r) {
                // Only this variant records an alias. After the other init calls the alias stays
                // null, and the key is stored under a null key.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            protected SecretKey engineGenerateKey() {
                // 16 random bytes give a 128-bit AES key.
                byte[] b = new byte[16];
                new SecureRandom().nextBytes(b);
                SecretKey k = new SecretKeySpec(b, "AES");
                KEYS.put(alias, k);
                return k;
            }
        }

        public static class Store extends KeyStoreSpi {
            /**
             * The password is ignored, and an unknown alias gives null.
             */
            public Key engineGetKey(String a, char[] p) { return KEYS.get(a); }
            public boolean engineIsKeyEntry(String a) { return KEYS.containsKey(a); }
            public boolean engineContainsAlias(String a) { return KEYS.containsKey(a); }
            public void engineDeleteEntry(String a) { KEYS.remove(a); }
            public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            public int engineSize() { return KEYS.size(); }
            /**
             * Load and store do nothing, because all state lives in the static map.
             */
            public void engineLoad(InputStream in, char[] p) { }
            public void engineStore(OutputStream out, char[] p) { }
            /**
             * Only Key objects are kept. Raw key bytes and certificates are dropped, and
             * certificate queries answer null or false.
             */
            public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { KEYS.put(a, k); }
            public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { }
            public void engineSetCertificateEntry(String a, Certificate c) { }
            public Certificate[] engineGetCertificateChain(String a) { return null; }
            public Certificate engineGetCertificate(String a) { return null; }
            public Date engineGetCreationDate(String a) { return null; }
            public boolean engineIsCertificateEntry(String a) { return false; }
            public String engineGetCertificateAlias(Certificate c) { return null; }
        }
    }
}
