/*
 * Wraps three sign-in requests: signing in at a fixed location, reading the current sign-in
 * status, and listing statuses between a start and an end value. Each JSON reply is turned into
 * SignInEntity objects and handed to a fragment callback. The RequestAPI instance is supplied by
 * the caller and reused for every request. All failure handlers are empty, so a failed request
 * never reaches the callback.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.entity.SignInEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: 签到Controller
 */
public class SignInController {
    private Context mContext;
    private RequestAPI request;

    /**
     * Keeps the caller's RequestAPI rather than fetching a shared instance, so the caller decides
     * which instance sends the requests.
     */
    public SignInController(Context mContext, RequestAPI request) {
        this.mContext = mContext;
        this.request = request;
    }

    public void signIn(final FragmentCallback<SignInEntity> callback) {
        // The location values come from Constant and are passed as LOCATION_Y, then LOCATION_X,
        // then LOCATION.
        request.signIn(Constant.LOCATION_Y, Constant.LOCATION_X, Constant.LOCATION,
                new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
                    @Override
                    public void callBackSuccess(JSONObject result) {
                        SignInEntity signInEntity = HandleResponseUtils.handleRequestForEntity(
                                mContext, result, SignInEntity.class);
                        // A reply that does not parse into an entity is dropped without calling
                        // back.
                        if (signInEntity != null) {
                            callback.onCallBack(signInEntity);
                        }
                    }

                    @Override
                    public void callBackFailure(JSONObject msg) {

                    }
                }));
    }

    /**
     * Same handling as signIn: a callback happens only when the reply parses into an entity.
     */
    public void getSignInStatus(final FragmentCallback<SignInEntity> callback) {
        request.getSignInStatus(new MJsonResponseHandler(mContext,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void callBackSuccess(JSONObject result) {
                        SignInEntity signInEntity = HandleResponseUtils.handleRequestForEntity(
                                mContext, result, SignInEntity.class);
                        if (signInEntity != null) {
                            callback.onCallBack(signInEntity);
                        }
                    }

                    @Override
                    public void callBackFailure(JSONObject msg) {

                    }
                }));
    }

    public void getSignInStatusList(String start, String end,
                                    final FragmentCallback<List<SignInEntity>> callback) {
        // Returns before any request is sent if either bound is null or empty. The callback is
        // then never called.
        if (StringUtils.isNullOrEmpty(start) || StringUtils.isNullOrEmpty(end)) {
            return;
        }
        request.getSignInStatusList(start, end,
                new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
                    @Override
                    public void callBackSuccess(JSONObject result) {
                        List<SignInEntity> signInLists = HandleResponseUtils.handleJsonToList(
                                mContext, result, SignInEntity.class);
                        // Unlike the single-entity requests, the result is passed on even when
                        // parsing gives null or an empty list.
                        callback.onCallBack(signInLists);
                    }

                    @Override
                    public void callBackFailure(JSONObject msg) {

                    }
                }));
    }
}
