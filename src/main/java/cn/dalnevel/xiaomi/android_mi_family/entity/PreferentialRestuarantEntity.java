/*
 * Holds one restaurant offer with title, introduction, classify, picture URL, counters,
 * description, content and status, as a Serializable value.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class PreferentialRestuarantEntity implements Serializable {
    private static final long serialVersionUID = -4115025133766625941L;

    public String createUserid;
    public String title;
    public String createTimeStr;
    public String introduction;
    public String classify;
    public String aboutPicUrl;
    public int commentCount;
    public int viewCount;
    public long id;
    /**
     * endTime is a String here, so it is not comparable as a number without parsing.
     */
    public String endTime;
    public String description;
    public String content;
    public int status;

    @Override
    public String toString() {
        // Only id, title, aboutPicUrl and classify are printed.
        return "PreferentialRestuarantEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", aboutPicUrl='" + aboutPicUrl + '\'' +
                ", classify='" + classify + '\'' +
                '}';
    }
}
