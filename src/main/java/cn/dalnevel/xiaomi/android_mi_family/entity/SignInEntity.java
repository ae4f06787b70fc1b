/*
 * Holds the result of a sign-in as points gained, a success flag and the sign-in time.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the fields and any change to them
 * breaks older serialized data.
 */
public class SignInEntity implements Serializable {
    public int point;
    public boolean status;
    public long signin_time;

    @Override
    public String toString() {
        return "SignInEntity{" +
                "point=" + point +
                ", status=" + status +
                ", signin_time=" + signin_time +
                '}';
    }
}
