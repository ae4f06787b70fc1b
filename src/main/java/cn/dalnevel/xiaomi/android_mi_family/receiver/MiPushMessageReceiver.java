/*
 * Handles the Xiaomi push SDK callbacks. Pass-through messages are routed by two extras: one opens
 * the login-confirmation screen, the other opens the forced-logout screen, and anything else is
 * only stored. Notification messages are stored through DBMessageController when they arrive and
 * again, with the flag true, when tapped. A tap then opens MessageDetailActivity with fields
 * copied from the message. Every screen launch goes through the private startActivity helper.
 */
package cn.dalnevel.xiaomi.android_mi_family.receiver;

import android.content.Context;
import android.content.Intent;

import cn.dalnevel.xiaomi.android_mi_family.activity.common.MessageDetailActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MCasPushLoginActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MPushLogoutActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.DBMessageController;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

/**
 * 小米推送消息接收：
 * 透传消息带"mTicketId"为网页登录确认，带"offlineDescription"为强制下线，其余作为消息保存；
 * 通知消息到达时保存，点击时保存并打开消息详情（type 1：先验证手势密码）
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String LOG_TAG = MiPushMessageReceiver.class.getSimpleName();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Map<String, String> extra = message.getExtra();
        String ticketId = extra.get("mTicketId");
        String offlineDescription = extra.get("offlineDescription");
        MiLog.log(LOG_TAG, "onReceivePassThroughMessage title=" + message.getTitle());
        // ticketId is checked first, so a message carrying both keys opens only the
        // login-confirmation screen.
        if (!StringUtils.isNullOrEmpty(ticketId)) {
            startActivity(context, new Intent(context, MCasPushLoginActivity.class).putExtra("mTicketId", ticketId));
        } else if (!StringUtils.isNullOrEmpty(offlineDescription)) {
            startActivity(context, new Intent(context, MPushLogoutActivity.class).putExtra("offlineDescription", offlineDescription));
        } else {
            // Messages with neither key are saved with flag false and start no screen.
            DBMessageController.updateToDB(message, false);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        DBMessageController.updateToDB(message, false);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // The message is saved before the detail screen starts, with flag true, unlike the arrival
        // path.
        DBMessageController.updateToDB(message, true);
        Map<String, String> extra = message.getExtra();
        // Extras absent from the message are put as null. The detail screen's "name" extra comes
        // from the push extra "cname".
        startActivity(context, new Intent(context, MessageDetailActivity.class).putExtra("type", 1)
                .putExtra("time", extra.get("time")).putExtra("title", message.getTitle())
                .putExtra("introduce", message.getDescription()).putExtra("username", extra.get("username"))
                .putExtra("name", extra.get("cname")).putExtra("pic", extra.get("pic")));
    }

    /**
     * The single route for every activity launch in this receiver.
     */
    private static void startActivity(Context context, Intent intent) {
        // 从广播启动页面需要新任务栈
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
