/*
 * Drives the home screen's daily sign-in dialog, the sign-in calendar, the attendance check-in
 * page and the IT self-service cell under Robolectric, against an in-process test backend whose
 * JSON tables the tests read and edit directly. Each test logs in through main, which also stores
 * the backend's tables in the shared static db field. The tests then click views and wait for
 * asynchronous results with TestBackend.await. Helpers find the dialog's decor view, the calendar
 * fragment and the grid of the page currently shown, so assertions can read text, visibility and
 * background colours. After every test, clean resets the location state, empties the signs and
 * checks tables and takes points back off the user.
 */
package cn.dalnevel.xiaomi.android_mi_family.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import cn.calenderlib.CaldroidFragment;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MStartPageActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.WebViewActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.checkIn.CheckInActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.checkIn.SignInListActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.view.MDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.CaldroidGridAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 每日签到与签到日历、考勤打卡、IT 自助 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * Backend tables as one JSON object keyed by table name, each holding an array of row objects.
     * It is set by main and read by the helpers and by clean, and stays null until the first login
     * in the run.
     */
    private static JsonObject db;
    /**
     * Value for the family.location system property, set before login by the tests that need a
     * position fix. The stored sign-in location and the check-in page are compared against its
     * last comma-separated field.
     */
    private static final String HERE = "39.99,116.31,北京市,北京市海淀区清河中街";

    /** 撤掉本类留下的签到（连同积分）与打卡 */
    @After
    public void clean() {
        // Puts the next test back in the not-yet-located state, where LOCATION_X reads "0.0",
        // which signIn and the no-location tests depend on.
        System.clearProperty("family.location");
        Constant.LOCATION_X = Constant.LOCATION_Y = "0.0";
        // When no test has logged in yet, db is null and an empty array of table names skips
        // cleanup entirely.
        for (String t : db == null ? new String[0] : new String[]{"signs", "checks"})
            for (JsonArray rows = db.getAsJsonArray(t); rows.size() > 0; ) {
                // Each removed row is matched to its user by username; get(0) assumes that user
                // exists in the users table and throws otherwise.
                JsonObject r = rows.remove(0).getAsJsonObject(), me = rows("users", r.get("username").getAsString()).get(0);
                // Only rows that carry a point field change the total. For example, a user at 100
                // who gained 5 by signing in holds 105, and is put back to 100.
                if (r.has("point")) me.addProperty("points", me.get("points").getAsInt() - r.get("point").getAsInt());
            }
    }

    /**
     * Requires the login screen to be finishing, captures db, and drains every intent queued
     * during login so later next() calls see only new starts. It then builds a fresh main
     * activity.
     */
    private static MMainActivity main(String phone, String pw) throws Exception {
        assertTrue(TestBackend.login(phone, pw).isFinishing());
        db = TestBackend.start().db;
        while (shadowOf(AppAplication.getSelf()).getNextStartedActivity() != null) ;
        return Robolectric.buildActivity(MMainActivity.class).setup().get();
    }

    /**
     * Rows of the table whose username equals sam, in table order; the list is empty when none
     * match, so callers' get(0) would throw.
     */
    private static List<JsonObject> rows(String table, String sam) {
        List<JsonObject> r = new ArrayList<>();
        for (Object o : db.getAsJsonArray(table))
            if (sam.equals(((JsonObject) o).get("username").getAsString())) r.add((JsonObject) o);
        return r;
    }

    /** 首页第 8 格：签到对话框的内容 */
    private static View signDialog(MMainActivity main) throws Exception {
        // Keeps the dialog that is current before the click, so the wait below can tell when a new
        // one has been shown.
        Dialog before = ShadowDialog.getLatestDialog();
        // Cell 8 of the home grid opens the sign-in dialog.
        shadowOf((GridView) main.findViewById(R.id.gv_fragment_main)).performItemClick(8);
        assertTrue(TestBackend.await(() -> ShadowDialog.getLatestDialog() != before));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** 点"签到"：还没定位时这一下只去定位，定到了再点一次 */
    private static void signIn(View dialog) throws Exception {
        // The await result is ignored, so without a fix the second tap still happens after the
        // wait runs out; withoutLocationSignInOnlyLocates takes that path.
        if ("0.0".equals(Constant.LOCATION_X)) {
            dialog.findViewById(R.id.tv_sign_in).performClick();
            TestBackend.await(() -> !"0.0".equals(Constant.LOCATION_X));
        }
        dialog.findViewById(R.id.tv_sign_in).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window's decor view, so ids anywhere on the activity are found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Asserts that the next intent started by the application targets expected, then builds that
     * activity from the intent so its extras reach onCreate. If nothing was started, it throws
     * NullPointerException.
     */
    private static <T extends Activity> T next(Class<T> expected) {
        Intent it = shadowOf(AppAplication.getSelf()).getNextStartedActivity();
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(expected, it).setup().get();
    }

    private static CaldroidFragment calendar(FragmentActivity a) {
        return (CaldroidFragment) a.getSupportFragmentManager().findFragmentById(R.id.base_extra_layout);
    }

    /** 日历当前页上今天那一格 */
    private static View today(FragmentActivity a) {
        CaldroidFragment f = calendar(a);
        // The calendar keeps one adapter per pager page; only the adapter at the current virtual
        // position matches the dates on screen.
        CaldroidGridAdapter adapter = f.getDatePagerAdapters().get(f.getCurrentVirtualPosition());
        GridView grid = grid(f.getView(), adapter);
        // Today's index in the adapter's date list, shifted by the first visible position to give
        // a child index. If today is not on this page, indexOf gives -1 and getChildAt returns
        // null.
        int i = adapter.getDatetimeList().indexOf(CalendarHelper.convertDateToDateTime(new Date()));
        return grid.getChildAt(i - grid.getFirstVisiblePosition());
    }

    /** 当前页上日期底色为橙色（已打卡）的格数 */
    private static int orangeDays(FragmentActivity a) {
        CaldroidFragment f = calendar(a);
        GridView grid = grid(f.getView(), f.getDatePagerAdapters().get(f.getCurrentVirtualPosition()));
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            Drawable b = grid.getChildAt(i).findViewById(R.id.tv1).getBackground();
            // A cell counts only when its tv1 background is a plain ColorDrawable of exactly the
            // orange resource colour; other drawable types are skipped.
            if (b instanceof ColorDrawable && ((ColorDrawable) b).getColor() == a.getResources().getColor(R.color.common_color_ff7b29)) n++;
        }
        return n;
    }

    /** 上月 15 日（只在上月那一页上） */
    private static Date lastMonth() {
        // Calendar.add rolls the year back when needed, so in January this gives the 15th of
        // December of the previous year. Day 15 exists in every month, so the set never spills
        // into another month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 15);
        return c.getTime();
    }

    /** 翻到上月，上月的记录还没回来就翻回本月，再等它回来 */
    private static void backAndForth(FragmentActivity a) throws InterruptedException {
        // Going left and right at once leaves the previous month's request outstanding while the
        // current month is shown again.
        calendar(a).getLeftArrowButton().performClick();
        calendar(a).getRightArrowButton().performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // After running the queued tasks, the loop sleeps in 10 ms steps while the looper stays
        // idle, for at most 10 s, until the late reply posts work. idleFor then runs that work, so
        // the caller's assertion sees whether the reply changed the current page.
        main.idle();
        for (long end = System.currentTimeMillis() + 10000; main.isIdle() && System.currentTimeMillis() < end; ) Thread.sleep(10);
        main.idleFor(Duration.ofMillis(100));
    }

    /**
     * Depth-first search for the GridView bound to this exact adapter instance, returning null
     * when none is found. The loop condition also stops at views that are not ViewGroups.
     */
    private static GridView grid(View v, Object adapter) {
        if (v instanceof GridView && ((GridView) v).getAdapter() == adapter) return (GridView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i), adapter);
            if (g != null) return g;
        }
        return null;
    }

    private static void confirm() {
        // Clicks the positive button of every MDialog shown so far that is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MDialog && d.isShowing()) d.findViewById(R.id.btn_positive).performClick();
    }

    private static String toast() {
        // Reads the custom toast layout's text view; throws if no toast has been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void signInWithLocationThenSeeTheDayOnTheCalendar() throws Exception {
        System.setProperty("family.location", HERE);
        MMainActivity main = main("13800000001", "Zs123456");
        View d = signDialog(main);
        assertEquals("今日还未签到，快去签到吧", text(d, R.id.tv_check_in_state));
        int before = rows("users", "zhangsan").get(0).get("points").getAsInt();
        signIn(d);
        assertTrue(TestBackend.await(() -> "签到成功".equals(text(d, R.id.tv_check_in_state))));
        // 总积分加上的正是对话框显示的 "+n"
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_add_check_in).getVisibility());
        // The leading sign is stripped by substring(1). For example, "+5" with 100 points before
        // expects a total line for 105.
        String gain = text(d, R.id.tv_add_check_in);
        assertEquals("总积分：" + (before + Integer.parseInt(gain.substring(1))), text(d, R.id.tv_integral));
        // The stored sign-in keeps only the address part of the location string.
        assertEquals("北京市海淀区清河中街", rows("signs", "zhangsan").get(0).get("location").getAsString());
        View again = signDialog(main);
        assertEquals("今日已签到", text(again, R.id.tv_check_in_state));
        assertEquals(View.GONE, again.findViewById(R.id.tv_sign_in).getVisibility());
        again.findViewById(R.id.btn_check_in_list).performClick();
        SignInListActivity list = next(SignInListActivity.class);
        assertTrue(TestBackend.await(() -> today(list).findViewById(R.id.tv_sign).getVisibility() == View.VISIBLE));
        assertEquals(gain, text(today(list), R.id.tv_sign));
        // A sign-in from last month is written straight into the table, so the reply for that
        // month is not empty. Today's mark must still be visible after backAndForth.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("username", "zhangsan");
        earlier.addProperty("signin_time", lastMonth().getTime());
        db.getAsJsonArray("signs").add(earlier);
        backAndForth(list);
        assertEquals(View.VISIBLE, today(list).findViewById(R.id.tv_sign).getVisibility());
    }

    @Test
    public void secondSignInTheSameDayIsRefused() throws Exception {
        System.setProperty("family.location", HERE);
        MMainActivity main = main("13800000002", "Ls123456");
        // stale is opened before d signs in, so it still offers sign-in. Its attempt must be
        // refused, leave one row, and keep its own text unchanged.
        View stale = signDialog(main), d = signDialog(main);
        signIn(d);
        assertTrue(TestBackend.await(() -> "签到成功".equals(text(d, R.id.tv_check_in_state))));
        signIn(stale);
        assertTrue(TestBackend.await(() -> ShadowToast.getLatestToast() != null && "今天已经签过到了".equals(toast())));
        assertEquals(1, rows("signs", "lisi").size());
        assertEquals("今日还未签到，快去签到吧", text(stale, R.id.tv_check_in_state));
    }

    @Test
    public void withoutLocationSignInOnlyLocates() throws Exception {
        // The location property is not set here, so the first tap only tries to locate, the wait
        // runs out, and no fix, location text or sign-in row appears.
        MMainActivity main = main("13800000002", "Ls123456");
        View d = signDialog(main);
        signIn(d);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Constant.LOCATION);
        assertEquals(0, rows("signs", "lisi").size());
        assertEquals("今日还未签到，快去签到吧", text(d, R.id.tv_check_in_state));
    }

    @Test
    public void checkInThenTheDayIsMarked() throws Exception {
        System.setProperty("family.location", HERE);
        main("13800000001", "Zs123456");
        // The start page is built only to obtain a location fix in Constant, which the check-in
        // page reads.
        Robolectric.buildActivity(MStartPageActivity.class).setup();
        assertTrue(TestBackend.await(() -> !"0.0".equals(Constant.LOCATION_X)));
        CheckInActivity page = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        page.findViewById(R.id.iv_check_in).performClick();
        // Accepts the confirmation dialog that the check-in tap raises.
        confirm();
        assertTrue(TestBackend.await(() -> page.findViewById(R.id.ll_check_in_message).getVisibility() == View.VISIBLE));
        assertEquals("1次", text(page, R.id.tv_check_in_count));
        assertEquals("北京市海淀区清河中街", text(page, R.id.tv_check_in_location));
        assertEquals(1, rows("checks", "zhangsan").size());
        CheckInActivity again = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        assertTrue(TestBackend.await(() -> again.findViewById(R.id.ll_check_in_message).getVisibility() == View.VISIBLE));
        TextView day = today(again).findViewById(R.id.tv1);
        // After checking in, today's date is drawn in white on the orange background, and it is
        // the only orange cell.
        assertEquals(again.getResources().getColor(R.color.white_color), day.getCurrentTextColor());
        assertEquals(1, orangeDays(again));
        JsonObject earlier = new JsonObject();
        earlier.addProperty("username", "zhangsan");
        // The earlier check-in carries both a formatted day and a timestamp for last month; after
        // backAndForth, the current page must still count one orange cell.
        earlier.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(lastMonth()));
        earlier.addProperty("checkin_time", lastMonth().getTime());
        db.getAsJsonArray("checks").add(earlier);
        backAndForth(again);
        assertEquals(1, orangeDays(again));
        // 往后翻四个月，显示的又是本月那张格子，格子换成了别的日期
        for (int i = 0; i < 4; i++) {
            calendar(again).getRightArrowButton().performClick();
            // Each page change is given 500 ms of looper time before the next click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(0, orangeDays(again));
    }

    @Test
    public void checkInWithoutLocationTellsTheUser() throws Exception {
        main("13800000002", "Ls123456");
        CheckInActivity page = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        page.findViewById(R.id.iv_check_in).performClick();
        confirm();
        // Without a fix, confirming shows the location error toast and writes no check-in row.
        assertEquals("定位失败，请设置本应用允许定位权限！", toast());
        assertEquals(0, rows("checks", "lisi").size());
    }

    @Test
    public void itSelfServiceOpensTheLocalPage() throws Exception {
        MMainActivity main = main("13800000001", "Zs123456");
        // Cell 11 opens the web page; its URL is built from the family.server system property.
        shadowOf((GridView) main.findViewById(R.id.gv_fragment_main)).performItemClick(11);
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals("IT自助", text(web, R.id.tv_header));
        assertEquals(System.getProperty("family.server") + "/H5/it/itMenu.html",
                shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
    }
}
