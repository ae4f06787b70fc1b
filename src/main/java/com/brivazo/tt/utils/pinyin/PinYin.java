/*
 * Turns a string into toneless pinyin with pinyin4j and writes the result into an element supplied
 * by the caller.
 */
package com.brivazo.tt.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（无声调），非汉字原样保留
 */
public class PinYin {

    public static class PinYinElement {
        public String pinyin;
    }

    public static void getPinYin(String hanzi, PinYinElement element) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // A null input gives an empty pinyin string rather than leaving the element null.
        for (char c : (hanzi == null ? "" : hanzi).toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            // A character with several readings takes the first one. Anything with no reading,
            // such as A or a digit, is kept as is, so 北京1 gives beijing1.
            sb.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
        }
        element.pinyin = sb.toString();
    }
}
