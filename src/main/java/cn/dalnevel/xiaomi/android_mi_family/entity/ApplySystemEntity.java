/*
 * Holds one activity record as a Serializable value object: its event window and sign-up window,
 * location, capacity counts, comment count and whether the current user has joined. toString
 * builds a one-line debug text from the fields.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class ApplySystemEntity implements Serializable {
    private static final long serialVersionUID = -8281339670149149299L;

    public long id;
    /**
     * The four time fields are raw long values; this class does no unit conversion or ordering
     * check, so endTime is not guaranteed to be after startTime.
     */
    public long startTime;
    public long endTime;
    public long participateStartTime;
    public long participateEndTime;
    public String location;
    public String type;
    public String photoUrl;
    /**
     * participateNumber and maxNumber are plain ints with no check that the first stays at or
     * below the second.
     */
    public int participateNumber;
    public int maxNumber;
    public String title;
    public String state;
    public int canMultipleJoinNum;
    public int status;
    public int commentCount;
    public String content;
    public boolean hasParticipate;

    @Override
    public String toString() {
        // The text covers neither status, commentCount nor hasParticipate, so those three must be
        // inspected directly when debugging.
        return "ApplySystemEntity{" +
                "id=" + id +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", participateStartTime=" + participateStartTime +
                ", participateEndTime=" + participateEndTime +
                ", location='" + location + '\'' +
                ", type='" + type + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", participateNumber=" + participateNumber +
                ", maxNumber=" + maxNumber +
                ", title='" + title + '\'' +
                ", state='" + state + '\'' +
                ", canMultipleJoinNum=" + canMultipleJoinNum +
                ", content='" + content + '\'' +
                '}';
    }
}
