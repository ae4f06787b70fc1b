/*
 * One saved contact search, stored as an ActiveAndroid Model row in the HistorySearchEntity table.
 * Each public field maps to a column of the same name.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 通讯录搜索历史，time 为毫秒数字符串
 */
@Table(name = "HistorySearchEntity")
public class HistorySearchEntity extends Model {

    @Column(name = "name")
    public String name;
    @Column(name = "username")
    public String username;
    @Column(name = "phoneNumber")
    public String phoneNumber;
    /**
     * Stored as text, so comparisons on this column are string comparisons; millisecond values
     * with the same number of digits still order like numbers.
     */
    @Column(name = "time")
    public String time;

}
