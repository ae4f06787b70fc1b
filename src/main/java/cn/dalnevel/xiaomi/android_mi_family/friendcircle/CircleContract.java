/*
 * Pairs a view contract with a presenter contract. Each of the five Presenter actions has a
 * matching View update method that receives the outcome.
 */
package cn.dalnevel.xiaomi.android_mi_family.friendcircle;

import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.FavorEntity;

import org.json.JSONObject;

/**
 * 这里允许创建view和presenter的对应关系，组织view需要的动作，每个presenter需要做的动作
 * 用接口来阐明这一关系
 * 可以理解为提前知道有哪些方法是并列操作的
 */

public interface CircleContract {
    /**
     * The delete, favour and comment updates receive the same id or CommentConfig the request was
     * made with, so the view can find the affected item. The list update receives the raw JSON.
     */
    interface View {

        /**
         * 更新里表列表数据
         * @param jsonObject
         */
        void update2LoadListData(JSONObject jsonObject);
        /**
         * 更新删除动态的view
         * */
        void update2DeleteInteractive(long id, BaseResultEntity basicResultEntity);
        /**
         * 更新点赞view
         * */
        void update2AddFavourOrUnfavour(long id, boolean isFavour, FavorEntity entity);
        /**
         * 添加评论
         * */
        void update2AddComment(CommentConfig commentConfig, BaseResultEntity resultEntity);
        /**
         * 删除评论
         * */
        void update2DeleteComment(CommentConfig commentConfig, BaseResultEntity resultEntity);

        /**
         * No presenter action pairs with this one. The visibility is an android.view.View
         * constant, as CirclePresenter.showEditTextBody passes VISIBLE.
         */
        void updateEditTextBodyVisible(int visibility,CommentConfig commentConfig);
    }
    /**
     * Every method returns void, and results reach the caller only through the matching View
     * callback.
     */
    interface Presenter {
        void loadListData(int page, String topic);
        void deleteInteractive(long id);
        void addFavourOrUnfavour(long id, boolean isFavored);
        void addComment(String articleType, CommentConfig commentConfig);
        void deleteComment(long id, CommentConfig commentConfig);
    }
}
