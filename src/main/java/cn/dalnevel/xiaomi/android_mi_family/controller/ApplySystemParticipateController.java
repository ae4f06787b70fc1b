/*
 * Wraps three activity-application requests (detail, join and quit) around an injected RequestAPI
 * and turns each asynchronous reply into a call on the caller's callback. The detail request gets
 * its reply as JSON through an MJsonResponseHandler and hands it on untouched. Join and quit get a
 * string reply through MResponseHandler and run it through
 * HandleResponseUtils.handleForBasicEntity. They signal completion only when that returns a
 * non-null entity. Failure replies reach empty handlers, so callers hear nothing in that case.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;

import org.json.JSONObject;

public class ApplySystemParticipateController {
    private Context mContext;
    private RequestAPI request;

    /**
     * The context is reused for every response handler and for response parsing, so it must stay
     * valid until replies arrive.
     */
    public ApplySystemParticipateController(Context mContext, RequestAPI request) {
        this.mContext = mContext;
        this.request = request;
    }

    public void applySystemDetail(long id, final FragmentCallback<JSONObject> callback) {
        request.applySystemDetail(id, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject object) {
                // The JSON object goes to the callback as received, with no parsing or null check
                // here.
                callback.onCallBack(object);
            }

            @Override
            public void callBackFailure(JSONObject object) {

            }
        }));
    }
    public void applySystemJoin(long id, int activityStatus, final MCallback callback) {
        // activityStatus is forwarded unchanged to the join request along with the id.
        request.applySystemJoin(id, activityStatus, new MResponseHandler(mContext, new RequestCallback<String>() {
            @Override
            public void callBackSuccess(String object) {
                BaseResultEntity entity = HandleResponseUtils.handleForBasicEntity(mContext, object);
                // When handleForBasicEntity returns null, the MCallback is skipped, so the caller
                // gets no completion signal for this reply.
                if (entity != null) {
                    callback.onCallBack();
                }
            }

            @Override
            public void callBackFailure(String object) {

            }
        }));

    }
    /**
     * Follows the same reply handling as applySystemJoin, but without a status argument.
     */
    public void applySystemQuit(long id, final MCallback callback) {
        request.applySystemQuit(id, new MResponseHandler(mContext, new RequestCallback<String>() {
            @Override
            public void callBackSuccess(String object) {
                BaseResultEntity entity = HandleResponseUtils.handleForBasicEntity(mContext, object);
                if (entity != null) {
                    callback.onCallBack();
                }
            }

            @Override
            public void callBackFailure(String object) {

            }
        }));
    }
}
