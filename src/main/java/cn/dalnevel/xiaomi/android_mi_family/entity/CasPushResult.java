/*
 * Carries a username, a miservice string and a code string as one Serializable result, with a
 * quoted-field toString for logging.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class CasPushResult implements Serializable {
    private static final long serialVersionUID = -8087086753812608803L;

    public String username;
    public String miservice;
    public String code;

    @Override
    public String toString() {
        return "CasPushResult{" +
                "username='" + username + '\'' +
                ", miservice='" + miservice + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
