/*
 * Pairs a menu label with the TextView that displays it. The constructor sets only title, so
 * textView stays null until it is assigned.
 */
package cn.dalnevel.xiaomi.android_mi_family.entity;

import android.widget.TextView;

/**
 * 弹出菜单的一项（赞、踩、评论），textView 为显示该项的控件
 */
public class ActionItem {
    public String title;
    public TextView textView;

    public ActionItem(String title) {
        this.title = title;
    }
}
