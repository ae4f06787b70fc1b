// Stand-in for the X5 browser engine SDK (QbSdk): there is no X5 core here, so start-up only
// reports that the system WebView is used (the served SDK queries its servers at start-up).
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) callback.onViewInitFinished(false);
    }
}
