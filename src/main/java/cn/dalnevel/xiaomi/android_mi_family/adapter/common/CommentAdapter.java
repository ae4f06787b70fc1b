/*
 * Binds each top-level comment to a row showing avatar, name, time, content, an optional delete
 * icon and a collapsible box for replying to that comment. A second-level reply is sent through
 * CommentController with the "reply to name（id）：" prefix in front of the typed text; on success
 * the box is cleared and collapsed and the listener given to setListener is told. Typing text that
 * ends in "@" opens the employee search screen for a result, and the chosen name passed back
 * through setEmployeeName is appended to the next reply box that gains focus. Deleting asks for
 * confirmation and removes the comment only after the controller reports success.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.common;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.CommentListActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MEmployeeSearchActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommentController;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.android_mi_family.entity.FleaStreetCommentEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.friendcircle.ExpandTextView;

import java.util.List;

/**
 * 一级评论，及其二级评论回复适配器
 *
 */

public class CommentAdapter extends BaseListAdapter<FleaStreetCommentEntity> {

    /**
     * Invoked after a reply is added; addCommentTask calls it without a null check, so setListener
     * must be called before any reply is submitted.
     */
    private MCallback callback;
    /**
     * One value shared by every row: the first reply box to gain focus after it is set receives
     * the name and clears it.
     */
    private String employeeName;
    /**
     * Field initializers run after the superclass constructor, so this sees whatever mContext the
     * BaseListAdapter constructor has assigned.
     */
    private CommentController controller = new CommentController(mContext);

    /**
     * 回复提交成功后的回调方法
     * @param callback
     */
    public void setListener(MCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置选择员工的名字
     * @param employeeName
     */
    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public CommentAdapter(Context context, List<FleaStreetCommentEntity> values) {
        super(context, values);
    }

    /**
     * Caches the row's views, found once per inflated row and kept in the row's tag so recycled
     * rows skip findViewById.
     */
    private static class ViewHolder {
        //主评论头像
        ImageView spvPhoto;
        //主评论人姓名
        TextView tvCommentMainName;
        //主评论人时间
        TextView tvCommentTime;
        //删除主评论
        ImageView ivDeleteComment;
        //主评论内容
        ExpandTextView tvComment;
        //点击评论按钮
        TextView tvClickComment;
        //回复布局
        LinearLayout llReplyToMain;
        //回复主评论人名称
        TextView tvReplyToMainName;
        //回复内容
        EditText etReplyToMainContent;
        //提交按钮
        Button btnCommit;
    }

    @Override
    protected View getItemView(View convertView, final int position) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_flea_street_comment_layout, null);
            holder = new ViewHolder();
            holder.spvPhoto = (ImageView) convertView
                    .findViewById(R.id.spv_comment_person_photo);
            holder.tvCommentMainName = (TextView) convertView.findViewById(R.id.tv_comment_main_name);
            holder.tvCommentTime = (TextView) convertView.findViewById(R.id.tv_comment_main_time);
            holder.ivDeleteComment = (ImageView) convertView.findViewById(R.id.iv_delete_main_comment);
            holder.tvComment = (ExpandTextView) convertView.findViewById(R.id.content);
            holder.tvClickComment = (TextView) convertView.findViewById(R.id.tv_click_comment);
            holder.llReplyToMain = (LinearLayout) convertView.findViewById(R.id.ll_comment_reply);
            holder.tvReplyToMainName = (TextView) convertView.findViewById(R.id.tv_comment_reply_to_main);
            holder.etReplyToMainContent = (EditText) convertView.findViewById(R.id.et_comment_reply_to_main_content);
            // Added only when the row is inflated, so a recycled EditText never collects a second
            // watcher.
            holder.etReplyToMainContent.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {
                @Override
                public void onCallBack(String object) {
                    // For example, text "thanks @" triggers the search, while "thanks" or "a@b"
                    // does not.
                    if (!StringUtils.isNullOrEmpty(object) && object.endsWith("@")) {
                        //跳转到成员搜索页面，点击回调返回所选择的人的名字
                        Intent intent = new Intent();
                        intent.setClass(mContext, MEmployeeSearchActivity.class);
                        // The result must come back to the hosting activity, so only a
                        // CommentListActivity host can start the search; with any other context,
                        // typing "@" does nothing.
                        if (mContext instanceof CommentListActivity) {
                            ((CommentListActivity) mContext).startActivityForResult(intent, Constant.EMPLOYEE_SEARCH_REQUEST_ADAPTER_CODE);
                        }
                    }
                }
            }));
            final ViewHolder replyHolder = holder;
            holder.etReplyToMainContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // append adds the name at the end of the existing text, and clearing the field
                    // keeps the same name from being added again on later focus changes.
                    if (hasFocus && !StringUtils.isNullOrEmpty(employeeName)) {
                        replyHolder.etReplyToMainContent.append(employeeName);
                        employeeName = null;
                    }
                }
            });
            holder.btnCommit = (Button) convertView.findViewById(R.id.btn_comment_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FleaStreetCommentEntity entity = mValues.get(position);
        if (entity != null) {
            ImageLoader.displayImage(RequestAPI.buildAvatarUrl(entity.username), holder.spvPhoto, R.mipmap.icon_avatar_default);
            if(entity.canDelete){
                holder.ivDeleteComment.setVisibility(View.VISIBLE);
            }else {
                holder.ivDeleteComment.setVisibility(View.GONE);
            }
            holder.tvComment.setText(entity.comment);
            // A comment by name Li with username lx01 shows as "Li（lx01）", using full-width
            // brackets.
            holder.tvCommentMainName.setText(entity.userChineseName + "（" + entity.username + "）");
            holder.tvCommentTime.setText(entity.createTimeStr);
            //回复主评论人姓名和工号
            holder.tvReplyToMainName.setText(mContext.getString(R.string.reply) +
                    entity.userChineseName +
                    "（" + entity.username + "）：");
            // A reused row that now shows another comment starts with its reply box closed and
            // empty, so no reply typed for the previous comment goes to this one.
            if (!Long.valueOf(entity.id).equals(holder.llReplyToMain.getTag())) {
                holder.llReplyToMain.setVisibility(View.GONE);
                holder.etReplyToMainContent.setText("");
                holder.llReplyToMain.setTag(entity.id);
            }
            final ViewHolder replyHolder = holder;
            // Toggles the reply box: visible becomes gone and anything else becomes visible.
            holder.tvClickComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyHolder.llReplyToMain.getVisibility() == View.VISIBLE) {
                        replyHolder.llReplyToMain.setVisibility(View.GONE);
                    } else {
                        replyHolder.llReplyToMain.setVisibility(View.VISIBLE);
                    }
                }
            });
            //点击提交按钮，添加二级回复评论
            holder.btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addCommentTask(replyHolder, entity);
                }
            });
            //点击删除按钮，删除留言
            holder.ivDeleteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position is passed along, but the removal itself looks the comment
                    // up by the entity.
                    deleteCommentTask(entity, position);
                }
            });
            //点击软键盘上的发送按钮，相当于点击提交按钮
            holder.etReplyToMainContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME send action submits and consumes the event; any other action
                    // returns false so the system handles it as usual.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        addCommentTask(replyHolder, entity);
                        return true;
                    }
                    return false;
                }
            });

        }
        return convertView;
    }

    /**
     * 删除留言
     * @param entity
     * @param position
     */
    private void deleteCommentTask(final FleaStreetCommentEntity entity, final int position) {
        // Nothing is sent unless the user confirms in the dialog.
        DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_sure_to_delete), new DialogCallback() {
            @Override
            public void onSure() {
                controller.deleteComment(entity.id, new MCallback() {
                    @Override
                    public void onCallBack() {
                        // The row is removed only after the controller reports success. It is
                        // removed as the comment itself, since the list may have changed since
                        // the row was bound.
                        mValues.remove(entity);
                        notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * 添加二级留言回复
     * @param holder
     * @param entity
     */
    private void addCommentTask(final ViewHolder holder, FleaStreetCommentEntity entity) {
        // Empty text only shows a toast and sends nothing. Otherwise the prompt shown above the
        // box is joined to the text, so a prompt "reply Li（lx01）：" plus "ok" is sent as "reply
        // Li（lx01）：ok".
        String content = holder.etReplyToMainContent.getText().toString();
        String tip = holder.tvReplyToMainName.getText().toString();
        if (StringUtils.isNullOrEmpty(content)) {
            ToastUtils.toast(mContext.getString(R.string.please_input_reply_content));
        } else {
            StringBuffer sb = new StringBuffer(tip);
            sb.append(content);
            String comment = sb.toString();
            // The reply is posted to the parent comment's article and article type, with the
            // parent comment's id as its target.
            controller.addComment(entity.articleId,entity.articleType,comment, entity.id, new MCallback() {
                @Override
                public void onCallBack() {
                    // The box is reset only on success, so after a failure the typed text stays in
                    // place for another try.
                    holder.etReplyToMainContent.setText("");
                    holder.llReplyToMain.setVisibility(View.GONE);
                    callback.onCallBack();
                }
            });
        }
    }
}
