/*
 * Immutable pair of an emoji's asset image path and the characters inserted into text; both fields
 * are set only by the constructor.
 */
package cn.dalnevel.xiaomi.android_mi_family.friendcircle.emoji;

/**
 * 一个表情：value为assets中的图片路径，emoji为插入文本中的表情字符
 */
public class Emojicon {
    private String value;
    private String emoji;

    public Emojicon(String value, String emoji) {
        this.value = value;
        this.emoji = emoji;
    }

    public String getValue() {
        return value;
    }

    public String getEmoji() {
        return emoji;
    }
}
