/*
 * Pairs a price string with an int position, as a Serializable value.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import java.io.Serializable;

public class GoodPriceEntity implements Serializable {
    private static final long serialVersionUID = 9027026787538464448L;
    public String price;
    public int position;
}
