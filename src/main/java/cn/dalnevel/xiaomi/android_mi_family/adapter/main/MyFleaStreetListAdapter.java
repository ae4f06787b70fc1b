/*
 * Binds the current user's flea-street listings into list rows and lets each row be edited through
 * a centered dialog. getItemView fills a row from its FleaStreetItemEntity and wires the edit
 * icon. A tap opens the dialog through showNoticeDialog and stores the row's label view in
 * tvGoodsType. The dialog either toggles the listing between status 1 and 2 via changeGoodsStatus
 * or sends status -1 to delete it. Only a successful response changes the UI: a toggle restyles
 * the stored label through showMyGoodsStatus and updates the entity, and a delete removes the
 * entity from mValues and redraws.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.FleaStreetItemEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.friendcircle.MultiImageView;

import java.util.Arrays;
import java.util.List;

public class MyFleaStreetListAdapter extends BaseListAdapter<FleaStreetItemEntity> {

    /**
     * Label view of the row whose edit icon was tapped last. The status-toggle success callbacks
     * restyle this view, so it must be set before a dialog button can be pressed, which the click
     * handler does right after showing the dialog.
     */
    private TextView tvGoodsType;
    /**
     * Rebuilt on every edit-icon tap by showNoticeDialog; each of its three buttons dismisses it.
     */
    private Dialog editGoodsDialog;
    private View view_pop;
    private int position;
    /**
     * Chooses which category string labels a row: 0 picks t_type, any other value picks s_type. It
     * is 0 until setType is called, and the toggle callbacks read it again when the response
     * arrives.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public MyFleaStreetListAdapter(Context context, List<FleaStreetItemEntity> values) {
        super(context, values);
        // The click listeners write the tapped row's data through this self-reference.
        adapter = this;
    }

    public MyFleaStreetListAdapter(Context context, List<FleaStreetItemEntity> values, String remark) {
        super(context, values, remark);
        adapter = this;
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null) {
            // A row view is inflated once and then reused; the holder stored as its tag lets
            // recycled rows skip the findViewById lookups.
            convertView = mInflater.inflate(R.layout.item_my_flea_street_list, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_flea_street_title);
            holder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_flea_street_price);
            holder.tvPublisherTime = (TextView) convertView.findViewById(R.id.tv_flea_street_publisher_time);
            holder.tv_detail_view_count = (TextView) convertView.findViewById(R.id.tv_detail_view_count);
            holder.tv_message_count = (TextView) convertView.findViewById(R.id.tv_message_count);
            holder.iv_edit_my_goods = (ImageView) convertView.findViewById(R.id.iv_edit_my_goods);
            holder.multi_imag_view = (MultiImageView) convertView.findViewById(R.id.multi_imag_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FleaStreetItemEntity entity = mValues.get(position);
        if (null != entity) {
            // images is a comma-separated list, and only its first three entries reach the grid,
            // e.g. "a,b,c,d" shows a, b and c. With no images the grid is hidden, so a recycled
            // row does not keep another listing's pictures.
            if (!StringUtils.isNullOrEmpty(entity.images) && entity.images.length() > 0) {
                String[] imageArrs = entity.images.split(",");
                List<String> UrlLists;
                if (imageArrs.length > 3) {
                    UrlLists = Arrays.asList(new String[]{imageArrs[0], imageArrs[1], imageArrs[2]});
                } else {
                    UrlLists = Arrays.asList(imageArrs);
                }
                holder.multi_imag_view.setList(UrlLists);
                holder.multi_imag_view.setVisibility(View.VISIBLE);
            } else {
                holder.multi_imag_view.setVisibility(View.GONE);
            }
            // The label's look depends on both the status and the category picked by type.
            showMyGoodsStatus(holder.tv_goods_type, entity.status, type == 0 ? entity.t_type : entity.s_type);
            holder.tvTitle.setText(entity.title);
            holder.tvPrice.setText(entity.price + mContext.getString(R.string.yuan));
            holder.tv_detail_view_count.setText(mContext.getString(R.string.browse) + String.valueOf(entity.viewCount));
            // createTime is shown as a date only, without the time of day.
            holder.tvPublisherTime.setText(mContext.getString(R.string.publish_on) + MTimeUtils.getStringDate(entity.createTime, "yyyy-MM-dd"));
            // Final copy so the anonymous click listener can capture the holder and hand its label
            // view to the status callbacks.
            final ViewHolder finalHolder = holder;
            holder.iv_edit_my_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoticeDialog(entity);
                    // Records which row and label view were tapped. The status callbacks later
                    // read the label field to know which TextView to update.
                    adapter.position = position;
                    adapter.tvGoodsType = finalHolder.tv_goods_type;
                }
            });
        }
        return convertView;
    }

    /**
     * Builds a fresh dialog for the tapped listing. The first button's text follows the current
     * status: status 1 offers taking the listing off the shelf, and statuses 2 and -1 offer
     * putting it back on. Any other status keeps the layout's default text.
     */
    private void showNoticeDialog(final FleaStreetItemEntity entity) {
        editGoodsDialog = new Dialog(mContext, R.style.miDialog);
        editGoodsDialog.setCancelable(true);
        view_pop = mInflater.inflate(R.layout.dialog_edit_goods, null);
        TextView tvChangeStatus = (TextView) view_pop.findViewById(R.id.tv_change_goods_status);
        TextView tvDelete = (TextView) view_pop.findViewById(R.id.tv_delete);
        TextView tvCancel = (TextView) view_pop.findViewById(R.id.tv_cancel);
        if (entity.status == 1) {
            tvChangeStatus.setText(mContext.getString(R.string.off_the_shelf));
        } else if (entity.status == 2) {
            tvChangeStatus.setText(mContext.getString(R.string.on_the_shelf));
        } else if (entity.status == -1) {
            tvChangeStatus.setText(mContext.getString(R.string.on_the_shelf));
        }
        tvChangeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGoodsStatus(entity);
                editGoodsDialog.dismiss();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting sends status -1 for the listing's id. A failure changes nothing, and
                // the dialog closes at once without waiting for the response.
                RequestAPI.getInstance(mContext).changeFleaStreetGoodsStatus(entity.id, -1, new MResponseHandler(mContext, new RequestCallback<String>() {
                    @Override
                    public void callBackSuccess(String object) {
                        // The item itself is removed: the position field follows the latest
                        // edit-icon click and may name another row by now.
                        mValues.remove(entity);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void callBackFailure(String object) {

                    }
                }));
                editGoodsDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editGoodsDialog.dismiss();
            }
        });
        editGoodsDialog.setContentView(view_pop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // mContext must be an Activity here or the cast throws. The dialog takes five sixths of
        // the screen width and wraps its content in height: a 1080 px screen gives 1080 - 180 =
        // 900 px.
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = editGoodsDialog.getWindow().getAttributes();
        params.width = width - width / 6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        editGoodsDialog.getWindow().setAttributes(params);
        if ((null != editGoodsDialog) && !editGoodsDialog.isShowing()) {
            editGoodsDialog.show();
        }
    }


    /**
     * Sends the opposite shelf status: 1 becomes 2 and 2 becomes 1, while any other status,
     * including -1, sends no request. On success the label stored by the last edit-icon click is
     * restyled first. Then the entity's status changes, so the next dialog for it shows the
     * matching button text.
     */
    private void changeGoodsStatus(final FleaStreetItemEntity entity) {
        if (entity.status == 1) {
            RequestAPI.getInstance(mContext).changeFleaStreetGoodsStatus(entity.id, 2, new MResponseHandler(mContext, new RequestCallback<String>() {
                @Override
                public void callBackSuccess(String object) {
                    showMyGoodsStatus(tvGoodsType, 2, type == 0 ? entity.t_type : entity.s_type);
                    entity.status = 2;
                }

                @Override
                public void callBackFailure(String object) {

                }
            }));
        } else if (entity.status == 2) {
            RequestAPI.getInstance(mContext).changeFleaStreetGoodsStatus(entity.id, 1, new MResponseHandler(mContext, new RequestCallback<String>() {
                @Override
                public void callBackSuccess(String object) {
                    showMyGoodsStatus(tvGoodsType, 1, type == 0 ? entity.t_type : entity.s_type);
                    entity.status = 1;
                }

                @Override
                public void callBackFailure(String object) {

                }
            }));
        }

    }

    /**
     * 1-在售 2-已售 -1-删除
     */
    private void showMyGoodsStatus(TextView tv_goods_type, int status, String t_type) {
        // Status 1 colors the label by matching t_type against localized category strings:
        // transfer or leasing is green, buying or rent blue, exchange purple. An unmatched
        // category keeps the previous colors but still shows its text.
        if (status == 1) {
            if (mContext.getString(R.string.transfer).equals(t_type) || mContext.getString(R.string.leasing).equals(t_type)) {
                tv_goods_type.setTextColor(mContext.getResources().getColor(R.color.green_369103));
                tv_goods_type.setBackgroundResource(R.drawable.shape_green_goods_type_bg);
            } else if (mContext.getString(R.string.buying).equals(t_type) || mContext.getString(R.string.rent).equals(t_type)) {
                tv_goods_type.setTextColor(mContext.getResources().getColor(R.color.blue_33c0e9));
                tv_goods_type.setBackgroundResource(R.drawable.shape_blue_goods_type_bg);
            } else if (mContext.getString(R.string.exchange).equals(t_type)) {
                tv_goods_type.setTextColor(mContext.getResources().getColor(R.color.purple_7b6aae));
                tv_goods_type.setBackgroundResource(R.drawable.shape_purple_goods_type_bg);
            }
            tv_goods_type.setText(t_type);
        } else if (status == 2) {
            // Status 2 swaps the label for a stamp image chosen by category and clears the text.
            // Any category other than transfer, buying or exchange gets the rented stamp. Statuses
            // other than 1 and 2 leave the label as it was.
            if (mContext.getString(R.string.transfer).equals(t_type)) {
                tv_goods_type.setBackgroundResource(R.mipmap.icon_goods_saled);
            } else if (mContext.getString(R.string.buying).equals(t_type)) {
                tv_goods_type.setBackgroundResource(R.mipmap.icon_goods_bought);
            } else if (mContext.getString(R.string.exchange).equals(t_type)) {
                tv_goods_type.setBackgroundResource(R.mipmap.icon_goods_changed);
            } else {
                tv_goods_type.setBackgroundResource(R.mipmap.icon_house_rented);
            }
            tv_goods_type.setText("");
        }
    }

    /**
     * Always this instance, set in both constructors.
     */
    private MyFleaStreetListAdapter adapter;

    /**
     * Caches a row's child views; one instance lives in each inflated row's tag.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tv_goods_type;
        TextView tvPrice;
        TextView tvPublisherTime;
        TextView tv_detail_view_count;
        TextView tv_message_count;
        ImageView iv_edit_my_goods;
        MultiImageView multi_imag_view;
    }

}
