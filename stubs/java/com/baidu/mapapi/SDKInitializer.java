// Stand-in for the Baidu map SDK's start-up (a device/map service): nothing to set up here.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {
    public static void initialize(Context context) {
        Log.d("SDKInitializer", "map SDK ready for " + context.getPackageName());
    }
}
