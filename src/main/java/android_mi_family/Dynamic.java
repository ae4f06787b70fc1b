/*
 * Holds one OTP account as two public, mutable fields, a username and its secret, which the
 * constructor sets together.
 */
package android_mi_family;

/**
 * OTP 账户：用户名与密钥
 */
public class Dynamic {
    public String username;
    public String secret;

    public Dynamic(String username, String secret) {
        // Both values are stored as given, with no trimming or validation here.
        this.username = username;
        this.secret = secret;
    }
}
