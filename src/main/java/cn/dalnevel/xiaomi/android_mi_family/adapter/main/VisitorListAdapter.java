/*
 * Binds visitor invitation records. Each row shows a type icon, the visitor's name, phone, reason
 * and visit date. It also shows a status text, status icon and button label, all chosen from
 * vStatus. The call icon opens a phone-call dialog for that visitor through IntentUtils. Views are
 * found once per inflated row and reused through a holder kept in the view tag.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.BaseListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.entity.VisitInfo;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.utils.IntentUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;

import java.util.List;

public class VisitorListAdapter extends BaseListAdapter<VisitInfo> {

    /**
     * Holds the context given to the constructor. It is used for string lookups and for the call
     * dialog.
     */
    private Context mContext;
    private VisitorListAdapter adapter;

    public VisitorListAdapter(Context context, List<VisitInfo> values) {
        super(context, values);
        mContext = context;
        adapter = this;
    }

    @Override
    protected View getItemView(View convertView, int position) {

        ViewHolder holder;
        // A recycled view with no holder tag is inflated again instead of being cast, so the else
        // branch always gets a holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_invite_visitors_list, null);
            holder = new ViewHolder();
            holder.iv_visit_type = (ImageView) convertView.findViewById(R.id.iv_visit_type);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_visitor_name);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_visitor_mobile);
            holder.tvReason = (TextView) convertView.findViewById(R.id.tv_visit_reason);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_visit_date);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_visit_status);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_visit_status);
            holder.ivCall = (ImageView) convertView.findViewById(R.id.iv_call_visitor);
            holder.btnVisit = (Button) convertView.findViewById(R.id.btn_operate_invite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VisitInfo item = mValues.get(position);
        if (item != null) {

            // The type is matched against localized display strings, so vType must hold the same
            // text as those resources in the current language. For example, a row gets the team
            // icon only when vType equals the team string.
            if (mContext.getString(R.string.tab_personal_center).equals(item.vType)) {
                holder.iv_visit_type.setImageResource(R.mipmap.record_icon_personal);
            } else if (mContext.getString(R.string.team).equals(item.vType)) {
                holder.iv_visit_type.setImageResource(R.mipmap.record_icon_team);
            } else if (mContext.getString(R.string.interview).equals(item.vType)) {
                holder.iv_visit_type.setImageResource(R.mipmap.record_icon_interview);
            }

            holder.tvName.setText(item.vName);
            //访客时间
            holder.tvDate.setText(MTimeUtils.getStringDate(item.vTime, "yyyy-MM-dd"));

            holder.tvMobile.setText(item.vPhone);
            holder.tvReason.setText(item.vReason);

            //访客时间
            holder.tvDate.setText(mContext.getString(R.string.date_of_visit) + ": " + MTimeUtils.getStringDate(item.vTime, "yyyy-MM-dd"));

            // The status sets three things together: the status text, the status icon and the
            // button label. Deleted, expired and arrived rows all show the restart label. Only a
            // visit not yet due shows the cancel label. Expired and not-yet-due rows share the
            // not-verified icon.
            switch (item.vStatus) {
                case Constant.VISIT_DELETED:
                    //删除
                    holder.tvStatus.setText(mContext.getString(R.string.deleted));
                    holder.ivStatus.setImageResource(R.mipmap.info_deleted);
                    holder.btnVisit.setText(mContext.getString(R.string.restart_invite));
                    break;

                case Constant.VISIT_NOT_ARRIVAL:
                    //'时间未到'
                    holder.tvStatus.setText(mContext.getString(R.string.not_sigin_on_invite));
                    holder.ivStatus.setImageResource(R.mipmap.info_not_verified);
                    holder.btnVisit.setText(mContext.getString(R.string.cancel_invite));
                    break;
                case Constant.VISIT_EXPIRED:
                    //时间逾期
                    holder.tvStatus.setText(mContext.getString(R.string.expired));
                    holder.ivStatus.setImageResource(R.mipmap.info_not_verified);
                    holder.btnVisit.setText(mContext.getString(R.string.restart_invite));
                    break;

                case Constant.VISIT_ARRIVED:
                    //签到成功
                    holder.tvStatus.setText(mContext.getString(R.string.signed_in));
                    holder.ivStatus.setImageResource(R.mipmap.info_verified);
                    holder.btnVisit.setText(mContext.getString(R.string.restart_invite));
                // The arrived case runs on into default, which only breaks, so it ends the same
                // way a break would.
                default:
                    break;
            }


            // A new listener on each bind captures this row's item, so the dialog gets the current
            // visitor's name and phone rather than those of an earlier use of the view.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.dialogPhoneCall(mContext, item.vName, item.vPhone);
                }
            });

        }

        return convertView;
    }

    /**
     * Static holder for the nine row views, which are looked up once when a row is inflated.
     */
    static class ViewHolder {

        ImageView iv_visit_type;
        TextView tvName;
        TextView tvMobile;
        TextView tvReason;
        TextView tvDate;
        TextView tvStatus;
        ImageView ivStatus;
        ImageView ivCall;
        Button btnVisit;
    }

}
