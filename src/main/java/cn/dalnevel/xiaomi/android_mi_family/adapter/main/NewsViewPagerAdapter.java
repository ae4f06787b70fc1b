/*
 * Supplies the pages of the news-and-announcements pager: position 0 creates a NewsListFragment
 * and any other position an AnnounceListFragment. The page count and titles come from the
 * constructor, so Titles needs at least NumbOfTabs entries or getPageTitle throws.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.main.news.AnnounceListFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.main.news.NewsListFragment;

/**
 * 新闻与公告 viewpager的适配器
 */
public class NewsViewPagerAdapter extends FragmentStatePagerAdapter {

	CharSequence Titles[];
	int NumbOfTabs;

	public NewsViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {

		super(fm);

		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabs;

	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on every call; FragmentStatePagerAdapter asks again when a page
		// comes back into range after being destroyed.
		BaseFragment fragment;
		if (position == 0) // 如果是第一个页面
		{
			fragment = new NewsListFragment();
		} else {
			fragment = new AnnounceListFragment();
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Titles[position];
	}

	@Override
	public int getCount() {
		return NumbOfTabs;
	}

}
