/*
 * Searches the address book by keyword for the signed-in user and hands the matching employees to
 * a callback. searchEmployeeTask sends the keyword and current username, reads the "users" list
 * from the JSON reply into SearchResultEntity objects, and passes that list on.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.entity.SearchResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 员工搜索的Controller类
 */
public class EmployeeSearchController {

    private Context mContext;

    public EmployeeSearchController(Context context) {
        mContext = context;
    }


    /**
     * 搜索员工任务
     *
     * @param searchKey 搜索的关键字
     */
    public void searchEmployeeTask(final String searchKey, final FragmentCallback<List<SearchResultEntity>> callback) {
        RequestAPI.getInstance(mContext).addressBookSearch(searchKey, AppAplication.getSelf().getUserInfo().username, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                // Reads the entries under the "users" label and forwards the result to the
                // callback as it comes back.
                List<SearchResultEntity> list = HandleResponseUtils.handleJsonToListWithLabel(mContext, object, SearchResultEntity.class, "users");
                callback.onCallBack(list);
            }

            @Override
            public void callBackFailure(JSONObject object) {

            }
        }));
    }

}
