/*
 * Holds a scan result as three strings: ticket, imageUrl and url.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class ScanResultEntity implements Serializable {
    public String ticket;
    public String imageUrl;
    public String url;
}
