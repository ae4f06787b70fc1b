// Stand-in for the authenticator package (small working replacement): time unit helper.
package com.google.android.apps.authenticator;

public final class Utilities {
    public static long secondsToMillis(long seconds) {
        return seconds * 1000;
    }
}
