/*
 * Shows visitor invitation records in two swipeable tabs, not yet done and done. onCreate sets the
 * layout and title, then initPagerAdapter builds the adapter from the two titles, attaches it to
 * the pager, and binds the tab strip to that pager.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.visitor;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.VisitorsViewPagerAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.view.slidingtab.PagerSlidingTabStrip;

public class InviteVisitorListActivity extends BaseActivity {

    VisitorsViewPagerAdapter adapter;
    ViewPager pager;
    PagerSlidingTabStrip tabs;
    /**
     * Passed to the adapter as the page count, alongside the two titles.
     */
    private static final int TAB_NUMBERS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_invitor_lists_layout, LAYOUT_TYPE_HEADER);
        // 初始化actionbar
        setHeaderBar(getString(R.string.page_of_visitor_records));
        initPagerAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initPagerAdapter() {
        CharSequence Titles[] = {getString(R.string.undone), getString(R.string.done)};

        adapter = new VisitorsViewPagerAdapter(getSupportFragmentManager(),
                Titles, TAB_NUMBERS);

        pager = (ViewPager) findViewById(R.id.vp_invite_visitors);
        pager.setAdapter(adapter);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_invite_list);
        // Bound only after the pager already has its adapter.
        tabs.setViewPager(pager);
    }
}
