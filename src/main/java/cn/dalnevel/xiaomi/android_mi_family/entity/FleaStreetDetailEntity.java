/*
 * Holds the full record of one flea-street listing: text, poster contact details, three type
 * strings, images, price, counters and status. It is Serializable for passing between screens, and
 * toString prints every field for debugging.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class FleaStreetDetailEntity implements Serializable {
    private static final long serialVersionUID = -5629708111138499136L;
    public long id;
    public String title;
    public String content;
    public String userid;
    public String phonenumber;
    public String username;
    public String s_type;
    public String name;
    public String t_type;
    public String f_type;
    /**
     * images is a single String, so any multiple images must be packed into it by whoever fills
     * the field.
     */
    public String images;
    public long createTime;
    public long articleId;
    public int viewCount;
    public int status;
    /**
     * commentCount is a long while viewCount is an int, so the two counters differ in range.
     */
    public long commentCount;
    /**
     * price is a double, so decimal amounts may not be exact; formatting for display happens
     * outside this class.
     */
    public double price;
    public boolean hasPhoto;


    @Override
    public String toString() {
        return "FleaStreetDetailEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", viewCount=" + viewCount +
                ", createTime=" + createTime +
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
                ", articleId=" + articleId +
                ", commentCount=" + commentCount +
                '}';
    }
}
