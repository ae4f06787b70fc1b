/*
 * Holds one day's check-in and check-out times and locations plus a status code, as a Serializable
 * value.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and any field change
 * breaks reading instances serialized before it.
 */
public class CheckInEntity implements Serializable {
    public int status;
    public long check_time;
    public String date;
    public long checkin_time;
    public long checkout_time;
    public String checkin_location;
    public String checkout_location;

    @Override
    public String toString() {
        // Only status, check_time and date are printed; the check-in and check-out fields are left
        // out.
        return "CheckInEntity{" +
                "status=" + status +
                ", check_time=" + check_time +
                ", date='" + date + '\'' +
                '}';
    }
}
