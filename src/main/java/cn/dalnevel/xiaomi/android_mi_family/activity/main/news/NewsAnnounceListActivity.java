/*
 * Shows news and announcements as two swipeable tabs. The activity uses its own layout without the
 * base header, so a back icon in that layout finishes it. initPagerAdapter gives
 * NewsViewPagerAdapter the two titles and then binds the tab strip to the pager.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.news;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.NewsViewPagerAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.view.slidingtab.PagerSlidingTabStrip;

/****************************************
 * 功能说明:  资讯列表的Activity
 *
 ***************************************/
public class NewsAnnounceListActivity extends BaseActivity {
    private ImageView iv_news_back;
    ViewPager pager;

    NewsViewPagerAdapter adapter;
    PagerSlidingTabStrip tabs;
    /**
     * Must match the number of titles passed with it, here two.
     */
    private static final int TAB_NUMBERS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_announce_list_layout);
        iv_news_back = (ImageView) findViewById(R.id.iv_news_back);
        iv_news_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPagerAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initPagerAdapter() {
        CharSequence Titles[] = {getString(R.string.news), getString(R.string.announcement)};
        adapter = new NewsViewPagerAdapter(getSupportFragmentManager(), Titles, TAB_NUMBERS);
        // Assigning ViewPager View and setting the adapter
        pager = (ViewPager) findViewById(R.id.vp_invite_visitors);
        pager.setAdapter(adapter);

        // Assiging the Sliding Tab Layout View
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_invite_list);
        // Called after the pager has its adapter, because the strip builds its tabs from that
        // adapter's pages and titles.
        tabs.setViewPager(pager);
    }
}
