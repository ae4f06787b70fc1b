/*
 * Binds a list of InteractiveEntity posts to a ListView, with an optional header row for a user's
 * name and avatar and one item row per post showing avatar, text, thumbnails, time, a delete
 * button, an action popup, and the favour and comment lists. The host Context decides the layout.
 * In TopicInteractiveListActivity there is no header and row positions map straight to list
 * indexes; in any other host, row 0 is the header and item rows are shifted by one. getView fills
 * the holders, then showPopupWindow and replyOrDeleteComment attach listeners that pass favour,
 * comment and delete actions to the CirclePresenter given through setPresenter, and they do
 * nothing while it is null. Long-pressing another user's comment stores its text in the shared
 * comment field and opens a copy popup anchored at the last view getView returned.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet.ShowBigPictureActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive.InteractiveListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive.MyInteractiveListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive.TopicInteractiveListActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.entity.ActionItem;
import cn.dalnevel.xiaomi.android_mi_family.entity.InteractiveCommentEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.InteractiveEntity;
import cn.dalnevel.xiaomi.android_mi_family.friendcircle.CirclePresenter;
import cn.dalnevel.xiaomi.android_mi_family.friendcircle.CommentConfig;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.Utils;
import cn.dalnevel.xiaomi.android_mi_family.view.friendcircle.CommentListView;
import cn.dalnevel.xiaomi.android_mi_family.view.friendcircle.ExpandTextView;
import cn.dalnevel.xiaomi.android_mi_family.view.friendcircle.MultiImageView;
import cn.dalnevel.xiaomi.android_mi_family.view.friendcircle.PraiseListView;
import cn.dalnevel.xiaomi.android_mi_family.view.friendcircle.SnsPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class InteractiveListAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected Context mContext;
    private List<InteractiveEntity> dataList;
    private CirclePresenter presenter;
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_ITEM = 1;
    private static final int item = 2;
    /**
     * Offset subtracted from a row position to get the list index when a header row occupies row
     * 0.
     */
    private static final int HEAD_VIEW_POSITION = 1;
    /**
     * Both holders are fields that each getView call overwrites, so they hold the views of the row
     * being bound only during that call.
     */
    ViewHeadHolder headHolder = null;
    ViewHolder holder = null;
    /**
     * Last view returned by getView; showCopyPopWindow uses it as the anchor for the copy popup.
     */
    private View convertView;
    /**
     * Created on the first showCopyPopWindow call and reused after that.
     */
    private PopupWindow mPopupWindow = null;
    private View view_pop;
    /**
     * Text of the comment that was long-pressed, read when the copy button is tapped.
     */
    private String comment;

    /**
     * Until this is called, every favour, comment and delete action ends at its null check and
     * does nothing.
     */
    public void setPresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    public InteractiveListAdapter(Context context, List<InteractiveEntity> values){
        mContext = context;
        dataList = values;
        mInflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so the header is not shown either. Otherwise one
        // extra row is added for the header, except in the topic screen. Example: 3 entities give
        // 4 rows in InteractiveListActivity and 3 rows in TopicInteractiveListActivity.
        if (dataList != null && dataList.size() > 0){
            if (mContext instanceof TopicInteractiveListActivity) {
                return dataList.size();
            } else {
                return dataList.size() + 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public InteractiveEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list reference and does not copy it, then invalidates and refreshes the
     * views so they are rebuilt from the new list.
     */
    public void update(List<InteractiveEntity> values){
        dataList = values;
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The topic screen has no header, so every row there is an item row.
        if (mContext instanceof TopicInteractiveListActivity) {
            return TYPE_ITEM;
        } else {
            if (position == 0) {
                return TYPE_HEAD;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        if (mContext instanceof TopicInteractiveListActivity) {
            return 1;
        } else {
            return 2;
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type chooses both the layout to inflate and the holder class. ListView recycles a
        // view only into rows of the same type, so the tag cast in the else branch matches the
        // type.
        int type = getItemViewType(position);
        if (convertView == null){
            if (type == TYPE_HEAD) {
                convertView = mInflater.inflate(R.layout.interactive_list_head,parent,false);
                headHolder = new ViewHeadHolder();
                headHolder.ivBackground = (ImageView) convertView.findViewById(R.id.iv_background_photo);
                headHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
                headHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(headHolder);
            } else if (type == TYPE_ITEM) {
                convertView = mInflater.inflate(R.layout.item_interactive_list,parent,false);
                holder = new ViewHolder();
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.headIv);
                holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                holder.contentETV = (ExpandTextView) convertView.findViewById(R.id.contentTv);
                holder.multiImageView = (MultiImageView) convertView.findViewById(R.id.multi_imag_view);
                holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
                holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
                holder.snsBtn = (ImageView) convertView.findViewById(R.id.snsBtn);
                holder.ll_CommentBody = (LinearLayout) convertView.findViewById(R.id.ll_CommentBody);
                holder.praiseListView = (PraiseListView) convertView.findViewById(R.id.praiseListView);
                holder.lin_dig = convertView.findViewById(R.id.lin_dig);
                holder.commentListView = (CommentListView) convertView.findViewById(R.id.commentList);
                // Each row view owns its own action popup, which is reused whenever that view is
                // recycled.
                holder.snsPopupWindow = new SnsPopupWindow(mContext);
                convertView.setTag(holder);
            }
        } else {
            if (type == TYPE_HEAD) {
                headHolder = (ViewHeadHolder) convertView.getTag();
            } else if (type == TYPE_ITEM) {
                holder = (ViewHolder) convertView.getTag();
            }
        }
        if (type == TYPE_HEAD) {
            // In InteractiveListActivity the header shows the signed-in user from AppAplication,
            // and tapping the avatar opens MyInteractiveListActivity for that user with the
            // username and name extras.
            if (mContext instanceof InteractiveListActivity) {
                headHolder.tvName.setText(AppAplication.getSelf().getUserInfo().name);
                ImageLoader.displayImage(RequestAPI.buildAvatarUrl(AppAplication.getSelf().getUserInfo().username), headHolder.ivPhoto, R.mipmap.icon_avatar_default);
                headHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, MyInteractiveListActivity.class).putExtra("username", AppAplication.getSelf().getUserInfo().username).putExtra("name", AppAplication.getSelf().getUserInfo().name));
                    }
                });
            } else {
                // Any other host that has a header shows the creator of the last entity in the
                // list. getCount ensures the list is non-empty whenever this row exists.
                headHolder.tvName.setText(dataList.get(dataList.size() - 1).createUserChineseName);
                ImageLoader.displayImage(RequestAPI.buildAvatarUrl(dataList.get(dataList.size() - 1).createUsername), headHolder.ivPhoto, R.mipmap.icon_avatar_default);
            }
        } else if (type ==TYPE_ITEM) {
            int itemPosition;
            // Converts the row position to a list index. Example: with a header, row 1 maps to
            // entity 0 and row 3 maps to entity 2; in the topic screen, row 3 maps to entity 3.
            if (!(mContext instanceof TopicInteractiveListActivity)) {
                itemPosition = position - HEAD_VIEW_POSITION;
            } else {
                itemPosition = position;
            }
            final InteractiveEntity entity = dataList.get(itemPosition);
            if (null != entity) {
                ImageLoader.displayImage(RequestAPI.buildAvatarUrl(entity.createUsername),holder.ivPhoto, R.mipmap.icon_avatar_default);
                holder.nameTv.setText(entity.createUserChineseName);
                // The avatar and name open the creator's own list only in these two hosts.
                if (mContext instanceof InteractiveListActivity || mContext instanceof TopicInteractiveListActivity) {
                    holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, MyInteractiveListActivity.class).putExtra("username", entity.createUsername).putExtra("name", entity.createUserChineseName));
                        }
                    });
                    holder.nameTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, MyInteractiveListActivity.class).putExtra("username", entity.createUsername).putExtra("name", entity.createUserChineseName));
                        }
                    });
                }
                // Null or empty content hides the text view so that it takes no space.
                if (!StringUtils.isNullOrEmpty(entity.content)) {
                    holder.contentETV.setVisibility(View.VISIBLE);
                    holder.contentETV.setText(entity.content);
                } else {
                    holder.contentETV.setVisibility(View.GONE);
                }
                // miniPicUrl holds comma-separated thumbnail URLs. Tapping thumbnail i opens
                // ShowBigPictureActivity with picUrl split the same way and currentIndex i, so the
                // two lists are matched by index. Example: thumbnails "a,b", tap the second one →
                // full-size list from picUrl, currentIndex 1.
                if (!StringUtils.isNullOrEmpty(entity.miniPicUrl)) {
                    String[] arraysPath = entity.miniPicUrl.split(",");
                    List<String> photos = Arrays.asList(arraysPath);
                    if (photos != null && photos.size() > 0) {
                        holder.multiImageView.setVisibility(View.VISIBLE);
                        holder.multiImageView.setList(photos);
                        holder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                String[] arrays = entity.picUrl.split(",");
                                // This local list shadows the adapter's dataList field inside the
                                // click handler.
                                ArrayList<String> dataList = new ArrayList<String>(Arrays.asList(arrays));
                                Intent picIntent = new Intent(mContext, ShowBigPictureActivity.class);
                                picIntent.putStringArrayListExtra("ShowPic", dataList);
                                picIntent.putExtra("showPic", "showPic");
                                picIntent.putExtra("currentIndex", position);
                                mContext.startActivity(picIntent);
                            }
                        });
                    } else {
                        holder.multiImageView.setVisibility(View.GONE);
                    }
                } else {
                    holder.multiImageView.setVisibility(View.GONE);
                }
                // Shows the formatted creation time and the extra text, separated by two spaces.
                holder.timeTv.setText(entity.createTimeFormat + "  " + entity.extra);
                // The button is visible only when canDelete is true. Its listener asks for
                // confirmation and then passes the entity id to presenter.deleteInteractive.
                if (entity.canDelete) {
                    holder.deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteBtn.setVisibility(View.GONE);
                }
                holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_sure_to_delete),new DialogCallback() {
                            @Override
                            public void onSure() {
                                if (presenter != null) {
                                    presenter.deleteInteractive(entity.id);
                                }
                            }
                        });
                    }
                });
                // Refreshes this row's popup labels and rebinds its click listener to the current
                // entity, because a recycled view's popup still carries the previous row's state.
                showPopupWindow(itemPosition, holder, entity);
                Map<String, String> favortDatas = entity.favours;
                // The comment body is shown when either favours or comments is non-empty. Each of
                // the two lists is then shown or hidden on its own. Example: 2 favours and no
                // comments → body and praise list visible, comment list and lin_dig divider gone.
                if (null != favortDatas && favortDatas.size() > 0 || null != entity.comments && entity.comments.size() > 0) {
                    if (null != favortDatas && favortDatas.size() > 0) {
                        holder.ll_CommentBody.setVisibility(View.VISIBLE);
                        holder.praiseListView.setVisibility(View.VISIBLE);
                        holder.praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                            @Override
                            public void onClick(int position) {

                            }
                        });
                        holder.praiseListView.setDatas(favortDatas);
                    } else {
                        holder.praiseListView.setVisibility(View.GONE);
                    }
                    if (entity.comments != null && entity.comments.size() > 0) {
                        holder.ll_CommentBody.setVisibility(View.VISIBLE);
                        holder.commentListView.setVisibility(View.VISIBLE);
                        // The comment list's listeners are rebound to this entity before its data
                        // is set, so that taps on a recycled view act on the current post.
                        replyOrDeleteComment(itemPosition, holder, entity);
                        holder.commentListView.setDatas(entity.comments);
                    } else {
                        holder.commentListView.setVisibility(View.GONE);
                    }
                    // The lin_dig view is shown only when both favours and comments are present.
                    if (entity.comments != null && entity.comments.size() > 0 && entity.favours != null && entity.favours.size() > 0) {
                        holder.lin_dig.setVisibility(View.VISIBLE);
                    } else {
                        holder.lin_dig.setVisibility(View.GONE);
                    }
                } else {
                    holder.ll_CommentBody.setVisibility(View.GONE);
                }
            }
        }
        // Kept so that showCopyPopWindow has an anchor view.
        this.convertView = convertView;
        return convertView;
    }

    /**
     * position is the entity's list index, not the row position. A tap on a comment builds a
     * CommentConfig whose parentId is the comment's id and whose username and name are its author,
     * so the editor opens as a reply to that comment. A long press deletes the comment after
     * confirmation if the current user wrote it; otherwise it offers to copy the text.
     */
    private void replyOrDeleteComment(final int position, ViewHolder holder, final InteractiveEntity entity) {
        holder.commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(int commentPosition) {
                InteractiveCommentEntity commentEntity = entity.comments.get(commentPosition);
                if (null != presenter) {
                    CommentConfig config = new CommentConfig();
                    config.articleId = entity.id;
                    config.parentId = commentEntity.id;
                    config.username = commentEntity.creator;
                    config.name = commentEntity.creatorName;
                    config.itemPosition = position;
                    config.commentPosition = commentPosition;
                    presenter.showEditTextBody(config);
                }
            }
        });
        holder.commentListView.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int longPosition) {
                final InteractiveCommentEntity commentEntity = entity.comments.get(longPosition);
                // Ownership is decided by comparing the comment's creator with the signed-in
                // user's username.
                if (commentEntity.creator.equals(AppAplication.getSelf().getUserInfo().username)) {
                    DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_sure_to_delete),new DialogCallback() {
                        @Override
                        public void onSure() {
                            if (null != presenter) {
                                CommentConfig config = new CommentConfig();
                                // The item index and comment index are passed so the presenter can
                                // find the comment that was removed.
                                config.itemPosition = position;
                                config.commentPosition = longPosition;
                                presenter.deleteComment(commentEntity.id, config);
                            }
                        }
                    });
                } else {
                    comment = commentEntity.content;
                    showCopyPopWindow();
                }
            }
        });
    }


    private static class ViewHeadHolder{
        ImageView ivBackground;
        ImageView ivPhoto;
        TextView tvName;
    }

    /**
     * Holds the views of one item row, found once when the row view is inflated.
     */
    private static class ViewHolder {
        ImageView ivPhoto;
        TextView nameTv;
        ExpandTextView contentETV;
        MultiImageView multiImageView;
        TextView timeTv;
        TextView deleteBtn;
        //点赞列表
        PraiseListView praiseListView;
        //评论列表
        CommentListView commentListView;
        //点赞和评论的整体背景
        LinearLayout ll_CommentBody;
        //显示图标的
        ImageView snsBtn;
        //弹出框
        SnsPopupWindow snsPopupWindow;
        //点赞和评论都有时显示
        View lin_dig;
    }

    /**
     * Takes the first two action items of the popup, the favour and unfavour entries, and sets
     * their labels from hasFavour. 0 means neither action has been done, so both stay clickable; 1
     * means already favoured and 2 means already unfavoured, and both disable the two entries. The
     * unfavour label joins a string resource, disfavourCount and the right-bracket resource.
     * Example: hasFavour 0 and disfavourCount 3 → stamp text, then "3", then the bracket. Any
     * other hasFavour value leaves the labels from the previous binding.
     */
    private void showPopupWindow(final int position, ViewHolder holder, final InteractiveEntity entity) {
        final TextView tvFavour;
        final TextView tvUnFavour;
        final SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
        tvFavour = snsPopupWindow.getmActionItems().get(0).textView;
        tvUnFavour = snsPopupWindow.getmActionItems().get(1).textView;
        if (entity.hasFavour == 0) {
            tvFavour.setText(mContext.getString(R.string.praise));
            tvFavour.setClickable(true);
            tvUnFavour.setClickable(true);
            tvUnFavour.setText(mContext.getString(R.string.stamp) + entity.disfavourCount + mContext.getString(R.string.right_bracket));
        } else if (entity.hasFavour == 1) {
            tvFavour.setClickable(false);
            tvFavour.setText(mContext.getString(R.string.praised));
            tvUnFavour.setClickable(false);
            tvUnFavour.setText(mContext.getString(R.string.can_not_stamp) + entity.disfavourCount + mContext.getString(R.string.right_bracket));
        } else if (entity.hasFavour == 2) {
            tvUnFavour.setClickable(false);
            tvFavour.setText(mContext.getString(R.string.can_not_praise));
            tvUnFavour.setText(mContext.getString(R.string.stamped) + entity.disfavourCount + mContext.getString(R.string.right_bracket));
            tvFavour.setClickable(false);
        }
        // The item click listener is replaced on every bind, so the popup always acts on the
        // entity currently in this row.
        snsPopupWindow.update();
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener(position, entity));
        // The sns button opens the popup anchored at the button itself.
        holder.snsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snsPopupWindow.showPopupWindow(view);
            }
        });
    }

    /**
     * PopupWindow的点击事件监听器
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {

        /**
         * Captures the list index and the entity when the row is bound, so a later click acts on
         * that post.
         */
        private int itemPosition;
        private InteractiveEntity entity;
        public PopupItemClickListener(int itemPosition, InteractiveEntity entity) {
            this.itemPosition = itemPosition;
            this.entity = entity;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            // Item 0 adds a favour, item 1 adds an unfavour, and item 2 opens the comment editor.
            // Other indexes do nothing.
            switch (position) {
                case 0:
                    if (null != presenter) {
                        presenter.addFavourOrUnfavour(entity.id,true);
                    }
                    break;
                case 1:
                    if (null != presenter) {
                        presenter.addFavourOrUnfavour(entity.id,false);
                    }
                    break;
                case 2:
                    if (null != presenter) {
                        CommentConfig config = new CommentConfig();
                        config.articleId = entity.id;
                        // A parentId of 0 and a commentPosition of -1 mark a top-level comment on
                        // the post, as opposed to the reply configs built in replyOrDeleteComment.
                        config.parentId = 0L;
                        config.itemPosition = itemPosition;
                        config.commentPosition = -1;
                        presenter.showEditTextBody(config);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The copy button reads the comment field when it is tapped, copies that text through
     * Utils.copy, and then dismisses the popup.
     */
    private void showCopyPopWindow() {
        view_pop = LayoutInflater.from(mContext).inflate(R.layout.popup_window_for_copy, null);
        TextView tv_copy_comment = (TextView) view_pop.findViewById(R.id.tv_copy_comment);
        tv_copy_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.copy(comment, mContext);
                mPopupWindow.dismiss();
            }
        });
        if (mPopupWindow == null) {
            // Focusable and sized to its content. The transparent background drawable is set once,
            // when the popup is created.
            mPopupWindow = new PopupWindow(view_pop,  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Shows the popup centred in the window that holds the last bound row view.
        mPopupWindow.showAtLocation(convertView, Gravity.CENTER, 0, 0);
    }
}
