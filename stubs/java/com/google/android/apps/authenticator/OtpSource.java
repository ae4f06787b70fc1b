// Stand-in for the authenticator package (small working replacement): time-based one-time codes
// (HMAC-SHA1 over the TotpCounter value, 6 digits) from a Base32 secret, on the TotpClock.
package com.google.android.apps.authenticator;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OtpSource {
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private final TotpCounter counter;
    private final TotpClock clock;

    public OtpSource(TotpCounter counter, TotpClock clock) {
        this.counter = counter;
        this.clock = clock;
    }

    public TotpCounter getTotpCounter() {
        return counter;
    }

    public TotpClock getTotpClock() {
        return clock;
    }

    /** The current code of the account's Base32 secret. */
    public String getNextCode(String accountName, String secret) throws OtpSourceException {
        // Here getNextCode takes the Base32 secret from the caller and computes only time-based
        // codes. In the authenticator package, OtpSource is an interface whose getNextCode takes
        // just the account name and looks the account up itself.
        if (secret == null) throw new OtpSourceException("No secret for " + accountName);
        long value = counter.getValueAtTime(Math.floorDiv(clock.currentTimeMillis(), 1000));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(decodeBase32(secret), "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(value).array());
            int offset = hash[hash.length - 1] & 0xf;
            int code = (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1000000;
            return String.format(Locale.US, "%06d", code);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new OtpSourceException("Bad secret for " + accountName, e);
        }
    }

    private static byte[] decodeBase32(String secret) throws OtpSourceException {
        String s = secret.replaceAll("[\\s=-]", "").toUpperCase(Locale.US);
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
        int buffer = 0, bits = 0;
        for (char c : s.toCharArray()) {
            int v = BASE32.indexOf(c);
            if (v < 0) throw new OtpSourceException("Not Base32: " + c);
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        return out.array();
    }
}
