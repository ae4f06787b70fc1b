/*
 * Matches search keys against official accounts by name or by pinyin.
 */
package com.brivazo.tt.utils;

import com.brivazo.tt.DB.entity.OfficialEntity;
import com.brivazo.tt.utils.pinyin.PinYin;

public class IMUIHelper {

    /**
     * 搜索关键字匹配官方号名称或其拼音（不分大小写）
     */
    public static boolean handleOfficialSearch(String key, OfficialEntity entity) {
        if (key == null || key.length() == 0 || entity == null || entity.getMainName() == null) {
            return false;
        }
        // Empty keys are rejected above, since contains would otherwise match them against every
        // name.
        String lowerKey = key.toLowerCase();
        if (entity.getMainName().toLowerCase().contains(lowerKey)) {
            return true;
        }
        // Pinyin is built once and cached in the entity. For example, the name 北京 becomes beijing,
        // so the key jing matches.
        if (entity.getPinyinElement().pinyin == null) {
            PinYin.getPinYin(entity.getMainName(), entity.getPinyinElement());
        }
        return entity.getPinyinElement().pinyin.toLowerCase().contains(lowerKey);
    }
}
