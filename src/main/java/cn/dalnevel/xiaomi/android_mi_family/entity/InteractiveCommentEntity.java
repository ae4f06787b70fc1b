/*
 * Holds one comment on an interactive post: its id, creator fields, user fields and text, with a
 * quoted-field toString.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class InteractiveCommentEntity implements Serializable {
    private static final long serialVersionUID = 253822668711989700L;
    public long id;
    public String creatorName;
    /**
     * creator and username are separate strings and nothing here ties them together.
     */
    public String creator;
    public String username;
    public String name;
    public String content;

    @Override
    public String toString() {
        return "InteractiveCommentEntity{" +
                "id=" + id +
                ", creatorName='" + creatorName + '\'' +
                ", creator='" + creator + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
