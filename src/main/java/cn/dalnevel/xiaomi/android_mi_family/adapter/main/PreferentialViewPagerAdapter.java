package cn.dalnevel.xiaomi.android_mi_family.adapter.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.dalnevel.xiaomi.android_mi_family.fragment.main.PreferentialFragment;

/**
 * Pager whose every page is a PreferentialFragment told its own tab index.
 */
public class PreferentialViewPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public PreferentialViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        Titles = mTitles;
        NumbOfTabs = mNumbOfTabs;
    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built for each call. FragmentStatePagerAdapter keeps the saved state
        // of pages that leave the screen, not their instances.
        PreferentialFragment valid = new PreferentialFragment();
        valid.setPosition(position);
        return valid;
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
        return NumbOfTabs;
    }

}
