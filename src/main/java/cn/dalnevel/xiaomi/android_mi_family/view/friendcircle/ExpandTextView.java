package cn.dalnevel.xiaomi.android_mi_family.view.friendcircle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的长文本：超过 MAX_LINES 行时先折叠，点“全文”展开，点“收起”折叠。
 */
public class ExpandTextView extends LinearLayout {
    private static final int MAX_LINES = 6;
    private final TextView mContentText;
    private final TextView mToggleText;
    private boolean mExpanded;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContentText = new TextView(context);
        mToggleText = new TextView(context);
        mToggleText.setTextColor(Color.parseColor("#576b95"));
        mToggleText.setVisibility(GONE);
        mToggleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                updateState();
            }
        });
        addView(mContentText);
        addView(mToggleText);
    }

    public void setText(CharSequence text) {
        mExpanded = false;
        mContentText.setMaxLines(Integer.MAX_VALUE);
        mContentText.setText(text);
        mToggleText.setVisibility(GONE);
        // 行数要等排版后才知道
        mContentText.post(new Runnable() {
            @Override
            public void run() {
                if (mContentText.getLineCount() > MAX_LINES) {
                    mToggleText.setVisibility(VISIBLE);
                    updateState();
                }
            }
        });
    }

    private void updateState() {
        mContentText.setMaxLines(mExpanded ? Integer.MAX_VALUE : MAX_LINES);
        mToggleText.setText(mExpanded ? "收起" : "全文");
    }
}
