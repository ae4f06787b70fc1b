/*
 * Robolectric tests of official accounts, message rendering and Security. The first test starts an
 * IMServer, points IMSocketManager at it, logs in as user 42 and waits until IMOfficialManager is
 * ready. It then checks the sorted list and search, and reloads from the database. tearDown resets
 * the shared managers returned by instance(), so no state carries into the next test.
 */
package com.brivazo.tt;

import android.app.Activity;
import android.content.Intent;

import com.brivazo.tt.DB.DBInterface;
import com.brivazo.tt.DB.entity.OfficialEntity;
import com.brivazo.tt.imservice.entity.TextMessage;
import com.brivazo.tt.imservice.manager.IMLoginManager;
import com.brivazo.tt.imservice.manager.IMOfficialManager;
import com.brivazo.tt.imservice.manager.IMSocketManager;
import com.brivazo.tt.ui.widget.message.OfficialRenderView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.im.IMServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IMOfficialTest {

    private IMServer server;

    /**
     * Runs after every test; server stays null in the two tests that never start one, hence the
     * check.
     */
    @After
    public void tearDown() throws Exception {
        IMSocketManager.instance().reset();
        IMOfficialManager.instance().reset();
        if (server != null) server.stop();
    }

    @Test
    public void officialAccountsComeFromServerAreStoredSortedAndFound() throws Exception {
        server = new IMServer(0).start();
        // Sets IMSocketManager.SERVER_PROPERTY to the IMServer's address as host:port.
        System.setProperty(IMSocketManager.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
        IMLoginManager.instance().onLoginOk(42);
        DBInterface.instance().initDbHelp(RuntimeEnvironment.getApplication(), 42);
        IMOfficialManager manager = IMOfficialManager.instance();
        manager.doOnStart();
        manager.onNormalLoginOk();
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds at most; the assert below fails
        // if the manager is still not ready.
        for (int i = 0; i < 100 && !manager.isOfficialReady(); i++) Thread.sleep(50);
        assertTrue(manager.isOfficialReady());

        List<OfficialEntity> sorted = manager.getNormalOfficialSortedList();
        // The sorted normal list holds three accounts but the map holds four after reload, so at
        // least one stored account is kept out of that list.
        assertEquals(3, sorted.size());
        assertEquals("安全中心", sorted.get(0).getMainName());
        assertEquals("IT服务台", sorted.get(1).getMainName());
        assertEquals("小米家园", sorted.get(2).getMainName());
        // Expects the Latin query "fuwu" to match a name written in Chinese characters.
        assertEquals("IT服务台", manager.getSearchAllOfficialList("fuwu").get(0).getMainName());

        // read back from the database after a restart of the manager
        manager.reset();
        manager.doOnStart();
        // Restarts through onLocalLoginOk rather than onNormalLoginOk, and checks the map at once
        // without polling.
        manager.onLocalLoginOk();
        assertEquals(4, manager.getOfficialMap().size());
    }

    @Test
    public void officialMessageRendersAndOpensItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OfficialRenderView view = OfficialRenderView.inflater(activity, null);
        view.render(new TextMessage("[{\"title\":\"新版上线\",\"publishTime\":\"2026-12-01\",\"summary\":\"概要\","
                + "\"picture\":\"\",\"url\":\"http://127.0.0.1/news\"}]"), null, activity);
        assertEquals("新版上线", view.getTvTitle().getText().toString());
        assertEquals("概要", view.getTvSummary().getText().toString());
        view.getLlItem().performClick();
        // Robolectric records the intent that the click starts instead of launching it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.dalnevel.xiaomi.android_mi_family.activity.common.WebViewActivity", intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", intent.getStringExtra("KEY_INTENT_EXTRA_URL"));
    }

    @Test
    public void securityRoundTrip() throws Exception {
        String text = "官方号消息 round trip";
        String secret = com.brivazo.tt.utils.Security.encrypt(text);
        // Checks only that the ciphertext differs from the text and that decrypt restores it.
        assertNotEquals(text, secret);
        assertEquals(text, com.brivazo.tt.utils.Security.decrypt(secret));
    }
}
