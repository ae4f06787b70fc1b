/*
 * Robolectric tests drive the community feed, its publish screen and the feedback topic list
 * against an in-process test backend whose JSON tables they seed and inspect. setUp starts the
 * backend, snapshots the posts, comments and favours tables, logs in and waits for the employee
 * type; tearDown writes the snapshots back, so rows a test adds or deletes in those tables don't
 * reach the next test. Each test opens screens through the home grid or the personal-center tab.
 * The `next` helper builds whichever activity the previous screen started. Assertions check both
 * the rendered rows and the backend rows the actions produced.
 */
package cn.dalnevel.xiaomi.android_mi_family.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.Pictures;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;
import cn.dalnevel.xiaomi.android_mi_family.Touch;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MEmployeeSearchActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive.InteractiveListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive.MyInteractiveListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive.PublishInteractiveActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive.TopicInteractiveListActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.AbstractWheel;
import cn.imgselectorlib.view.ImageSelectorActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

/** 互动社区（首页第7格）、发布互动、意见反馈（个人中心） */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommunityJobsTest {
    /**
     * Only these tables are snapshotted and restored; a test that changes any other table has to
     * undo that itself.
     */
    private static final String[] TABLES = {"posts", "comments", "favours"};
    private BackendServer backend;
    /**
     * Keyed by table name. Deep copies are needed because tests add and remove elements in the
     * live arrays in place, which would also change a shared reference.
     */
    private final JsonObject saved = new JsonObject();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // The snapshot is taken before login or any test step, so it holds the backend's starting
        // data.
        for (String t : TABLES) saved.add(t, backend.db.get(t).deepCopy());
        // login returns an activity; next() builds the screen it started, and per the comment that
        // screen fetches the employee type.
        next(TestBackend.login("13800000001", "Zs123456")); // 设置手势密码页取得员工类型
        // Screens built later depend on the employee type, so setUp does not return until the
        // value 1 is in place.
        assertTrue(TestBackend.await(() -> AppAplication.getSelf().getEmployeeType() == 1));
    }

    @After
    public void tearDown() {
        // JsonObject.add replaces an existing member of the same name, so each table is swapped
        // back to its saved copy.
        for (String t : TABLES) backend.db.add(t, saved.get(t));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // can be consumed only once; if nothing was started this is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() runs create, start and resume, so the returned activity is already laid out and
        // has begun its loads.
        return Robolectric.buildActivity((Class<T>) shadowOf(intent).getIntentClass(), intent).setup().get();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.xlist_view);
    }

    /** 列表中 name 发的第一条动态，没有则 null */
    private static View row(Activity a, String name) {
        // Only rows currently laid out as children are scanned, so a post scrolled off screen is
        // not found; the tall h2000dp screen qualifier keeps more rows laid out.
        ListView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            View n = list.getChildAt(i).findViewById(R.id.nameTv);
            if (n != null && name.equals(text(n))) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String content(View row) {
        // The post text is read from the first child of the contentTv group.
        return text(((ViewGroup) row.findViewById(R.id.contentTv)).getChildAt(0));
    }

    private static List<String> comments(View row) {
        List<String> r = new ArrayList<>();
        ViewGroup c = (ViewGroup) row.findViewById(R.id.commentList);
        for (int i = 0; i < c.getChildCount(); i++) r.add(text(c.getChildAt(i)));
        return r;
    }

    private static String toast() {
        // Throws if no toast has been shown; the text comes from the tv_toast view inside the
        // custom toast layout.
        return text(ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast));
    }

    /** 动态的操作弹框：0 赞，1 踩，2 评论 */
    private static TextView sns(View row, int item) {
        // Clicking snsBtn opens the popup; its children are then looked up by position in the
        // popup's content view.
        row.findViewById(R.id.snsBtn).performClick();
        ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return (TextView) pop.getChildAt(item);
    }

    private static void send(Activity a, String text) {
        ((TextView) a.findViewById(R.id.circleEt)).setText(text);
        a.findViewById(R.id.sendIv).performClick();
    }

    /** 手指点一下（不可点的控件不响应） */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up are dispatched at (1,1), 50 ms apart, so the view's own touch handling
        // decides whether a click happens. performClick would call the listener regardless of the
        // view's state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // A view posts its click from ACTION_UP, so the main looper is idled to run it before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
    }

    private static InteractiveListActivity feed() throws Exception {
        MMainActivity main = Robolectric.buildActivity(MMainActivity.class).setup().get();
        // Grid item 7 opens the community feed.
        shadowOf((GridView) main.findViewById(R.id.gv_fragment_main)).performItemClick(7);
        InteractiveListActivity feed = next(main);
        // Waits for the other user's post, so every test starts with the first page loaded.
        assertTrue(TestBackend.await(() -> row(feed, "李四") != null));
        return feed;
    }

    private static TopicInteractiveListActivity feedback() throws Exception {
        MMainActivity main = Robolectric.buildActivity(MMainActivity.class).setup().get();
        main.findViewById(R.id.rb_personal_center).performClick();
        // Idling lets the personal-center tab finish switching; until then rl_feedback may not be
        // in the hierarchy.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_feedback).performClick();
        return next(main);
    }

    private JsonObject last(String table) {
        JsonElement[] rows = new JsonElement[1];
        // Each element overwrites the slot, leaving the table's final row; an empty table leaves
        // null and the next line throws.
        backend.db.getAsJsonArray(table).forEach(r -> rows[0] = r);
        return rows[0].getAsJsonObject();
    }

    private boolean has(String table, String key, String value) {
        for (JsonElement r : backend.db.getAsJsonArray(table))
            if (value.equals(r.getAsJsonObject().get(key).getAsString())) return true;
        return false;
    }

    private void add(String table, String json) {
        backend.db.getAsJsonArray(table).add(JsonParser.parseString(json));
    }

    @Test
    public void feedShowsPostsTakesCommentsDeletesOwnAndOpensAPerson() throws Exception {
        InteractiveListActivity feed = feed();
        // 时间行：发布时间 + 两个空格 + 发布人的部门
        assertTrue(text(row(feed, "李四").findViewById(R.id.timeTv)).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d  行政部"));
        assertTrue(text(row(feed, "张三").findViewById(R.id.timeTv)).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d  信息技术部"));
        ((ViewGroup) row(feed, "李四").findViewById(R.id.multi_imag_view)).getChildAt(0).performClick();
        // Tapping the first picture starts a viewer whose ShowPic extra lists that post's picture
        // keys.
        assertEquals(Arrays.asList("post1"), shadowOf(feed).getNextStartedActivity().getStringArrayListExtra("ShowPic"));
        sns(row(feed, "李四"), 2).performClick();
        // A single space is rejected with a toast, so the comment is checked after whitespace is
        // removed.
        send(feed, " ");
        assertEquals(feed.getString(R.string.comment_content_should_not_be_null), toast());
        send(feed, "一起去");
        // A posted comment renders as "name：text" under the post and is stored in the comments
        // table.
        assertTrue(TestBackend.await(() -> comments(row(feed, "李四")).equals(Arrays.asList("张三：一起去"))));
        assertEquals("一起去", last("comments").get("comment").getAsString());
        ((ViewGroup) row(feed, "李四").findViewById(R.id.commentList)).getChildAt(0).performLongClick();
        confirm();
        assertTrue(TestBackend.await(() -> row(feed, "李四").findViewById(R.id.ll_CommentBody).getVisibility() == View.GONE));
        assertFalse(has("comments", "comment", "一起去"));
        // Deleting the user's own post (id 602) removes both its row and its backend record.
        row(feed, "张三").findViewById(R.id.deleteBtn).performClick();
        confirm();
        assertTrue(TestBackend.await(() -> row(feed, "张三") == null));
        assertFalse(has("posts", "id", "602"));
        // Tapping the avatar opens that person's own post list, titled with their name.
        row(feed, "李四").findViewById(R.id.headIv).performClick();
        MyInteractiveListActivity person = next(feed);
        assertTrue(TestBackend.await(() -> row(person, "李四") != null));
        assertEquals("李四的互动", text(person.findViewById(R.id.tv_header)));
    }

    @Test
    public void publishWithTopicEmojiPicturesAndMention() throws Exception {
        InteractiveListActivity feed = feed();
        feed.findViewById(R.id.img_right1).performClick();
        PublishInteractiveActivity publish = next(feed);
        EditText says = (EditText) publish.findViewById(R.id.et_publish_says);
        publish.findViewById(R.id.tv_add_topic).performClick();
        ((AbstractWheel) ShadowDialog.getLatestDialog().findViewById(R.id.wheel1)).setCurrentItem(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        says.getText().insert(says.getSelectionStart(), "爬山");
        says.setSelection(says.length());
        publish.findViewById(R.id.tv_emotions).performClick();
        // Idling lets the emoji panel fill its pager before its first page is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager emoji = (ViewPager) publish.findViewById(R.id.vp_emoji);
        shadowOf((GridView) emoji.getChildAt(0)).performItemClick(0);
        // Typing "@" starts the employee search for a result; that intent is replayed into a real
        // search activity below.
        says.append("@");
        Intent mention = shadowOf(publish).getNextStartedActivityForResult().intent;
        MEmployeeSearchActivity search = Robolectric.buildActivity(MEmployeeSearchActivity.class, mention).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("李");
        ListView hits = (ListView) search.findViewById(R.id.lv_search_result);
        assertTrue(TestBackend.await(() -> hits.getCount() > 0));
        shadowOf(hits).performItemClick(0);
        // The search activity's result is delivered back by hand, appending the chosen name after
        // the "@".
        shadowOf(publish).receiveResult(mention, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("#爬山#😀@李四", says.getText().toString());
        // Each stored picture has its own size and colour, so every upload can be identified by
        // decoding it.
        Pictures.onStorage("p1.jpg", 30, 90, 0xffe02060);
        Pictures.onStorage("p2.jpg", 90, 30, 0xff2060a0);
        Pictures.onStorage("p3.jpg", 64, 64, 0xffa0e020);
        Pictures.pick(publish, publish.findViewById(R.id.tv_pictures), "p1.jpg", "p2.jpg", "p3.jpg");
        assertEquals(3, ((ViewGroup) publish.findViewById(R.id.ll_imgs)).getChildCount());
        publish.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestBackend.await(publish::isFinishing));
        assertEquals("#爬山#😀@李四", last("posts").get("content").getAsString());
        Set<String> got = new HashSet<>();
        // picUrl holds comma-separated keys; they are compared as a set because upload order is
        // not asserted.
        for (String key : last("posts").get("picUrl").getAsString().split(",")) got.add(Pictures.uploaded(backend, key));
        assertEquals(new HashSet<>(Arrays.asList("30x90 #e02060", "90x30 #2060a0", "64x64 #a0e020")), got);
        assertTrue(TestBackend.await(() -> content(row(feed, "张三")).equals("#爬山#😀@李四")));
    }

    @Test
    public void picturesStopAtNine() throws Exception {
        InteractiveListActivity feed = feed();
        feed.findViewById(R.id.img_right1).performClick();
        PublishInteractiveActivity publish = next(feed);
        // Two picks of 7 and 4 ask for 11 pictures, but only 9 are kept, and a further tap on the
        // add button only shows the limit toast.
        for (int n : new int[]{7, 4}) {
            publish.findViewById(R.id.tv_pictures).performClick();
            Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
            // onStorage returns the stored file's path, so one picture is offered n times.
            ArrayList<String> picked = new ArrayList<>(java.util.Collections.nCopies(n, Pictures.onStorage("post.jpg", 60, 40, 0xff2060a0)));
            shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ImageSelectorActivity.REQUEST_OUTPUT, picked));
        }
        assertEquals(9, ((ViewGroup) publish.findViewById(R.id.ll_imgs)).getChildCount());
        publish.findViewById(R.id.tv_pictures).performClick();
        assertEquals(publish.getString(R.string.limit_of_9_picture), toast());
    }

    @Test
    public void feedbackListsItsTopicAndPublishesUnderIt() throws Exception {
        TopicInteractiveListActivity topic = feedback();
        assertEquals(topic.getString(R.string.feed_back), text(topic.findViewById(R.id.tv_header)));
        // The no-data view is visible before anything is posted under this topic.
        assertTrue(TestBackend.await(() -> topic.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE));
        topic.findViewById(R.id.img_right1).performClick();
        PublishInteractiveActivity publish = next(topic);
        EditText says = (EditText) publish.findViewById(R.id.et_publish_says);
        // The publish form opened from the topic list is pre-filled with the topic tag and a
        // trailing space.
        assertEquals("#小米Family App# ", says.getText().toString());
        says.append("希望加夜间模式");
        publish.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestBackend.await(() -> row(topic, "张三") != null));
        assertEquals("#小米Family App# 希望加夜间模式", content(row(topic, "张三")));
    }

    @Test
    public void topicFeedShowsOnlyPostsOfItsTopic() throws Exception {
        // The seeded post carries the topic tag and the current time, so it sorts first and
        // belongs to the topic.
        add("posts", "{\"id\":611,\"username\":\"lisi\",\"content\":\"#小米Family App# 打卡页面有点慢\",\"picUrl\":\"\",\"createTime\":"
                + System.currentTimeMillis() + "}");
        TopicInteractiveListActivity topic = feedback();
        assertTrue(TestBackend.await(() -> row(topic, "李四") != null));
        assertEquals("#小米Family App# 打卡页面有点慢", content(row(topic, "李四")));
        // This list's adapter holds two rows besides posts, so a count of 3 means exactly one
        // post; untagged seed posts are left out.
        assertEquals(1, list(topic).getAdapter().getCount() - 2);
    }

    @Test
    public void aLikeCannotBeFollowedByAnUnlike() throws Exception {
        InteractiveListActivity feed = feed();
        // tap is used instead of performClick so that a disabled popup item does not react.
        tap(sns(row(feed, "李四"), 0));
        assertTrue(TestBackend.await(() -> text(row(feed, "李四").findViewById(R.id.praiseListView)).equals("张三")));
        // After liking, item 0 reads as already praised.
        assertEquals(feed.getString(R.string.praised), text(sns(row(feed, "李四"), 0)));
        // Tapping unlike after a like leaves the popup open and writes no up=false favour.
        tap(sns(row(feed, "李四"), 1));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(has("favours", "up", "true"));
        assertFalse(has("favours", "up", "false"));
    }

    @Test
    public void aReplyGoesUnderItsComment() throws Exception {
        // A top-level comment (parentId 0, id 700) on post 601, so the reply below has a parent.
        add("comments", "{\"id\":700,\"articleId\":601,\"articleType\":\"ARTICLE_COMMUNITY\",\"comment\":\"周六几点？\",\"username\":\"lisi\","
                + "\"parentId\":0,\"createTime\":" + System.currentTimeMillis() + "}");
        InteractiveListActivity feed = feed();
        ((ViewGroup) row(feed, "李四").findViewById(R.id.commentList)).getChildAt(0).performClick();
        // Tapping a comment switches the input to reply mode, shown in its hint.
        assertEquals("回复李四：", ((TextView) feed.findViewById(R.id.circleEt)).getHint().toString());
        send(feed, "十点");
        assertTrue(TestBackend.await(() -> comments(row(feed, "李四")).size() == 2));
        // The reply is prefixed with the replied-to name and username, and is stored with parentId
        // 700.
        assertEquals(Arrays.asList("李四：周六几点？", "张三：回复李四（lisi）：十点"), comments(row(feed, "李四")));
        assertEquals(700, last("comments").get("parentId").getAsLong());
    }

    /** 列表里动态的条数（不算刷新头、顶上一行和"查看更多"） */
    private static int count(ListView list) {
        // Worked example: 12 posts with ten per page give an adapter count of 13, so this returns
        // 10.
        return list.getAdapter().getCount() - 3;
    }

    /** 点列表底部的"查看更多" */
    private static void more(ListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /** 服务器出错时点"查看更多"，等到"暂无数据！" */
    private void moreWhileTheServerFails(ListView list) throws Exception {
        JsonElement posts = backend.db.get("posts");
        // The posts table is swapped out and put back in finally, so the table is restored even
        // when the wait fails.
        backend.db.add("posts", new JsonObject()); // 帖子表读不出：回 500
        // Resets the toast history so a toast left over from earlier steps cannot satisfy the
        // wait.
        ShadowToast.reset();
        try {
            more(list);
            assertTrue(TestBackend.await(() -> ShadowToast.getLatestToast() != null && "暂无数据！".equals(toast())));
        } finally {
            backend.db.add("posts", posts);
        }
    }

    /** 再加十条王五的旧动态：共十二条，两页 */
    private void tenOldPosts() {
        // Ids 620–629 with createTime 0–9 sort after the seeded posts, so together with the two
        // existing posts they make a second page of two.
        for (int i = 0; i < 10; i++)
            add("posts", "{\"id\":" + (620 + i) + ",\"username\":\"wangwu\",\"content\":\"旧事" + i + "\",\"picUrl\":\"\",\"createTime\":" + i + "}");
    }

    @Test
    public void aLoadMoreTheServerFailsNeitherDoublesTheRefreshNorSkipsAPage() throws Exception {
        tenOldPosts();
        InteractiveListActivity feed = feed();
        ListView list = list(feed);
        // With 12 posts, the first page shows 10.
        assertEquals(10, count(list));
        moreWhileTheServerFails(list);
        // A failed load-more leaves the 10 shown posts unchanged.
        assertEquals(10, count(list));
        // A new post (id 630) timed now must appear first after the pull-to-refresh.
        add("posts", "{\"id\":630,\"username\":\"wangwu\",\"content\":\"刚发的\",\"picUrl\":\"\",\"createTime\":" + System.currentTimeMillis() + "}");
        Touch.pull(list);
        assertTrue(TestBackend.await(() -> row(feed, "王五") != null && content(row(feed, "王五")).equals("刚发的")));
        // The refresh reloads page one instead of adding to it, so the count stays 10.
        assertEquals(10, count(list));
        moreWhileTheServerFails(list);
        // After another failed load-more, a successful one must still fetch page two: 13 posts in
        // all give 10 + 3 = 13, so no page was skipped.
        more(list);
        assertTrue(TestBackend.await(() -> count(list) == 13));
    }

    @Test
    public void publishingAfterLoadingMoreShowsTheFirstPageWithTheNewPost() throws Exception {
        tenOldPosts();
        InteractiveListActivity feed = feed();
        ListView list = list(feed);
        more(list);
        // Loading more shows all 12 posts before publishing.
        assertTrue(TestBackend.await(() -> count(list) == 12));
        feed.findViewById(R.id.img_right1).performClick();
        PublishInteractiveActivity publish = next(feed);
        ((EditText) publish.findViewById(R.id.et_publish_says)).setText("新帖");
        publish.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestBackend.await(() -> row(feed, "张三") != null && content(row(feed, "张三")).equals("新帖")));
        // After publishing, the feed returns to a first page of 10 with the new post on top;
        // load-more then brings the other 3.
        assertEquals(10, count(list));
        more(list);
        assertTrue(TestBackend.await(() -> count(list) == 13));
    }
}
