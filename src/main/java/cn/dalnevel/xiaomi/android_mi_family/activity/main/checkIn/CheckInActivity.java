/*
 * Shows a month calendar of the user's daily attendance records and lets the user check in for
 * today. When the calendar reports the first day of a visible page, the activity fetches records
 * for the 42 shown days through the controller. It caches each page's list by that first day,
 * hands the list to the page's adapter and indexes each record by date in checkInfoList. Tapping a
 * date reads that index to show the day's check-in count, times and location. A confirmed check-in
 * adds its record to the same index. The check-in button's visibility follows the selected date,
 * the shown month and the weekday.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.checkIn;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calenderlib.CalCallback;
import cn.calenderlib.CaldroidListener;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.calender.CaldroidSampleCustomAdapter;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.calender.CaldroidSampleCustomFragment;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.CheckInController;
import cn.dalnevel.xiaomi.android_mi_family.entity.CheckInEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到打卡页面
 */
public class CheckInActivity extends BaseActivity {

    /**
     * Fixed when the page is made, in the same yyyy-MM-dd form as entity dates, so it stays on
     * that day even if the page is open past midnight.
     */
    private final String currentDay = MTimeUtils.getStringDate(new Date().getTime(), "yyyy-MM-dd");
    /**
     * Sends both the check-in request and the per-page record requests; created in onCreate before
     * the calendar so the first-day callback can use it.
     */
    private CheckInController checkInController;
    /**
     * Today's Calendar, set in setCustomResourceForDates and read by setIsCheckIn and
     * onChangeMonth, so it must be set before any listener call arrives.
     */
    private Calendar cal;
    /**
     * Today as a Date, the key the calendar uses to recolor today's cell.
     */
    private Date currentDate;
    private TextView tv_check_in_count, tv_check_in_time, tv_check_in_location;
    private CaldroidSampleCustomFragment caldroidFragment;
    private ImageView ivCheckIn;
    private LinearLayout ll_check_in_message;
    //按日期存储打卡状况
    private Map<String, CheckInEntity> checkInfoList = new HashMap<>();
    //存储每个月的数据,用于缓存
    private Map<String, List<CheckInEntity>> dataList = new HashMap<>();
    /**
     * First visible day of the page most recently reported, as YYYY-MM-DD; it is the dataList key
     * and tells a late reply whether its page is still shown.
     */
    private String start;

    /**
     * Gives today's cell a white background and dark text as the default look until today's record
     * is known.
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
        setView(R.layout.activity_check_in_layout, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.my_check_in));
        // Built before initCalenderFragment because the calendar's first-day callback issues
        // requests through it.
        checkInController = new CheckInController(mContext, request);
        initCalenderFragment(savedInstanceState);
        initView();
    }

    private void initView() {
        ivCheckIn = (ImageView) findViewById(R.id.iv_check_in);
        ll_check_in_message = (LinearLayout) findViewById(R.id.ll_check_in_message);
        tv_check_in_count = (TextView) findViewById(R.id.tv_check_in_count);
        tv_check_in_time = (TextView) findViewById(R.id.tv_check_in_time);
        tv_check_in_location = (TextView) findViewById(R.id.tv_check_in_location);
        ivCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request goes out only after the user confirms in the dialog.
                DialogUtils.showDialog(mContext, getString(R.string.are_you_check_in), new DialogCallback() {
                    @Override
                    public void onSure() {
                        checkInController.checkIn(new FragmentCallback<CheckInEntity>() {
                            @Override
                            public void onCallBack(CheckInEntity object) {
                                showCheckInStatus(object,false);
                                // Indexed by the record's date so a later tap on today finds it
                                // without another request.
                                checkInfoList.put(object.date, object);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 设置今天是否可以签到
     */
    private void setIsCheckIn() {
        //获取日期,1-星期天,7-星期六
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
        //周一到周五才可以打卡
        if (dayWeek == 1 || dayWeek == 7) {
            // Weekend: the button stays hidden, for example DAY_OF_WEEK 7 on a Saturday, while 4
            // on a Wednesday shows it.
            ivCheckIn.setVisibility(View.GONE);
        } else {
            ivCheckIn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示打卡状态
     *
     * @param entity
     */
    private void showCheckInStatus(CheckInEntity entity,boolean isClickToday) {
        if (entity != null) {
            // Only today's cell is recolored; other dates keep the look the adapter gives them.
            if (entity.date.equals(currentDay)) {
                if (entity.checkout_time <= 0) {
                    caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(getResources().getColor(R.color.common_color_ff7b29)), currentDate);
                    caldroidFragment.setTextColorForDate(R.color.white_color, currentDate);
                } else {
                    caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(getResources().getColor(R.color.common_color_ff7b29)), currentDate);
                    caldroidFragment.setTextColorForDate(R.color.white_color, currentDate);
                }
                caldroidFragment.refreshView();
            }
            // A record exists for this date, so the button is hidden and the details are shown
            // instead.
            ivCheckIn.setVisibility(View.GONE);
            ll_check_in_message.setVisibility(View.VISIBLE);
            // A checkout_time of zero or less means only the first check-in of the day exists,
            // giving the count of one and a single time line.
            if (entity.checkout_time <= 0) {
                tv_check_in_count.setText("1" + getString(R.string.times));
                tv_check_in_time.setText(getString(R.string.check_in_time) + MTimeUtils.formatTime(entity.checkin_time, "yyyy-MM-dd HH:mm:ss"));
            } else {
                tv_check_in_count.setText("2次");
                tv_check_in_time.setText("上午签到时间：" + MTimeUtils.formatTime(entity.checkin_time, "yyyy-MM-dd HH:mm:ss") + "\n\n下午签到时间：" + MTimeUtils.formatTime(entity.checkout_time, "yyyy-MM-dd HH:mm:ss"));
            }

            tv_check_in_location.setText(entity.checkin_location);
        } else {
            // No record: the button appears only when the tapped date is today; any other date
            // shows nothing.
            if(isClickToday){
                ivCheckIn.setVisibility(View.VISIBLE);
            }else {
                ivCheckIn.setVisibility(View.GONE);
            }
            ll_check_in_message.setVisibility(View.GONE);
        }
    }

    /**
     * With a saved state the fragment restores its own month and options; otherwise it starts on
     * the current month.
     */
    private void initCalenderFragment(Bundle savedInstanceState) {
        caldroidFragment = new CaldroidSampleCustomFragment();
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

        // Must run before the listener is attached, because onChangeMonth reads cal.
        setCustomResourceForDates();

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.base_extra_layout, caldroidFragment);
        t.commit();

        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Both sides use the yyyy-MM-dd string, so checkInfoList holds only dates from
                // received replies or check-ins; other dates get null and show nothing.
                if (currentDay.equals(MTimeUtils.getStringDate(date))) {
                    showCheckInStatus(checkInfoList.get(MTimeUtils.getStringDate(date)),true);
                } else {
                    showCheckInStatus(checkInfoList.get(MTimeUtils.getStringDate(date)),false);
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // The month given here counts from 1, so it is compared with Calendar.MONTH + 1;
                // the button shows only on the current month's page, and only on a weekday.
                if (year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) + 1) {
                    setIsCheckIn();
                    // A page change leaves no date selected, so any shown details are cleared.
                    ll_check_in_message.setVisibility(View.GONE);
                } else {
                    ivCheckIn.setVisibility(View.GONE);
                    ll_check_in_message.setVisibility(View.GONE);
                }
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
                // The first cell of a six-week page, used as the cache key for that whole page.
                start = date.format("YYYY-MM-DD");
                // Adding 41 days to the first cell covers all 42 cells, six weeks of 7 days.
                String end = date.plusDays(41).format("YYYY-MM-DD");

                if(dataList.size()>0){
                    // A page already fetched is drawn from the cache without a new request.
                    if(dataList.containsKey(start)){
                        updateCalView(dataList.get(start),true);
                        return;
                    }
                }

                // A reply that comes after the page has changed belongs to another page: it is
                // dropped, and that page asks again when it is shown.
                final String asked = start;
                checkInController.getCheckInStatusList(start, end, new FragmentCallback<List<CheckInEntity>>() {
                    @Override
                    public void onCallBack(List<CheckInEntity> object) {
                        if (asked.equals(start)) {
                            updateCalView(object,false);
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
    private void updateCalView(List<CheckInEntity> object,boolean isCache) {
        if (object != null && object.size() > 0) {
            // The list goes to the adapter of the page now shown, looked up by the fragment's
            // current virtual position.
            CaldroidSampleCustomAdapter currentAdapter = (CaldroidSampleCustomAdapter) caldroidFragment.getDatePagerAdapters().get(caldroidFragment.getCurrentVirtualPosition());
            currentAdapter.updateCheckInList(object);
            for (int i = 0; i < object.size(); i++) {
                CheckInEntity entity = object.get(i);
                // Today's record, if present, refreshes the button, details and today's color.
                if (currentDay.equals(entity.date)) {
                    showCheckInStatus(entity,false);
                }
                // Cached lists were indexed when they first arrived, so they are not put again.
                if(!isCache){
                    checkInfoList.put(entity.date, entity);
                }
            }
        }

        if(!isCache){
            // Stored under start, which matches the asked page because stale replies never get
            // here; a null or empty reply is stored too, so that page is not asked again.
            dataList.put(start,object);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (caldroidFragment != null) {
            // Saved under the same key that initCalenderFragment restores from.
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }


}
