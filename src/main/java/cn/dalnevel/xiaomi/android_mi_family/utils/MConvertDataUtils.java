/*
 * Converts each object in a JSONArray into an entity of the given class with GsonUtils, collecting
 * the entities into a list.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import com.brivazo.tt.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MConvertDataUtils<T>{

    /**
     * A null or empty array gives null, not an empty list; each converted element is stored as T
     * without a checked cast.
     */
    public List<T> convertJsonArrayToEntityList(JSONArray itemArrays, Class itemClass) {
        List<T>itemDataLists = new ArrayList<>();
        if (itemArrays != null && itemArrays.length() > 0) {
            for (int i = 0; i < itemArrays.length(); i++) {
                T t = GsonUtils.fromJson(itemArrays.optJSONObject(i), itemClass);
                itemDataLists.add(t);
            }
        }else {
            itemDataLists = null;
        }
        return itemDataLists;
    }

}
