/*
 * A mutable holder for one comment or favour action. It records list positions used by the view
 * and the values sent with a request. toString lists all eight fields.
 */
package cn.dalnevel.xiaomi.android_mi_family.friendcircle;

/**
 * CirclePresenter.addComment reads only articleId, content and parentId. The positions and the two
 * user fields are not read by the presenter.
 */
public class CommentConfig {
    /**
     * 设置评论回复或者回复点赞的时候,以动态本身的位置为准
     */
    public int itemPosition;

    /**
     * 设置动态(頭部)点赞crud的时候需要用到
     */
    public int favourPosition;

    /**
     * 设置评论回复点赞crud的时候需要用到
     */
    public int commentPosition;

    /***
     * 评论的内容是什么
     */
    public String content;
    /**
     * 动态id
     */
    public long articleId;

    /*评论或回复的用户账户*/
    public String username;
    /*评论的用户名字*/
    public String name;

    /**
     * 评论父id
     */
    public long parentId;
    @Override
    public String toString() {
        return "CommentConfig{" +
                "itemPosition=" + itemPosition +
                ", favourPosition=" + favourPosition +
                ", commentPosition=" + commentPosition +
                ", content='" + content + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", articleId=" + articleId +
                ", parentId=" + parentId +
                '}';
    }

}
