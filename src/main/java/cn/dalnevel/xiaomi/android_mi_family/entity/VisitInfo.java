/*
 * Holds one visitor record: inviter, visitor name, phone and type, visit time, reason, building
 * and location, group size, status, priority, an SMS flag and ids. It is a Serializable value with
 * a debug toString.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class VisitInfo implements Serializable {
    private static final long serialVersionUID = -230023359443563476L;
    public long createTime;
    public String vInviterName;
    public String vInviterUserid;
    public String vPhone;
    public String vType;
    public String vName;
    /**
     * vTime and createTime are raw longs; this class does no formatting or ordering check.
     */
    public long vTime;
    public String vReason;
    public String building;
    public String location;
    public int vNumbers;
    public int vStatus;
    public int vPriority;
    /**
     * vSms is an int flag and is the only field left out of toString.
     */
    public int vSms;
    public long id;

    @Override
    public String toString() {
        return "VisitInfo{" +
                "createTime=" + createTime +
                ", vInviterName='" + vInviterName + '\'' +
                ", vInviterUserid='" + vInviterUserid + '\'' +
                ", vPhone='" + vPhone + '\'' +
                ", vType='" + vType + '\'' +
                ", vName='" + vName + '\'' +
                ", vTime=" + vTime +
                ", vReason='" + vReason + '\'' +
                ", building='" + building + '\'' +
                ", location='" + location + '\'' +
                ", vNumbers=" + vNumbers +
                ", vStatus=" + vStatus +
                ", vPriority=" + vPriority +
                ", id=" + id +
                '}';
    }
}
