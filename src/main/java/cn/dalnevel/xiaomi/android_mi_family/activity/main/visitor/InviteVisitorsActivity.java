/*
 * Menu screen that opens the invitation form in one of its three modes, or the list of past
 * invitations. Each of the first three rows starts InviteVisitorItemsActivity with a type extra
 * that the form turns into its mode: 1 personal, 2 team, 3 interview. The last row opens
 * InviteVisitorListActivity with no extras.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.visitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;

public class InviteVisitorsActivity extends BaseActivity {

    private RelativeLayout rl_invite_single, rl_invite_group, rl_invite_interviewee, rl_check_invite_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_invite_visitors_layout, LAYOUT_TYPE_HEADER);
        // 初始化actionbar
        setHeaderBar(getString(R.string.page_of_invite_visitor));

        // 初始化控件
        rl_invite_single = (RelativeLayout) findViewById(R.id.rl_invite_single);
        rl_invite_group = (RelativeLayout) findViewById(R.id.rl_invite_group);
        rl_invite_interviewee = (RelativeLayout) findViewById(R.id.rl_invite_interviewee);
        rl_check_invite_list = (RelativeLayout) findViewById(R.id.rl_check_invite_list);

        // 监听
        rl_invite_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 selects the single-visitor form, whose count is fixed at one.
                startActivity(new Intent(mContext, InviteVisitorItemsActivity.class).putExtra("type", 1));
            }
        });
        rl_invite_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 selects the team form, where the visitor count is typed in.
                startActivity(new Intent(mContext, InviteVisitorItemsActivity.class).putExtra("type", 2));
            }
        });
        rl_invite_interviewee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 selects the interview form, which hides the reason and SMS rows and does
                // not require a reason.
                startActivity(new Intent(mContext, InviteVisitorItemsActivity.class).putExtra("type", 3));
            }
        });
        rl_check_invite_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, InviteVisitorListActivity.class));
            }
        });
    }
}
