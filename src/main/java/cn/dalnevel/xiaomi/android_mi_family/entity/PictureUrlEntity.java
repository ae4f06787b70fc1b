/*
 * Wraps a single URL string as a Serializable value.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class PictureUrlEntity implements Serializable {

    private static final long serialVersionUID = 6394590165848727494L;
    public String url;
}
