package cn.dalnevel.xiaomi.android_mi_family.view.friendcircle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.entity.ActionItem;

/**
 * 动态的操作弹框，显示在按钮左侧：0 赞，1 踩，2 评论。
 */
public class SnsPopupWindow extends PopupWindow implements View.OnClickListener {
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public SnsPopupWindow(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.parseColor("#4c5154"));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        int[] titles = {R.string.praise, R.string.stamp, R.string.comment};
        for (int i = 0; i < titles.length; i++) {
            ActionItem item = new ActionItem(context.getString(titles[i]));
            item.textView = new TextView(context);
            item.textView.setText(item.title);
            item.textView.setTextColor(Color.WHITE);
            item.textView.setPadding(padding, padding, padding, padding);
            item.textView.setTag(i);
            item.textView.setOnClickListener(this);
            layout.addView(item.textView);
            mActionItems.add(item);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public List<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }

    public void showPopupWindow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - content.getMeasuredWidth(),
                location[1] + (anchor.getHeight() - content.getMeasuredHeight()) / 2);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int position = (Integer) v.getTag();
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(mActionItems.get(position), position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
