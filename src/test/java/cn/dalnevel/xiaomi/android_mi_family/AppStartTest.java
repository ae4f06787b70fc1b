/*
 * Checks that the application class named in the manifest starts under Robolectric and that its
 * startup work has run. The static self and context must refer to that same instance, and push
 * registration must have been logged. The database must be open, the image loader initialised and
 * the stored login settings empty.
 */
package cn.dalnevel.xiaomi.android_mi_family;

import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsAndOnCreateRunsThrough() {
        // Robolectric creates the Application named in the manifest and runs its onCreate
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppAplication);
        AppAplication app = AppAplication.getSelf();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(app, AppAplication.getContext());
        boolean pushRegistered = false;
        // Registration is checked through the lines the push client logs under its tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiPushClient")) {
            pushRegistered |= item.msg.startsWith("registerPush");
        }
        assertTrue(pushRegistered);
        assertTrue(ActiveAndroid.getDatabase().isOpen());
        assertTrue(ImageLoader.getInstance().isInited());
        // the settings reads at the end of initConfig: nobody has logged in yet
        assertEquals("", app.username);
        assertEquals("", app.lockwords);
    }
}
