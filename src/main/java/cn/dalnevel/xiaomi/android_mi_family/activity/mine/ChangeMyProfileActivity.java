/*
 * Hosts one profile-editing fragment chosen by the "type" string extra, and sets the header title
 * to match it. The four recognized values are "phone", "password", "mi_id" and "work_station".
 * Each one places its fragment into base_extra_layout under the tag "common".
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.mine;

import android.os.Bundle;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.fragment.mine.ChangeAccountPasswordFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.mine.ChangeMiIDFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.mine.ChangePhoneFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.mine.ChangeWorkStationFragment;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

public class ChangeMyProfileActivity extends BaseActivity {


    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_change_my_profile, LAYOUT_TYPE_HEADER);
        // A missing or empty type, or an unrecognized value such as "email", skips every branch,
        // so setHeaderBar is not called and no fragment is placed.
        type = getIntent().getStringExtra("type");
        if (!StringUtils.isNullOrEmpty(type)) {
            if ("phone".equals(type)) {
                setHeaderBar(getString(R.string.change_phone));
                // All branches share the same tag and container, and each launch matches at most
                // one branch, so at most one of these fragments is placed.
                replaceFragment("common", R.id.base_extra_layout, ChangePhoneFragment.class, null, null);
            } else if ("password".equals(type)) {
                setHeaderBar(getString(R.string.change_account_password));
                replaceFragment("common", R.id.base_extra_layout, ChangeAccountPasswordFragment.class, null, null);
            } else if ("mi_id".equals(type)) {
                setHeaderBar(getString(R.string.change_miliao_account));
                replaceFragment("common", R.id.base_extra_layout, ChangeMiIDFragment.class, null, null);
            } else if ("work_station".equals(type)) {
                setHeaderBar(getString(R.string.office));
                replaceFragment("common", R.id.base_extra_layout, ChangeWorkStationFragment.class, null, null);
            }
        }
    }
}
