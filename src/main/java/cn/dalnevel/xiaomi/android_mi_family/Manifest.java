/*
 * Holds the app's custom push-receive permission name as a string constant.
 */
package cn.dalnevel.xiaomi.android_mi_family;

public final class Manifest { 
    public static final class permission {
        public static final String MIPUSH_RECEIVE="cn.dalnevel.xiaomi.android_mi_family.permission.MIPUSH_RECEIVE";
    }
}
