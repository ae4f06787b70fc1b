/*
 * Plugs the custom month adapter into CaldroidFragment by overriding the factory it calls for each
 * month grid.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main.calender;

import cn.calenderlib.CaldroidFragment;
import cn.calenderlib.CaldroidGridAdapter;

/**
 * 日历Fragment，月份格子使用带签到标记的CaldroidSampleCustomAdapter
 */
public class CaldroidSampleCustomFragment extends CaldroidFragment {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // Passes the shared caldroid data and extraData, so every month's adapter sees the same
        // marks.
        return new CaldroidSampleCustomAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }
}
