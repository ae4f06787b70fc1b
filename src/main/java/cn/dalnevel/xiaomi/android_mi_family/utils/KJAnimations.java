/*
 * Builds a new shake animation on each call: a horizontal translation that oscillates five times
 * over one second.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class KJAnimations {

    /**
     * 以控件当前位置 x 为中心左右摇晃；TranslateAnimation 的位移本身相对于控件位置，所以从 0 开始
     */
    public static Animation shakeAnimation(int x) {
        TranslateAnimation anim = new TranslateAnimation(0, 20, 0, 0);
        // CycleInterpolator(5) maps progress t to sin(2π·5·t) in -1..1, so the offset swings
        // between -20 and +20 px, one full swing every 200 ms.
        anim.setInterpolator(new CycleInterpolator(5));
        anim.setDuration(1000);
        return anim;
    }
}
