/*
 * Draws each day cell of a month calendar grid, starting from the base adapter's date state
 * (min/max limits, disabled and selected dates, today and the shown month) and then adding
 * check-in colouring and sign-in points for that day. getView reuses cells through a ViewHolder
 * stored in the view tag and styles the cell in a fixed order, where later steps override earlier
 * ones. The base hook setCustomResources runs partway through. updateCheckInList and
 * updateSignInList swap in new data and call notifyDataSetChanged so the visible cells are
 * redrawn. Days are matched to entries by comparing date strings in year-month-day form.
 */
package cn.dalnevel.xiaomi.android_mi_family.adapter.main.calender;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calenderlib.CaldroidFragment;
import cn.calenderlib.CaldroidGridAdapter;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.entity.CheckInEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.SignInEntity;
import cn.dalnevel.xiaomi.android_mi_family.utils.MTimeUtils;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.Map;

public class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {

    /**
     * Both lists stay null until the matching update method is called, and getView treats null or
     * empty as no data.
     */
    private List<CheckInEntity> checkInLists;
    private List<SignInEntity> signInLists;

    public CaldroidSampleCustomAdapter(Context context, int month, int year,
            Map<String, Object> caldroidData,
            Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
        // Created once here so getView can inflate cells without looking the inflater up on every
        // call.
        inflater = LayoutInflater.from(context);
    }

    LayoutInflater inflater;

    /**
     * Override this method to show custom text/color in CellView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // For reuse
        if (convertView == null) {
            // A new cell needs its holder built and stored in the tag, because the else branch
            // reads it back from there.
            convertView = inflater.inflate(R.layout.custom_cell, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Get dateTime of this cell
        DateTime dateTime = this.datetimeList.get(position);
        // Each flag becomes true when its styling (disabled, then selected) was not applied. Only
        // when both are true does the cell get the plain or today background.
        boolean shouldResetDiabledView = false;
        boolean shouldResetSelectedView = false;

        // Customize for disabled dates and date outside min/max dates
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {

            holder.tv1.setTextColor(CaldroidFragment.disabledTextColor);
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                convertView.setBackgroundResource(R.drawable.disable_cell);

            } else {
                convertView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }
            // Today still shows tv2 even when it falls among the disabled dates.
            if (dateTime.equals(getToday())) {
                holder.tv2.setVisibility(View.VISIBLE);
            }

        } else {
            shouldResetDiabledView = true;
        }

        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            convertView.setBackgroundColor(
                    resources.getColor(R.color.caldroid_sky_blue));

        } else {
            shouldResetSelectedView = true;
        }

        // For example, today when it is neither disabled nor selected gets red_border, and any
        // other such day gets cell_bg.
        if (shouldResetDiabledView && shouldResetSelectedView) {
            // Reset cell
            if (dateTime.equals(getToday())) {
                convertView.setBackgroundResource(R.drawable.red_border);
            } else {
                convertView.setBackgroundResource(R.drawable.cell_bg);
            }
        }

        // From here on the text color is overwritten, including the disabled color set above, and
        // a reused cell loses the check-in background of the date it showed before.
        holder.tv1.setText("" + dateTime.getDay());
        holder.tv1.setTextColor(resources.getColor(R.color.black_color_2a2a2a));
        // A resource id of 0 clears tv1's background, so a reused cell starts without the coloured
        // block another date may have set.
        holder.tv1.setBackgroundResource(0);

        if (dateTime.equals(getToday())) {
            holder.tv2.setVisibility(View.VISIBLE);
        } else {
            holder.tv2.setVisibility(View.INVISIBLE);
        }

        // The base hook runs after the defaults so its colours win over them. The out-of-month
        // check and the check-in loop run afterwards and can override it in turn.
        setCustomResources(dateTime, convertView, holder.tv1);

        // month is the grid's month, so leading and trailing days from the neighbouring months get
        // grey text on a white background.
        if (dateTime.getMonth() != month) {
            holder.tv1.setTextColor(resources.getColor(R.color.caldroid_darker_gray));
            holder.tv1.setBackgroundResource(R.color.white_color);
        }

        //签入签出
        if (checkInLists != null && checkInLists.size() > 0) {
            for (int i = 0; i < checkInLists.size(); i++) {
                CheckInEntity checkInEntity = checkInLists.get(i);
                // date4j's "YYYY-MM-DD" pattern gives a zero-padded year-month-day string, which
                // must match the entry's date field exactly.
                if (checkInEntity.date.equals(dateTime.format("YYYY-MM-DD"))) {
                    // Both branches lead to the same result: a matching date gets orange text, or,
                    // when it is today, an orange background with white text.
                    if (checkInEntity.checkout_time <= 0) {
                        if (dateTime.equals(getToday())) {
                            holder.tv1.setBackgroundResource(R.color.common_color_ff7b29);
                            holder.tv1.setTextColor(resources.getColor(R.color.white_color));
                        } else {
                            holder.tv1.setTextColor(resources.getColor(R.color.common_color_ff7b29));
                        }

                    } else {
                        if (dateTime.equals(getToday())) {
                            holder.tv1.setBackgroundResource(R.color.common_color_ff7b29);
                            holder.tv1.setTextColor(resources.getColor(R.color.white_color));
                        } else {
                            holder.tv1.setTextColor(resources.getColor(R.color.common_color_ff7b29));
                        }
                    }
                }
            }
        }

        //签到分数
        if (signInLists != null && signInLists.size() > 0) {
            String currentDate = dateTime.format("YYYY-MM-DD");
            // Hide first so a reused cell doesn't keep another date's points
            holder.tv_sign.setVisibility(View.GONE);

            for (int i = 0; i < signInLists.size(); i++) {
                SignInEntity signInEntity = signInLists.get(i);
                // The sign-in time goes through MTimeUtils with the "yyyy-MM-dd" pattern, so both
                // sides yield the same year-month-day form for the comparison.
                String formatDate = MTimeUtils.formatTime(signInEntity.signin_time, "yyyy-MM-dd");
                // If several entries fall on the same day, the last one in the list sets the shown
                // points.
                if (formatDate.equals(currentDate)) {
                    holder.tv_sign.setVisibility(View.VISIBLE);
                    holder.tv_sign.setText("+" + signInEntity.point);
                }
            }
        } else {
            // With no sign-in data the points view is hidden, so a reused cell does not keep stale
            // text.
            holder.tv_sign.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The new list reference replaces the old one, and notifyDataSetChanged makes the grid call
     * getView again for the visible cells.
     */
    public void updateCheckInList(List<CheckInEntity> checkInEntities) {
        checkInLists = checkInEntities;
        notifyDataSetChanged();
    }

    public void updateSignInList(List<SignInEntity> signLists) {
        signInLists = signLists;
        notifyDataSetChanged();
    }

    /**
     * Caches the three looked-up TextViews in the cell's tag, so findViewById runs only when a
     * cell is first inflated.
     */
    private class ViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tv_sign;
    }
}
