/*
 * Handles employee check-in against an injected RequestAPI: it posts the current location, queries
 * status and fetches records for a date range. checkIn reads its coordinates and location text
 * from Constant fields, so those must be filled in before it runs. Replies are parsed by
 * HandleResponseUtils into a CheckInEntity or a list of them before they reach the
 * FragmentCallback.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.CheckInEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class CheckInController {

    private Context mContext;
    private RequestAPI request;

    public CheckInController(Context mContext, RequestAPI request) {
        this.mContext = mContext;
        this.request = request;
    }

    public void checkIn(final FragmentCallback<CheckInEntity> callback) {
        // Both LOCATION_Y and LOCATION_X must equal the string "0.0" to stop here with a toast and
        // no request. A position such as Y "0.0", X "116.3" still goes through.
        if ("0.0".equals(Constant.LOCATION_Y) && "0.0".equals(Constant.LOCATION_X)) {
            ToastUtils.toast("定位失败，请设置本应用允许定位权限！");
            return;
        }
        // The arguments go in the order Y, then X, then the location text, all taken as they are
        // at call time.
        request.employeeCheckIn(Constant.LOCATION_Y, Constant.LOCATION_X, Constant.LOCATION, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                CheckInEntity entity = HandleResponseUtils.handleRequestForEntity(mContext, object, CheckInEntity.class);
                // The callback fires only when the JSON maps to a non-null CheckInEntity;
                // otherwise the reply is dropped silently.
                if (entity != null) {
                    callback.onCallBack(entity);
                }
            }

            @Override
            public void callBackFailure(JSONObject object) {

            }
        }));
    }

    public void getCheckInStatus(final FragmentCallback<BaseResultEntity> callback) {
        request.getCheckInStatus(new MResponseHandler(mContext, new RequestCallback<String>() {
            @Override
            public void callBackSuccess(String object) {
            }

            @Override
            public void callBackFailure(String object) {

            }
        }));
    }

    public void getCheckInStatusList(String startTime, String endTime, final FragmentCallback<List<CheckInEntity>> callback) {
        // If either bound is null or empty, the method returns at once, with no request and no
        // callback.
        if (StringUtils.isNullOrEmpty(startTime) || StringUtils.isNullOrEmpty(endTime)) {
            return;
        }
        request.getCheckInStatusList(startTime, endTime, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                List<CheckInEntity> checkInLists = HandleResponseUtils.handleJsonToList(mContext, object, CheckInEntity.class);
                // Unlike checkIn, the list is passed on without a null check, so callers must
                // handle whatever handleJsonToList returns.
                callback.onCallBack(checkInLists);
            }

            @Override
            public void callBackFailure(JSONObject object) {

            }
        }));
    }
}
