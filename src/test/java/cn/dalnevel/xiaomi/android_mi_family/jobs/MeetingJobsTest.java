/*
 * Drives the meeting-room screens end to end under Robolectric against the test backend. Each test
 * logs in, then either walks from the home grid through the meeting menu or builds a screen
 * straight from an intent, taps views and picker wheels, and polls with TestBackend.await until
 * the asynchronously loaded lists, buttons or toasts reach the expected state. Some bookings are
 * made directly through ReservateMeetingRoomController to seed rows before a screen opens. The row
 * helpers bind rows through the list's own adapter, so rows that are not laid out are found too,
 * while shown reads only laid-out children. Several tests depend on the current clock, and one
 * shifts the default time zone and restores it in finally.
 */
package cn.dalnevel.xiaomi.android_mi_family.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;
import cn.dalnevel.xiaomi.android_mi_family.Touch;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting.DayOfTheMeetingRoomDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting.MeetingRoomFastEntryActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting.MyMeetingRoomsListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting.ReservateMeetingRoomActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.ItemMeetingRoomListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.MeetingRoomDetailAdapter;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.QuickSearchMeetingRoomListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.controller.ReservateMeetingRoomController;
import cn.dalnevel.xiaomi.android_mi_family.global.BaseData;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomSchdulesEntity;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.AbstractWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's runner supplies the Android framework, so activities, dialogs, toasts, sensors and
 * the main looper are shadows that the helpers inspect and drive directly.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    /** Logs in, clicks home grid cell 1, then the given entry of the meeting menu; returns what it starts. */
    private static ActivityController<Activity> openFromMenu(int entry) throws Exception {
        // Logging in first lets the main screen build with a session. Grid position 1 must start
        // the meeting menu, or the cast on the next line throws.
        TestBackend.login("13800000001", "Zs123456");
        MMainActivity main = Robolectric.buildActivity(MMainActivity.class).setup().get();
        shadowOf((GridView) main.findViewById(R.id.gv_fragment_main)).performItemClick(1);
        MeetingRoomFastEntryActivity menu = (MeetingRoomFastEntryActivity) next(main).get();
        menu.findViewById(entry).performClick();
        // Returns the controller already set up, so callers such as shakeScreen can still pause
        // and resume the screen.
        return next(menu);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> next(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one started activity; the helper assumes the activity has started one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Building from the same intent passes its extras to the new activity, and setup drives it
        // through create, start and resume.
        return Robolectric.buildActivity((Class<Activity>) shadowOf(intent).getIntentClass(), intent).setup();
    }

    private static String text(Activity a, int id) {
        // Searching from the decor view covers the whole window rather than only the content
        // layout.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String toast() {
        // The app's toasts use a custom view whose text sits in R.id.tv_toast; null means no toast
        // since the last reset.
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.tv_toast);
    }

    /** The row of the list whose text view id shows text (any row for null), bound by the list's own adapter; null if none. */
    private static View row(Activity a, int list, int id, String text) {
        return row(a, list, id, text, null);
    }

    /** The same, bound into convertView when given, as the list does when it recycles another row's view. */
    private static View row(Activity a, int list, int id, String text, View convertView) {
        ListView lv = (ListView) a.findViewById(list);
        ListAdapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            // Each position is bound fresh with no convertView, so rows beyond the visible area
            // are checked as well, and no view the ListView holds is reused.
            View v = ad.getView(i, null, lv);
            // With a convertView, the matching position is bound a second time into that view,
            // which imitates recycling; the caller gets whatever the adapter returns for it.
            if (text == null || text.equals(text(v, id))) return convertView == null ? v : ad.getView(i, convertView, lv);
        }
        // Returning null rather than failing lets the await loops poll until a row appears or
        // disappears.
        return null;
    }

    /** Clicks view, then the positive button of the app's confirm dialog. */
    private static void confirm(View view) {
        // Clears the queued started activities so a later next or peekNextStartedActivity sees
        // only what the confirmed action starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        // Relies on the confirm dialog being the latest dialog shown, with its positive button
        // under the app's own id R.id.btn_positive.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
    }

    /** Opens the bottom wheel picker behind view, turns its wheels to the given items and confirms. */
    private static void pick(Activity a, int view, int first, int second) {
        a.findViewById(view).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((AbstractWheel) d.findViewById(R.id.wheel1)).setCurrentItem(first);
        ((AbstractWheel) d.findViewById(R.id.wheel2)).setCurrentItem(second);
        // For example, pick(list, R.id.rl_building, 0, 2) selects the first item of wheel1 and the
        // third of wheel2 before confirming.
        d.findViewById(R.id.confirm_btn).performClick();
    }

    /** Opens the date picker behind view, sets tomorrow (when in this month) and hour item, and confirms. */
    private static void pickDate(Activity a, int view, int hour) {
        a.findViewById(view).performClick();
        // Runs the posts that the click queued so the picker is on screen before its wheels are
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The wheels are reached through the root view of the confirm button, whose id is spelled
        // confrim in the layout.
        View f = a.findViewById(R.id.confrim).getRootView();
        AbstractWheel day = (AbstractWheel) f.findViewById(R.id.day);
        // Moves the day wheel one item past the one it opened on.
        day.setCurrentItem(day.getCurrentItem() + 1);
        ((AbstractWheel) f.findViewById(R.id.hour)).setCurrentItem(hour);
        ((AbstractWheel) f.findViewById(R.id.minute)).setCurrentItem(0);
        // Confirms through the activity's own lookup of confrim, the same button whose root view
        // held the wheels.
        a.findViewById(R.id.confrim).performClick();
    }

    /** Opens the date picker behind view and confirms what it shows. */
    private static void pickAsShown(Activity a, int view) {
        a.findViewById(view).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.confrim).performClick();
    }

    private static void book(long room, int dayOffset, int begin, int end, String subject) throws Exception {
        // Books directly through the controller, bypassing the screens; begin and end are whole
        // hours passed as strings, and the date uses the compact yyyyMMdd form.
        boolean[] done = {false};
        new ReservateMeetingRoomController(RuntimeEnvironment.getApplication()).reservateMeetingRoom(String.valueOf(room), day(dayOffset, "yyyyMMdd"),
                String.valueOf(begin), String.valueOf(end), "0", "0", subject, () -> done[0] = true);
        // The callback flips the one-element array, and await fails the test if it never runs.
        assertTrue(TestBackend.await(() -> done[0]));
    }

    private static String day(int offset, String pattern) {
        // The day count becomes milliseconds through the 1000L factor, e.g. offset 1 adds
        // 86,400,000 ms. Callers pass yyyyMMdd for the controller and yyyy-MM-dd for entity dates.
        return MTimeUtils.getStringDate(System.currentTimeMillis() + offset * 24 * 3600 * 1000L, pattern);
    }

    private static int hourNow() {
        // Reads the hour in the default time zone, so clockAt changes what it returns.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void myBookingsSignInAndCancel() throws Exception {
        // Seeds room 4 with one booking at the current hour today, which can be signed in, and two
        // tomorrow at 9–10 and 10–11, which can be cancelled.
        TestBackend.login("13800000001", "Zs123456");
        book(4, 0, hourNow(), hourNow() + 1, "站会J12");
        book(4, 1, 9, 10, "评审J12");
        book(4, 1, 10, 11, "复盘J12");
        Activity list = openFromMenu(R.id.rl_my_reservation_meeting_room).get();
        // The list loads asynchronously, so the test waits until its adapter yields the row for
        // today's booking.
        assertTrue(TestBackend.await(() -> row(list, R.id.lv_my_reservation_room_lists, R.id.tv_meeting_room, "站会J12") != null));
        View today = row(list, R.id.lv_my_reservation_room_lists, R.id.tv_meeting_room, "站会J12");
        confirm(today.findViewById(R.id.tv_sign_in));
        // The assertion reads the same view object that was bound before the sign-in, so the label
        // must change on the row already shown.
        assertTrue(TestBackend.await(() -> text(today, R.id.tv_sign_in).equals(list.getString(R.string.signed_in))));
        // 再绑定时仍是已签到；这个视图复用给另一行时，那一行可以取消
        View again = row(list, R.id.lv_my_reservation_room_lists, R.id.tv_meeting_room, "站会J12");
        assertEquals(list.getString(R.string.signed_in), text(again, R.id.tv_sign_in));
        // Once signed in, the sign-in view is disabled, so it cannot be tapped a second time.
        assertFalse(again.findViewById(R.id.tv_sign_in).isEnabled());
        View review = row(list, R.id.lv_my_reservation_room_lists, R.id.tv_meeting_room, "评审J12", again);
        assertTrue(review.findViewById(R.id.tv_cancel).isEnabled());
        // 两行都已显示，前一行取消后再取消后一行
        View retro = row(list, R.id.lv_my_reservation_room_lists, R.id.tv_meeting_room, "复盘J12");
        confirm(review.findViewById(R.id.tv_cancel));
        assertTrue(TestBackend.await(() -> row(list, R.id.lv_my_reservation_room_lists, R.id.tv_meeting_room, "评审J12") == null));
        // retro was bound before the first cancel reloaded the list, so its cancel must still
        // remove its own booking after the list has shrunk.
        confirm(retro.findViewById(R.id.tv_cancel));
        assertTrue(TestBackend.await(() -> row(list, R.id.lv_my_reservation_room_lists, R.id.tv_meeting_room, "复盘J12") == null));
    }

    /** Two readings 60 ms apart, the second far from the first: a shake. */
    private static void shake(Activity a) throws Exception {
        // Real sleeps space the two readings apart by wall-clock time; the first is all axes at 0,
        // the second all at 60.
        SensorManager sm = (SensorManager) a.getSystemService(Activity.SENSOR_SERVICE);
        for (float v : new float[]{0, 60}) {
            Thread.sleep(60);
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{v, v, v}).build());
        }
    }

    /** The shake screen, with an accelerometer on the device. */
    private static Activity shakeScreen() throws Exception {
        ActivityController<Activity> c = openFromMenu(R.id.rl_shake_for_meeting_room);
        SensorManager sm = (SensorManager) c.get().getSystemService(Activity.SENSOR_SERVICE);
        // The accelerometer is added after the screen was created. Pausing and resuming runs the
        // screen's resume path again once the sensor exists, so a listener registered there sees
        // it.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return c.pause().resume().get();
    }

    /** The timer threads alive. */
    private static long timers() {
        // java.util.Timer names its threads "Timer-" followed by a number, so this counts the live
        // timers across the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void shakeBooksTheRoomFreeNow() throws Exception {
        Activity shake = shakeScreen();
        // The baseline count is taken before any shake, so the await below can wait for the extra
        // timer threads to end.
        long timers = timers();
        shake(shake);
        // Advances looper time by 100 ms between the two shakes, so the second one comes while the
        // first one's work is under way.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shake(shake);
        assertTrue(TestBackend.await(() -> row(shake, R.id.lv_reservation_room_lists, R.id.tv_meeting_room, null) != null));
        // 摇动的动画开始一次就有一个倒计时：连着摇只留最后一个，请求发出后它的线程结束
        assertTrue(TestBackend.await(() -> timers() <= timers));
        // Books the first offered room; confirm cleared earlier started activities, so the peek
        // below waits only for this booking's result.
        confirm(row(shake, R.id.lv_reservation_room_lists, R.id.tv_meeting_room, null).findViewById(R.id.btn_reservation));
        assertTrue(TestBackend.await(() -> shadowOf(shake).peekNextStartedActivity() != null));
        // A successful booking from the shake screen opens the list of the user's bookings.
        assertEquals(MyMeetingRoomsListActivity.class.getName(), shadowOf(shake).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shakeWithNoRoomFreeNearbySaysSo() throws Exception {
        TestBackend.login("13800000001", "Zs123456");
        // Room 5 is booked from the current hour until 24 today, so it cannot be free now.
        book(5, 0, hourNow(), 24, "全天J13");
        Activity shake = shakeScreen();
        // The header's right image opens a popup window whose list holds the buildings, loaded
        // asynchronously.
        shake.findViewById(R.id.img_right1).performClick();
        ListView buildings = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_meeting_locations);
        assertTrue(TestBackend.await(() -> buildings.getAdapter().getCount() == 3));
        shadowOf(buildings).performItemClick(2);
        // Position 2 of the three buildings is the one whose header reads 珠海.
        assertEquals("珠海", text(shake, R.id.tv_header));
        shake(shake);
        assertTrue(TestBackend.await(() -> shake.getString(R.string.no_scheduled_meeting_rooms).equals(toast())));
    }

    @Test
    public void quickSearchBooksASlotOfTheRoomsDay() throws Exception {
        Activity list = openFromMenu(R.id.rl_quick_search_meeting_room).get();
        // Waits for BaseData.data2_ to hold three entries before the building picker is opened.
        assertTrue(TestBackend.await(() -> BaseData.data2_.size() == 3));
        pick(list, R.id.rl_building, 0, 2);
        pickDate(list, R.id.rl_date, 0);
        // Item 8 of the hour wheel reads back as 16:00:00 in the time field.
        pickDate(list, R.id.rl_time, 8);
        assertEquals("16:00:00", text(list, R.id.tv_time));
        assertTrue(TestBackend.await(() -> shown(list, "泰山") != null));
        Activity day = tapRoom(list, "泰山");
        assertTrue(TestBackend.await(() -> row(day, R.id.lv_the_meeting_room_detail_list, R.id.btn_reservation, day.getString(R.string.booking)) != null));
        View slot = row(day, R.id.lv_the_meeting_room_detail_list, R.id.btn_reservation, day.getString(R.string.booking));
        confirm(slot.findViewById(R.id.btn_reservation));
        assertTrue(TestBackend.await(() -> shadowOf(day).peekNextStartedActivity() != null));
        Activity mine = next(day).get();
        // The booked slot must show up in the user's bookings with the same time text as the slot
        // row.
        assertTrue(TestBackend.await(() -> row(mine, R.id.lv_my_reservation_room_lists, R.id.tv_time, text(slot, R.id.tv_time)) != null));
        pickDate(list, R.id.rl_time, 8);
        // Running the same time search again no longer shows 泰山, because its slot is now booked.
        assertTrue(TestBackend.await(() -> shown(list, "泰山") == null));
        // 楼层不限：同楼的另一间，点它的名字行看它的一天，点它的时段去预定
        pick(list, R.id.rl_building, 0, 0);
        assertTrue(TestBackend.await(() -> shown(list, "黄河") != null));
        tapRoom(list, "黄河");
        // Takes the first laid-out child of the nested schedule list in the 长城 row, which is a
        // free slot.
        View free = ((ViewGroup) shown(list, "长城").findViewById(R.id.lv_item_meeting_room_schedule)).getChildAt(0);
        Touch.tap(free.findViewById(R.id.tv_date));
        Intent book = shadowOf(list).getNextStartedActivity();
        assertEquals(ReservateMeetingRoomActivity.class.getName(), book.getComponent().getClassName());
        // The booking form gets the tapped room as the parcelable extra roomEntity.
        assertEquals("长城", ((MeetingRoomEntity) book.getParcelableExtra("roomEntity")).roomName);
    }

    /** The laid-out row of the quick search's list whose name line shows room; null if none. */
    private static View shown(Activity list, String room) {
        ListView lv = (ListView) list.findViewById(R.id.lv_reservation_room_lists);
        // Idles the looper so the list lays out rows for the latest data, since only laid-out
        // children are checked here.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < lv.getChildCount(); i++) if (room.equals(text(lv.getChildAt(i), R.id.tv_meeting_room))) return lv.getChildAt(i);
        return null;
    }

    /** Taps the name line of the room's row: its day view opens. */
    private static Activity tapRoom(Activity list, String room) throws Exception {
        // The tap lands on the row's name line, not on a slot, and that opens the room's day
        // screen.
        Touch.tap(shown(list, room).findViewById(R.id.tv_meeting_room));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DayOfTheMeetingRoomDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The day screen receives the room as the extra entity, unlike the booking form's
        // roomEntity.
        assertEquals(room, ((MeetingRoomEntity) intent.getParcelableExtra("entity")).roomName);
        return Robolectric.buildActivity(DayOfTheMeetingRoomDetailActivity.class, intent).setup().get();
    }

    @Test
    public void searchByConditionsBooksAndClosesBothScreens() throws Exception {
        Activity select = openFromMenu(R.id.rl_accurate_search_meeting_room).get();
        select.findViewById(R.id.btn_commit).performClick();
        // The address is checked first: with nothing picked, the commit shows a toast and starts
        // no screen.
        assertEquals(select.getString(R.string.toast_address_of_meeting_not_be_null), toast());
        assertTrue(TestBackend.await(() -> BaseData.data2_.size() == 3));
        pick(select, R.id.tv_select_meeting_room_address, 1, 0);
        select.findViewById(R.id.btn_commit).performClick();
        // With an address picked but no time, the commit is refused for the time next.
        assertEquals(select.getString(R.string.toast_time_of_meeting_not_be_null), toast());
        pickDate(select, R.id.tv_select_meeting_room_date, 8);
        select.findViewById(R.id.btn_commit).performClick();
        Activity rooms = next(select).get();
        assertTrue(TestBackend.await(() -> row(rooms, R.id.lv_reservation_room_lists, R.id.tv_meeting_room, "昆仑") != null));
        ListView slots = (ListView) row(rooms, R.id.lv_reservation_room_lists, R.id.tv_meeting_room, "昆仑").findViewById(R.id.lv_item_meeting_room_schedule);
        // Binds the first slot of 昆仑's nested list through its adapter and clicks that view, which
        // opens the booking form.
        slots.getAdapter().getView(0, null, slots).performClick();
        Activity form = next(rooms).get();
        ((TextView) form.findViewById(R.id.et_subject_of_meeting)).setText("周会J15");
        form.findViewById(R.id.btn_commit).performClick();
        // A successful submit finishes the condition screen, the room list and the form together.
        assertTrue(TestBackend.await(() -> select.isFinishing() && rooms.isFinishing() && form.isFinishing()));
        Activity mine = next(form).get();
        assertTrue(TestBackend.await(() -> row(mine, R.id.lv_my_reservation_room_lists, R.id.tv_meeting_room, "周会J15") != null));
    }

    @Test
    public void startAfterEndIsRefused() throws Exception {
        TestBackend.login("13800000001", "Zs123456");
        MeetingRoomEntity room = new MeetingRoomEntity();
        // Only the room id and a slot of 16:00–18:00 tomorrow are set; the form reads both from
        // the intent extras.
        room.id = 1;
        MeetingRoomSchdulesEntity slot = new MeetingRoomSchdulesEntity();
        slot.date = day(1, "yyyy-MM-dd");
        slot.beginTime = "16:00";
        slot.endTime = "18:00";
        Intent intent = new Intent().putExtra("roomEntity", room).putExtra("itemRoomEntity", slot);
        Activity form = Robolectric.buildActivity(ReservateMeetingRoomActivity.class, intent).setup().get();
        pick(form, R.id.tv_end_time, 0, 0);
        // Item 1 of the start wheel reads 17:00, so the start time shown is 17:00 and the end is
        // whatever item 0 of the end wheel gave.
        pick(form, R.id.tv_start_time, 1, 0);
        assertEquals("17:00", text(form, R.id.tv_start_time));
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals(form.getString(R.string.toast_start_time_should_not_bigger_endtime), toast());
        // The refused commit only shows a toast; the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void aSlotWithoutTimesOrARoomWithoutSlotsIsNotBooked() throws Exception {
        TestBackend.login("13800000001", "Zs123456");
        MeetingRoomEntity room = new MeetingRoomEntity();
        room.id = 1;
        room.schdules = new ArrayList<>();
        MeetingRoomSchdulesEntity slot = new MeetingRoomSchdulesEntity();
        slot.date = day(1, "yyyy-MM-dd");
        // The slot has a status and a date but neither a begin nor an end time, and the room's
        // schedule list is empty.
        slot.status = 1;
        Activity form = Robolectric.buildActivity(ReservateMeetingRoomActivity.class,
                new Intent().putExtra("roomEntity", room).putExtra("itemRoomEntity", slot)).setup().get();
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals(form.getString(R.string.toast_please_select_start_meeting_time), toast());
        // 房间一天的时段、按条件查到的房间的时段、摇到的房间：没有起止时间的时段不去预定
        MeetingRoomEntity offered = new MeetingRoomEntity();
        offered.schdules = Arrays.asList(slot);
        ListView lv = new ListView(form);
        for (BaseAdapter ad : new BaseAdapter[]{new MeetingRoomDetailAdapter(form, 1, Arrays.asList(slot)),
                new ItemMeetingRoomListAdapter(form, room, Arrays.asList(slot)), new QuickSearchMeetingRoomListAdapter(form, Arrays.asList(offered))}) {
            // Resets toasts before each click so toast() reports only the toast from that
            // adapter's button.
            ShadowToast.reset();
            ad.getView(0, null, lv).findViewById(R.id.btn_reservation).performClick();
            assertEquals(form.getString(R.string.toast_time_of_meeting_not_be_null), toast());
        }
        // 摇到的房间没有时段：复用的行不留上一间的预定
        slot.beginTime = "16:00";
        slot.endTime = "17:00";
        BaseAdapter rooms = new QuickSearchMeetingRoomListAdapter(form, Arrays.asList(offered, room));
        // Remembers the latest dialog so that one opened by the click below would show up as a
        // different object.
        Dialog shown = ShadowDialog.getLatestDialog();
        // Binds position 1, the room with no slots, into the view first bound for position 0,
        // which had the 16:00–17:00 slot. The reserve button must then open no confirm dialog.
        rooms.getView(1, rooms.getView(0, null, lv), lv).findViewById(R.id.btn_reservation).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** Sets the time of day of the local clock to hour:minute, by the time zone. */
    private static void clockAt(int hour, int minute) {
        // The clock's UTC minute of the day is subtracted from the target and wrapped into
        // -719..720. Example: at 10:00 UTC (minute 600) with a target of 8:45 (525), floorMod(-75,
        // 1440) is 1365, which becomes -75, so the zone is GMT-01:15.
        int off = Math.floorMod(hour * 60 + minute - (int) (System.currentTimeMillis() / 60000 % 1440), 1440);
        off = off > 720 ? off - 1440 : off;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
    }

    @Test
    public void quickSearchStartsAtTheTimeUnderWay() throws Exception {
        // The original zone is kept and restored in finally, so the shifted clock never carries
        // into other tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            clockAt(8, 45);
            Activity list = openFromMenu(R.id.rl_quick_search_meeting_room).get();
            // At 8:45 local time the time field opens as 08:00:00.
            assertEquals("08:00:00", text(list, R.id.tv_time));
            pickDate(list, R.id.rl_date, 0);
            // 时间选择打开时选着的是眼下的时段：8点不在9到20点里，是不限
            pickAsShown(list, R.id.rl_time);
            assertEquals(list.getString(R.string.not_limited), text(list, R.id.tv_time));
            clockAt(10, 45);
            pickAsShown(list, R.id.rl_time);
            // At 10:45 the picker opens on the slot under way and confirms 10:30:00.
            assertEquals("10:30:00", text(list, R.id.tv_time));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aBookedSlotIsNotOfferedInTheRoomsDay() throws Exception {
        TestBackend.login("13800000001", "Zs123456");
        // Room 5 gets a booking from 18:00 to 19:00 tomorrow, which splits the day into
        // 00:00–18:00 free, 18:00–19:00 booked and 19:00–24:00 free.
        book(5, 1, 18, 19, "评审");
        MeetingRoomEntity room = new MeetingRoomEntity();
        room.id = 5;
        Activity day = Robolectric.buildActivity(DayOfTheMeetingRoomDetailActivity.class,
                new Intent().putExtra("entity", room).putExtra("date", day(1, "yyyy-MM-dd"))).setup().get();
        assertTrue(TestBackend.await(() -> row(day, R.id.lv_the_meeting_room_detail_list, R.id.tv_time, "18:00-19:00") != null));
        View booked = row(day, R.id.lv_the_meeting_room_detail_list, R.id.tv_time, "18:00-19:00");
        assertEquals(day.getString(R.string.booked), text(booked, R.id.btn_reservation));
        assertEquals("张三", text(booked, R.id.tv_meeting_room_of_creator));
        // A booked slot shows the booked label and its creator, and its button cannot be clicked.
        assertFalse(booked.findViewById(R.id.btn_reservation).isClickable());
        // 两个空闲时段都已显示，先订前一个，再订后一个
        View later = row(day, R.id.lv_the_meeting_room_detail_list, R.id.tv_time, "19:00-24:00");
        // Booking the first free slot must remove its row once the list reloads.
        confirm(row(day, R.id.lv_the_meeting_room_detail_list, R.id.tv_time, "00:00-18:00").findViewById(R.id.btn_reservation));
        assertTrue(TestBackend.await(() -> row(day, R.id.lv_the_meeting_room_detail_list, R.id.tv_time, "00:00-18:00") == null));
        confirm(later.findViewById(R.id.btn_reservation));
        assertTrue(TestBackend.await(() -> row(day, R.id.lv_the_meeting_room_detail_list, R.id.tv_time, "19:00-24:00") == null));
    }

    private static String text(View v, int id) {
        // Assumes the id names a TextView inside v; another view type makes the cast throw.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
