/*
 * Robolectric tests drive the address-book and personal-center tabs end to end against a stub
 * backend started for each test. Each test logs in through tab(), opens the main screen on one
 * tab, then clicks views and checks toasts, two-button dialogs, started intents, the clipboard and
 * the backend's user JSON. setUp keeps the first backend user and a deep copy of it and clears the
 * local search history. restore writes back the three fields that the profile tests change. The
 * helpers next() and open() skip lock-screen launches, search() and results() wait for the
 * asynchronous search, and pick() turns the picker wheels.
 */
package cn.dalnevel.xiaomi.android_mi_family.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;
import cn.dalnevel.xiaomi.android_mi_family.activity.book.AddressBookSearchDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.SettingLockWordsActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.mine.ChangeMyProfileActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.controller.DBAddressBookController;
import cn.dalnevel.xiaomi.android_mi_family.entity.SearchResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.AbstractWheel;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressBookJobsTest {
    /**
     * me is the user element held inside the backend's Gson tree, so edits to it change what the
     * backend serves; saved is a deep copy taken before the test runs.
     */
    private JsonObject me, saved;
    /**
     * Kept as a field so tests can drive the main screen's lifecycle (restart, destroy) after
     * tab() returns.
     */
    private ActivityController<MMainActivity> mainCtrl;

    @Before
    public void setUp() throws Exception {
        BackendServer backend = TestBackend.start();
        me = backend.db.getAsJsonArray("users").get(0).getAsJsonObject();
        saved = me.deepCopy();
        // Clearing the history database gives every test an empty recent-contacts list; without
        // it, entries from earlier tests would change the counts in recentContactsKeepTheLastFour.
        DBAddressBookController.deleteHistoryDB();
    }

    @After
    public void restore() {
        // Only these three fields are put back, because they are the ones the profile tests write
        // through the app or set directly on me.
        for (String k : new String[]{"officeLocation", "stationNumber", "department"}) me.add(k, saved.get(k));
    }

    /** Logs in as staff (zhangsan), lets the lock screen learn the employee type, opens the main screen on the given tab. */
    private MMainActivity tab(int radio) throws Exception {
        // The activity returned by login() is expected to have started the lock screen next; that
        // intent is replayed below.
        Intent lock = shadowOf(TestBackend.login("13800000001", "Zs123456")).getNextStartedActivity();
        Robolectric.buildActivity(SettingLockWordsActivity.class, lock).setup();
        // Polls until the app reports employee type 1; assertTrue fails the test if await gives up
        // first.
        assertTrue(TestBackend.await(() -> AppAplication.getSelf().getEmployeeType() == 1));
        mainCtrl = Robolectric.buildActivity(MMainActivity.class).setup();
        mainCtrl.get().findViewById(radio).performClick();
        // Draining the main looper runs the work that the tab click posted before the activity is
        // handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return mainCtrl.get();
    }

    /** The next started screen other than the re-lock one. */
    private static Intent next() {
        Intent i;
        // The loop has an empty body: it pops started intents as long as they target the lock
        // screen. It stops at the first other intent, or at null when nothing else was started.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && i.getComponent() != null
                && i.getComponent().getClassName().equals(SettingLockWordsActivity.class.getName())) ;
        return i;
    }

    private static <T extends Activity> T open(Class<T> c) {
        Intent i = next();
        // Checking the class name before building gives a clear mismatch message instead of a
        // failure inside Robolectric.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Reads the app's custom toast view; the result is null when no toast has been shown since
        // the last reset.
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.tv_toast);
    }

    /** The app's two-button dialog: its message, then a click on the right (positive) or left button. */
    private static String dialog(boolean right) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The content view is looked up on the dialog and then again on itself inside text(); a
        // view's own findViewById returns the view when the id matches.
        String msg = text(d.findViewById(R.id.zf_dialog_content), R.id.zf_dialog_content);
        // The message is read before the click, because the click may dismiss the dialog.
        d.findViewById(right ? R.id.btn_positive : R.id.btn_negative).performClick();
        return msg;
    }

    private static String dialed() {
        Intent i = next();
        // For example, this gives "android.intent.action.DIAL tel:13800000002".
        return i.getAction() + " " + i.getData();
    }

    private static void search(Activity a, String key) {
        // The reset lets results() wait for a toast caused by this search rather than a previous
        // one.
        ShadowToast.reset();
        ((TextView) a.findViewById(R.id.et_search)).setText(key);
    }

    private static ListView results(Activity a) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.lv_search_result);
        // The await result is ignored, so a timeout does not fail here; callers assert on the list
        // or the toast.
        TestBackend.await(() -> list.getVisibility() == View.VISIBLE || toast() != null);
        return list;
    }

    /** Opens the bottom picker behind the row, turns its wheels and confirms. */
    private static void pick(Activity a, int row, int... items) {
        a.findViewById(row).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.wheel1, R.id.wheel2, R.id.wheel3};
        // Values go to the wheels in order, up to three; pick(a, row, 0, 0, site) leaves the first
        // two wheels at 0 and sets the third to site.
        for (int i = 0; i < items.length; i++) ((AbstractWheel) d.findViewById(wheels[i])).setCurrentItem(items[i]);
        d.findViewById(R.id.confirm_btn).performClick();
    }

    private ChangeMyProfileActivity stationScreen() throws Exception {
        tab(R.id.rb_personal_center).findViewById(R.id.rl_change_my_office_location).performClick();
        ChangeMyProfileActivity a = open(ChangeMyProfileActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Picks office (Beijing site index) and floor, types the station, saves; returns what the backend holds. */
    private String saveStation(ChangeMyProfileActivity a, int site, int floor, String station) throws Exception {
        // The first two wheels stay at index 0, which the expected values show as "中国-北京"; the
        // third wheel chooses the office.
        pick(a, R.id.rl_choose_office_site, 0, 0, site);
        // A floor of -1 skips the floor picker for offices without floors; site 3 is then saved as
        // "中国-北京|小米之家" with an empty station.
        if (floor >= 0) pick(a, R.id.rl_change_station_number, floor);
        ((TextView) a.findViewById(R.id.tv_choose_station_number_detail)).setText(station);
        a.findViewById(R.id.btn_commit).performClick();
        // A successful save finishes the screen, so waiting for isFinishing also waits for the
        // backend write.
        assertTrue(TestBackend.await(a::isFinishing));
        // Returns the backend values as "officeLocation|stationNumber"; site 0, floor index 2 and
        // station "101" give "中国-北京|WCC-8F-101".
        return me.get("officeLocation").getAsString() + "|" + me.get("stationNumber").getAsString();
    }

    @Test
    public void searchAColleagueAndShowCopyAndDialThePhone() throws Exception {
        MMainActivity main = tab(R.id.rb_address_book_list);
        search(main, "李");
        ListView list = results(main);
        // "李" matches exactly one colleague, shown as "name(username)".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李四(lisi)", text(list.getAdapter().getView(0, null, list), R.id.tv_search_name));
        shadowOf(list).performItemClick(0);
        AddressBookSearchDetailActivity detail = open(AddressBookSearchDetailActivity.class);
        assertEquals("李四", text(detail.getWindow().getDecorView(), R.id.tv_my_profile_username));
        detail.findViewById(R.id.rl_seek_search_friend_phone).performClick();
        // The first click on the phone row makes the number appear; by then the contact is
        // recorded in the history database, as the next line checks.
        assertTrue(TestBackend.await(() -> text(detail.getWindow().getDecorView(), R.id.tv_my_profile_phone).equals("13800000002")));
        assertEquals("李四", DBAddressBookController.queryHistoryListDB().get(0).name);
        detail.findViewById(R.id.rl_seek_search_friend_phone).performClick();
        // The second click opens a dialog showing the number; the left button copies it, which the
        // clipboard check confirms.
        assertEquals("13800000002", dialog(false));
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13800000002", cm.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.rl_seek_search_friend_phone).performClick();
        // The right button starts a dial intent rather than an immediate call.
        dialog(true);
        assertEquals(Intent.ACTION_DIAL + " tel:13800000002", dialed());
        detail.findViewById(R.id.tv_my_profile_landline_number).performClick();
        assertEquals("李四:010-0000-8102", dialog(true));
        assertEquals(Intent.ACTION_DIAL + " tel:010-0000-8102", dialed());
        // Registers a launcher activity for the com.android.email package, so the click on the
        // email row can find a mail app to start.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.android.email";
        mail.activityInfo.name = "com.android.email.Mail";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.email"), mail);
        detail.findViewById(R.id.tv_my_profile_email).performClick();
        assertEquals("com.android.email", next().getComponent().getPackageName());
    }

    @Test
    public void noHitShowsItsMessageAndBackClosesTheSearchFirst() throws Exception {
        MMainActivity main = tab(R.id.rb_address_book_list);
        search(main, "nobody");
        results(main);
        // A search with no hit reports search_data_is_null as a toast and does not show the list.
        assertEquals(main.getString(R.string.search_data_is_null), toast());
        search(main, "zhang");
        assertEquals(View.VISIBLE, results(main).getVisibility());
        ShadowToast.reset();
        // The first back press only closes the search: the list hides, the field empties and no
        // toast appears. The second press shows the press-again-to-exit toast.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.lv_search_result).getVisibility());
        assertEquals("", text(main.getWindow().getDecorView(), R.id.et_search));
        assertNull(toast());
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_to_exit_app), toast());
    }

    @Test
    public void aNumberIsSearchedOnlyAtElevenDigits() throws Exception {
        MMainActivity main = tab(R.id.rb_address_book_list);
        // Ten digits must not start a search; ten rounds of sleep and idle give any delayed search
        // time to show up before the checks.
        search(main, "1380000000");
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, main.findViewById(R.id.lv_search_result).getVisibility());
        assertNull(toast());
        // Eleven digits are searched and find lisi by phone number.
        search(main, "13800000002");
        ListView list = results(main);
        assertEquals("李四(lisi)", text(list.getAdapter().getView(0, null, list), R.id.tv_search_name));
    }

    @Test
    public void recentContactsAndFrontDeskNumbersDialOpenAndClear() throws Exception {
        SearchResultEntity lisi = new SearchResultEntity();
        lisi.name = "李四";
        lisi.username = "lisi";
        // Seeds the history directly so the recent grid is shown as soon as the tab opens.
        DBAddressBookController.updateToDB(lisi, "13800000002");
        MMainActivity main = tab(R.id.rb_address_book_list);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_search_record).getVisibility());
        GridView recent = (GridView) main.findViewById(R.id.gv_search_record);
        shadowOf(recent).performItemClick(0);
        // Tapping a recent contact asks before calling, and the right button places ACTION_CALL,
        // unlike the detail screen's ACTION_DIAL.
        assertEquals("李四:13800000002", dialog(true));
        assertEquals(Intent.ACTION_CALL + " tel:13800000002", dialed());
        shadowOf(recent).performItemClick(0);
        // The left button in the same dialog opens the contact's detail screen instead of calling.
        dialog(false);
        AddressBookSearchDetailActivity detail = open(AddressBookSearchDetailActivity.class);
        assertTrue(TestBackend.await(() -> text(detail.getWindow().getDecorView(), R.id.tv_my_profile_account).equals("lisi")));
        // The first frequently-used entry is the front desk, whose number is only dialled.
        shadowOf((GridView) main.findViewById(R.id.gv_usually_record)).performItemClick(0);
        assertEquals(main.getString(R.string.wu_cai_cheng_front_desk) + ":010-0000-0003", dialog(true));
        assertEquals(Intent.ACTION_DIAL + " tel:010-0000-0003", dialed());
        main.findViewById(R.id.tv_clear).performClick();
        // After the confirm, the record section hides and the database is empty.
        assertEquals(main.getString(R.string.are_you_sure_to_clear), dialog(true));
        assertEquals(View.GONE, main.findViewById(R.id.ll_search_record).getVisibility());
        assertTrue(DBAddressBookController.queryHistoryListDB().isEmpty());
    }

    @Test
    public void recentContactsKeepTheLastFour() throws Exception {
        for (int i = 1; i <= 5; i++) {
            SearchResultEntity e = new SearchResultEntity();
            e.name = "同事" + i;
            e.username = "u" + i;
            DBAddressBookController.updateToDB(e, "1380000000" + i);
            // A short pause separates the five inserts in time; the grid is expected to list the
            // newest first.
            Thread.sleep(5);
        }
        GridView recent = (GridView) tab(R.id.rb_address_book_list).findViewById(R.id.gv_search_record);
        // Only four of five are shown: 同事5 is first, 同事2 is last, and 同事1 is dropped.
        assertEquals(4, recent.getAdapter().getCount());
        assertEquals("同事5", text(recent.getAdapter().getView(0, null, recent), R.id.item_search_record_usually));
        assertEquals("同事2", text(recent.getAdapter().getView(3, null, recent), R.id.item_search_record_usually));
    }

    @Test
    public void myProfileComesFromTheBackendAndIsKeptOnTheDevice() throws Exception {
        // The backend record is changed before the tab opens, so the department shown must come
        // from a fresh fetch.
        me.addProperty("department", "新部门");
        MMainActivity main = tab(R.id.rb_personal_center);
        View v = main.getWindow().getDecorView();
        assertTrue(TestBackend.await(() -> text(v, R.id.tv_my_profile_department).equals("新部门")));
        assertEquals("张三", text(v, R.id.tv_my_profile_username));
        assertEquals("中国-北京-WCC-5-101", text(v, R.id.tv_my_profile_office_address));
        // The fetched profile is also expected in the setting manager's stored user.
        assertEquals("新部门", AppAplication.getSelf().getSettingManager().getUser().department);
        ImageView photo = (ImageView) main.findViewById(R.id.iv_my_profile_photo);
        // The photo counts as loaded once the image loader's circle displayer has set its
        // drawable.
        assertTrue(TestBackend.await(() -> photo.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable));
    }

    @Test
    public void changeOfficeAndStationIsSavedAndShown() throws Exception {
        ChangeMyProfileActivity a = stationScreen();
        // Checks validation first: a commit with no office shows office_not_be_null, and the
        // station row before an office shows please_select_office_first.
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals(a.getString(R.string.office_not_be_null), toast());
        a.findViewById(R.id.rl_change_station_number).performClick();
        assertEquals(a.getString(R.string.please_select_office_first), toast());
        assertEquals("中国-北京|WCC-8F-101", saveStation(a, 0, 2, "101"));
        // The main screen's lifecycle is cycled so it shows the saved office again, joined with
        // hyphens.
        mainCtrl.pause().stop().restart().resume();
        View v = mainCtrl.get().getWindow().getDecorView();
        assertTrue(TestBackend.await(() -> text(v, R.id.tv_my_profile_office_address).equals("中国-北京-WCC-8F-101")));
    }

    @Test
    public void theStationIsPrefixedByTheOffice() throws Exception {
        // The station is stored after the office code and floor; for example, site 1, floor 6 and
        // "12" give "ZC-3F南区-12". Each later save reopens the screen from the main screen's row.
        assertEquals("中国-北京|ZC-3F南区-12", saveStation(stationScreen(), 1, 6, "12"));
        mainCtrl.get().findViewById(R.id.rl_change_my_office_location).performClick();
        assertEquals("中国-北京|FCGC-1F-3", saveStation(open(ChangeMyProfileActivity.class), 6, 0, "3"));
        mainCtrl.get().findViewById(R.id.rl_change_my_office_location).performClick();
        assertEquals("中国-北京|小米之家", saveStation(open(ChangeMyProfileActivity.class), 3, -1, ""));
    }

    @Test
    public void anOfficeWithFloorsIsSavedOnlyWithItsFloor() throws Exception {
        ChangeMyProfileActivity a = stationScreen();
        // An office with floors cannot be saved without a floor.
        pick(a, R.id.rl_choose_office_site, 0, 0, 0);
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals(a.getString(R.string.floor_not_be_null), toast());
        pick(a, R.id.rl_change_station_number, 2);
        // Picking a different office after a floor was chosen brings back the floor requirement.
        pick(a, R.id.rl_choose_office_site, 0, 0, 1); // another office, whose floor is not picked yet
        ShadowToast.reset();
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals(a.getString(R.string.floor_not_be_null), toast());
    }

    @Test
    public void leavingWhileTheQrCodeIsFetchedDoesNotCrash() throws Exception {
        // A one-element array lets the lambda record the uncaught throwable.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // The replaced default handler records exceptions from any thread instead of letting them
        // end the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            tab(R.id.rb_personal_center).findViewById(R.id.rl_share_qr_code).performClick();
            // The main screen is destroyed right after the QR code was requested, while the fetch
            // may still be running.
            mainCtrl.pause().stop().destroy();
            // Here a timeout is the expected outcome; the await result is ignored and the next
            // line checks that nothing was thrown.
            TestBackend.await(() -> crash[0] != null);
            assertNull(crash[0]);
        } finally {
            // Puts back the previous handler even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }

    @Test
    public void shareTheAppShowsTheQrCodeOfTheDownloadAddress() throws Exception {
        MMainActivity main = tab(R.id.rb_personal_center);
        main.findViewById(R.id.rl_share_qr_code).performClick();
        ImageView[] qr = new ImageView[1];
        // The condition stores the dialog's QR ImageView in qr[0] as a side effect, and passes
        // only once it has a drawable.
        assertTrue(TestBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && (qr[0] = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_code)) != null && qr[0].getDrawable() != null));
        Bitmap b = ((BitmapDrawable) qr[0].getDrawable()).getBitmap();
        assertEquals(800, b.getWidth());
        // Reads the 800×800 bitmap as ARGB pixels for ZXing. The PURE_BARCODE hint decodes the
        // image as a clean, unrotated code.
        int[] px = new int[800 * 800];
        b.getPixels(px, 0, 800, 0, 0, 800, 800);
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(800, 800, px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The expected address is built from the family.server system property.
        assertEquals(System.getProperty("family.server") + "/update/family.apk", url);
    }

    @Test
    public void phonePasswordAndMiIdScreensCheckTheirInput() throws Exception {
        tab(R.id.rb_personal_center);
        Context app = RuntimeEnvironment.getApplication();
        // The "type" extra chooses which form ChangeMyProfileActivity shows, here the password
        // form.
        ChangeMyProfileActivity pw = Robolectric.buildActivity(ChangeMyProfileActivity.class,
                new Intent(app, ChangeMyProfileActivity.class).putExtra("type", "password")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pw.findViewById(R.id.btn_commit).performClick();
        // An empty form is rejected before the password fields are compared.
        assertEquals("密码不能为空", toast());
        ((TextView) pw.findViewById(R.id.et_original_password)).setText("Zs123456");
        ((TextView) pw.findViewById(R.id.et_new_password)).setText("Zs654321");
        ((TextView) pw.findViewById(R.id.et_new_password_again)).setText("Zs000000");
        pw.findViewById(R.id.btn_commit).performClick();
        // The new password and its repeat differ, so the mismatch message is expected.
        assertEquals("两次输入密码不一致！", toast());
        ChangeMyProfileActivity phone = Robolectric.buildActivity(ChangeMyProfileActivity.class,
                new Intent(app, ChangeMyProfileActivity.class).putExtra("type", "phone")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone form opens with the logged-in user's number already filled in.
        assertEquals("13800000001", text(phone.getWindow().getDecorView(), R.id.et_change_my_profile));
        ChangeMyProfileActivity miId = Robolectric.buildActivity(ChangeMyProfileActivity.class,
                new Intent(app, ChangeMyProfileActivity.class).putExtra("type", "mi_id")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        miId.findViewById(R.id.btn_commit).performClick();
        // An empty Mi ID is rejected with its own message.
        assertEquals("Mi ID不能为空", toast());
    }
}
