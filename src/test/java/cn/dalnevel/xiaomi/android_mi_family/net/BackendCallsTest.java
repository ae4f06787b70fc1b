/*
 * Runs login and meeting-room calls against the test backend. TestBackend.login drives
 * MLoginActivity, and TestBackend.await polls a condition until an asynchronous callback has
 * fired. A right password finishes the activity, stores the user and sets the app's logged-in
 * state. A wrong password keeps the activity open and shows the server's message in a toast. The
 * booking test searches tomorrow's free rooms for 16:00–17:00, books the first room's first slot,
 * then repeats the search and expects that room to be gone.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

import android.content.Context;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MLoginActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.controller.QuickSearchMeetingRoomController;
import cn.dalnevel.xiaomi.android_mi_family.controller.ReservateMeetingRoomController;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomSchdulesEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.User;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {

    @Test
    public void rightPasswordLogsInAndStoresTheUser() throws Exception {
        MLoginActivity login = TestBackend.login("13800000001", "Zs123456");
        assertTrue(login.isFinishing());
        User user = AppAplication.getSelf().getUserInfo();
        assertEquals("zhangsan", user.username);
        assertEquals("张三", user.name);
        // Only the presence of an access pass is asserted, not its value.
        assertFalse(user.accessPass.isEmpty());
        assertTrue(AppAplication.getSelf().isLogin());
    }

    @Test
    public void wrongPasswordFailsWithTheServersMessage() throws Exception {
        MLoginActivity login = TestBackend.login("13800000001", "Zs000000");
        assertFalse(login.isFinishing());
        // The toast uses a custom layout, so its text is read from the tv_toast view inside it.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("用户名或密码错误", toast.getText().toString());
        assertFalse(AppAplication.getSelf().isLogin());
    }

    @Test
    public void bookedRoomIsNoLongerFreeAtThatTime() throws Exception {
        assertTrue(TestBackend.login("13800000002", "Ls123456").isFinishing());
        Context ctx = RuntimeEnvironment.getApplication();
        // Adds 86,400,000 ms (24 hours) to the current time, so the searched day is tomorrow
        // formatted as yyyy-MM-dd; the trailing L makes the product a long.
        String day = MTimeUtils.getStringDate(System.currentTimeMillis() + 24 * 3600 * 1000L, "yyyy-MM-dd");
        MeetingRoomEntity room = freeRooms(ctx, day).get(0);
        MeetingRoomSchdulesEntity slot = room.schdules.get(0);
        // The first slot of the first free room must start at 16:00, the start of the search
        // window.
        assertEquals("16:00", slot.beginTime);

        // A one-element array lets the lambda set a flag that the test thread polls, since
        // captured locals must be effectively final.
        final boolean[] booked = {false};
        // The slot's date is reformatted by MTimeUtils.getStringDate; the times go as hour "16" to
        // "17" with minutes "0" and "0", and the last argument runs on success.
        new ReservateMeetingRoomController(ctx).reservateMeetingRoom(String.valueOf(room.id), MTimeUtils.getStringDate(slot.date),
                "16", "17", "0", "0", "周会", () -> booked[0] = true);
        assertTrue(TestBackend.await(() -> booked[0]));

        // Rerunning the same search must return no room with the booked room's id.
        for (MeetingRoomEntity left : freeRooms(ctx, day)) {
            assertFalse(left.id == room.id);
        }
    }

    /**
     * Runs the quick search for the given day over 16:00:00–17:00:00, waits until the callback
     * adds its list, fails the test if that list is null, and otherwise returns it.
     */
    private static List<MeetingRoomEntity> freeRooms(Context ctx, String day) throws Exception {
        final List<List<MeetingRoomEntity>> found = new ArrayList<>();
        new QuickSearchMeetingRoomController(ctx, 1).setDateAndTime(day, "16:00:00", "17:00:00", found::add);
        assertTrue(TestBackend.await(() -> !found.isEmpty()));
        assertNotNull(found.get(0));
        return found.get(0);
    }
}
