/*
 * Holds one record with title, amount, end time, status, a miliao string and a deleted flag, as a
 * Serializable value.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class MiMoneyEntity implements Serializable {
    private static final long serialVersionUID = 2003773210509408421L;
    public long id;
    public String title;
    public boolean deleted;
    /**
     * endTime and endTimeStr are both stored; nothing here keeps the formatted string in sync with
     * the number.
     */
    public long endTime;
    public long amont;
    public int status;
    public String miliao;
    /**
     * endTimeStr is left out of toString.
     */
    public String endTimeStr;

    @Override
    public String toString() {
        return "MiMoneyEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", deleted=" + deleted +
                ", endTime=" + endTime +
                ", amont=" + amont +
                ", status=" + status +
                ", miliao='" + miliao + '\'' +
                '}';
    }
}
