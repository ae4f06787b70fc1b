// Stand-in for the app's calendar module (a replacement over the served Caldroid): Caldroid's
// calendar that also tells setFirtDayCall's callback the first day shown in the grid, when the
// view is made and each time the shown month changes.
package cn.calenderlib;

import android.os.Bundle;
import android.view.View;

import hirondelle.date4j.DateTime;

public class CaldroidFragment extends com.roomorama.caldroid.CaldroidFragment {
    private CalCallback<DateTime> firstDayCall;
    private boolean viewReady;

    public void setFirtDayCall(CalCallback<DateTime> firstDayCall) {
        this.firstDayCall = firstDayCall;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        notifyFirstDay();
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        super.onDestroyView();
    }

    @Override
    public void setCalendarDateTime(DateTime dateTime) {
        super.setCalendarDateTime(dateTime);
        if (viewReady) notifyFirstDay();
    }

    private void notifyFirstDay() {
        if (firstDayCall != null) {
            firstDayCall.callBack(getDatePagerAdapters().get(getCurrentVirtualPosition()).getDatetimeList().get(0));
        }
    }
}
