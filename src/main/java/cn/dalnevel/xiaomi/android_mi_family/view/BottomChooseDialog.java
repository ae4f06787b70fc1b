/*
 * Shows a bottom dialog with up to three linked scroll wheels for picking a first, second and
 * third value, and reports the picked texts and indexes through OnChooseListener on confirm. The
 * first wheel lists str1, the second lists strlist.get(first index) and the third lists
 * strlist2.get(first index)[second index], so the three data sets must line up index by index.
 * onCreate inflates the views, attaches the listeners, then fills the wheels. Moving a wheel
 * resets every wheel to its right to index 0 and reloads it. The current indexes live in the
 * position, second_position and third_position fields, which the confirm handler reads.
 */
package cn.dalnevel.xiaomi.android_mi_family.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.AbstractWheel;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.AbstractWheelTextAdapter;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.OnWheelChangedListener;
import cn.dalnevel.xiaomi.android_mi_family.view.spinnerwheel.WheelVerticalView;

import java.util.List;

public class BottomChooseDialog extends Dialog implements android.view.View.OnClickListener {
    private OnChooseListener lis;
    /**
     * Style applied to every instance through the super constructor.
     */
    private static int theme = R.style.myDialog;
    private Button btn_sure, btn_cancel;
    private TextView title_tv;
    private WheelVerticalView wheel1;
    private WheelVerticalView wheel2;
    private WheelVerticalView wheel3;
    private boolean scrolling = false;
    private LinearLayout selelct_layout;
    private int position, second_position, third_position_still, second_position_still, third_position, position_still;
    private String[] strDates1  =  null;
    private String[] strDates2  =  null;
    private String[] strDates3  =  null;
    /**
     * list holds the second-wheel array for each first index; list2 holds, for each first index,
     * one third-wheel array per second index.
     */
    private List<String[]>   list = null;
    private List<String[][]> list2 = null;
    private int width;
    private int height;

    /**
     * position and second_position are the starting first and second indexes. They must be valid in
     * str1, strlist and strlist2. The third wheel starts at index 0.
     */
    public BottomChooseDialog(Context context,
                              OnChooseListener lis,
                              int mwidth,
                              int mheight,
                              int position,
                              int second_position,
                              int third_position_still,
                              String[] str1,
                              List<String[]>   strlist,
                              List<String[][]> strlist2) {
        // mwidth and mheight size the wheel area in initViews. third_position_still is stored,
        // while the live index third_position keeps its default.
        super(context, theme);
        this.lis = lis;
        this.width = mwidth;
        this.height = mheight;
        this.position = position;
        this.position_still = position;
        this.second_position  = second_position;
        this.third_position_still = third_position_still;
        this.strDates1 = str1;
        this.list = strlist;
        this.list2 = strlist2;
    }

    //监听回调接口
    public interface OnChooseListener {
        /**
         * Receives the selected texts, with "" for wheels that have no loaded data, plus the three
         * indexes.
         */
        void refreshTimeUI(String firstC, String secondC, String thirdC, int firstPosition, int second, int third);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_choose_dialog);
        initViews();
        registerListeners();
        setDatas();
    }

    private void initViews() {
        btn_sure     = (Button) findViewById(R.id.confirm_btn);
        btn_cancel   = (Button) findViewById(R.id.cancel_btn);

        selelct_layout    = (LinearLayout) findViewById(R.id.selelct_layout);
        // The wheel area is width wide and a third of height plus 10 tall, e.g. a height of 1920
        // gives 650.
        LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
        selelct_layout.setLayoutParams(lparams_hours);


        title_tv          = (TextView) findViewById(R.id.diaolog_title_tv);
        title_tv.setText("");

        wheel1 = (WheelVerticalView) findViewById(R.id.wheel1);
        wheel2 = (WheelVerticalView) findViewById(R.id.wheel2);
        wheel3 = (WheelVerticalView) findViewById(R.id.wheel3);
        // A null or empty list shows only the first wheel; list2 decides the third wheel only when
        // list is non-empty.
        if(list != null && list.size() > 0) {
            wheel1.setVisibility(View.VISIBLE);
            wheel2.setVisibility(View.VISIBLE);
            if (list2 != null && list2.size() > 0) {
                wheel3.setVisibility(View.VISIBLE);
            } else {
                wheel3.setVisibility(View.GONE);
            }
        } else {
            wheel1.setVisibility(View.VISIBLE);
            wheel2.setVisibility(View.GONE);
            wheel3.setVisibility(View.GONE);
        }
    }

    private void registerListeners() {
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        OnWheelChangedListener listener1 =  new OnWheelChangedListener()
        {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Changing the first index resets the second and third indexes to 0 before
                // reloading, because the old indexes may not exist in the new arrays.
                if (!scrolling) {
                    position = newValue;
                    wheel1.setCurrentItem(position, false);
                    if(list != null && list.size() > 0) {
                        second_position = 0;
                        third_position  = 0;
                        getWheel2Data(position);
                        if(list2 != null && list2.size() > 0) {
                            getWheel3Data(position, second_position);
                        }
                    }
                }
            }
        };
        OnWheelChangedListener listener2 =  new OnWheelChangedListener()
        {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Resets only the third index and keeps the first, then reloads the third wheel
                // for the new pair.
                if (!scrolling) {
                    second_position = newValue;
                    wheel2.setCurrentItem(second_position, false);
                    if(list2 != null && list2.size() > 0) {
                        third_position = 0;
                        getWheel3Data(position, second_position);
                    }
                }
            }
        };
        OnWheelChangedListener listener3 =  new OnWheelChangedListener()
        {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    third_position = newValue;
                    wheel3.setCurrentItem(third_position, false);
                }
            }
        };
        wheel1.addChangingListener(listener1);
        wheel2.addChangingListener(listener2);
        wheel3.addChangingListener(listener3);
    }

    /**
     * firstPosition must be a valid index into list. The current second_position is applied after
     * the new adapter is set, so callers reset it first when the array changes.
     */
    private void getWheel2Data(int firstPosition) {
        strDates2 = list.get(firstPosition);
        updatewheel(wheel2, strDates2);
        wheel2.setVisibleItems(5);
        wheel2.setCurrentItem(second_position, false);
    }

    private void getWheel3Data(int firstPosition, int secondPosition) {
        // Requires list2.get(firstPosition) to hold at least secondPosition + 1 arrays.
        strDates3 = list2.get(firstPosition)[secondPosition];
        updatewheel(wheel3, strDates3);
        wheel3.setVisibleItems(5);
        wheel3.setCurrentItem(third_position, false);
    }

    /**
     * Follows the same chain as listener1 but keeps the given second_position instead of resetting
     * it to 0.
     */
    private void setDatas() {
        updatewheel(wheel1, strDates1);
        wheel1.setVisibleItems(5);
        wheel1.setCurrentItem(position, false);
        if(list != null && list.size() > 0) {
            getWheel2Data(position);
            if (list2 != null && list2.size() > 0) {
                getWheel3Data(position, second_position);
            }
        }
    }

    /**
     * Each call installs a new non-cyclic adapter rather than swapping data into the existing one,
     * so the list does not wrap around.
     */
    private void updatewheel(WheelVerticalView wheelview, String[] dayList) {
        WheelAdapter timeAdapter = new WheelAdapter(getContext(),dayList);
        wheelview.setViewAdapter(timeAdapter);
        wheelview.setCyclic(false);
    }

    /**
     * Text adapter over a plain array; getItemsCount returns 0 for a null array, so a wheel
     * without data shows no items.
     */
    private class WheelAdapter extends AbstractWheelTextAdapter{
        String[] list;
        protected WheelAdapter(Context context,String[] dayList) {
            super(context, R.layout.item_spinner_wheel_layout, R.id.value);
            this.list = dayList;
        }
        @Override
        protected CharSequence getItemText(int index) {
            return list[index];
        }
        public String getListItem(int index) {
            return list[index];
        }
        public void setData(String[] dayList){
            list = dayList;
            notifyDataChangedEvent();
        }
        @Override
        public int getItemsCount() {
            return list != null ? list.length : 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the dialog without calling the listener.
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                // The result falls back to "" depending on whether the second and third arrays
                // were loaded and non-empty. For example, with indexes 1, 2, 0 and all three
                // wheels filled, it reports strDates1[1], strDates2[2], strDates3[0], 1, 2, 0.
                if(strDates2 != null && strDates2.length > 0) {
                    if(strDates3 != null && strDates3.length > 0) {
                        lis.refreshTimeUI( strDates1[position] , strDates2[second_position] , strDates3[third_position], position , second_position ,third_position );
                    } else {
                        lis.refreshTimeUI( strDates1[position] , strDates2[second_position] ,"", position , second_position ,third_position );
                    }

                } else {
                    lis.refreshTimeUI( strDates1[position] , "" ,"", position , second_position ,third_position );
                }
                // The dialog closes only after the listener returns.
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
