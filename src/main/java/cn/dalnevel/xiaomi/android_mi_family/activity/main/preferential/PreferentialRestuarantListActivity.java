/*
 * Builds a tabbed list of preferential offers. Seven category titles and the tab count go to a
 * pager adapter on the support fragment manager, the ViewPager takes that adapter, and the tab
 * strip is bound to the pager so that tabs and pages switch together.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.preferential;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.PreferentialViewPagerAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.view.slidingtab.PagerSlidingTabStrip;

/**
 *摘要:优惠美食列表
 *
 **/
public class PreferentialRestuarantListActivity extends BaseActivity {

    private PreferentialViewPagerAdapter adapter;
    private ViewPager pager;
    /**
     * This count is passed to the adapter alongside the title array, so it has to match the seven
     * titles built in initPagerAdapter.
     */
    private static final int TAB_NUMBERS = 7;
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_preferential_restuarant_list_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_preferential_list));
        initPagerAdapter();

    }



    private void initPagerAdapter() {
        CharSequence Titles[] = {
                getString(R.string.all),
                getString(R.string.entertainment),
                getString(R.string.life_service),
                getString(R.string.food_and_beverage),
                getString(R.string.hotel),
                getString(R.string.car),
                getString(R.string.bank)
        };
        // The adapter uses the support fragment manager, so each tab's page is handled as a
        // fragment.
        adapter = new PreferentialViewPagerAdapter(getSupportFragmentManager(), Titles, TAB_NUMBERS);
        pager = (ViewPager) findViewById(R.id.vp_invite_visitors);
        pager.setAdapter(adapter);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_invite_list);
        // The strip is bound only after the pager has its adapter, so it attaches to a pager that
        // already holds its pages.
        tabs.setViewPager(pager);
    }
}
