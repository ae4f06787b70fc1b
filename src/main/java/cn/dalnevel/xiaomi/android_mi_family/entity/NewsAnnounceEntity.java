/*
 * Holds one news or announcement item with title, topic, cover photo URL, creator, counters,
 * publish and create times, type and body content, as a Serializable value.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class NewsAnnounceEntity implements Serializable {
    private static final long serialVersionUID = 1548489197372689045L;
    public String createTimeStr;
    public String title;
    public String topic;
    public String homePhotoUrl;
    public String createUserid;
    /**
     * commentCount and viewCount are longs here, unlike the int counters on several sibling
     * entities.
     */
    public long commentCount;
    public long viewCount;
    /**
     * publishTime and createTime are separate raw longs, and createTimeStr is a preformatted copy
     * that this class does not derive.
     */
    public long publishTime;
    public long id;
    public String type;
    public long createTime;
    public String content;

    @Override
    public String toString() {
        // content is left out of the debug text, so long bodies never appear in it.
        return "NewsAnnounceEntity{" +
                "createTimeStr='" + createTimeStr + '\'' +
                ", title='" + title + '\'' +
                ", topic='" + topic + '\'' +
                ", homePhotoUrl='" + homePhotoUrl + '\'' +
                ", createUserid='" + createUserid + '\'' +
                ", commentCount=" + commentCount +
                ", viewCount=" + viewCount +
                ", publishTime=" + publishTime +
                ", id=" + id +
                ", type='" + type + '\'' +
                '}';
    }
}
