/*
 * Runs the sign-up, discount, news, notice and coin screens end to end against the in-process test
 * backend. Each test logs in through TestBackend, then opens screens from the home grid or
 * directly by intent. Helpers wrap the recurring steps: waiting for a started intent and building
 * its activity, finding the visible pager page, switching tabs, and reading list rows, toasts and
 * dialogs. Backend changes made within a test, such as sign-ups, are seen by later logins in that
 * test. The last test restores the table it edits in a finally block.
 */
package cn.dalnevel.xiaomi.android_mi_family.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;
import cn.dalnevel.xiaomi.android_mi_family.Touch;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.PublishCommentActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.apply.ApplySystemDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.apply.ApplySystemListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.miMoney.MiMoneyListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.news.NewsAnnounceDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.news.NewsAnnounceListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.preferential.PreferentialRestuarantDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.preferential.PreferentialRestuarantListActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.entity.PreferentialRestuarantEntity;
import cn.dalnevel.xiaomi.android_mi_family.view.MDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 报名、优惠、资讯、公告、米币 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewsJobsTest {

    /**
     * Waits for from to start expected, then builds and sets up that activity from the started
     * intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** 分页里当前显示的那一页 */
    private static View page(FragmentActivity a) {
        // Returns the first fragment whose user-visible hint is set, which the pager sets on the
        // page it shows; returns null before any page is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.getUserVisibleHint()) return f.getView();
        return null;
    }

    /**
     * Clicks child i of the tab strip's first child, i.e. the tab at position i, counting from 0.
     */
    private static void tab(Activity a, int i) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs_invite_list)).getChildAt(0)).getChildAt(i).performClick();
    }

    private static ListView list(FragmentActivity a, int rows) throws Exception {
        // Subtracts 2 from the adapter count because the list adds two entries, one of them before
        // the rows, so row 1 is the first data row. It waits until the shown page has exactly rows
        // rows.
        assertTrue(TestBackend.await(() -> page(a) != null && ((ListView) page(a).findViewById(R.id.xlist_view)).getAdapter().getCount() - 2 == rows));
        return (ListView) page(a).findViewById(R.id.xlist_view);
    }

    private static int icon(View row) {
        // Identifies a row's tip icon by the resource its drawable was created from, such as
        // R.mipmap.icon_unread or icon_readed.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_tip)).getDrawable()).getCreatedFromResId();
    }

    private static Intent started(Activity from, Class<?> expected) throws Exception {
        final Intent[] s = new Intent[1];
        // Keeps the first intent it polls, since getNextStartedActivity removes it from the queue;
        // a second poll would return the next intent or null.
        assertTrue(TestBackend.await(() -> s[0] != null || (s[0] = shadowOf(from).getNextStartedActivity()) != null));
        assertEquals(expected.getName(), s[0].getComponent().getClassName());
        return s[0];
    }

    /** 登录后从首页第 cell 格进入 */
    private static <T extends Activity> T home(String phone, String pw, int cell, Class<T> screen) throws Exception {
        // cell is the position in the home grid: as these tests use it, 5 opens sign-ups, 6
        // discounts, 9 news and 10 coins.
        return Robolectric.buildActivity(screen, homeIntent(phone, pw, cell, screen)).setup().get();
    }

    private static Intent homeIntent(String phone, String pw, int cell, Class<?> screen) throws Exception {
        // The login screen must finish, meaning login succeeded, before the home screen is built.
        assertTrue(TestBackend.login(phone, pw).isFinishing());
        MMainActivity main = Robolectric.buildActivity(MMainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // 测试里每次恢复都算从后台回来，跳过手势锁
        // The grid click starts the screen, and started then checks that it has the expected
        // class.
        shadowOf((GridView) main.findViewById(R.id.gv_fragment_main)).performItemClick(cell);
        return started(main, screen);
    }

    private static boolean shows(Activity root, int id, String text) throws Exception {
        // Re-reads the view on each poll, since the text may appear only once the backend reply
        // fills the screen.
        return TestBackend.await(() -> root.findViewById(id) != null && text.equals(((TextView) root.findViewById(id)).getText().toString()));
    }

    private static String toast() {
        // Reads the text in the latest toast's custom layout, so it throws if no toast has been
        // shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static void confirm() {
        // Presses the positive button of every showing MDialog, so any pending confirmation is
        // accepted.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MDialog && d.isShowing()) d.findViewById(R.id.btn_positive).performClick();
    }

    /** 报名：stepper 加到上限，报名 n 人后状态与人数 */
    private static void join(Activity detail, int clicks) {
        // The state button opens the sign-up dialog, each add click raises the count up to the
        // limit, and tv_apply submits. The count starts at 1, so one click signs up two people; on
        // an activity with two places, three clicks still give 2/2.
        detail.findViewById(R.id.tv_participate_state).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < clicks; i++) d.findViewById(R.id.iv_add).performClick();
        d.findViewById(R.id.tv_apply).performClick();
    }

    private static ApplySystemDetailActivity detail(long id) {
        // Opens the sign-up detail screen directly, with the activity id as a long extra,
        // bypassing the list.
        return Robolectric.buildActivity(ApplySystemDetailActivity.class,
                new Intent(AppAplication.getSelf(), ApplySystemDetailActivity.class).putExtra("id", id)).setup().get();
    }

    @Test
    public void joinAnActivityForTwoThenQuit() throws Exception {
        // Cell 5 opens the sign-up list, whose first card must show the backend's title and five
        // remaining places.
        ApplySystemListActivity list = home("13800000001", "Zs123456", 5, ApplySystemListActivity.class);
        assertTrue(shows(list, R.id.tv_apply_title, "年度运动会"));
        assertTrue(shows(list, R.id.tv_apply_ratio, "剩余名额：5人"));
        GridView grid = (GridView) list.findViewById(R.id.grid_view);
        // The grid's last card is rendered directly through the adapter and must read as ended.
        assertEquals("已结束", ((TextView) grid.getAdapter().getView(grid.getCount() - 1, null, grid).findViewById(R.id.tv_participate_ratio)).getText().toString());
        list.findViewById(R.id.btn_see_apply_detail).performClick();
        ApplySystemDetailActivity detail = next(list, ApplySystemDetailActivity.class);
        assertTrue(shows(detail, R.id.tv_participate_state, "立即报名"));
        // One add click signs up two people, so the count reads 2/5 and the button turns to
        // cancel.
        join(detail, 1);
        assertTrue(shows(detail, R.id.tv_activity_number_ratio, "2/5人"));
        assertTrue(shows(detail, R.id.tv_participate_state, "取消报名"));
        detail.findViewById(R.id.tv_participate_state).performClick();
        // Cancelling asks for confirmation; after it the count falls back to 0/5 and the button
        // offers sign-up again.
        confirm();
        assertTrue(shows(detail, R.id.tv_activity_number_ratio, "0/5人"));
        assertTrue(shows(detail, R.id.tv_participate_state, "立即报名"));
    }

    @Test
    public void joinStopsAtTheLimitAndAFullActivityTakesNoMore() throws Exception {
        // Activity 203 has two places. The second account signs up with three clicks, is held to
        // 2/2, and the activity is marked full.
        assertTrue(TestBackend.login("13800000002", "Ls123456").isFinishing());
        ApplySystemDetailActivity lisi = detail(203);
        assertTrue(shows(lisi, R.id.tv_participate_state, "立即报名"));
        join(lisi, 3);
        assertTrue(shows(lisi, R.id.tv_activity_number_ratio, "2/2人"));
        assertTrue(shows(lisi, R.id.tv_activity_status, "已满员"));

        // Another account then sees the same full count, with the sign-up button hidden.
        assertTrue(TestBackend.login("13800000001", "Zs123456").isFinishing());
        ApplySystemDetailActivity zhangsan = detail(203);
        assertTrue(shows(zhangsan, R.id.tv_activity_number_ratio, "2/2人"));
        assertTrue(shows(zhangsan, R.id.tv_activity_status, "已满员"));
        assertEquals(View.GONE, zhangsan.findViewById(R.id.tv_participate_state).getVisibility());

        // The second account logs back in and cancels, which frees both places.
        assertTrue(TestBackend.login("13800000002", "Ls123456").isFinishing());
        lisi = detail(203);
        assertTrue(shows(lisi, R.id.tv_participate_state, "取消报名"));
        lisi.findViewById(R.id.tv_participate_state).performClick();
        confirm();
        assertTrue(shows(lisi, R.id.tv_activity_number_ratio, "0/2人"));
    }

    @Test
    public void webOnlyActivitySaysSo() throws Exception {
        assertTrue(TestBackend.login("13800000001", "Zs123456").isFinishing());
        // Activity 204 shows the sign-up button, but a click only toasts that sign-up is possible
        // on the web only.
        ApplySystemDetailActivity detail = detail(204);
        assertTrue(shows(detail, R.id.tv_participate_state, "立即报名"));
        detail.findViewById(R.id.tv_participate_state).performClick();
        assertEquals("只能在Web端报名", toast());
    }

    @Test
    public void anActivityThatIsGoneLeavesItsButtonsIdle() throws Exception {
        assertTrue(TestBackend.login("13800000001", "Zs123456").isFinishing());
        // The backend does not know id 299, and the screen reports this with a not-found toast.
        ApplySystemDetailActivity gone = detail(299);
        assertTrue(TestBackend.await(() -> ShadowToast.getLatestToast() != null && "活动不存在".equals(toast())));
        shadowOf(gone).getNextStartedActivity(); // 测试里每次恢复都算从后台回来，跳过手势锁
        // With no activity loaded, neither the sign-up button nor the comment button starts a
        // screen.
        gone.findViewById(R.id.tv_participate_state).performClick();
        gone.findViewById(R.id.tv_participate_comment).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void browseDiscountsByCategoryAndReachAPlacesComments() throws Exception {
        PreferentialRestuarantListActivity list = home("13800000001", "Zs123456", 6, PreferentialRestuarantListActivity.class);
        // The discount pager has seven category pages; the first page shows two items and tab 3
        // shows one.
        assertEquals(7, ((ViewPager) list.findViewById(R.id.vp_invite_visitors)).getAdapter().getCount());
        assertTrue(TestBackend.await(() -> page(list) != null && ((GridView) page(list).findViewById(R.id.grid_view)).getCount() == 2));
        tab(list, 3);
        assertTrue(TestBackend.await(() -> page(list) != null && ((GridView) page(list).findViewById(R.id.grid_view)).getCount() == 1));
        // The item's detail screen shows its name and a comment button, which starts the comment
        // screen with type 2 and item id 301.
        shadowOf((GridView) page(list).findViewById(R.id.grid_view)).performItemClick(0);
        PreferentialRestuarantDetailActivity detail = next(list, PreferentialRestuarantDetailActivity.class);
        assertTrue(shows(detail, R.id.tv_business_name, "湘菜馆九折"));
        assertTrue(shows(detail, R.id.tv_participate_comment, "留言"));
        detail.findViewById(R.id.tv_participate_comment).performClick();
        Intent comment = started(detail, PublishCommentActivity.class);
        assertEquals(2, comment.getIntExtra("type", -1));
        assertEquals(301, comment.getLongExtra("articleId", -1));
    }

    @Test
    public void readANewsArticleAndReachItsComments() throws Exception {
        NewsAnnounceListActivity news = home("13800000001", "Zs123456", 9, NewsAnnounceListActivity.class);
        // list waits for the two news rows; row 1 is the first of them.
        shadowOf(list(news, 2)).performItemClick(1);
        NewsAnnounceDetailActivity article = next(news, NewsAnnounceDetailActivity.class);
        assertTrue(shows(article, R.id.tv_header, "新闻"));
        assertTrue(shows(article, R.id.tv_business_name, "年度运动会报名开始"));
        assertTrue(shows(article, R.id.tv_participate_comment, "我要留言"));
        article.findViewById(R.id.tv_participate_comment).performClick();
        // News comments use type 3 and the article id 102, unlike the type 2 used for discounts.
        Intent comment = started(article, PublishCommentActivity.class);
        assertEquals(3, comment.getIntExtra("type", -1));
        assertEquals(102, comment.getLongExtra("articleId", -1));
    }

    @Test
    public void openedNoticeIsMarkedRead() throws Exception {
        // Keeps the controller so the list screen can later be driven through stop and restart.
        ActivityController<NewsAnnounceListActivity> screen = Robolectric.buildActivity(NewsAnnounceListActivity.class,
                homeIntent("13800000001", "Zs123456", 9, NewsAnnounceListActivity.class)).setup();
        // Tab 1 holds the notices; its one row starts with the unread icon.
        tab(screen.get(), 1);
        ListView notices = list(screen.get(), 1);
        assertEquals(R.mipmap.icon_unread, icon(notices.getAdapter().getView(1, null, notices)));
        shadowOf(notices).performItemClick(1);
        assertTrue(shows(next(screen.get(), NewsAnnounceDetailActivity.class), R.id.tv_header, "公告"));
        // Opening notice 103 records its id in the settings' read list, which then holds exactly
        // 103.
        assertTrue(TestBackend.await(() -> "103".equals(AppAplication.getSelf().getSettingManager().getAnnounceReadList())));
        // After the lifecycle cycle, the same row must be drawn with the read icon from the stored
        // marks.
        screen.pause().stop().restart().start().resume();
        assertEquals(R.mipmap.icon_readed, icon(notices.getAdapter().getView(1, null, notices)));
    }

    @Test
    public void readMarksAreKeptOnTheDevice() throws Exception {
        assertTrue(TestBackend.login("13800000001", "Zs123456").isFinishing());
        // Opening the same notice twice leaves the read list at 103, not 103 twice.
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(NewsAnnounceDetailActivity.class, new Intent(AppAplication.getSelf(), NewsAnnounceDetailActivity.class)
                    .putExtra("id", 103L).putExtra("type", "notice")).setup();
            assertTrue(TestBackend.await(() -> "103".equals(AppAplication.getSelf().getSettingManager().getAnnounceReadList())));
        }
        // A fresh list screen takes the read mark from the device settings, not from an earlier
        // screen.
        NewsAnnounceListActivity later = Robolectric.buildActivity(NewsAnnounceListActivity.class).setup().get();
        tab(later, 1);
        ListView notices = list(later, 1);
        assertEquals(R.mipmap.icon_readed, icon(notices.getAdapter().getView(1, null, notices)));
    }

    @Test
    public void claimAMiCoinGrantAfterConfirming() throws Exception {
        MiMoneyListActivity coins = home("13800000001", "Zs123456", 10, MiMoneyListActivity.class);
        ListView list = (ListView) coins.findViewById(R.id.xlist_view);
        // Waits for two coin rows; the adapter adds two more entries on top of them.
        assertTrue(TestBackend.await(() -> list.getAdapter().getCount() - 2 == 2));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("点击领取", ((TextView) row.findViewById(R.id.tv_receive)).getText().toString());
        // Clicking the status area asks for confirmation; once it is accepted, the row reads
        // claimed and a success toast appears.
        row.findViewById(R.id.ll_mibi_status).performClick();
        confirm();
        assertTrue(TestBackend.await(() -> "已领取".equals(((TextView) row.findViewById(R.id.tv_receive)).getText().toString())));
        assertEquals("领取成功", toast());
        // 滑走再滑回来，这一行按它的米币重新画出
        assertEquals("已领取", ((TextView) list.getAdapter().getView(1, row, list).findViewById(R.id.tv_receive)).getText().toString());
        // A new screen reloads from the backend and must still show the grant as claimed.
        ListView again = (ListView) Robolectric.buildActivity(MiMoneyListActivity.class).setup().get().findViewById(R.id.xlist_view);
        assertTrue(TestBackend.await(() -> again.getAdapter().getCount() - 2 == 2));
        assertEquals("已领取", ((TextView) again.getAdapter().getView(1, null, again).findViewById(R.id.tv_receive)).getText().toString());
    }

    @Test
    public void aGiftIsShownToTheFen() throws Exception {
        // Adds a grant of 1999 for the third account, valid for one more day (86400000 ms).
        TestBackend.start().db.getAsJsonArray("mibi").add(JsonParser.parseString("{id: 404, username: 'wangwu', title: '加班餐补', amont: 1999, status: 0, endTime: "
                + (System.currentTimeMillis() + 86400000L) + "}"));
        assertTrue(TestBackend.login("13800000003", "Ww123456").isFinishing());
        ListView list = (ListView) Robolectric.buildActivity(MiMoneyListActivity.class).setup().get().findViewById(R.id.xlist_view);
        assertTrue(TestBackend.await(() -> list.getAdapter().getCount() - 2 == 1));
        View row = list.getAdapter().getView(1, null, list);
        // The amount is in hundredths, so 1999 shows as 19.99, both alone and with the currency
        // suffix.
        assertEquals("19.99", ((TextView) row.findViewById(R.id.tv_mibi)).getText().toString());
        assertEquals("19.99元米币", ((TextView) row.findViewById(R.id.tv_mi_money_amount)).getText().toString());
    }

    @Test
    public void userWithNoMiTalkIsToldToBindItOnThePc() throws Exception {
        // The second account has one grant, but claiming it only toasts a request to bind a chat
        // account on the computer first.
        MiMoneyListActivity coins = home("13800000002", "Ls123456", 10, MiMoneyListActivity.class);
        ListView list = (ListView) coins.findViewById(R.id.xlist_view);
        assertTrue(TestBackend.await(() -> list.getAdapter().getCount() - 2 == 1));
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_mibi_status).performClick();
        assertEquals("请先在电脑端绑定米聊号", toast());
    }

    @Test
    public void aDiscountLoadMoreTheServerFailsDoesNotDoubleTheNextRefresh() throws Exception {
        BackendServer backend = TestBackend.start();
        // saved is a deep copy taken before ten extra rows are added, so the finally block can put
        // the table back exactly.
        JsonArray sales = backend.db.getAsJsonArray("sales"), saved = sales.deepCopy();
        for (int i = 0; i < 10; i++)
            sales.add(JsonParser.parseString("{\"id\":" + (900 + i) + ",\"title\":\"优惠" + i + "\",\"classify\":\"play\",\"createTime\":" + i + "}"));
        try {
            PreferentialRestuarantListActivity list = home("13800000001", "Zs123456", 6, PreferentialRestuarantListActivity.class);
            // The first page stops at ten items, which leaves more for load more.
            assertTrue(TestBackend.await(() -> page(list) != null && ((GridView) page(list).findViewById(R.id.grid_view)).getCount() == 10));
            GridView grid = (GridView) page(list).findViewById(R.id.grid_view);
            ViewGroup scroll = (ViewGroup) page(list).findViewById(R.id.scroll_view);
            backend.db.add("sales", new JsonObject()); // 优惠表读不出：回 500
            // Toasts are cleared so the wait below sees only the load-more failure.
            ShadowToast.reset();
            ((ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(2)).getChildAt(0).performClick(); // "查看更多"
            // The failed load more only toasts that there is no data.
            assertTrue(TestBackend.await(() -> ShadowToast.getLatestToast() != null && "暂无数据！".equals(toast())));
            // Restores the array and adds a newer item, so a refresh should list it first.
            backend.db.add("sales", sales);
            sales.add(JsonParser.parseString("{\"id\":910,\"title\":\"刚上的优惠\",\"classify\":\"play\",\"createTime\":" + System.currentTimeMillis() + "}"));
            // After the pull, the grid must start with the new item and still hold ten, meaning
            // the failed page was not appended.
            Touch.pull(scroll);
            assertTrue(TestBackend.await(() -> "刚上的优惠".equals(((PreferentialRestuarantEntity) grid.getAdapter().getItem(0)).title)));
            assertEquals(10, grid.getCount());
        } finally {
            // Puts the original table back even when an assertion fails, for later tests on the
            // same backend.
            backend.db.add("sales", saved);
        }
    }
}
