/*
 * Exercises the visitor-invitation flows: inviting by hand or from contacts, listing records on
 * the valid and expired tabs, and opening a record to call, cancel or invite again. It also covers
 * team invitations, picking the inviter through staff search, and the order of the form's field
 * checks. Most tests log in and walk from home cell 0 through the invite menu to a form with
 * openFromMenu, fill it with fill and pickFirst, send it, and follow started intents with next.
 * Backend visitor rows are looked up by name through visit and edited in place. Asynchronous
 * results are awaited with TestBackend.await.
 */
package cn.dalnevel.xiaomi.android_mi_family.jobs;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MEmployeeSearchActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.visitor.InviteVisitorItemsActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.visitor.InviteVisitorListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.visitor.VisitorInfoActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.VisitInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitorJobsTest {

    /** The phone's contacts: one person. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every query returns the same single row, with the name first and the number second.
         * MatrixCursor rejects a row whose length differs from the projection, so the caller must
         * ask for exactly two columns.
         */
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            c.addRow(new Object[]{"赵访客", "139 0000 2222"});
            return c;
        }
        /**
         * Type lookup and all write operations do nothing.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Logs in, clicks home grid cell 0, then the given entry of the invite menu; returns the screen it opens. */
    private static Activity openFromMenu(int entry) throws Exception {
        // Unlike the sign-in tests, the login result is not checked here.
        TestBackend.login("13800000001", "Zs123456");
        MMainActivity main = Robolectric.buildActivity(MMainActivity.class).setup().get();
        shadowOf((GridView) main.findViewById(R.id.gv_fragment_main)).performItemClick(0);
        // Builds whatever activity the grid click started, here the invite menu.
        Activity menu = next(main);
        menu.findViewById(entry).performClick();
        return next(menu);
    }

    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The cast is unchecked because getIntentClass returns a wildcard class; the activity is
        // built with the intent so its extras reach onCreate.
        return Robolectric.buildActivity((Class<Activity>) shadowOf(intent).getIntentClass(), intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static void pickFirst(Activity a, int row) {
        a.findViewById(row).performClick();
        // Accepts the picker dialog's current choice without moving it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
    }

    /** Fills a personal invitation by hand, sends it and returns the records screen it opens. */
    private static Activity invite(String name) throws Exception {
        return send(openFromMenu(R.id.rl_invite_single), name);
    }

    /** Fills the form's visitor, reason and place by hand, sends it and returns the records screen it opens. */
    private static Activity send(Activity form, String name) throws Exception {
        fill(form, name);
        form.findViewById(R.id.btn_commit).performClick();
        // The form finishing is the sign that the backend accepted the invitation. Only then is
        // the records screen it started built.
        assertTrue(TestBackend.await(form::isFinishing));
        return next(form);
    }

    private static void fill(Activity form, String name) {
        ((TextView) form.findViewById(R.id.et_single_visitor_name)).setText(name);
        ((TextView) form.findViewById(R.id.et_single_visitor_mobile)).setText("13900001111");
        pickFirst(form, R.id.rl_visit_single_reason);
        pickFirst(form, R.id.rl_visit_single_location);
    }

    /** The backend's record of the named visitor. */
    private static JsonObject visit(String name) throws Exception {
        // Linear scan of the live visitors table returning the first row with that vName, or null.
        // The returned object is the table's own row, so edits to it reach the backend.
        for (JsonElement v : TestBackend.start().db.getAsJsonArray("visitors"))
            if (name.equals(v.getAsJsonObject().get("vName").getAsString())) return v.getAsJsonObject();
        return null;
    }

    /** The list of the records tab shown (0 valid, 1 expired), once it holds the named visitor. */
    private static ListView tab(Activity records, int page, String name) throws Exception {
        ViewPager pager = (ViewPager) records.findViewById(R.id.vp_invite_visitors);
        pager.setCurrentItem(page);
        // The pager child at the same index as the page is taken as that tab's view.
        ListView list = (ListView) pager.getChildAt(page).findViewById(R.id.xlist_view);
        // Position 0 does not count as a match, so the named visitor must appear at position 1 or
        // later.
        assertTrue(TestBackend.await(() -> row(list, name) > 0));
        return list;
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof VisitInfo && name.equals(((VisitInfo) list.getItemAtPosition(i)).vName)) return i;
        return -1;
    }

    @Test
    public void visitorPickedFromContactsIsInvitedAndListed() throws Exception {
        // Registers Contacts under the authority used by the pick result below, so the form's
        // lookup reaches it.
        Robolectric.setupContentProvider(Contacts.class, "contacts");
        Activity form = openFromMenu(R.id.rl_invite_single);
        form.findViewById(R.id.iv_single_pick_contact).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/people/1")));
        // The number is shown as the provider gave it, with spaces; the record list later shows
        // the same digits without them.
        assertEquals("139 0000 2222", text(form, R.id.et_single_visitor_mobile));
        pickFirst(form, R.id.rl_visit_single_reason);
        pickFirst(form, R.id.rl_visit_single_location);
        form.findViewById(R.id.rl_visit_single_time).performClick();
        // Runs the looper so the date picker is shown before its confirm button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.confrim).performClick();
        String day = text(form, R.id.tv_visit_single_time);
        // The chosen day must be yyyy-MM-dd, and the list row's date must end with it.
        assertTrue(day.matches("\\d{4}-\\d\\d-\\d\\d"));
        form.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestBackend.await(form::isFinishing));
        Activity records = next(form);
        assertTrue(records instanceof InviteVisitorListActivity);
        ListView list = tab(records, 0, "赵访客");
        View item = list.getAdapter().getView(row(list, "赵访客"), null, list);
        assertEquals("13900002222", ((TextView) item.findViewById(R.id.tv_visitor_mobile)).getText().toString());
        assertTrue(((TextView) item.findViewById(R.id.tv_visit_date)).getText().toString().endsWith(day));
    }

    @Test
    public void visitorRecordIsCalledCancelledAndInvitedAgain() throws Exception {
        ListView list = tab(invite("钱访客"), 0, "钱访客");
        shadowOf(list).performItemClick(row(list, "钱访客"));
        // The details screen is started from the list's own activity, so the intent is read from
        // there.
        Activity info = next((Activity) list.getContext());
        assertTrue(TestBackend.await(() -> text(info, R.id.tv_visit_name).equals("钱访客")));
        info.findViewById(R.id.tv_visit_phone).performClick();
        // Confirming the call prompt must start a dial intent for the stored number.
        confirm();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001111", dial.getDataString());
        // On a valid record, the commit button cancels after confirmation. Once cancelled, the
        // same button starts a new invitation prefilled from the record.
        info.findViewById(R.id.btn_commit).performClick();
        confirm();
        // a cancelled visit is shown as cancelled, and among the expired ones
        assertTrue(TestBackend.await(() -> text(info, R.id.tv_visit_status).equals(info.getString(R.string.canceled_invite))));
        // A fresh records screen is built so the expired tab is loaded after the cancellation.
        ListView expired = tab(Robolectric.buildActivity(InviteVisitorListActivity.class).setup().get(), 1, "钱访客");
        View item = expired.getAdapter().getView(row(expired, "钱访客"), null, expired);
        assertEquals(info.getString(R.string.deleted), ((TextView) item.findViewById(R.id.tv_visit_status)).getText().toString());
        info.findViewById(R.id.btn_commit).performClick();
        Activity again = next(info);
        assertEquals(InviteVisitorItemsActivity.class, again.getClass());
        assertEquals("钱访客", text(again, R.id.et_single_visitor_name));
        assertEquals("13900001111", text(again, R.id.et_single_visitor_mobile));
        assertEquals(text(info, R.id.tv_visit_reason), text(again, R.id.tv_visit_single_reason));
        // The prefilled place joins building and location with one space.
        assertEquals(text(info, R.id.tv_visit_building) + " " + text(info, R.id.tv_visit_location), text(again, R.id.tv_visit_single_location));
    }

    @Test
    public void anExpiredVisitIsInvitedAgain() throws Exception {
        invite("周访客");
        JsonObject visit = visit("周访客");
        // Shifting vTime back by 86400000 ms, one day, edits the backend row in place, so the
        // details screen built next reads the new time.
        visit.addProperty("vTime", visit.get("vTime").getAsLong() - 86400000L); // its day has passed
        // Opened directly by record id instead of through the list.
        Activity info = Robolectric.buildActivity(VisitorInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VisitorInfoActivity.class)
                .putExtra("visitId", visit.get("id").getAsLong())).setup().get();
        assertTrue(TestBackend.await(() -> text(info, R.id.tv_visit_status).equals(info.getString(R.string.delay_of_invite))));
        assertEquals(info.getString(R.string.restart_invite), text(info, R.id.btn_commit));
        info.findViewById(R.id.btn_commit).performClick();
        Activity again = next(info);
        assertEquals(InviteVisitorItemsActivity.class, again.getClass());
        assertEquals("周访客", text(again, R.id.et_single_visitor_name));
    }

    @Test
    public void theFirstVisitorInvitedIsListedOnReturn() throws Exception {
        TestBackend.login("13800000002", "Ls123456");
        ActivityController<InviteVisitorListActivity> records = Robolectric.buildActivity(InviteVisitorListActivity.class).setup();
        ListView list = (ListView) ((ViewPager) records.get().findViewById(R.id.vp_invite_visitors)).getChildAt(0).findViewById(R.id.xlist_view);
        // This account starts with no records, so the list is hidden.
        assertTrue(TestBackend.await(() -> list.getVisibility() == View.GONE));
        // Stopping and later restarting the records screen makes it reload when it returns, which
        // must show the new visitor and make the list visible.
        records.pause().stop();
        send(Robolectric.buildActivity(InviteVisitorItemsActivity.class, new Intent().putExtra("type", 1)).setup().get(), "郑访客");
        records.restart().start().resume();
        assertTrue(TestBackend.await(() -> row(list, "郑访客") > 0));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aTeamIsInvitedOnlyWithItsNumber() throws Exception {
        Activity form = openFromMenu(R.id.rl_invite_group);
        fill(form, "冯团队");
        form.findViewById(R.id.btn_commit).performClick();
        // Committing a team form without a visitor number is stopped with that toast before
        // anything is sent.
        assertEquals(form.getString(R.string.number_of_visitor_should_not_be_null), toast());
        ((TextView) form.findViewById(R.id.et_group_visitor_number)).setText("6");
        send(form, "冯团队");
        // The stored row keeps the entered count of 6.
        assertEquals(6, visit("冯团队").get("vNumbers").getAsInt());
    }

    @Test
    public void inviterIsPickedThroughTheStaffSearch() throws Exception {
        Activity form = openFromMenu(R.id.rl_invite_group);
        assertEquals("李四", searchAndReturn(form, "李"));
        // back without picking keeps the inviter
        assertEquals("李四", searchAndReturn(form, ""));
        // a search without hits, then back: the form is left without inviter
        assertEquals("", searchAndReturn(form, "nobody"));
        // The latest toast after coming back with no hit is the inviter-required message.
        assertEquals(form.getString(R.string.invitor_should_not_be_null), toast());
    }

    /** Opens the staff search from the form, searches (unless key is empty), picks the first hit if any, returns to the form; gives its inviter. */
    private static String searchAndReturn(Activity form, String key) throws Exception {
        form.findViewById(R.id.iv_single_search_staff).performClick();
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        MEmployeeSearchActivity search = Robolectric.buildActivity(MEmployeeSearchActivity.class, intent).setup().get();
        ListView hits = (ListView) search.findViewById(R.id.lv_search_result);
        // Counts toasts before typing, so a no-hit toast can end the wait below.
        int toasts = ShadowToast.shownToastCount();
        ((TextView) search.findViewById(R.id.et_search)).setText(key);
        // An empty key skips the wait and reads whatever the list already holds.
        if (!key.isEmpty()) assertTrue(TestBackend.await(() -> hits.getCount() > 0 || ShadowToast.shownToastCount() > toasts));
        if (hits.getCount() > 0) shadowOf(hits).performItemClick(0);
        else search.finish();
        // Robolectric does not route the result by itself, so the search screen's result code and
        // intent are handed to the form by hand.
        shadowOf(form).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        return text(form, R.id.tv_single_inviter);
    }

    @Test
    public void missingFieldsAreReportedInTheOrderTheyAreChecked() throws Exception {
        Activity form = openFromMenu(R.id.rl_invite_single);
        // Each pass commits, checks that the toast names the first missing field, then fills
        // exactly that field, so the next commit reports the next one. The last field, the office
        // address, is never filled.
        int[] messages = {R.string.name_of_visitor_should_not_be_null, R.string.phone_of_visitor_should_not_be_null,
                R.string.invitor_should_not_be_null, R.string.reason_of_visit_should_not_be_null, R.string.address_of_office_should_not_be_null};
        // Empties the inviter first, so that check fails in its turn.
        searchAndReturn(form, "nobody");
        for (int i = 0; i < messages.length; i++) {
            form.findViewById(R.id.btn_commit).performClick();
            assertEquals(form.getString(messages[i]), toast());
            if (i == 0) ((TextView) form.findViewById(R.id.et_single_visitor_name)).setText("孙访客");
            if (i == 1) ((TextView) form.findViewById(R.id.et_single_visitor_mobile)).setText("13900003333");
            // On the third pass the inviter is filled through a search for "李".
            if (i == 2) searchAndReturn(form, "李");
            if (i == 3) pickFirst(form, R.id.rl_visit_single_reason);
        }
    }

    @Test
    public void cancelledInterviewIsInvitedAgainWithoutReason() throws Exception {
        TestBackend.login("13800000001", "Zs123456");
        VisitInfo old = new VisitInfo();
        old.vType = RuntimeEnvironment.getApplication().getString(R.string.interview);
        old.vName = "吴面试";
        old.vPhone = "13900004444";
        old.vInviterName = "张三(zhangsan)";
        // The history record has an empty reason and status -1. The form built from it must still
        // send, and the visitor must appear on the valid tab.
        old.vReason = "";
        old.building = "总参";
        old.location = "1F";
        old.vStatus = -1;
        Activity form = Robolectric.buildActivity(InviteVisitorItemsActivity.class,
                new Intent().putExtra("historyVisitInfo", old)).setup().get();
        form.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestBackend.await(form::isFinishing));
        tab(next(form), 0, "吴面试");
    }
}
