/*
 * Shows a picker of wheel columns for year, month and day and, optionally, hour and half-hour
 * minute, and reports the choice as text. onCreateView reads the arguments, wires the wheels,
 * builds the value lists from today's date plus any overrides, then attaches one WheelAdapter per
 * wheel and sets the starting selections. That order matters because each step reads fields set by
 * the one before. Scrolling the year or month wheel rebuilds the day list for that month. Confirm
 * turns the selected items into "year-MM-dd", with an optional time part, closes the fragment and
 * passes the string to the callback.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.AbstractWheel;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.AbstractWheelTextAdapter;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.OnWheelScrollListener;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.WheelVerticalView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Description 日期选择
 */
public class ECommonSelectDateFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Column flags read from the arguments. Without an arguments bundle they all stay false, so
     * every wheel is hidden. yearSpan then stays 0, so the year list holds a single year.
     */
    private boolean isShowDate;
    private boolean isShowHourAndMinute;
    private boolean isAgo;

    /**
     * KEY_IS_CURRENT_YEAR and KEY_IS_CURRENT_DAY only take effect when non-zero, because a missing
     * int reads as 0 and 0 falls back to today. KEY_IS_CURRENT_MONTH is read, but initDefaultDate
     * replaces it with the date's month.
     */
    public static final String KEY_YEAR_SPAN = "year";
    public static final String KEY_IS_AGO = "isago";
    public static final String KEY_IS_SHOW_DATE = "isShowDate";
    public static final String KEY_IS_SHOW_HOUR_MINUTE = "isShowHourAndMinute";
    public static final String KEY_IS_CUSTOM_YEAR = "customYearList";
    public static final String KEY_IS_CUSTOM_MONTH = "customMonthList";

    // 当前的年月日 默认是今天年月日
    public static final String KEY_IS_CURRENT_YEAR = "KEY_IS_CURRENT_YEAR";
    public static final String KEY_IS_CURRENT_MONTH = "KEY_IS_CURRENT_MONTH";
    public static final String KEY_IS_CURRENT_DAY = "KEY_IS_CURRENT_DAY";

    private int yearSpan;// 年份区间
    /**
     * Values behind each wheel, matched index for index. A wheel's current item is an index into
     * its list, and onClick reads the value back through the adapter with that index.
     */
    private List<Integer> yearList;
    private List<Integer> monthList;
    private List<Integer> dayList;
    private List<Integer> hourList;
    private List<Integer> minuteList;

    /**
     * When non-null, these replace the generated lists outright, so the year and month wheels show
     * exactly the caller's values in the caller's order.
     */
    private List<Integer> customYearList;// 自定义年份
    private List<Integer> customMonthList;// 自定义月份

    private WheelVerticalView yearWV;
    private WheelVerticalView monthWV;
    private WheelVerticalView dayWV;
    private WheelVerticalView hourWV;
    private WheelVerticalView minuteWV;

    private WheelAdapter yearAdapter;
    private WheelAdapter monthAdapter;
    private WheelAdapter dayAdapter;
    private WheelAdapter hourAdapter;
    private WheelAdapter minuteAdapter;

    /**
     * Starting values. Only currentYear and currentMonth feed the first day list; the year wheel's
     * starting position comes from isAgo, not from currentYear.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMinute;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_select_date, null);
        Bundle args = getArguments();
        if (args != null) {
            isAgo = args.getBoolean(KEY_IS_AGO, false);
            isShowDate = args.getBoolean(KEY_IS_SHOW_DATE, false);
            isShowHourAndMinute = args.getBoolean(KEY_IS_SHOW_HOUR_MINUTE, false);
            yearSpan = args.getInt(KEY_YEAR_SPAN, 5);
            customYearList = args.getIntegerArrayList(KEY_IS_CUSTOM_YEAR);
            customMonthList = args.getIntegerArrayList(KEY_IS_CUSTOM_MONTH);
            currentYear = args.getInt(KEY_IS_CURRENT_YEAR);
            currentMonth = args.getInt(KEY_IS_CURRENT_MONTH);
            currentDay = args.getInt(KEY_IS_CURRENT_DAY);
        }

        // The order is fixed: initViews needs the flags read above, and initShow needs the lists
        // that initDefaultDate builds.
        initViews();
        initDefaultDate(new Date(System.currentTimeMillis()));
        initShow();
        return rootView;
    }

    /**
     * @Description 初始化界面
     */
    private void initViews() {
        yearWV = (WheelVerticalView) rootView.findViewById(R.id.year);
        monthWV = (WheelVerticalView) rootView.findViewById(R.id.month);
        dayWV = (WheelVerticalView) rootView.findViewById(R.id.day);
        hourWV = (WheelVerticalView) rootView.findViewById(R.id.hour);
        minuteWV = (WheelVerticalView) rootView.findViewById(R.id.minute);

        rootView.findViewById(R.id.clickout).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.confrim).setOnClickListener(this);

        Animation alphaIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        rootView.findViewById(R.id.clickout).startAnimation(alphaIn);
        Animation bottomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in);
        rootView.findViewById(R.id.bottom).startAnimation(bottomIn);

        dayWV.setVisibleItems(5);
        yearWV.setVisibleItems(5);
        monthWV.setVisibleItems(5);
        hourWV.setVisibleItems(5);
        minuteWV.setVisibleItems(5);

        // 显示的日期
        if (isShowDate) {
            yearWV.setVisibility(View.VISIBLE);
            monthWV.setVisibility(View.VISIBLE);
            dayWV.setVisibility(View.VISIBLE);
        } else {
            yearWV.setVisibility(View.GONE);
            monthWV.setVisibility(View.GONE);
            dayWV.setVisibility(View.GONE);
        }

        // 显示的时间
        if (isShowHourAndMinute) {
            hourWV.setVisibility(View.VISIBLE);
            minuteWV.setVisibility(View.VISIBLE);
        } else {
            hourWV.setVisibility(View.GONE);
            minuteWV.setVisibility(View.GONE);
        }


    }

    /**
     * Takes the starting values from the given date, keeping a non-zero year and day from the
     * arguments, then builds every value list. Month, hour and minute always come from the date.
     */
    private void initDefaultDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        if (currentYear == 0) {
            currentYear = calendar.get(Calendar.YEAR);
        }

        // Calendar.MONTH counts from 0, so adding 1 gives the months 1 to 12 that monthList and
        // getMaxDayByYearMonth use.
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        if (currentDay == 0) {
            currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);

        // This first day list follows currentYear and currentMonth; after a scroll it follows the
        // wheels' selections instead.
        initYear(currentYear);
        initMonth();
        initDay(currentYear, currentMonth);


        initHour();
        initHalfMinute();
    }


    private void initShow() {
        // The year and month listeners do the same work once a scroll stops. Each rebuilds dayList
        // for the selected year and month, swaps in a fresh adapter, and pulls the day selection
        // back to the last day if the old index no longer exists. Example: day 31 (index 30), then
        // a switch to April, whose list has 30 entries, moves the selection to index 29, day 30.
        yearWV.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                initDay(yearList.get(yearWV.getCurrentItem()), monthList.get(monthWV.getCurrentItem()));

                // Read before the adapter swap, so the old index can be compared with the new
                // list's size.
                int currentDayIndex = dayWV.getCurrentItem();
                dayAdapter = new WheelAdapter(getAppContext(), dayList, "日");
                dayWV.setViewAdapter(dayAdapter);

                // 切换后当月天数变少时，选中项不能越界
                if (currentDayIndex >= dayList.size())
                    dayWV.setCurrentItem(dayList.size() - 1);
            }
        });

        monthWV.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                initDay(yearList.get(yearWV.getCurrentItem()), monthList.get(monthWV.getCurrentItem()));

                int currentDayIndex = dayWV.getCurrentItem();
                dayAdapter = new WheelAdapter(getAppContext(), dayList, "日");
                dayWV.setViewAdapter(dayAdapter);

                // 切换后当月天数变少时，选中项不能越界
                if (currentDayIndex >= dayList.size())
                    dayWV.setCurrentItem(dayList.size() - 1);
            }
        });

        yearAdapter = new WheelAdapter(getAppContext(), yearList, "年");
        yearWV.setViewAdapter(yearAdapter);
        // With a generated list, the chosen year sits at the end when isAgo is set and at the
        // start otherwise, so both branches select currentYear. With a custom list they select its
        // last or first entry.
        if (isAgo) {
            yearWV.setCurrentItem(yearAdapter.getItemsCount() - 1);
        } else {
            yearWV.setCurrentItem(0);
        }

        monthAdapter = new WheelAdapter(getAppContext(), monthList, "月");
        monthWV.setViewAdapter(monthAdapter);

        // Index from the month number: month 3 selects index 2. This matches the generated 1 to 12
        // list; with a custom month list the index lands on whatever value sits there.
        monthWV.setCurrentItem(currentMonth - 1);


        dayAdapter = new WheelAdapter(getAppContext(), dayList, "日");
        dayWV.setViewAdapter(dayAdapter);
        // Same index rule for days: day 15 selects index 14.
        dayWV.setCurrentItem(currentDay - 1);

        hourAdapter = new WheelAdapter(getAppContext(), hourList, "时");
        hourWV.setViewAdapter(hourAdapter);
        // The current hour's item; an hour outside 9 to 20 is not in the list and leaves "不限".
        hourWV.setCurrentItem(hourList.indexOf(currentHour));

        minuteAdapter = new WheelAdapter(getAppContext(), minuteList, "分");
        minuteWV.setViewAdapter(minuteAdapter);
        // The half hour under way: 0 to 29 give 0, 30 to 59 give 30.
        minuteWV.setCurrentItem(currentMinute / 30);
    }

    /**
     * @param year
     * @Description 设置年份列表。
     */
    private void initYear(int year) {

        // Builds yearSpan + 1 years starting from year. Example with span 2: isAgo inserts each
        // earlier year at the front, giving [year-2, year-1, year]; otherwise it appends, giving
        // [year, year+1, year+2].
        if (customYearList == null) {
            yearList = new ArrayList<Integer>();
            for (int i = 0; i <= yearSpan; i++) {
                if (isAgo) {
                    yearList.add(0, (year - i));
                } else {
                    yearList.add((year + i));
                }
            }

        } else {
            yearList = customYearList;
        }
    }

    /**
     * @Description Month是固定的1-12
     */
    private void initMonth() {
        if (customMonthList == null) {
            monthList = new ArrayList<Integer>();
            for (int i = 1; i <= 12; i++) {
                monthList.add(i);
            }
        } else {
            monthList = customMonthList;
        }
    }

    /**
     * @param year
     * @param month
     * @Description 根据year和month设置day
     */
    private void initDay(int year, int month) {
        // A new list on each call, so an adapter built earlier keeps the previous list until it is
        // replaced.
        dayList = new ArrayList<Integer>();
        // 判断大小月以及是否闰年
        // 1,3,5,7,8,10,12
        for (int i = 1; i <= getMaxDayByYearMonth(year, month); i++) {
            dayList.add(i);
        }

    }

    /**
     * @Description 设置Hour是从9点起
     */
    private void initHour() {
        hourList = new ArrayList<Integer>();
        // -1 is a sentinel that WheelAdapter draws as "不限". It sits at index 0, which onClick
        // tests by index rather than by value. Hours 9 through 20 follow, 13 items in all.
        hourList.add(-1);
        for (int i = 9; i < 21; i++) {
            hourList.add(i);
        }
    }

    /**
     * @Description 初始化分钟数据，只有0和30
     */
    private void initHalfMinute() {
        // Two entries, so the minute wheel's index is 0 or 1 and maps straight to 0 or 30.
        minuteList = new ArrayList<Integer>();
        minuteList.add(0);
        minuteList.add(30);
    }

    /**
     * @Description 1到59分钟
     */
    @SuppressWarnings("unused")
    private void initMinute() {
        minuteList = new ArrayList<Integer>();
        for (int i = 1; i <= 59; i++) {
            minuteList.add(i);
        }
    }


    /**
     * @param year
     * @param month
     * @return
     * @Description 根据年月取当月的最大天数
     */
    public int getMaxDayByYearMonth(int year, int month) {
        /**
         月
         （大）
         1
         3
         5
         7
         8
         10
         12
         （小）
         4
         6
         9
         11
         闰年2月
         平年2月
         */
        Calendar calendar = Calendar.getInstance();
        // The day of month is set to 1 so the calendar cannot roll into the next month, as it
        // would when setting February while holding day 31. getActualMaximum then gives 28 or 29
        // for February depending on leap years, and 30 or 31 for the other months.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Text adapter over a list of integers that appends a unit such as "年" or "日" to each value.
     */
    private class WheelAdapter extends AbstractWheelTextAdapter {

        List<Integer> list;
        String unit;

        protected WheelAdapter(Context context, List<Integer> list, String unit) {
            super(context, R.layout.item_spinner_wheel_layout, R.id.value);
            this.list = list;
            this.unit = unit;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // For example, 5 with unit "月" shows "5月"; -1 shows "不限" with no unit.
            return list.get(index) == -1 ? "不限" : String.valueOf(list.get(index)) + unit;
        }

        @Override
        public int getItemsCount() {
            // A null list counts as empty.
            return list != null ? list.size() : 0;
        }

        public int getListItem(int index) {
            return list.get(index);
        }

        /**
         * Replaces the list and asks the wheel to redraw; the scroll listeners build a new adapter
         * each time instead.
         */
        public void setData(List<Integer> l) {
            this.list = l;
            notifyDataChangedEvent();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clickout:
            case R.id.cancel:
                closeSelf();
                break;
            case R.id.confrim:
                // Builds "year-MM-dd", padding a single-digit month or day with a leading zero:
                // year Y, month 3, day 7 gives "Y-03-07".
                StringBuffer data = new StringBuffer();
                data.append(yearAdapter.getListItem(yearWV.getCurrentItem())).append("-");
                data.append(monthAdapter.getListItem(monthWV.getCurrentItem()) > 9 ? "" : "0").append(monthAdapter.getListItem(monthWV.getCurrentItem())).append("-");
                data.append(dayAdapter.getListItem(dayWV.getCurrentItem()) > 9 ? "" : "0").append(dayAdapter.getListItem(dayWV.getCurrentItem()));

                if (isShowHourAndMinute) {
                    data.append(" ");
                    // Index 0 holds the -1 sentinel, so "不限" is written in place of a time.
                    // Otherwise hour and minute are padded and ":00" is added: 9 and 0 give "
                    // 09:00:00".
                    if (hourWV.getCurrentItem() == 0) {
                        data.append("不限");
                    } else {
                        data.append(hourAdapter.getListItem(hourWV.getCurrentItem()) > 9 ? "" : "0").append(hourAdapter.getListItem(hourWV.getCurrentItem())).append(":");
                        data.append(minuteAdapter.getListItem(minuteWV.getCurrentItem()) > 9 ? "" : "0").append(minuteAdapter.getListItem(minuteWV.getCurrentItem())).append(":00");
                    }
                }

                // The fragment closes before the callback runs; with a null callback the choice
                // goes nowhere.
                closeSelf();

                if (callback != null)
                    callback.onCallBack(data.toString());
                break;
            default:
                break;
        }

    }


}
