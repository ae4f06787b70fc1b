// Stand-in for the authenticator package (small working replacement): a code could not be made.
package com.google.android.apps.authenticator;

public class OtpSourceException extends Exception {
    public OtpSourceException(String message) {
        super(message);
    }

    public OtpSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
