/*
 * Holds one booking on a meeting room's schedule: creator, room id, date, begin and end times,
 * content, presider, attendee count, status and whether sign-in is allowed, as a Serializable
 * value.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class MeetingRoomSchdulesEntity implements Serializable {
    private static final long serialVersionUID = -6028201688888682659L;
    public String createUserid;
    public String createUsername;
    /**
     * Hours and minutes are separate strings alongside the beginTime and endTime strings; this
     * class never checks that the two forms agree.
     */
    public String beginHour;
    public String beginMin;
    public String endHour;
    public String endMin;
    public String content;
    public String date;
    public String beginTime;
    public String roomId;
    public String endTime;
    public String preside;
    public boolean canSignin;
    /**
     * num is an int count with no range check here.
     */
    public int num;
    public int status;

    @Override
    public String toString() {
        // preside is left out of the debug text.
        return "MeetingRoomSchdulesEntity{" +
                "num=" + num +
                ", createUserid='" + createUserid + '\'' +
                ", createUsername='" + createUsername + '\'' +
                ", beginHour='" + beginHour + '\'' +
                ", beginMin='" + beginMin + '\'' +
                ", endHour='" + endHour + '\'' +
                ", endMin='" + endMin + '\'' +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", canSignin=" + canSignin +
                ", roomId='" + roomId + '\'' +
                ", status=" + status +
                '}';
    }
}
