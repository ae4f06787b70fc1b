/*
 * Holds upgrade information: a version string, a version_str string, a download URL and a
 * description.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class UpgradeEntity implements Serializable {
    private static final long serialVersionUID = -664566943049797141L;
    /**
     * version and version_str are both strings, so comparing versions needs parsing elsewhere.
     */
    public String version;
    public String version_str;
    public String url;
    public String app_describe;

}
