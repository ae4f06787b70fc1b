/*
 * Issues comment requests (list, add and delete) through the RequestAPI singleton, with the id and
 * comment type picking the target. The list call passes the caller's own MJsonResponseHandler
 * straight through, so parsing that reply is the caller's job. Add and delete wrap the string
 * reply, check it with handleForBasicEntity and fire an MCallback only on a non-null result.
 */
package cn.dalnevel.xiaomi.android_mi_family.controller;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;

public class CommentController {
    private Context mContext;

    public CommentController(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The page size always comes from Constant.PAGE_SIZE, so only the page number changes between
     * calls. The caller's handler receives the raw reply.
     */
    public void getCommentListData(int page, long id,String commentType,MJsonResponseHandler requestCallBack){
        RequestAPI
                .getInstance(mContext)
                .getFleaStreetCommentList(page,Constant.PAGE_SIZE,id,commentType,requestCallBack);
    }

    /**
     * All four values are forwarded in order to addFleaStreetComment without validation, so empty
     * comment text is sent as it is.
     */
    public void addComment(long id,String commentType,String comment,long inComment,final MCallback callback){
        RequestAPI
                .getInstance(mContext)
                .addFleaStreetComment(id,commentType,comment,inComment,new MResponseHandler(mContext, new RequestCallback<String>() {
                    @Override
                    public void callBackSuccess(String object) {
                        BaseResultEntity entity = HandleResponseUtils.handleForBasicEntity(mContext, object);
                        // A null entity means no completion signal. Failure replies also stay
                        // silent, so a caller waiting on this callback may never hear back.
                        if (entity != null){
                            callback.onCallBack();
                        }
                    }

                    @Override
                    public void callBackFailure(String object) {

                    }
                }));
    }
    /**
     * This uses the same reply handling as addComment: parse with handleForBasicEntity and signal
     * only on a non-null entity.
     */
    public void deleteComment(long id,final MCallback callback){
        RequestAPI
                .getInstance(mContext)
                .deleteFleaStreetComment(id, new MResponseHandler(mContext, new RequestCallback<String>() {
                    @Override
                    public void callBackSuccess(String object) {
                        BaseResultEntity entity = HandleResponseUtils.handleForBasicEntity(mContext, object);
                        if (entity != null){
                            callback.onCallBack();
                        }
                    }

                    @Override
                    public void callBackFailure(String object) {

                    }
                }));
    }
}
