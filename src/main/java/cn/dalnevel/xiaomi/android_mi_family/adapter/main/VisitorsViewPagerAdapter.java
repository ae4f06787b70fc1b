package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.main.InvalidVisitorsFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.main.ValidVisitorsFragment;

/**
 * Two-tab pager of visitor lists. Index 0 is the valid list and every other index is the invalid
 * list.
 */
public class VisitorsViewPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public VisitorsViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        Titles = mTitles;
        NumbOfTabs = mNumbOfTabs;
    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        // Any position other than 0 gets InvalidVisitorsFragment, so a tab count above 2 repeats
        // that page.
        if (position == 0) {
            fragment = new ValidVisitorsFragment();
        } else {
            fragment = new InvalidVisitorsFragment();
        }

        return fragment;
    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must hold at least NumbOfTabs entries, or this throws for the later tabs.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        // The count comes from the caller, not from the two fragment types built in getItem.
        return NumbOfTabs;
    }
}
