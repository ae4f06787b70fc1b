// Stand-in for the authenticator package (small working replacement): the device clock corrected
// by the server-time offset the app saves (kept in SharedPreferences until cleared).
package com.google.android.apps.authenticator;

import android.content.Context;
import android.content.SharedPreferences;

public class TotpClock {
    private static final String KEY_OFFSET = "server_time_offset_millis";
    private final SharedPreferences prefs;

    public TotpClock(Context context) {
        prefs = context.getSharedPreferences("totp_clock", Context.MODE_PRIVATE);
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + prefs.getLong(KEY_OFFSET, 0);
    }

    public void saveServerTimeMillis(long serverTimeMillis) {
        prefs.edit().putLong(KEY_OFFSET, serverTimeMillis - System.currentTimeMillis()).apply();
    }

    public void clearTimeData() {
        prefs.edit().remove(KEY_OFFSET).apply();
    }
}
