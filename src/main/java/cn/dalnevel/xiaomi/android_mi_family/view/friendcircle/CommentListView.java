package cn.dalnevel.xiaomi.android_mi_family.view.friendcircle;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.dalnevel.xiaomi.android_mi_family.entity.InteractiveCommentEntity;

/**
 * 评论列表：每条一行“评论人：内容”，点击/长按回调该条的序号。
 */
public class CommentListView extends LinearLayout {
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDatas(List<InteractiveCommentEntity> comments) {
        removeAllViews();
        for (int i = 0; i < comments.size(); i++) {
            final int position = i;
            InteractiveCommentEntity comment = comments.get(i);
            SpannableStringBuilder builder = new SpannableStringBuilder(comment.creatorName);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#576b95")), 0, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("：").append(comment.content);
            TextView textView = new TextView(getContext());
            textView.setText(builder);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            textView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position);
                    }
                    return true;
                }
            });
            addView(textView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        onItemLongClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
