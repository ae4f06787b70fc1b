/*
 * Exercises the dynamic code, push login and logout, scan login, imported tokens and pushed
 * messages of the main screen with Robolectric against a stub backend server. setUp starts the
 * server, logs in, sets the employee type, drains activities queued during login and builds the
 * main screen; tearDown resets the static ticket id, the test-server flag and the token controller
 * so that state does not carry into the next test. Pushes are delivered straight to the push
 * client, then the main looper is idled. Screens they start are taken from the application's
 * started-activity queue by next, which builds each one from its own intent.
 */
package cn.dalnevel.xiaomi.android_mi_family.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.TestBackend;
import cn.dalnevel.xiaomi.android_mi_family.Touch;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.ImportDynamicListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MScanResultActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MessageDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MCasPushLoginActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MPushLogoutActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyPhoneActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.controller.DBDynamicController;
import cn.dalnevel.xiaomi.android_mi_family.controller.DBMessageController;
import cn.dalnevel.xiaomi.android_mi_family.controller.DynamicTokenController;
import cn.dalnevel.xiaomi.android_mi_family.controller.MiPushController;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DynamicCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.net.UrlCenter;
import cn.dalnevel.xiaomi.android_mi_family.zxing.CaptureActivity;

import com.google.android.apps.authenticator.DependencyInjector;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 动态码、推送的网页登录确认与强制下线、扫码登录网页、导入动态令牌、消息 */
@RunWith(RobolectricTestRunner.class)
// 扫码用的图片由 LEGACY 图形模式解码（NATIVE 模式读文件要 --add-opens java.base/java.io）
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OtpPushJobsTest {
    /**
     * Kept as a controller so tests can pause, stop, restart and send new intents to the same main
     * screen.
     */
    private ActivityController<MMainActivity> main;
    /**
     * Its db holds what the stub recorded; ticketSaved reads it.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.login("13800000001", "Zs123456");
        // 设置手势密码页查询到的员工类型：正式员工
        AppAplication.getSelf().setEmployeeType(1);
        while (shadowOf(AppAplication.getSelf()).getNextStartedActivity() != null) ;
        main = Robolectric.buildActivity(MMainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The ticket id is static, so it would otherwise survive into the next test.
        MMainActivity.mTicketId = null;
        UrlCenter.isTest = false;
        DynamicTokenController.getInstance().clear();
    }

    private static <T extends Activity> T next(Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        // The lambda assigns started[0] only while it is null, so the first intent found is kept
        // across polls; await fails if none ever appears.
        assertTrue(TestBackend.await(() -> started[0] != null || (started[0] = shadowOf(AppAplication.getSelf()).getNextStartedActivity()) != null));
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** 首页显示的六位动态码 */
    private String shownCode() throws Exception {
        View area = main.get().findViewById(R.id.rl_pin_area);
        // Waits until the pin area is visible, that is until a code has been produced.
        assertTrue(TestBackend.await(() -> area.getVisibility() == View.VISIBLE));
        StringBuilder code = new StringBuilder();
        for (int id : new int[]{R.id.pin_value, R.id.pin_value_2, R.id.pin_value_3, R.id.pin_value_4, R.id.pin_value_5, R.id.pin_value_6})
            code.append(((TextView) main.get().findViewById(id)).getText());
        return code.toString();
    }

    private static void push(String kind, String... kv) {
        MiPushMessage message = new MiPushMessage();
        Map<String, String> extra = new HashMap<>();
        // Arguments come in key–value pairs, e.g. "title", "网页登录" puts one entry; an odd count
        // throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) extra.put(kv[i], kv[i + 1]);
        message.setTitle(extra.get("title"));
        // The description wraps the title in a paragraph tag; a missing title yields the text
        // null.
        message.setDescription("<p>" + extra.get("title") + "</p>");
        message.setExtra(extra);
        MiPushClient.deliver(AppAplication.getSelf(), message, kind);
        // Idles the main looper so work the receiver posted runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Idles after the click so the dialog's action runs before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 替身记下的登录票据 */
    private boolean ticketSaved(String key, String value) throws Exception {
        return TestBackend.await(() -> {
            // Succeeds when any object in the stub's tickets array has the key with exactly the
            // given string value.
            for (JsonElement t : backend.db.getAsJsonArray("tickets")) if (t.getAsJsonObject().has(key) && value.equals(t.getAsJsonObject().get(key).getAsString())) return true;
            return false;
        });
    }

    @Test
    public void homeShowsTheCodeFromTheFetchedKeyAndLongPressCopiesIt() throws Exception {
        String code = shownCode();
        assertTrue(code.matches("\\d{6}"));
        assertFalse(AppAplication.getSelf().getSettingManager().getOTPKey().isEmpty());
        // A positive progress on the seek bar shows the code's countdown has started.
        assertTrue(((SeekBar) main.get().findViewById(R.id.pin_progrssbar)).getProgress() > 0);
        main.get().findViewById(R.id.rl_pin_area).performLongClick();
        ClipboardManager cm = (ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // A long press puts the shown six digits on the clipboard as its first item.
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pushedWebLoginIsConfirmedWithTheWholeCode() throws Exception {
        shownCode();
        push(PushMessageReceiver.KIND_PASS_THROUGH, "mTicketId", "ST-1001", "title", "网页登录");
        // The main screen is paused and stopped before the confirm screen is built, as when it
        // goes to the background.
        main.pause().stop();
        MCasPushLoginActivity ask = next(MCasPushLoginActivity.class);
        confirm();
        assertTrue(ask.isFinishing()); // 确认后不留下空白的确认页
        Intent back = shadowOf(AppAplication.getSelf()).getNextStartedActivity();
        assertEquals(MMainActivity.class.getName(), back.getComponent().getClassName());
        // newIntent hands the back intent to the existing main screen, which is then restarted and
        // resumed.
        main.newIntent(back).restart().resume();
        assertTrue(ticketSaved("mTicketId", "ST-1001"));
    }

    @Test
    public void aWrongPushedCodeIsRefused() throws Exception {
        String code = shownCode();
        // Changes only the last digit: 123459 becomes 123450, and 123454 becomes 123455.
        String wrong = code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1));
        // 测试服务器模式下回复记入日志
        UrlCenter.isTest = true;
        MiPushController.verifyPushLogin(main.get(), RequestAPI.getInstance(main.get()), "ST-1002", wrong);
        assertTrue(TestBackend.await(() -> {
            // Looks through the MiPushController log for a reply whose code field is 400.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiPushController")) if (item.msg.contains("\"code\":\"400\"")) return true;
            return false;
        }));
    }

    @Test
    public void theCodeFollowsTheKeyAndTheServerTime() throws Exception {
        // RFC 6238 的 SHA1 样例密钥 "12345678901234567890"，第 59 秒（第 1 个 30 秒时间步）的码为 287082
        AppAplication.getSelf().getSettingManager().saveOTPKey("GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
        // 45,000 ms falls in the same 30-second step as the 59th second, since 45/30 and 59/30
        // both floor to 1, so the expected code is the same.
        DependencyInjector.getOtpProvider().getTotpClock().saveServerTimeMillis(45000);
        final String[] pin = new String[1];
        DynamicTokenController.getInstance().startDynamicCodeTask(main.get(), new DynamicCallback<String, Double>() {
            @Override
            public void callBackPin(String s) {
                pin[0] = s;
            }

            @Override
            public void callBackPhase(Double phase) {
            }
        });
        // The pin is asserted right after the call without polling, so the task must deliver the
        // first code before startDynamicCodeTask returns.
        assertEquals("287082", pin[0]);
    }

    @Test
    public void scannedWebLoginCodeIsConfirmed() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("https://eip.corp-office.example/qrLogin?qr=QR-42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Paints the encoded matrix into a 200×200 bitmap, black for set modules and white
        // otherwise, before it is written out as a PNG.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        File picture = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The capture screen reads the picture path from this system property, so it must be set
        // before the scan button is tapped.
        System.setProperty(CaptureActivity.PROPERTY_PICTURE, picture.getPath());
        main.get().findViewById(R.id.img_right).performClick();
        next(CaptureActivity.class);
        // Cleared once the capture screen has been built, so later scans do not pick up the file.
        System.clearProperty(CaptureActivity.PROPERTY_PICTURE);
        MScanResultActivity result = next(MScanResultActivity.class);
        result.findViewById(R.id.tv_confirm_login).performClick();
        assertTrue(TestBackend.await(result::isFinishing));
        assertEquals(result.getString(R.string.success_of_login), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // The stub must record the qr value from the scanned code as a ticket.
        assertTrue(ticketSaved("qr", "QR-42"));
    }

    @Test
    public void pushedLogoutLeadsToLoginAgain() throws Exception {
        push(PushMessageReceiver.KIND_PASS_THROUGH, "offlineDescription", "您的账号已在别处登录");
        MPushLogoutActivity logout = next(MPushLogoutActivity.class);
        confirm();
        assertTrue(logout.isFinishing());
        // Confirming the forced logout finishes that screen and leads to phone verification.
        next(MVerifyPhoneActivity.class);
    }

    @Test
    public void importedTokensAreListedWithTheirCodes() throws Exception {
        GridView grid = (GridView) main.get().findViewById(R.id.gv_fragment_main);
        // Grid position 4 opens the list of imported tokens.
        shadowOf(grid).performItemClick(4);
        ImportDynamicListActivity list = next(ImportDynamicListActivity.class);
        list.findViewById(R.id.btn_right1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dynamic_username)).setText("vpn");
        ((EditText) dialog.findViewById(R.id.et_dynamic_secret)).setText("JBSW Y3DP EHPK 3PXP");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) list.findViewById(R.id.lv_dynamic);
        // Lays out the list's rows so that getChildAt(0) returns the new token's row.
        shadowOf(lv).populateItems();
        View row = lv.getChildAt(0);
        assertEquals("vpn", ((TextView) row.findViewById(R.id.tv_dynamic_username)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_dynamic_code)).getText().toString().matches("\\d{6}"));
        assertEquals("JBFHX9CSUMMI2IFV", DBDynamicController.queryDynamicListDB().get(0).secret);
        // Deletes the stored tokens so later tests start without them.
        DBDynamicController.deleteDynamicDB();
    }

    @Test
    public void pushedMessagesAreListedReadAndDeleted() throws Exception {
        push(PushMessageReceiver.KIND_ARRIVED, "time", "2026-12-01 09:00:00", "title", "班车调整");
        push(PushMessageReceiver.KIND_ARRIVED, "time", "2026-12-02 09:00:00", "title", "食堂通知");
        ((RadioButton) main.get().findViewById(R.id.rb_message_list)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) main.get().findViewById(R.id.lv_message_list);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(2, lv.getAdapter().getCount());
        // Opening the first message marks it read; the main screen is stopped while its detail
        // screen is shown.
        Touch.tap(lv.getChildAt(0));
        main.pause().stop();
        next(MessageDetailActivity.class).finish();
        main.restart().resume();
        assertEquals("1", DBMessageController.queryMessageListDB(10).get(0).isRead);
        // 读完返回：列表重新载入，读过的一条标成已读色
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(2, lv.getAdapter().getCount());
        int[] colours = {R.color.gray_background_e0e0e0, R.color.common_color_ff7b29};
        for (int i = 0; i < 2; i++)
            assertEquals(main.get().getColor(colours[i]), ((ColorDrawable) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_see_detail).getBackground()).getColor());
        // Calls the long-click listener directly for position 0, and confirming deletes that one
        // message.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        confirm();
        assertEquals(1, DBMessageController.queryMessageListDB(10).size());
        assertEquals("班车调整", DBMessageController.queryMessageListDB(10).get(0).title);
        // Deletes the remaining message by its time so later tests start with an empty message
        // table.
        DBMessageController.deleteMessage("2026-12-01 09:00:00");
    }
}
