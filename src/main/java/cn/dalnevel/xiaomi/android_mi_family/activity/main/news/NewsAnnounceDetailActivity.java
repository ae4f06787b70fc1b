/*
 * Shows the detail of one news item or announcement in a fragment, chosen by the intent's "type"
 * extra. The intent's "id" and "type" are copied into the fragment's arguments. "news" selects
 * NewsDetailFragment, and any other type, including none, selects AnnounceDetailFragment. The back
 * key closes a showing progress dialog before it closes the page.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.news;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.fragment.main.news.AnnounceDetailFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.main.news.NewsDetailFragment;

/*************************************
 * 功能说明: 资讯公告详情页面
 *
 ***************************************/
public class NewsAnnounceDetailActivity extends BaseActivity {
    private long id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_common_list, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString("news".equals(getIntent().getStringExtra("type")) ? R.string.news : R.string.announcement));

        // -1 marks an intent that carries no id, and the activity is finished for it.
        id = getIntent().getLongExtra("id", -1);
        type = getIntent().getStringExtra("type");

        if (id == -1) {
            finish();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("type",type);
        displayFragment(R.id.base_extra_layout, "news".equals(type)?NewsDetailFragment.class:AnnounceDetailFragment.class, bundle, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The back key is always consumed by returning true; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myProgressDialog != null && myProgressDialog.isShowing()) {
                finishDialog();
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
