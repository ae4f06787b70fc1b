/*
 * Response holder for meeting-room locations. code and message have getters only, while data is a
 * public jagged array whose rows can differ in length.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

/**
 * 会议室所有地点：data[0] 为楼宇，data[i] 为第 i-1 个楼宇的楼层
 */
public class AllMeetingLocationEntity {
    private String code;
    private String message;
    public String[][] data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
