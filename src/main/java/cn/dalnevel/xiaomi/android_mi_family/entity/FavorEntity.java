/*
 * Carries the favour state of one article for one user: article type and id, favour and disfavour
 * counts, a status string and a boolean type flag.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class FavorEntity implements Serializable {
    private static final long serialVersionUID = 2065979589871382470L;
    public String userid;
    public String articleType;
    public long articleId;
    /**
     * favourCount and disfavourcount are separate ints; nothing here keeps them consistent with
     * favourStatus or type.
     */
    public int favourCount;
    public String favourStatus;
    public int disfavourcount;
    public boolean type;

    @Override
    public String toString() {
        return "FavorEntity{" +
                "userid='" + userid + '\'' +
                ", articleType='" + articleType + '\'' +
                ", articleId=" + articleId +
                ", favourCount=" + favourCount +
                ", favourStatus='" + favourStatus + '\'' +
                ", disfavourcount=" + disfavourcount +
                ", type=" + type +
                '}';
    }
}
