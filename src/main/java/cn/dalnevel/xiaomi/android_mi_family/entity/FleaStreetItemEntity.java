/*
 * Holds one flea-street listing as shown in a list: the same fields and types as
 * FleaStreetDetailEntity except that it has no articleId and no commentCount. It is Serializable
 * and prints all its fields in toString.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class FleaStreetItemEntity implements Serializable {
    private static final long serialVersionUID = -5537517337398859593L;
    public String title;
    public String f_type;
    public String content;
    public String s_type;
    public String t_type;
    public String userid;
    public String phonenumber;
    public String username;
    public String name;
    public String images;
    /**
     * createTime is a raw long; the list item carries no preformatted time string.
     */
    public long createTime;
    public long id;
    public double price;
    public int status;
    public int viewCount;
    public boolean hasPhoto;

    @Override
    public String toString() {
        // createTime is wrapped in quotes here although it is a long, so the debug text differs in
        // form from FleaStreetDetailEntity's.
        return "FleaStreetItemEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", viewCount=" + viewCount +
                ", createTime='" + createTime + '\'' +
                ", userid='" + userid + '\'' +
                ", price=" + price +
                ", f_type='" + f_type + '\'' +
                ", s_type='" + s_type + '\'' +
                ", t_type='" + t_type + '\'' +
                ", content='" + content + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", hasPhoto=" + hasPhoto +
                ", images='" + images + '\'' +
                '}';
    }
}
