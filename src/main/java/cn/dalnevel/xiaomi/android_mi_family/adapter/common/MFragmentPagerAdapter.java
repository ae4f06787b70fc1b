/*
 * Supplies ViewPager pages by position, straight from a Fragment list that the caller owns.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页ViewPager的适配器。列表按引用保存，调用方添加页面后notifyDataSetChanged即可
 */
public class MFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Shared with the caller; getCount reads its current size on every call.
     */
    private List<Fragment> list;

    public MFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when its FragmentManager has no fragment
        // for it yet. Replacing an entry later therefore does not change a page that has already
        // been created.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
