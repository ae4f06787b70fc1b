/*
 * Maps the ActiveAndroid table DynamicDB, whose rows pair a username with a secret string.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DynamicDB")
public class DynamicDB extends Model {

    @Column(name = "username")
    public String username;
    @Column(name = "secret")
    public String secret;


}
