/*
 * Binds gift entries to rows showing the title, validity date, amount in yuan, target miliao value
 * and a claim area whose colour, text and icon follow status and deleted. Tapping the claim area,
 * when a miliao value is present, asks for confirmation and then calls RequestAPI.receiveMiMoney
 * with the entry's id. The reply is parsed by HandleResponseUtils and a message of "200" counts as
 * success. On success the row is marked received, the entity's status becomes 1 and the list is
 * redrawn; otherwise the reply message is shown with an error text.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.MiMoneyEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.List;

public class MiMoneyListAdapter extends BaseListAdapter<MiMoneyEntity> {

    public MiMoneyListAdapter(Context context, List<MiMoneyEntity> values) {
        super(context, values);
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder = null;
        // Reuse here checks only for null, so any recycled view handed in must already carry the
        // ViewHolder set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mi_money_list, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.tv_mibi = (TextView) convertView.findViewById(R.id.tv_mibi);
            holder.tv_mibi_symbol = (TextView) convertView.findViewById(R.id.tv_mibi_symbol);
            holder.tv_mi_money_amount = (TextView) convertView.findViewById(R.id.tv_mi_money_amount);
            holder.tv_mi_liao = (TextView) convertView.findViewById(R.id.tv_mi_liao);
            holder.tv_receive = (TextView) convertView.findViewById(R.id.tv_receive);
            holder.ll_mibi_status = (LinearLayout) convertView.findViewById(R.id.ll_mibi_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MiMoneyEntity entity = mValues.get(position);
        if (entity != null) {
            // The end time is shown as year.month.day between two fixed strings.
            holder.tv_tip.setText(mContext.getString(R.string.period_of_validity_to) + MTimeUtils.formatTime(entity.endTime, "yyyy.MM.dd") + mContext.getString(R.string.is_valid_after_receiving_within_14_days));
            holder.tv_mibi_symbol.setText(mContext.getString(R.string.ren_ming_bi_symbol));
            // amont is in fen: 1999 shows as 19.99 and 10000 as 100.
            String yuan = BigDecimal.valueOf(entity.amont, 2).stripTrailingZeros().toPlainString();
            holder.tv_mibi.setText(yuan);
            holder.tv_mi_money_amount.setText(yuan + mContext.getString(R.string.yuan_mibi_gift));
            holder.tv_mi_liao.setText(mContext.getString(R.string.send_to_miliao) + entity.miliao);
            holder.tv_title.setText(entity.title);
            // setColor recolours the title's background in place, so the cast needs that
            // background to be a shape drawable.
            GradientDrawable titleShape = (GradientDrawable) holder.tv_title.getBackground();
            // Only status 0 with deleted set enables the claim area; status 0 without it shows
            // expired, and status 1 shows received with the claim area disabled.
            if (entity.status == 0 && entity.deleted) {//未领取、未过期
                titleShape.setColor(mContext.getResources().getColor(R.color.blue_93b7ee));
                holder.tv_receive.setText(mContext.getString(R.string.click_to_receive));
                holder.ll_mibi_status.setEnabled(true);
                holder.ll_mibi_status.setBackgroundResource(R.mipmap.icon_mibi_receive);
            } else if (entity.status == 0 && !entity.deleted) {//未领取、过期
                titleShape.setColor(mContext.getResources().getColor(R.color.gray_d7d7d7));
                holder.tv_receive.setText(mContext.getString(R.string.expired));
                holder.ll_mibi_status.setEnabled(false);
                holder.ll_mibi_status.setBackgroundResource(R.mipmap.icon_mibi_invalid);
            } else if (entity.status == 1) {//已领取
                titleShape.setColor(mContext.getResources().getColor(R.color.gray_d7d7d7));
                holder.tv_receive.setText(mContext.getString(R.string.received));
                holder.ll_mibi_status.setEnabled(false);
                holder.ll_mibi_status.setBackgroundResource(R.mipmap.icon_mibi_invalid);
            }

            // holder is not final, so a final copy is taken for the click listener to capture.
            final ViewHolder holder1 = holder;
            // The listener is set on each bind and captures this position's entity; while the
            // claim area is disabled a tap does not reach it.
            holder.ll_mibi_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no miliao value nothing is requested; the user is only told to bind
                    // one.
                    if (StringUtils.isNullOrEmpty(entity.miliao)) {
                        ToastUtils.toast(mContext.getString(R.string.bind_miliao_at_PC));
                    } else {
                        DialogUtils.showDialog(mContext, mContext.getString(R.string.are_you_sure_to_receive), new DialogCallback() {
                            @Override
                            public void onSure() {
                                RequestAPI.getInstance(mContext).receiveMiMoney(entity.id, new MResponseHandler(mContext, new RequestCallback<String>() {
                                    @Override
                                    public void callBackSuccess(String object) {
                                        BaseResultEntity e = HandleResponseUtils.handleForBasicEntity(mContext, object);
                                        // Success is judged by the message text being "200"; a
                                        // null parse result counts as failure.
                                        if (e != null && "200".equals(e.getMessage())) {
                                            ToastUtils.toast(mContext.getString(R.string.receive_success));
                                            // The entity is marked claimed too, and the rows are
                                            // redrawn from their entities, so a rebind keeps it and
                                            // a row recycled meanwhile shows its own gift again.
                                            holder1.tv_receive.setText(mContext.getString(R.string.received));
                                            holder1.ll_mibi_status.setBackgroundResource(R.mipmap.icon_mibi_invalid);
                                            holder1.ll_mibi_status.setClickable(false);
                                            entity.status = 1;
                                            notifyDataSetChanged();
                                        } else {
                                            // The reply message, or an empty string when parsing
                                            // gave null, comes before the error text.
                                            ToastUtils.toast((e != null ? e.getMessage() : "") + mContext.getString(R.string.receive_exception));
                                        }
                                    }

                                    // A failed request shows nothing and leaves the row and entity
                                    // unchanged.
                                    @Override
                                    public void callBackFailure(String object) {

                                    }
                                }));
                            }
                        });
                    }
                }

            });

        }
        return convertView;
    }

    /**
     * Caches the row's eight child views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        TextView tv_title;
        TextView tv_tip;
        TextView tv_mibi;
        TextView tv_mibi_symbol;
        TextView tv_mi_money_amount;
        TextView tv_mi_liao;
        TextView tv_receive;
        LinearLayout ll_mibi_status;
    }
}
