// Stand-in for the MiPush client SDK: base of the app's push receiver; onReceive hands the
// delivered MiPushMessage to the callback its kind names (see MiPushClient.deliver).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String KIND_PASS_THROUGH = "pass_through";
    public static final String KIND_CLICKED = "clicked";
    public static final String KIND_ARRIVED = "arrived";
    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_MESSAGE = "mipush_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (message == null || kind == null) return;
        // Only these three callbacks are driven; the MiPush SDK's receiver also reports
        // registration and command results through onReceiveRegisterResult and onCommandResult,
        // which this stub lacks.
        switch (kind) {
            case KIND_PASS_THROUGH: onReceivePassThroughMessage(context, message); break;
            case KIND_CLICKED: onNotificationMessageClicked(context, message); break;
            case KIND_ARRIVED: onNotificationMessageArrived(context, message); break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {}

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}
}
