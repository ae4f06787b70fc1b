// Stand-in for the MiPush client SDK (the push service is a host): registration and alias calls
// are only logged; deliver() hands a message to the app's manifest-declared receiver as the service would.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

public class MiPushClient {
    private static final String TAG = "MiPushClient";

    public static void registerPush(Context context, String appId, String appKey) {
        Log.d(TAG, "registerPush " + context.getPackageName());
    }

    public static void resumePush(Context context, String category) {
        Log.d(TAG, "resumePush");
    }

    public static void pausePush(Context context, String category) {
        Log.d(TAG, "pausePush");
    }

    public static void setAlias(Context context, String alias, String category) {
        Log.d(TAG, "setAlias " + alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Log.d(TAG, "unsetAlias " + alias);
    }

    /** kind: PushMessageReceiver.KIND_PASS_THROUGH / KIND_CLICKED / KIND_ARRIVED */
    public static void deliver(Context context, MiPushMessage message, String kind) {
        Intent query = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
            Intent intent = new Intent(PushMessageReceiver.ACTION)
                    .setClassName(info.activityInfo.packageName, info.activityInfo.name)
                    .putExtra(PushMessageReceiver.EXTRA_KIND, kind)
                    .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
            context.sendBroadcast(intent);
        }
    }
}
