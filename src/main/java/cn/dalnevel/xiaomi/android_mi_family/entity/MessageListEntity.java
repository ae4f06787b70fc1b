/*
 * Maps the ActiveAndroid table MessageListEntity, one row per message-list entry with sender,
 * display name, time, read flag, photo, title and introduction, all stored as text columns.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "MessageListEntity")
public class MessageListEntity extends Model {

    @Column(name = "username")
    public String username;
    @Column(name = "displayName")
    public String displayName;
    @Column(name = "time")
    public String time;
    /**
     * isRead is a String column, not a boolean, so readers must compare its text value.
     */
    @Column(name = "isRead")
    public String isRead;
    @Column(name = "photoUrl")
    public String photoUrl;
    @Column(name = "title")
    public String title;
    @Column(name = "introduce")
    public String introduce;

}
