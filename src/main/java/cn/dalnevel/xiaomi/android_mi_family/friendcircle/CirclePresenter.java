/*
 * Turns feed actions into requests through RequestAPI and routes each response back to the bound
 * view. Each request wraps a RequestCallback in a response handler. On success, the delete and
 * comment responses are parsed with HandleResponseUtils, and the matching View method is called
 * with the original id or CommentConfig. That call happens only when parsing yields an entity and
 * the view is still attached. The list data goes to the view unparsed. recycle() detaches the
 * view, after which responses are dropped.
 */
package cn.dalnevel.xiaomi.android_mi_family.friendcircle;

import android.content.Context;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.FavorEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;

import org.json.JSONObject;

public class CirclePresenter implements CircleContract.Presenter {
    /**
     * recycle sets this to null, and every callback checks it before use, so late responses do not
     * touch a finished screen.
     */
    private CircleContract.View view;
    // 仅首次加载时显示加载对话框
    private boolean isFirst = true;

    /**
     * It is cast to BaseActivity in loadListData, so it must be that activity or the cast throws.
     */
    private Context mContext;
    public CirclePresenter(Context context, CircleContract.View view) {
        this.view = view;
        this.mContext = context;
    }

    /**
     * 用于回收view
     */
    public void recycle() {
        this.view = null;
    }

    /**
     * 加载数据
     * @param page
     * @param topic
     */
    @Override
    public void loadListData(int page, String topic) {
        // Only the first call shows the dialog; later pages load without one. Even so,
        // finishDialog runs on every response, success or failure.
        if (isFirst){
            ((BaseActivity)mContext).showDialog(mContext.getResources().getString(R.string.being_loading));
            isFirst = false;
        }

          // The page and topic pass straight through, and the page size is always
          // Constant.PAGE_SIZE.
          RequestAPI.getInstance(mContext).getInteractiveList(
                  page,
                Constant.PAGE_SIZE,
                  topic,
                    new MJsonResponseHandler(mContext,new RequestCallback<JSONObject>(){

                        @Override
                        public void callBackSuccess(JSONObject jsonObject) {
                            // The JSON is handed over unparsed. finishDialog runs even after
                            // recycle, because it does not depend on view.
                            if (view != null){
                                view.update2LoadListData(jsonObject);
                            }
                            ((BaseActivity)mContext).finishDialog();
                        }

                        @Override
                        public void callBackFailure(JSONObject jsonObject) {
                            ((BaseActivity)mContext).finishDialog();
                        }
                    }));
    }

    /**
     * 删除朋友圈这一动作
     * */
    @Override
    public void deleteInteractive(
            final long id) {
        RequestAPI.getInstance(mContext)
                .deleteOneInteractive(
                    id,
                        new MResponseHandler(mContext, new RequestCallback<String>(){
                            @Override
                            public void callBackSuccess(String jsonObject) {
                                // A null entity stops here, and the view is not told anything.
                                BaseResultEntity resultEntity = HandleResponseUtils.handleForBasicEntity(mContext,jsonObject);
                                if (resultEntity == null || view == null){
                                    return;
                                }
                                // The id is captured from the outer call so the view knows which
                                // item the result belongs to.
                                view.update2DeleteInteractive(id,resultEntity);
                            }

                            // On failure, the view is not notified and nothing is retried.
                            @Override
                            public void callBackFailure(String jsonObject) {
                            }
                        }));
    }

    /**
     * 点赞或取消赞
     * @param id
     * @param isFavored
     */
    @Override
    public void addFavourOrUnfavour(
            final long id,
            final boolean isFavored) {
        // A fixed article type string is sent together with isFavored. isFavored is also echoed to
        // the view so it knows which way the toggle went.
        RequestAPI.getInstance(mContext)
                .addFavourOrUnfavour(
                        id,
                        "ARTICLE_COMMUNITY",
                        isFavored,
                        new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
                            @Override
                            public void callBackSuccess(JSONObject jsonObject) {
                                // The JSON is parsed into a FavorEntity through the class token,
                                // and a null result means no view update.
                                FavorEntity favorEntity = HandleResponseUtils.handleRequestForEntity(mContext,jsonObject,FavorEntity.class);
                                if (favorEntity == null || view == null){
                                    return;
                                }
                                view.update2AddFavourOrUnfavour(id,isFavored,favorEntity);
                            }

                            @Override
                            public void callBackFailure(JSONObject jsonObject) {

                            }
                        }));
    }

    /**
     * 添加评论
     * @param articleType
     * @param commentConfig
     */
    @Override
    public void addComment(String articleType, final CommentConfig commentConfig) {
        // commentConfig must be non-null, since its articleId, content and parentId are read
        // before the request is sent. The same object is handed back to the view on success.
        RequestAPI.getInstance(mContext)
                .addFleaStreetComment(
                        commentConfig.articleId,
                        articleType,
                        commentConfig.content,
                        commentConfig.parentId,
                        new MResponseHandler(mContext, new RequestCallback<String>() {
                            @Override
                            public void callBackSuccess(String jsonObject) {
                                BaseResultEntity resultEntity = HandleResponseUtils.handleForBasicEntity(mContext, jsonObject);
                                if (resultEntity==null || view == null){
                                    return;
                                }
                                view.update2AddComment(commentConfig,resultEntity);
                            }

                            @Override
                            public void callBackFailure(String jsonObject) {

                            }
                        }));
    }

    /**
     * 删除添加的评论
     * @param id
     * @param commentConfig
     */
    @Override
    public void deleteComment(
            final long id,
            final CommentConfig commentConfig) {
        // Only the id is sent. commentConfig just tells the view which comment row the result
        // belongs to.
        RequestAPI.getInstance(mContext)
                .deleteFleaStreetComment(
                        id,
                        new MResponseHandler(mContext, new RequestCallback<String>() {

                            @Override
                            public void callBackSuccess(String jsonObject) {
                                BaseResultEntity resultEntity = HandleResponseUtils.handleForBasicEntity(mContext,jsonObject);
                                if (resultEntity == null || view == null){
                                    return;
                                }
                                view.update2DeleteComment(commentConfig,resultEntity);
                            }

                            @Override
                            public void callBackFailure(String jsonObject) {

                            }
                        }));
    }


    /**
     * This is not part of the Presenter contract. It makes no request and only asks the view to
     * show the comment input for the given target.
     */
    public void showEditTextBody(CommentConfig commentConfig) {
        if (view!=null){
            view.updateEditTextBodyVisible(android.view.View.VISIBLE,commentConfig);
        }
    }
}
