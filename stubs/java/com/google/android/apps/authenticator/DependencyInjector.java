// Stand-in for the authenticator package (small working replacement): holds the app's one
// OtpSource, with its 30-second TotpCounter and its TotpClock.
package com.google.android.apps.authenticator;

import android.content.Context;

public final class DependencyInjector {
    private static Context sContext;
    private static OtpSource sOtpSource;

    public static synchronized void configureForProductionIfNotConfigured(Context context) {
        if (sContext == null) {
            sContext = context;
        }
    }

    public static synchronized OtpSource getOtpProvider() {
        if (sOtpSource == null) {
            sOtpSource = new OtpSource(new TotpCounter(30), new TotpClock(sContext));
        }
        return sOtpSource;
    }

    public static synchronized void close() {
        sContext = null;
        sOtpSource = null;
    }
}
