package cn.dalnevel.xiaomi.android_mi_family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.activity.common.MStartPageActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a user runs it here: the backend stand-in up, the launcher found through the manifest's launcher
 * intent and run by Robolectric; prints what the screen it lands on shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launcherShowsStartPageThenThePhoneNumberPage() throws Exception {
        TestBackend.start();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(MStartPageActivity.class.getName(), launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(MStartPageActivity.class, launch).setup().get();
        assertTrue(start.findViewById(R.id.logo_icon).isShown());
        // the update check finds no newer version: no dialog, and after its two seconds the login's phone page
        assertTrue(TestBackend.await(start::isFinishing));
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MVerifyPhoneActivity.class.getName(), next.getComponent().getClassName());
        Activity phone = Robolectric.buildActivity(MVerifyPhoneActivity.class, next).setup().get();
        String screen = screen(phone.getWindow().getDecorView());
        System.out.println("== " + phone.getClass().getSimpleName() + " ==\n" + screen);
        assertTrue(phone.findViewById(R.id.et_phone_number).isShown());
    }

    /** The texts a user sees on a screen, one per line. */
    static String screen(View view) {
        if (!view.isShown()) return "";
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) sb.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
