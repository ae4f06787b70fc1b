/*
 * Shows a month calendar of the user's sign-in records, one six-week page at a time. When the
 * calendar reports a page's first day, the activity asks the controller for the records of the 42
 * shown days. It keeps each reply in dataList keyed by that first day and passes it to the shown
 * page's adapter, which draws it. Date taps and month changes trigger no work here. Revisiting a
 * page uses the cached list instead of a new request.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.checkIn;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.calenderlib.CalCallback;
import cn.calenderlib.CaldroidListener;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.calender.CaldroidSampleCustomAdapter;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.calender.CaldroidSampleCustomFragment;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.SignInController;
import cn.dalnevel.xiaomi.android_mi_family.entity.SignInEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打卡记录
 */
public class SignInListActivity extends BaseActivity{

    /**
     * Issues the per-page sign-in record requests; created before the calendar so the first-day
     * callback can use it.
     */
    private SignInController checkInController;
    /**
     * Today's Calendar, set in setCustomResourceForDates.
     */
    private Calendar cal;
    private Date currentDate;
    private CaldroidSampleCustomFragment caldroidFragment;
    /**
     * First visible day of the page most recently reported, as YYYY-MM-DD; key of dataList and the
     * check for stale replies.
     */
    private String start;
    /**
     * Each page's reply keyed by its first visible day, so a page fetched once is not fetched
     * again.
     */
    private Map<String, List<SignInEntity>> dataList = new HashMap<>();

    /**
     * Gives today's cell a white background and dark text.
     */
    private void setCustomResourceForDates() {
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        currentDate = cal.getTime();
        if (caldroidFragment != null) {
            caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(getResources().getColor(R.color.white_color)), currentDate);
            caldroidFragment.setTextColorForDate(R.color.black_color_2a2a2a, currentDate);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_common_list, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.check_in_record));
        checkInController = new SignInController(mContext, request);
        initCalenderFragment(savedInstanceState);
    }

    private void initCalenderFragment(Bundle savedInstanceState) {
        caldroidFragment = new CaldroidSampleCustomFragment();
        // A saved state restores the fragment's own month and options; otherwise it opens on the
        // current month.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so 1 is added: for March, 2 becomes 3.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", true);
            caldroidFragment.setArguments(args);
        }

        setCustomResourceForDates();

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.base_extra_layout, caldroidFragment);
        t.commit();

        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
            }

            @Override
            public void onChangeMonth(int month, int year) {
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                if (caldroidFragment.getLeftArrowButton() != null) {
                }
            }

        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);
        caldroidFragment.setFirtDayCall(new CalCallback<DateTime>() {
            @Override
            public void callBack(DateTime date) {
                start = date.format("YYYY-MM-DD");
                // The first cell plus 41 days spans all 42 cells of a six-week page.
                String end = date.plusDays(41).format("YYYY-MM-DD");
                if (dataList.size() > 0) {
                    // A cached page is redrawn from memory and returns before any request.
                    if (dataList.containsKey(start)) {
                        updateCalView(dataList.get(start), true);
                        return;
                    }
                }
                // A reply that comes after the page has changed belongs to another page: it is
                // dropped, and that page asks again when it is shown.
                final String asked = start;
                checkInController.getSignInStatusList(start, end, new FragmentCallback<List<SignInEntity>>() {
                    @Override
                    public void onCallBack(List<SignInEntity> object) {
                        // Only the reply for the page still shown is drawn and cached.
                        if (asked.equals(start)) {
                            updateCalView(object, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新calender界面
     *
     * @param object
     */
    private void updateCalView(List<SignInEntity> object, boolean isCache) {
        if (object != null && object.size() > 0) {
            // The list goes to the adapter of the page now shown, looked up by the fragment's
            // current virtual position.
            CaldroidSampleCustomAdapter currentAdapter = (CaldroidSampleCustomAdapter) caldroidFragment.getDatePagerAdapters().get(caldroidFragment.getCurrentVirtualPosition());
            currentAdapter.updateSignInList(object);
        }
        // Replies, even null or empty ones, are cached under start, which is the asked page; a
        // cached list is not put again.
        if (!isCache) {
            dataList.put(start, object);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (caldroidFragment != null) {
            // Saved under the key that initCalenderFragment restores from.
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }
}
