/*
 * Requests one page of the visitor list, with the page size taken from Constant.PAGE_SIZE and a
 * flag choosing valid entries. The raw JSON reply goes to the fragment callback unparsed.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;

import org.json.JSONObject;

/**
 * Description: 访客列表Controller
 */
public class VisitorListController {

    private Context mContext;

    public VisitorListController(Context context) {
        mContext = context;
    }

    public void loadListData(int pageNo, boolean isValid,
                             final FragmentCallback<JSONObject> callback) {
        RequestAPI.getInstance(mContext).getVisitListPage(
                pageNo, Constant.PAGE_SIZE, isValid,
                new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
                    @Override
                    public void callBackSuccess(JSONObject msg) {
                        // On failure the callback is not called, so any loading state the caller
                        // shows is not ended from here.
                        callback.onCallBack(msg);
                    }

                    @Override
                    public void callBackFailure(JSONObject msg) {

                    }
                }));
    }
}
