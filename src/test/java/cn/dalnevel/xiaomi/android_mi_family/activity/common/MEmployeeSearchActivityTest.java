/*
 * Drives the colleague search screen after a login to the test backend; typing a key starts a
 * search whose hits fill a list. One test picks the only hit and checks that the screen closes
 * with RESULT_CANCELED and the picked name as an extra. The other checks that a key with no hits
 * leaves the screen open with RESULT_NO_DATA set.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MEmployeeSearchActivityTest {

    /**
     * Logs in, opens the search screen and types the key. Typing alone starts the search, since
     * callers wait for results without pressing anything.
     */
    private MEmployeeSearchActivity search(String key) throws Exception {
        TestBackend.login("13800000001", "Zs123456");
        MEmployeeSearchActivity activity = Robolectric.buildActivity(MEmployeeSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText(key);
        return activity;
    }

    @Test
    public void pickedColleagueComesBackByNameWithResultZero() throws Exception {
        MEmployeeSearchActivity activity = search("lisi");
        ListView list = (ListView) activity.findViewById(R.id.lv_search_result);
        // Waits because the search reply arrives asynchronously through the main looper.
        assertTrue(TestBackend.await(() -> list.getAdapter().getCount() == 1));
        shadowOf(list).performItemClick(0);
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is 0, the code this screen returns for a normal pick.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("李四", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void searchWithoutHitLeavesResultOneForNoData() throws Exception {
        MEmployeeSearchActivity activity = search("nobody");
        // the picker stays open; leaving it now tells the caller that nobody was picked
        assertTrue(TestBackend.await(() -> shadowOf(activity).getResultCode() == MEmployeeSearchActivity.RESULT_NO_DATA));
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_search_result)).getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }
}
