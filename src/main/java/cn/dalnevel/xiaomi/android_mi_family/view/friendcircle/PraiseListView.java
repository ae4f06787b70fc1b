package cn.dalnevel.xiaomi.android_mi_family.view.friendcircle;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * 点赞人列表：显示名字，以“，”分隔，点名字回调其序号。
 */
public class PraiseListView extends TextView {
    private OnItemClickListener onItemClickListener;

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** favours：用户名 → 显示名 */
    public void setDatas(Map<String, String> favours) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int position = 0;
        for (String name : favours.values()) {
            if (position > 0) {
                builder.append("，");
            }
            final int index = position++;
            int start = builder.length();
            builder.append(name);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(index);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#576b95"));
                }
            }, start, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
