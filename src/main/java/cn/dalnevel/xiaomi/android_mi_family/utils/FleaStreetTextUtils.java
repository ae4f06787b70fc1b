/*
 * Styles two TextViews for a listing: the status badge takes its text, color and background from
 * the status code, and the type label takes its color and background from the type string, which
 * is also set as its text.
 */
package cn.dalnevel.xiaomi.android_mi_family.utils;

import android.content.Context;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;

public class FleaStreetTextUtils {

    /**
     * goods的状态
     * @params t_type类型 status1=在售，2=已出
     *
     */
    public static void showGoodsStatus(Context mContext,TextView tvStatus,TextView tv_goods_type,int status,String t_type){

        // Codes 1 and 2 set text, color and background. -1 sets only the text and keeps the view's
        // previous color and background. Any other code leaves the status view unchanged.
        if (status == 1) {
            tvStatus.setText("在售");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.common_color_ff7b29));
            tvStatus.setBackgroundResource(R.drawable.shape_orange_goods_type_bg);
        } else if (status == 2) {
            tvStatus.setText("已出");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.white_color));
            tvStatus.setBackgroundResource(R.drawable.shape_gray_goods_type_bg);
        } else if (status==-1){
            tvStatus.setText("已删除");
        }
        // An unmatched type keeps the view's existing color and background, but its string is
        // still shown as the text.
        if ("转让".equals(t_type) || "招租".equals(t_type)) {
            tv_goods_type.setTextColor(mContext.getResources().getColor(R.color.green_369103));
            tv_goods_type.setBackgroundResource(R.drawable.shape_green_goods_type_bg);
        } else if ("求购".equals(t_type) || "求租".equals(t_type)) {
            tv_goods_type.setTextColor(mContext.getResources().getColor(R.color.blue_33c0e9));
            tv_goods_type.setBackgroundResource(R.drawable.shape_blue_goods_type_bg);
        } else if ("交换".equals(t_type)) {
            tv_goods_type.setTextColor(mContext.getResources().getColor(R.color.purple_7b6aae));
            tv_goods_type.setBackgroundResource(R.drawable.shape_purple_goods_type_bg);
        }
        tv_goods_type.setText(t_type);

    }
}
