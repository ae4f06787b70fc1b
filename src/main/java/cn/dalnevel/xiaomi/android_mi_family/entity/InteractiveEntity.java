/*
 * Holds one interactive post with its author, text, picture URLs, like and dislike counts, delete
 * permission, a nested list of InteractiveCommentEntity and a favours map. The whole graph is
 * Serializable, so the nested comments travel with the post.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class InteractiveEntity implements Serializable {
    private static final long serialVersionUID = 4889176167791356890L;
    public String createUsername;
    public String createTimeFormat;
    public String miniPicUrl;
    public String picUrl;
    public String createUserChineseName;
    public String content;
    public long id;
    public long createTime;
    public int commentCount;
    public int favourCount;
    public int disfavourCount;
    public boolean canDelete;
    /**
     * hasFavour is an int rather than a boolean, so any non-zero value must be interpreted by the
     * caller.
     */
    public int hasFavour;
    public String extra;
    /**
     * comments and favours have no default and stay null unless set, so callers must check for
     * null before iterating.
     */
    public List<InteractiveCommentEntity> comments;
    public Map<String, String> favours;

    @Override
    public String toString() {
        // extra, createTimeFormat, comments and favours are left out of the debug text.
        return "InteractiveEntity{" +
                "id=" + id +
                ", createUserChineseName='" + createUserChineseName + '\'' +
                ", createUsername='" + createUsername + '\'' +
                ", favourCount=" + favourCount +
                ", disfavourCount=" + disfavourCount +
                ", commentCount=" + commentCount +
                ", content='" + content + '\'' +
                ", createTime=" + createTime +
                ", miniPicUrl='" + miniPicUrl + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", canDelete=" + canDelete +
                ", hasFavour=" + hasFavour +
                '}';
    }
}
