/*
 * Builds a screen container as a RelativeLayout that stacks an optional header bar, an optional
 * loading page and the caller's content layout. The type passed to the constructor decides which
 * optional parts are inflated. Each part's child views are exposed as fields so screens can drive
 * them directly. The content is anchored below the loading page when one exists, otherwise below
 * the header bar. The setTitleAndButton and setHeaderBarStyle families then set the header's
 * title, text buttons and icons, so they need a header to have been built first.
 */
package cn.dalnevel.xiaomi.android_mi_family.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

public class BaseLayout extends RelativeLayout {
    // 顶部标题栏组件
    private TextView tv_header, tv_remind_num;
    public Button btn_back, btn_right2, btn_right1;
    public ImageView img_right2, img_right1;
    public View header_bar, ll_header_right;
    private Context mContext;

    // 页面加载组件
    public View progressbg;
    public PageLoadingView plv_loading;
    public TextView tv_load_error, tv_des1, tv_des2;
    public ImageView iv_logo_soufun_oa;
    public LinearLayout ll_process_page;

    // 1 表示有导航栏，2 表示有转圈圈按钮， 3 表示有导航栏和转圈圈按钮
    private static final int HEADER = 1;
    private static final int PROGRESS = 2;
    private static final int HEADERANDPROGRESS = 3;

    /**
     * Type 1 adds the header, 2 the loading page and 3 both. With type 3 the header goes first so
     * the loading page can sit below it. Any other value adds neither part, and the content is
     * added alone.
     */
    public BaseLayout(Context context, int layoutId, int type) {
        super(context);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (type) {
            case HEADER:
                setHeaderBar(mInflater);
                break;
            case PROGRESS:
                setProgressBg(mInflater);
                break;

            case HEADERANDPROGRESS:
                setHeaderBar(mInflater);
                setProgressBg(mInflater);
                break;

        }
        View contentView = mInflater.inflate(layoutId, null);
        LayoutParams lParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Content follows the loading page when one was inflated so it is stacked under it;
        // otherwise it is placed under the header.
        if(progressbg != null){
            lParams.addRule(RelativeLayout.BELOW, R.id.process_page);
        }else{
            lParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
        }
        addView(contentView, lParams);
    }



    /**
     * Uses the caller's inflater and never adds a header bar, so the header fields stay null and
     * the header setters cannot be used on this instance. Only type 2 adds the loading page.
     */
    public BaseLayout(Context context,LayoutInflater inflate ,int layoutId, int type) {
        super(context);
        mContext = context;
        if(type == PROGRESS){
            setProgressBg(inflate);
        }
        // With a loading page the content fills the parent; for any other type it is only as tall
        // as its own layout.
        RelativeLayout.LayoutParams rParams =
                type == PROGRESS ?
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) :
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View contentView = inflate.inflate(layoutId, null);
        if(progressbg != null){
            rParams.addRule(RelativeLayout.BELOW, R.id.process_page);
        }else{
            rParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
        }
        addView(contentView, rParams);
    }

    protected void setHeaderBar(LayoutInflater mInflater) {
        header_bar = mInflater.inflate(R.layout.header_bar,
                null);
        // Setting the id on the inflated root lets the loading page and the content refer to it by
        // R.id.header_bar in their BELOW rules.
        header_bar.setId(R.id.header_bar);
        tv_header = (TextView) header_bar.findViewById(R.id.tv_header);
        btn_back = (Button) header_bar.findViewById(R.id.btn_back);
        btn_right2 = (Button) header_bar.findViewById(R.id.btn_right2);
        btn_right1 = (Button) header_bar.findViewById(R.id.btn_right1);
        img_right2 = (ImageView) header_bar.findViewById(R.id.img_right2);
        img_right1 = (ImageView) header_bar.findViewById(R.id.img_right1);
        ll_header_right = header_bar.findViewById(R.id.ll_header_right);
        tv_remind_num = (TextView) header_bar.findViewById(R.id.tv_remind_num);
        RelativeLayout.LayoutParams rParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(header_bar, rParams);
    }

    protected void setProgressBg(LayoutInflater mInflater) {
        progressbg = mInflater.inflate(R.layout.process_page,
                null);
        // The id is what the content's BELOW rule in both constructors points at.
        progressbg.setId(R.id.process_page);
        plv_loading = (PageLoadingView) progressbg.findViewById(R.id.plv_loading);
        tv_load_error = (TextView) progressbg.findViewById(R.id.tv_load_error);
        iv_logo_soufun_oa = (ImageView) progressbg.findViewById(R.id.iv_logo_soufun_oa);
        tv_des1 = (TextView) progressbg.findViewById(R.id.tv_des1);
        tv_des2 = (TextView) progressbg.findViewById(R.id.tv_des2);
        ll_process_page = (LinearLayout) progressbg.findViewById(R.id.ll_process_page);
        LayoutParams rParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The loading page fills the space below the header; with type 2 no header view exists in
        // this layout for the rule to refer to.
        rParams.addRule(RelativeLayout.BELOW, R.id.header_bar);
        addView(progressbg, rParams);
    }

    /**
     * Passes "" as the second text, so btn_right2 is neither shown nor given new text.
     */
    public void setTitleAndButton(String headerText, String btn_rightText1) {
        setTitleAndButton(headerText, btn_rightText1, "");
    }

    /**
     * Titles longer than 20 characters are cut to their first 20 plus "...", so a 25-character
     * title shows as 23 characters. If both button texts are null or empty, the right-hand
     * container becomes INVISIBLE, which keeps its space, rather than GONE.
     */
    public void setTitleAndButton(String headerText, String btn_rightText1,
                                  String btn_rightText2) {
        if (!StringUtils.isNullOrEmpty(headerText)) {
            tv_header.setVisibility(View.VISIBLE);
            if (headerText.length() > 20) {
                tv_header.setText(headerText.substring(0, 20) + "...");
            } else {
                tv_header.setText(headerText);
            }

        } else {
            tv_header.setVisibility(View.GONE);
        }
        if (StringUtils.isNullOrEmpty(btn_rightText1)
                && StringUtils.isNullOrEmpty(btn_rightText2)) {
            ll_header_right.setVisibility(View.INVISIBLE);
            btn_right1.setVisibility(View.VISIBLE);
        } else {
            ll_header_right.setVisibility(View.VISIBLE);
            // When the first text is set, btn_right2 is hidden first and shown again only if a
            // second text follows. When only the second text is set, btn_right1 keeps its previous
            // visibility.
            if (!StringUtils.isNullOrEmpty(btn_rightText1)) {
                btn_right1.setVisibility(View.VISIBLE);
                btn_right2.setVisibility(View.GONE);
                btn_right1.setText(btn_rightText1);
            }
            if (!StringUtils.isNullOrEmpty(btn_rightText2)) {
                btn_right2.setVisibility(View.VISIBLE);
                btn_right2.setText(btn_rightText2);
            }
        }

    }

    public void setTitleAndButton(String headerText) {
        setTitleAndButton(headerText, "", "");
    }

    /**
     * setHeaderBarStyle(通过控制顶部导航栏样式来处理两个图标显示)
     *
     * @param topTitle
     * @param topRight1
     * @param topRight2
     */
    public void setHeaderBarStyle(String topTitle, int topRight1, int topRight2) {
        // Nothing changes when the title is empty and both icon ids are 0. Otherwise both text
        // buttons are hidden in favour of the icons, and an icon id of 0 leaves that icon as it
        // was. Titles here are cut at 10 characters plus "...", not 20.
        if (!TextUtils.isEmpty(topTitle) || topRight1 != 0 || topRight2 != 0) {
            ll_header_right.setVisibility(View.VISIBLE);
            btn_right1.setVisibility(View.GONE);
            btn_right2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(topTitle)) {
                tv_header.setVisibility(View.VISIBLE);
                if (topTitle.length() > 10) {
                    tv_header.setText(topTitle.substring(0, 10) + "...");
                } else {
                    tv_header.setText(topTitle);
                }

            } else {
                tv_header.setVisibility(View.GONE);
            }
            if (topRight1 != 0) {
                // 设置背景图片
                img_right1.setBackgroundResource(topRight1);
                img_right1.setVisibility(View.VISIBLE);
            }
            if (topRight2 != 0) {
                // 设置背景图片
                img_right2.setBackgroundResource(topRight2);
                img_right2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Single-icon form of the method above, with the same 10-character cut; img_right2 is not
     * touched.
     */
    public void setHeaderBarStyle(String topTitle, int topRight1) {
        if (!TextUtils.isEmpty(topTitle) || topRight1 != 0) {
            ll_header_right.setVisibility(View.VISIBLE);
            btn_right1.setVisibility(View.GONE);
            btn_right2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(topTitle)) {
                tv_header.setVisibility(View.VISIBLE);
                if (topTitle.length() > 10) {
                    tv_header.setText(topTitle.substring(0, 10) + "...");
                } else {
                    tv_header.setText(topTitle);
                }

            } else {
                tv_header.setVisibility(View.GONE);
            }
            if (topRight1 != 0) {
                // 设置背景图片
                img_right1.setBackgroundResource(topRight1);
                img_right1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the badge only for a positive topRight2, e.g. 3 displays "3". Zero or negative leaves
     * the badge's visibility and text as they were, so this method never hides it.
     */
    public void setHeaderBarNum(int topRight1, int topRight2) {
        if (topRight2 > 0) {
            tv_remind_num.setVisibility(View.VISIBLE);
            tv_remind_num.setText(topRight2 + "");
        }
    }
}
