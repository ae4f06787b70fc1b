/*
 * Unit checks for utility code on the Robolectric application: ID-number validation, date
 * formatting and parsing, the double-tap guard, toast filtering and CommonTextWatcher callbacks.
 * Timestamps are built with GregorianCalendar in the default time zone, so formatting and parsing
 * both use that zone.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.widget.EditText;

import cn.dalnevel.xiaomi.android_mi_family.base.InitActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommonTextWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void idCardCheck() {
        // An 18-character number passes with a valid check character, in upper- or lower-case X; a
        // 15-character number is also accepted.
        assertTrue(StringUtils.validateIdentity("11010519491231002X"));
        assertTrue(StringUtils.validateIdentity("11010519491231002x"));
        assertTrue(StringUtils.validateIdentity("440304199001011233"));
        assertTrue(StringUtils.validateIdentity("110105491231002"));
        assertFalse(StringUtils.validateIdentity("440304199001011234")); // wrong check digit
        // Sixteen characters is neither accepted length, and a last character other than a digit
        // or X fails.
        assertFalse(StringUtils.validateIdentity("4403041990010112"));
        assertFalse(StringUtils.validateIdentity("44030419900101123A"));
        assertFalse(StringUtils.validateIdentity(null));
    }

    @Test
    public void timeFormats() {
        // Calendar months count from zero, so 2 is March; the value is 2017-03-07 14:05 local
        // time.
        long millis = new GregorianCalendar(2017, 2, 7, 14, 5).getTimeInMillis();
        assertEquals("03-07 14:05", MTimeUtils.getStringDate(millis, "MM-dd HH:mm"));
        assertEquals("2017.03.07", MTimeUtils.formatTime(millis, "yyyy.MM.dd"));
        assertEquals("2017-03-07", MTimeUtils.getStringDate(new GregorianCalendar(2017, 2, 7).getTime()));
        // meeting-room date as shown → request form
        assertEquals("20170307", MTimeUtils.getStringDate("2017-03-07"));
        assertEquals("", MTimeUtils.getStringDate("7 March"));
        // server time
        assertEquals(millis, MTimeUtils.parseTime("2017-03-07 14:05:00").getTime());
        // A bare number string is not parsed as a time, so parseTime returns null, as it does for
        // null.
        assertNull(MTimeUtils.parseTime("1488866700"));
        assertNull(MTimeUtils.parseTime(null));
    }

    @Test
    public void loginDoubleClickGuardDoesNotShareTheTouchFilterTimestamp() throws Exception {
        // Sleeping first makes DeviceUtils treat its first call as a fresh tap, whatever ran
        // before.
        Thread.sleep(500);
        InitActivity.isFastDoubleClick(); // the ACTION_DOWN of the same tap
        // The InitActivity call must not touch DeviceUtils' own timestamp, so its first call is
        // not a double click and the immediate second call is.
        assertFalse(DeviceUtils.isFastDoubleClick());
        assertTrue(DeviceUtils.isFastDoubleClick());
    }

    @Test
    public void toastDropsNullAndEmpty() {
        ToastUtils.toast(null);
        ToastUtils.toast("");
        assertEquals(0, ShadowToast.shownToastCount());
        ToastUtils.toast("已保存");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void textWatcherReportsTheWholeTextOncePerChangeEvenWhenEmpty() {
        List<String> seen = new ArrayList<>();
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        // The listener receives the full text after each change.
        et.addTextChangedListener(new CommonTextWatcher(seen::add));
        et.setText("li@");
        // Clearing the text must still report once, with the empty string.
        et.setText("");
        assertEquals(Arrays.asList("li@", ""), seen);
    }
}
