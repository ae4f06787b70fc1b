/*
 * Robolectric tests cover the second-hand market reached from the home grid: browsing with filters
 * and paging, listing detail, publish forms with picture picking and the big-picture viewer, the
 * user's own listings and article comments. The tests run against an in-process test backend. No
 * @After hook runs, so each test removes the rows it seeds and puts changed status fields back in
 * finally blocks. Rows are read by building each adapter position's view, and position 0 of the
 * market list is a header, so list indices are title index + 1. Intents passed to and from the
 * viewer go through a Parcel round trip, so only what survives parcelling reaches the other
 * activity.
 */
package cn.dalnevel.xiaomi.android_mi_family.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.Pictures;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.CommentListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MEmployeeSearchActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.PublishCommentActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet.FleaStreetDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet.FleaStreetListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet.MyFleaStreetListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet.ShowBigPictureActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.entity.FleaStreetItemEntity;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 跳蚤街（首页第2、3格）：浏览筛选、详情、发布、我的发布、评论 */
@RunWith(RobolectricTestRunner.class)
public class FleaJobsTest {
    /**
     * A fresh backend handle per test; rows changed in its tables stay changed unless the test
     * undoes them.
     */
    private BackendServer backend;
    /**
     * Controller of the last detail activity opened by detail(), kept so a test can drive its
     * lifecycle.
     */
    private ActivityController<FleaStreetDetailActivity> shown;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Only the login matters here; the activity it returns is not built.
        TestBackend.login("13800000001", "Zs123456");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) shadowOf(intent).getIntentClass(), intent).setup().get();
    }

    /** 首页第 cell 格进入跳蚤街列表，等第一页到达 */
    private static FleaStreetListActivity market(int cell) throws Exception {
        MMainActivity main = Robolectric.buildActivity(MMainActivity.class).setup().get();
        shadowOf((GridView) main.findViewById(R.id.gv_fragment_main)).performItemClick(cell);
        FleaStreetListActivity market = next(main);
        assertTrue(TestBackend.await(() -> titles(list(market)).size() > 0));
        return market;
    }

    private static ListView list(Activity a) {
        // The user's own listings use a different list view id from the market and comment lists.
        return (ListView) a.findViewById(a instanceof MyFleaStreetListActivity ? R.id.lv_flea_street_list : R.id.xlist_view);
    }

    /** 列表各行显示的标题 */
    private static List<String> titles(ListView list) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh view is built for every adapter position, so rows off screen are included;
            // header and footer positions have no title view and are skipped.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_flea_street_title);
            if (title != null) r.add(title.getText().toString());
        }
        return r;
    }

    /** 点一个筛选条件，在下拉面板里选 label，等列表成为 expected */
    private static void sift(FleaStreetListActivity market, int condition, String label, String... expected) throws Exception {
        market.findViewById(condition).performClick();
        // Idling lets the dropdown panel show and fill lv_left before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = (ListView) market.findViewById(R.id.lv_left);
        for (int i = 0; i < choices.getAdapter().getCount(); i++)
            if (label.equals(choices.getAdapter().getItem(i))) shadowOf(choices).performItemClick(i);
        assertTrue(TestBackend.await(() -> titles(list(market)).equals(Arrays.asList(expected))));
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** 经过 Parcel 的副本，如同跨进程传递的 Intent */
    private static Intent parcel(Intent intent) {
        Parcel p = Parcel.obtain();
        // The intent is written and the position rewound to 0 before reading, or createFromParcel
        // would read past the written data.
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
    }

    private JsonObject trade(long id) {
        // Linear search of the live trades array by id; returns the stored object itself, so
        // changes to it change the backend row, and null if absent.
        for (JsonElement t : backend.db.getAsJsonArray("trades"))
            if (t.getAsJsonObject().get("id").getAsLong() == id) return t.getAsJsonObject();
        return null;
    }

    private List<JsonObject> comments(long articleId) {
        List<JsonObject> r = new ArrayList<>();
        // Comments for one article, in table order.
        for (JsonElement m : backend.db.getAsJsonArray("comments"))
            if (m.getAsJsonObject().get("articleId").getAsLong() == articleId) r.add(m.getAsJsonObject());
        return r;
    }

    private static void pull(ListView list, float from, float to) {
        // Down at y=from, move to y=to, up; 100 → 900 drags the list 800 px downward.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** 点列表底部的"查看更多" */
    private static void more(ListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    @Test
    public void browseGoodsFilterRefreshAndLoadMore() throws Exception {
        // Ten sale listings in one category with createTime 0–9, the oldest in the table, so that
        // together with the existing listings there is more than one page.
        for (int i = 0; i < 10; i++)
            backend.db.getAsJsonArray("trades").add(JsonParser.parseString("{\"id\":" + (900 + i) + ",\"f_type\":\"sale\",\"title\":\"旧书" + i
                    + "\",\"s_type\":\"运动图书\",\"t_type\":\"转让\",\"price\":10,\"images\":\"\",\"username\":\"lisi\",\"createTime\":" + i + ",\"status\":1}"));
        try {
            FleaStreetListActivity market = market(3);
            ListView list = list(market);
            // Only ten listings fit on the first page.
            assertEquals(10, titles(list).size());
            more(list);
            assertTrue(TestBackend.await(() -> titles(list).size() > 10));
            assertTrue(titles(list).contains("九成新显示器"));
            // The listing picture for trade1 must reach the image loader's memory cache under its
            // built URL.
            assertTrue(TestBackend.await(() -> MemoryCacheUtils.findCachedBitmapsForImageUri(UrlCenter.buildImageUrl("trade1"),
                    ImageLoader.getInstance().getMemoryCache()).size() > 0));
            // 翻过页后换条件：从第一页起，再"查看更多"接第二页
            sift(market, R.id.rl_goods_type, "运动图书", "求购儿童自行车", "旧书9", "旧书8", "旧书7", "旧书6", "旧书5", "旧书4", "旧书3", "旧书2", "旧书1");
            assertEquals("运动图书", ((TextView) market.findViewById(R.id.tv_goods_type)).getText().toString());
            more(list);
            assertTrue(TestBackend.await(() -> titles(list).size() == 11 && titles(list).get(10).equals("旧书0")));
            // Pulling down refreshes back to the first page of 10.
            pull(list, 100, 900);
            assertTrue(TestBackend.await(() -> titles(list).size() == 10));
        } finally {
            for (int i = 0; i < 10; i++) backend.db.getAsJsonArray("trades").remove(trade(900 + i));
        }
    }

    /** 发布人已不在通讯录（没有名字）的一条：复用别人的行时，不显示上一行的发布人 */
    @Test
    public void aReusedRowShowsNoPublisherForAListingWithoutOne() throws Exception {
        // A listing whose username has no directory entry, so it has no publisher name.
        backend.db.getAsJsonArray("trades").add(JsonParser.parseString("{\"id\":905,\"f_type\":\"sale\",\"title\":\"旧书架\",\"s_type\":\"家具家电\","
                + "\"t_type\":\"转让\",\"price\":20,\"images\":\"\",\"username\":\"zhaoliu\",\"createTime\":9,\"status\":1}"));
        try {
            ListView list = list(market(3));
            // +1 skips the header row; this builds the row of a listing that has a publisher.
            View row = list.getAdapter().getView(titles(list).indexOf("九成新显示器") + 1, null, list);
            assertEquals("李四", ((TextView) row.findViewById(R.id.tv_flea_street_publisher)).getText().toString());
            // The same view is passed as convertView, so a row that showed a name must be cleared
            // to "" for the nameless listing.
            list.getAdapter().getView(titles(list).indexOf("旧书架") + 1, row, list);
            assertEquals("", ((TextView) row.findViewById(R.id.tv_flea_street_publisher)).getText().toString());
        } finally {
            backend.db.getAsJsonArray("trades").remove(trade(905));
        }
    }

    /** 列表里点标题为 title 的一行，打开详情并等它加载 */
    private Activity detail(FleaStreetListActivity market, String title) throws Exception {
        ListView list = list(market);
        // +1 accounts for the header at position 0.
        shadowOf(list).performItemClick(titles(list).indexOf(title) + 1);
        Intent intent = shadowOf(market).getNextStartedActivity();
        // The controller is kept in shown so a later test step can restart this detail screen.
        shown = Robolectric.buildActivity(FleaStreetDetailActivity.class, intent).setup();
        Activity detail = shown.get();
        assertTrue(TestBackend.await(() -> title.equals(((TextView) detail.findViewById(R.id.tv_detail_goods)).getText().toString())));
        return detail;
    }

    @Test
    public void listingDetailPicturesCallAndMessage() throws Exception {
        Activity detail = detail(market(3), "九成新显示器");
        ListView pictures = (ListView) detail.findViewById(R.id.lv_detail_picture);
        // This listing has two pictures; tapping the second opens the viewer on page 1 of 2.
        assertEquals(2, pictures.getAdapter().getCount());
        shadowOf(pictures).performItemClick(1);
        ShowBigPictureActivity big = next(detail);
        assertEquals(1, ((ViewPager) big.findViewById(R.id.vp_pager)).getCurrentItem());
        assertEquals(2, ((ViewPager) big.findViewById(R.id.vp_pager)).getAdapter().getCount());

        // Confirming the dialog starts a dial intent for the seller's number.
        detail.findViewById(R.id.tv_participate_state).performClick();
        confirm();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // The message button opens the comment form with the listing's articleId, 501.
        detail.findViewById(R.id.tv_participate_comment).performClick();
        Intent message = shadowOf(detail).getNextStartedActivity();
        assertEquals(PublishCommentActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(501, message.getLongExtra("articleId", 0));
    }

    private static void choose(Activity a, int row) {
        // Opens the row's picker dialog and confirms without moving the wheel.
        a.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    private static <T extends Activity> T publishForm(FleaStreetListActivity market, int entry) {
        market.findViewById(R.id.img_right1).performClick();
        // The popup is found through the application shadow; entry picks which item to open,
        // publish or my listings.
        shadowOf(AppAplication.getSelf()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return next(market);
    }

    @Test
    public void publishGoodsAndAHouseWithPicturesFromTheStorage() throws Exception {
        Pictures.onStorage("a.jpg", 60, 40, 0xffe06020);
        Pictures.onStorage("b.jpg", 1600, 1440, 0xff20a0e0);
        Pictures.onStorage("c.jpg", 40, 60, 0xff60e060);
        // Home cells 3 and 2 open the goods market and the housing market; the same publish flow
        // runs for both.
        int[] cells = {3, 2};
        String[] titles = {"闲置台灯", "回龙观一居室"};
        for (int k = 0; k < cells.length; k++) {
            Activity publish = publishForm(market(cells[k]), R.id.tv_publish);
            ViewGroup thumbs = (ViewGroup) publish.findViewById(R.id.ll_imgs);
            Pictures.pick(publish, thumbs.getChildAt(0), "a.jpg", "b.jpg", "c.jpg");
            // Three pictures give four children, so the container holds one more child than there
            // are pictures.
            assertEquals(4, thumbs.getChildCount());
            // 大图里删掉第一张，返回
            thumbs.getChildAt(0).performClick();
            Intent bigIntent = shadowOf(publish).getNextStartedActivity();
            // The viewer is built from a parcelled copy of the intent, so it only sees what
            // survives parcelling.
            ShowBigPictureActivity big = Robolectric.buildActivity(ShowBigPictureActivity.class, parcel(bigIntent)).setup().get();
            big.findViewById(R.id.img_right1).performClick();
            confirm();
            // Back finishes the viewer with a result; its intent is parcelled too before being
            // delivered to the form.
            big.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(publish).receiveResult(bigIntent, shadowOf(big).getResultCode(), parcel(shadowOf(big).getResultIntent()));
            assertEquals(3, thumbs.getChildCount());
            // The remaining thumbnails carry their file path as tag; after the first is deleted,
            // b.jpg leads.
            assertTrue(((String) thumbs.getChildAt(0).getTag()).endsWith("b.jpg"));

            ((EditText) publish.findViewById(R.id.et_flea_street_subject)).setText(titles[k]);
            choose(publish, R.id.rl_flea_street_goods_type);
            choose(publish, R.id.rl_goods_transaction);
            ((EditText) publish.findViewById(R.id.et_flea_street_goods_price)).setText("30");
            publish.findViewById(R.id.btn_commit).performClick();
            assertTrue(TestBackend.await(publish::isFinishing));
            MyFleaStreetListActivity mine = next(publish);
            String title = titles[k];
            assertTrue(TestBackend.await(() -> titles(list(mine)).contains(title)));
            // The newest trade is the one just published; the finally block removes it even if an
            // assertion fails.
            JsonObject saved = backend.db.getAsJsonArray("trades").get(backend.db.getAsJsonArray("trades").size() - 1).getAsJsonObject();
            try {
                assertEquals(title, saved.get("title").getAsString());
                assertEquals(((TextView) publish.findViewById(R.id.tv_flea_street_goods_type)).getText().toString(), saved.get("s_type").getAsString());
                assertEquals("13800000001", saved.get("phonenumber").getAsString());
                // 上传的是图片本身（大图按 480×700 采样减半），不是空白图
                Set<String> got = new HashSet<>();
                for (String key : saved.get("images").getAsString().split(",")) got.add(Pictures.uploaded(backend, key));
                // Worked numbers: 1600×1440 halved gives 800×720, 40×60 is sent as is, and the
                // deleted a.jpg is not uploaded.
                assertEquals(new HashSet<>(Arrays.asList("800x720 #20a0e0", "40x60 #60e060")), got);
                // The published listing opens from the market with both pictures.
                Activity detail = detail(market(cells[k]), title);
                assertEquals(2, ((ListView) detail.findViewById(R.id.lv_detail_picture)).getAdapter().getCount());
            } finally {
                backend.db.getAsJsonArray("trades").remove(saved);
            }
        }
    }

    /** 选好的一张图发布前已从手机里删掉：跳过它，其余照常上传并发布 */
    @Test
    public void aPictureGoneFromTheStorageIsLeftOut() throws Exception {
        Pictures.onStorage("a.jpg", 60, 40, 0xffe06020);
        String gone = Pictures.onStorage("gone.jpg", 60, 40, 0xff20a0e0);
        Activity publish = publishForm(market(3), R.id.tv_publish);
        Pictures.pick(publish, ((ViewGroup) publish.findViewById(R.id.ll_imgs)).getChildAt(0), "a.jpg", "gone.jpg");
        // The file is deleted after picking but before commit; publishing still finishes.
        assertTrue(new File(gone).delete());
        ((EditText) publish.findViewById(R.id.et_flea_street_subject)).setText("旧台灯");
        choose(publish, R.id.rl_flea_street_goods_type);
        choose(publish, R.id.rl_goods_transaction);
        ((EditText) publish.findViewById(R.id.et_flea_street_goods_price)).setText("5");
        publish.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestBackend.await(publish::isFinishing));
        JsonObject saved = backend.db.getAsJsonArray("trades").get(backend.db.getAsJsonArray("trades").size() - 1).getAsJsonObject();
        backend.db.getAsJsonArray("trades").remove(saved);
        assertEquals("旧台灯", saved.get("title").getAsString());
        // Only a.jpg is uploaded, so images holds one key.
        assertEquals("60x40 #e06020", Pictures.uploaded(backend, saved.get("images").getAsString()));
    }

    /** 大图里翻到第二张再删：删掉的是屏上那张，屏上换成下一张 */
    @Test
    public void viewerDeletesThePictureOnScreen() throws Exception {
        // All three pictures share a colour, so the on-screen page is identified by its loading
        // URI, not pixels.
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) Pictures.onStorage(name, 60, 40, 0xffe06020);
        Activity publish = publishForm(market(3), R.id.tv_publish);
        ViewGroup thumbs = (ViewGroup) publish.findViewById(R.id.ll_imgs);
        Pictures.pick(publish, thumbs.getChildAt(0), "a.jpg", "b.jpg", "c.jpg");
        thumbs.getChildAt(0).performClick();
        Intent bigIntent = shadowOf(publish).getNextStartedActivity();
        ShowBigPictureActivity big = Robolectric.buildActivity(ShowBigPictureActivity.class, parcel(bigIntent)).setup().get();
        ViewPager pager = (ViewPager) big.findViewById(R.id.vp_pager);
        // Moves to the second picture before deleting.
        pager.setCurrentItem(1);
        big.findViewById(R.id.img_right1).performClick();
        confirm();
        assertTrue(TestBackend.await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++)
                if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                    return ImageLoader.getInstance().getLoadingUriForView((ImageView) pager.getChildAt(i)).contains("/c.jpg");
            return false;
        }));
        big.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(publish).receiveResult(bigIntent, shadowOf(big).getResultCode(), parcel(shadowOf(big).getResultIntent()));
        // Two pictures remain plus the extra child; a.jpg and c.jpg survive in order.
        assertEquals(3, thumbs.getChildCount());
        assertTrue(((String) thumbs.getChildAt(0).getTag()).endsWith("a.jpg"));
        assertTrue(((String) thumbs.getChildAt(1).getTag()).endsWith("c.jpg"));
    }

    @Test
    public void missingFieldsAreToldInTheOrderChecked() throws Exception {
        Activity publish = publishForm(market(2), R.id.tv_publish);
        ((EditText) publish.findViewById(R.id.et_flea_street_phone)).setText("");
        int[] messages = {R.string.title_can_not_be_null, R.string.goods_type_can_not_be_null, R.string.transaction_form_can_not_be_null,
                R.string.commodity_price_can_not_be_null, R.string.contact_can_not_be_null};
        Runnable[] fill = {() -> ((EditText) publish.findViewById(R.id.et_flea_street_subject)).setText("两居室"),
                () -> choose(publish, R.id.rl_flea_street_goods_type), () -> choose(publish, R.id.rl_goods_transaction),
                () -> ((EditText) publish.findViewById(R.id.et_flea_street_goods_price)).setText("4000"), () -> { }};
        // Each round commits, expects the next message in check order, then fills that field; the
        // last fill does nothing, so the form never finishes.
        for (int i = 0; i < messages.length; i++) {
            publish.findViewById(R.id.btn_commit).performClick();
            assertEquals(publish.getString(messages[i]), toast());
            fill[i].run();
        }
        assertFalse(publish.isFinishing());
    }

    /** 我的发布里点第 row 行的编辑，再点对话框里的 button */
    private static void edit(MyFleaStreetListActivity mine, int row, int button) {
        ListView list = list(mine);
        // A fresh row view is built for the position; its edit button opens the dialog containing
        // button.
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_edit_my_goods).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void myListingsOffAndOnTheShelfAndDelete() throws Exception {
        MyFleaStreetListActivity mine = publishForm(market(3), R.id.tv_my_publish);
        // Only trade 502 belongs to the logged-in user, so it is the one row.
        assertTrue(TestBackend.await(() -> titles(list(mine)).equals(Arrays.asList("求购儿童自行车"))));
        JsonObject bike = trade(502);
        // Status in the shown entity and in the backend row flips 1 → 2 → 1.
        FleaStreetItemEntity shown = (FleaStreetItemEntity) list(mine).getAdapter().getItem(0);
        try {
            edit(mine, 0, R.id.tv_change_goods_status);
            assertTrue(TestBackend.await(() -> shown.status == 2));
            assertEquals(2, bike.get("status").getAsInt());
            edit(mine, 0, R.id.tv_change_goods_status);
            assertTrue(TestBackend.await(() -> shown.status == 1));
            assertEquals(1, bike.get("status").getAsInt());
            edit(mine, 0, R.id.tv_delete);
            // Delete sets status to -1 instead of removing the row; the listing then leaves both
            // the user's list and the market.
            assertTrue(TestBackend.await(() -> bike.get("status").getAsInt() == -1));
            assertTrue(TestBackend.await(() -> titles(list(mine)).isEmpty()));
            assertFalse(titles(list(market(3))).contains("求购儿童自行车"));
        } finally {
            // The listing is put back on sale even if an assertion fails.
            bike.addProperty("status", 1);
        }
    }

    /** 我的发布里连着删两条，不等第一条删完：两条都删掉 */
    @Test
    public void twoListingsDeletedOneAfterTheOther() throws Exception {
        // A second own listing, id 904, so two rows can be deleted.
        backend.db.getAsJsonArray("trades").add(JsonParser.parseString("{\"id\":904,\"f_type\":\"sale\",\"title\":\"旧书架\",\"s_type\":\"家具家电\","
                + "\"t_type\":\"转让\",\"price\":20,\"images\":\"\",\"username\":\"zhangsan\",\"createTime\":9,\"status\":1}"));
        try {
            MyFleaStreetListActivity mine = publishForm(market(3), R.id.tv_my_publish);
            assertTrue(TestBackend.await(() -> titles(list(mine)).size() == 2));
            // Both deletes are sent back to back without waiting; both backend rows must reach -1.
            edit(mine, 0, R.id.tv_delete);
            edit(mine, 1, R.id.tv_delete);
            assertTrue(TestBackend.await(() -> trade(502).get("status").getAsInt() == -1 && trade(904).get("status").getAsInt() == -1));
            assertTrue(TestBackend.await(() -> titles(list(mine)).isEmpty()));
        } finally {
            trade(502).addProperty("status", 1);
            backend.db.getAsJsonArray("trades").remove(trade(904));
        }
    }

    @Test
    public void offTheShelfIsNotListedOnSale() throws Exception {
        MyFleaStreetListActivity mine = publishForm(market(3), R.id.tv_my_publish);
        assertTrue(TestBackend.await(() -> titles(list(mine)).size() == 1));
        try {
            edit(mine, 0, R.id.tv_change_goods_status);
            assertTrue(TestBackend.await(() -> ((FleaStreetItemEntity) list(mine).getAdapter().getItem(0)).status == 2));
            FleaStreetListActivity market = market(3);
            // The on-sale filter shows only the other listing; the sold filter shows the one taken
            // off the shelf.
            sift(market, R.id.rl_goods_status, "在售", "九成新显示器");
            sift(market, R.id.rl_goods_status, "已出", "求购儿童自行车");
        } finally {
            trade(502).addProperty("status", 1);
        }
    }

    @Test
    public void houseFiltersAreSentAndApplied() throws Exception {
        FleaStreetListActivity market = market(2);
        // Each pair first picks a value matching nothing (empty list), then one matching the house
        // listing.
        sift(market, R.id.rl_goods_situation, "朝阳");
        sift(market, R.id.rl_goods_situation, "海淀", "清河两居室招租");
        sift(market, R.id.rl_goods_price, "1000-1500");
        sift(market, R.id.rl_goods_price, "3000以上", "清河两居室招租");
        sift(market, R.id.rl_goods_status, "已完成");
        sift(market, R.id.rl_goods_status, "所有", "清河两居室招租");
        // Choosing "all" clears the status label.
        assertEquals("", ((TextView) market.findViewById(R.id.tv_goods_status)).getText().toString());
    }

    @Test
    public void commentsPostWithMentionAndDeleteOwn() throws Exception {
        Activity detail = detail(market(3), "求购儿童自行车");
        detail.findViewById(R.id.tv_participate_comment).performClick();
        PublishCommentActivity publish = next(detail);
        EditText text = (EditText) publish.findViewById(R.id.et_left_message);
        // Sending an empty comment only shows a toast.
        publish.findViewById(R.id.tv_send).performClick();
        assertEquals(publish.getString(R.string.please_input_comment), toast());
        // Typing "@" starts the employee search.
        text.setText("周末可以看车吗@");
        Intent search = shadowOf(publish).getNextStartedActivity();
        assertEquals(MEmployeeSearchActivity.class.getName(), search.getComponent().getClassName());
        // Even with RESULT_CANCELED, the returned name is appended, as the stored comment shows.
        shadowOf(publish).receiveResult(search, Activity.RESULT_CANCELED, new Intent().putExtra("name", "李四"));
        publish.findViewById(R.id.tv_send).performClick();
        assertTrue(TestBackend.await(publish::isFinishing));
        assertEquals("周末可以看车吗@李四", comments(502).get(0).get("comment").getAsString());

        // Cycling the detail screen through stop and restart makes it reload, and its comment
        // count then shows 1.
        shown.pause().stop().restart().start().resume();
        assertTrue(TestBackend.await(() -> ((TextView) detail.findViewById(R.id.tv_participate_comment)).getText().toString().contains("1")));
        detail.findViewById(R.id.tv_participate_comment).performClick();
        CommentListActivity list = next(detail);
        ListView rows = list(list);
        // Three adapter rows are one comment plus header and footer.
        assertTrue(TestBackend.await(() -> rows.getAdapter().getCount() == 3));
        View row = rows.getAdapter().getView(1, null, rows);
        // Own comments show name and username and can be deleted, which returns the list to 2
        // rows.
        assertEquals("张三（zhangsan）", ((TextView) row.findViewById(R.id.tv_comment_main_name)).getText().toString());
        row.findViewById(R.id.iv_delete_main_comment).performClick();
        confirm();
        assertTrue(TestBackend.await(() -> comments(502).isEmpty() && rows.getAdapter().getCount() == 2));
    }

    /** 清河两居室招租（503）的留言列表，等它有 count 行（含头尾） */
    private static ListView houseComments(int count) throws Exception {
        // Opens the comment list straight on article 503 with type 0, bypassing the market.
        ListView rows = list(Robolectric.buildActivity(CommentListActivity.class, new Intent()
                .putExtra("articleId", 503L).putExtra("title", "清河两居室招租").putExtra("type", 0)).setup().get());
        assertTrue(TestBackend.await(() -> rows.getAdapter().getCount() == count));
        return rows;
    }

    @Test
    public void replyIsAttachedToItsParent() throws Exception {
        // A comment by another user, id 7001, for the reply to attach to.
        backend.db.getAsJsonArray("comments").add(JsonParser.parseString(
                "{\"id\":7001,\"articleId\":503,\"articleType\":\"ARTICLE_TRADE\",\"comment\":\"还在吗\",\"username\":\"lisi\",\"createTime\":1}"));
        try {
            ListView rows = houseComments(3);
            View row = rows.getAdapter().getView(1, null, rows);
            // The delete button is hidden on another user's comment.
            assertEquals(View.GONE, row.findViewById(R.id.iv_delete_main_comment).getVisibility());
            row.findViewById(R.id.tv_click_comment).performClick();
            // An empty reply only shows a toast.
            row.findViewById(R.id.btn_comment_reply).performClick();
            assertEquals(rows.getContext().getString(R.string.please_input_reply_content), toast());
            ((EditText) row.findViewById(R.id.et_comment_reply_to_main_content)).setText("在的");
            row.findViewById(R.id.btn_comment_reply).performClick();
            assertTrue(TestBackend.await(() -> rows.getAdapter().getCount() == 4));
            // The reply is the second comment for article 503, after the seeded one.
            JsonObject reply = comments(503).get(1);
            assertEquals(7001, reply.get("parentId").getAsLong());
            assertEquals("回复李四（lisi）：在的", reply.get("comment").getAsString());
        } finally {
            // The reply at index 1 is removed first; removing index 0 first would shift it and
            // make get(1) fail.
            backend.db.getAsJsonArray("comments").remove(comments(503).get(1));
            backend.db.getAsJsonArray("comments").remove(comments(503).get(0));
        }
    }

    /** 两条自己的留言：行换给另一条时回复框收起并清空；连着删两条，两条都删掉 */
    @Test
    public void commentRowsFollowTheirComment() throws Exception {
        // Two own comments, ids 7002 and 7003, on article 503.
        for (int i = 0; i < 2; i++)
            backend.db.getAsJsonArray("comments").add(JsonParser.parseString("{\"id\":" + (7002 + i)
                    + ",\"articleId\":503,\"articleType\":\"ARTICLE_TRADE\",\"comment\":\"留言" + i + "\",\"username\":\"zhangsan\",\"createTime\":" + i + "}"));
        try {
            ListView rows = houseComments(4);
            View row = rows.getAdapter().getView(1, null, rows);
            row.findViewById(R.id.tv_click_comment).performClick();
            ((EditText) row.findViewById(R.id.et_comment_reply_to_main_content)).setText("在的");
            // Reusing the row for position 2 must collapse the open reply box and clear its text.
            rows.getAdapter().getView(2, row, rows);
            assertEquals(View.GONE, row.findViewById(R.id.ll_comment_reply).getVisibility());
            assertEquals("", ((EditText) row.findViewById(R.id.et_comment_reply_to_main_content)).getText().toString());

            // Two separate row views, deleted back to back; both comments must go.
            View first = rows.getAdapter().getView(1, null, rows), second = rows.getAdapter().getView(2, null, rows);
            first.findViewById(R.id.iv_delete_main_comment).performClick();
            confirm();
            second.findViewById(R.id.iv_delete_main_comment).performClick();
            confirm();
            assertTrue(TestBackend.await(() -> comments(503).isEmpty() && rows.getAdapter().getCount() == 2));
        } finally {
            // Removes whatever comments on 503 are left, whether or not the deletes succeeded.
            for (JsonObject m : comments(503)) backend.db.getAsJsonArray("comments").remove(m);
        }
    }

    @Test
    public void commentsGoToActivityDiscountAndNewsToo() throws Exception {
        String[] kinds = {"ARTICLE_ACTIVITY", "ARTICLE_SALE", "ARTICLE_NEWS"};
        long[] ids = {201, 301, 101};
        // Types 1–3 map through the arrays at index type-1 to an article id and the articleType
        // stored with its comment.
        for (int type = 1; type <= 3; type++) {
            PublishCommentActivity publish = Robolectric.buildActivity(PublishCommentActivity.class, new Intent()
                    .putExtra("articleId", ids[type - 1]).putExtra("title", "t").putExtra("type", type)).setup().get();
            ((EditText) publish.findViewById(R.id.et_left_message)).setText("赞");
            publish.findViewById(R.id.tv_send).performClick();
            assertTrue(TestBackend.await(publish::isFinishing));
            JsonObject saved = comments(ids[type - 1]).get(0);
            assertEquals(kinds[type - 1], saved.get("articleType").getAsString());
            backend.db.getAsJsonArray("comments").remove(saved);
        }
    }
}
