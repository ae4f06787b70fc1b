/*
 * Hosts the app's main screen, where a ViewPager and a bottom RadioGroup are two views of the same
 * page index, the static switchid. Picking a radio button moves the pager, and swiping the pager
 * checks the matching button, and both paths rename or hide the header through switchTitle. The
 * employee type stored on the application object decides whether the pager gets one page or four.
 * It also registers a ScreenObserver while the activity is visible. When the screen turns off
 * while the app is in the foreground, it calls moveToActivity. Back presses use a
 * press-twice-to-exit rule.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.common.MFragmentPagerAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.AddressBookFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.MainFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.MessageListFragment;
import cn.dalnevel.xiaomi.android_mi_family.fragment.PersonalCenterFragment;
import cn.dalnevel.xiaomi.android_mi_family.inteface.MainStopListener;
import cn.dalnevel.xiaomi.android_mi_family.inteface.fragmentback.BackHandlerHelper;
import cn.dalnevel.xiaomi.android_mi_family.receiver.ScreenObserver;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import java.util.ArrayList;

public class MMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    /**
     * Current page index, 0 to 3, written by onCheckedChanged and onPageSelected and read by
     * switchRadioButton and switchTitle; being static, it outlives this instance.
     */
    public static int switchid = 0;

    private RelativeLayout rl_radio_bottom;
    private ViewPager mPager;

    public RadioGroup radioGroup;

    private MFragmentPagerAdapter fragmentPagerAdapter;

    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private RadioButton rbMain, rbMessage, rbBook, rbCenter;


    /**
     * Set only in onNewIntent, so a ticket id carried by the intent that first creates the
     * activity is not stored here.
     */
    public static String mTicketId;

    private ScreenObserver mScreenObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.activity_main, LAYOUT_TYPE_HEADER);
        baseLayout.btn_back.setVisibility(View.INVISIBLE);
        lockScreenListener();
        initView();

    }

    /**
     * Creates the observer before onStart needs it. It also gives the application a callback so
     * that stops and starts of other activities drop or restore the screen listener: it is dropped
     * only when the app has left the foreground.
     */
    private void lockScreenListener() {
        mScreenObserver = new ScreenObserver(mContext);

        mApp.mainStopListener = new MainStopListener() {
            @Override
            public void onOtherActStop() {
                if (!isAppOnForeground()) {
                    mScreenObserver.stopScreenStateUpdate();
                }
            }

            @Override
            public void onOtherActStart() {
                mScreenObserver.requestScreenStateUpdate(screenStateListener);
            }
        };
    }


    /**
     * Only screen-off matters here; screen-on is ignored.
     */
    private ScreenObserver.ScreenStateListener screenStateListener = new ScreenObserver.ScreenStateListener() {
        @Override
        public void onScreenOn() {

        }

        @Override
        public void onScreenOff() {
            if (isAppOnForeground()) {
                moveToActivity();
            }
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start; it is released in onStop or onDestroy.
        mScreenObserver.requestScreenStateUpdate(screenStateListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mTicketId = intent.getStringExtra("mTicketId");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The observer is kept when this activity stops but the app is still in the foreground,
        // for example when another of its activities covers it.
        if (!isAppOnForeground() && mScreenObserver != null) {
            mScreenObserver.stopScreenStateUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Always released on destroy, whatever the foreground state.
        if (mScreenObserver != null) {
            mScreenObserver.stopScreenStateUpdate();
        }
    }

    private void initView() {
        rl_radio_bottom = (RelativeLayout) findViewById(R.id.rl_radio_bottom);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        rbMain = (RadioButton) findViewById(R.id.rb_main);
        rbMessage = (RadioButton) findViewById(R.id.rb_message_list);
        rbBook = (RadioButton) findViewById(R.id.rb_address_book_list);
        rbCenter = (RadioButton) findViewById(R.id.rb_personal_center);
        // Registered before initViewPager runs, so mPager is still null until that call returns.
        radioGroup.setOnCheckedChangeListener(this);

        initViewPager();
    }

    private void initViewPager() {

        mPager = (ViewPager) findViewById(R.id.viewpager);
        MainFragment mainFragment = new MainFragment();
        fragmentList.add(mainFragment);
        fragmentPagerAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mPager.setAdapter(fragmentPagerAdapter);

        // Type 1 shows the bottom bar and adds three more pages after MainFragment, in tag order 1
        // to 3. Type 2 hides the bar and keeps the single page. Any other value leaves the bar's
        // visibility as the layout sets it, with only one page.
        if (mApp.getEmployeeType() == 1) {
            rl_radio_bottom.setVisibility(View.VISIBLE);
            BaseFragment msgFragment = new MessageListFragment();
            BaseFragment addressBookFragment = new AddressBookFragment();
            BaseFragment personalCenterFragment = new PersonalCenterFragment();
            fragmentList.add(msgFragment);
            fragmentList.add(addressBookFragment);
            fragmentList.add(personalCenterFragment);
            // The pages are added after setAdapter, so the adapter must be told its list grew, or
            // the pager would still report one page.
            fragmentPagerAdapter.notifyDataSetChanged();
        } else if (mApp.getEmployeeType() == 2) {
            rl_radio_bottom.setVisibility(View.INVISIBLE);
        }

        // The starting page is 0, whose header switchTitle also hides.
        baseLayout.header_bar.setVisibility(View.GONE);

        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton mRadioButton = (RadioButton) group.findViewById(checkedId);
        // Each radio button's tag holds its page index as text, so a tag of "2" selects the
        // address book page; a button with no tag or a non-numeric tag would throw here.
        switchid = Integer.parseInt(mRadioButton.getTag().toString());
        // Passing false jumps straight to the page without a scroll animation.
        mPager.setCurrentItem(switchid, false);
        mPager.clearFocus();
        switchTitle();
    }

    /**
     * Mirrors a pager change into the radio group; indexes outside 0 to 3 check nothing.
     */
    private void switchRadioButton() {

        switch (switchid) {
            case 0:
                rbMain.setChecked(true);
                break;
            case 1:
                rbMessage.setChecked(true);
                break;
            case 2:
                rbBook.setChecked(true);
                break;
            case 3:
                rbCenter.setChecked(true);
                break;
        }
    }

    /**
     * Page 0 hides the header, pages 1 and 2 show their titles, and page 3 sets its title but
     * leaves the bar hidden.
     */
    private void switchTitle() {
        switch (switchid) {
            case 0:
                baseLayout.header_bar.setVisibility(View.GONE);
                break;
            case 1:
                setHeaderBar(getString(R.string.message_fragment_title));
                baseLayout.header_bar.setVisibility(View.VISIBLE);
                break;
            case 2:
                setHeaderBar(getString(R.string.address_book_fragment_title));
                baseLayout.header_bar.setVisibility(View.VISIBLE);
                break;
            case 3:
                setHeaderBar(getString(R.string.personal_center_fragment_title));
                baseLayout.header_bar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments get the back press first; only when none consumes it does the exit rule apply.
        if (!BackHandlerHelper.handleBackPress(this)) {
            // With the last press recorded at time t, a second press before t + TIME_INTERVAL sets
            // exit and finishes through super; a later press only shows the toast again and resets
            // t.
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                exit = true;
                super.onBackPressed();
            } else {
                ToastUtils.toast(getString(R.string.press_again_to_exit_app));
                mBackPressed = System.currentTimeMillis();
            }
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pageId) {
            // Keeps the radio group and header in step with swipes by going through the shared
            // index.
            switchid = pageId;
            switchRadioButton();
            switchTitle();
        }

    }
}
