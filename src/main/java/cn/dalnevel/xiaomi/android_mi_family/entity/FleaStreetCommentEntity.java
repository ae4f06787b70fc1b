/*
 * Holds one comment on a flea-street article: its id, the article it belongs to, the author's ids
 * and names, the text and whether the viewer may delete it.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class FleaStreetCommentEntity implements Serializable {
    private static final long serialVersionUID = 5784785111642577785L;
    public String userid;
    /**
     * createTimeStr is kept as a preformatted string; no numeric timestamp exists on this class to
     * sort or compare by.
     */
    public String createTimeStr;
    public String articleType;
    public String comment;
    public long id;
    public long articleId;
    public String username;
    public String userChineseName;
    /**
     * canDelete is only a stored flag; this class enforces nothing.
     */
    public boolean canDelete;

    @Override
    public String toString() {
        // Unlike the other string fields, comment is printed without surrounding quotes, and id is
        // left out.
        return "FleaStreetCommentEntity{" +
                "userid='" + userid + '\'' +
                ", createTimeStr='" + createTimeStr + '\'' +
                ", articleId=" + articleId +
                ", articleType='" + articleType + '\'' +
                ", userChineseName='" + userChineseName + '\'' +
                ", username='" + username + '\'' +
                ", canDelete=" + canDelete +
                ", comment=" + comment +
                '}';
    }
}
