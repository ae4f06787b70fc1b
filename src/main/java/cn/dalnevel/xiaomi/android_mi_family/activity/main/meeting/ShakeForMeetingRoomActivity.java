/*
 * Detects a shake through the accelerometer and answers it by vibrating, animating the shake icon
 * and, after a short countdown, asking the controller for meeting rooms to fill the list. The
 * listener is registered in onResume and removed in onPause and onDestroy. onSensorChanged
 * throttles readings and calls onShake, and the start of its animation launches retryTimer. The
 * timer thread does not touch views: it posts message 1 to handler, which runs getNetData on the
 * thread that built the activity. The header button opens a building picker, and the chosen
 * building is used for later requests.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.meeting;

import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.QuickSearchMeetingRoomListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.ShakeLocationAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.QuickSearchMeetingRoomController;
import cn.dalnevel.xiaomi.android_mi_family.entity.MeetingRoomEntity;
import cn.dalnevel.xiaomi.android_mi_family.global.BaseData;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.KJAnimations;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/****************************************
 * 功能说明:  摇一摇预定会议室
 *
 ***************************************/
public class ShakeForMeetingRoomActivity extends BaseActivity implements SensorEventListener {
    //  触发摇一摇的速度阈值
    private static final int SPEED_THRESHOLD = 45;
    //  更新的时间间隔
    private static final int UPDATE_INTERVAL_TIME = 50;
    //传感器管理器
    private SensorManager sensorManager = null;
    //传感器
    private Sensor sensor;
    //震动器
    private Vibrator vibrator = null;
    //手机上一个位置时重力感应坐标
    private float lastX;
    /**
     * The last accepted reading on each axis. They start at 0, so the first reading is compared
     * against zero, but its interval since a lastUpdateTime of 0 is the whole epoch time, which
     * keeps its speed near 0.
     */
    private float lastY;
    private float lastZ;
    //上次更新的时间
    private long lastUpdateTime;
    private boolean isRequest = false;
    //摇一摇图标
    private ImageView iv_shake_to_shake;
    //摇的过程中的展示的扫描页面
    private LinearLayout rl_shake_to_shake;
    //列表
    private ListView listView;
    //数据集合
    private List<MeetingRoomEntity> dataLists;
    //列表适配器
    private QuickSearchMeetingRoomListAdapter adapter;

    /**
     * Holds the selected building and performs the room request; getNetData and the building
     * picker share it.
     */
    QuickSearchMeetingRoomController controller;
    //摇动后的结果
    private ProgressBar shake_progress;
    /**
     * Created while the activity is constructed, so messages are handled on that thread; only what
     * == 1, sent by the countdown, starts a request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getNetData();
            }
        }
    };
    /**
     * Created on the first showPopupWindow call and reused after that.
     */
    private PopupWindow mPopupWindow;

    private String[] arrays = {"五彩城", "总参", "清河", "安宁庄", "珠海", "五期"};
    private View view_pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_shake_for_meeting_room_layout, LAYOUT_TYPE_HEADER);
        //快速查询会议室的控制器
        controller = new QuickSearchMeetingRoomController(ShakeForMeetingRoomActivity.this, 1);
        //获取（设置）默认的大楼
        String buildingname = controller.getBuilding();
        // The header shows the current building next to the add icon, whose click reaches
        // handleHeaderEvent.
        setHeaderBarIcon(buildingname, R.mipmap.iv_add_right_top);
        // The views are bound here, before onResume registers the listener, because onShake uses
        // them on the first shake.
        initView();
        initData();
    }

    /*初始化视图*/
    private void initView() {
        iv_shake_to_shake = (ImageView) findViewById(R.id.iv_shake_to_shake);
        shake_progress = (ProgressBar) findViewById(R.id.shake_progress);
        rl_shake_to_shake = (LinearLayout) findViewById(R.id.rl_shake_to_shake);
        listView = (ListView) findViewById(R.id.lv_reservation_room_lists);
        dataLists = new ArrayList<>();
        adapter = new QuickSearchMeetingRoomListAdapter(mContext, dataLists);
        listView.setAdapter(adapter);
    }

    /*初始化数据*/
    private void initData() {
        //获取传感器管理器
        sensorManager = (SensorManager) mContext.getSystemService(mContext.SENSOR_SERVICE);
        //获取震动，如果不需要可以不启动
        vibrator = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this the accelerometer would keep delivering events, and triggering shakes,
        // while the activity is paused.
        sensorManager.unregisterListener(this); //暂停时取消注册
    }

    @Override
    public void onResume() {
        super.onResume();
        //注册传感器，第一个参数为监听器，第二个是传感器，第三个是延迟类型
        if (sensorManager != null) {
            // The sensor is looked up on every resume. On a device without an accelerometer it
            // stays null, no listener is registered, and shaking does nothing.
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * 摇动展示的效果*/
    private void onShake() {
        //显示进度条
        shake_progress.setVisibility(View.VISIBLE);
        //摇一摇的图标和列表图标
        rl_shake_to_shake.setVisibility(View.VISIBLE);
        // The list stays hidden until the callback in getNetData decides whether there are rooms
        // to show.
        listView.setVisibility(View.GONE);
        // 设置摇动的动画
        Animation shakeAnimation = KJAnimations.shakeAnimation(iv_shake_to_shake.getLeft());
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The countdown starts with the animation, so each new shake restarts both.
                retryTimer();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_shake_to_shake.startAnimation(shakeAnimation);
    }

    /**
     * 网络获取数据*/
    private void getNetData() {
        // An empty or null result shows a toast and keeps the list hidden. The progress bar is
        // hidden in both cases.
        controller.requestData(new FragmentCallback<List<MeetingRoomEntity>>() {
            @Override
            public void onCallBack(List<MeetingRoomEntity> object) {
                //如果有数据是显示列表，并隐藏图标
                if (object != null && object.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.toast(getString(R.string.no_scheduled_meeting_rooms));
                    listView.setVisibility(View.GONE);
                }
                shake_progress.setVisibility(View.GONE);
                //更新Adapter
                if (dataLists != null) {
                    // The old list is emptied before the field is pointed at the returned list,
                    // and that list is then handed to the adapter.
                    dataLists.clear();
                }
                dataLists = object;
                adapter.update(dataLists);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings less than UPDATE_INTERVAL_TIME (50 ms) after the last accepted one are dropped
        // without updating the stored axes, so each delta spans at least 50 ms.
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        if (timeInterval < UPDATE_INTERVAL_TIME) return;
        lastUpdateTime = currentUpdateTime;
        // 获得x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // 获得x,y,z的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        // 将现在的坐标变成last坐标
        lastX = x;
        lastY = y;
        lastZ = z;
        // The change in acceleration per millisecond, scaled by 100. Example: deltas of 10, 10 and
        // 5 give a magnitude of 15, and over 50 ms that is 15 / 50 * 100 = 30, below 45. At 50 ms
        // a magnitude of 22.5 or more reaches the threshold.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 100;
        // 达到速度阀值，发出提示
        if (speed >= SPEED_THRESHOLD) {
            //震动器震动
            vibrator.vibrate(300);
            // Every qualifying reading, even mid-animation, vibrates for 300 ms and restarts the
            // animation. It also restarts the countdown, resetting the shared count to 6.
            onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 倒计时重新访问*/
    private int count;
    /**
     * Kept so that a new shake can cancel the countdown still running. count is decremented on the
     * timer thread and reset on the main thread.
     */
    private Timer timer;

    private void retryTimer() {
        // The task runs at once and then every second, taking count from 6 to 0 over six runs. So
        // the request is sent about 5 s after scheduling. A shake during a countdown ends the
        // earlier one's timer, so only one task counts.
        if (this.timer != null) this.timer.cancel();
        count = 6;     //时间
        // The local copy lets the task cancel its own timer even after the field points at a newer
        // one.
        final Timer timer = this.timer = new Timer();
        final TimerTask timerTask = new TimerTask() {
            public void run() {
                count--;
                if (handler != null && count == 0) {
                    handler.sendEmptyMessage(1);
                    // This stops the timer and its thread, after its single send.
                    timer.cancel();
                }
            }

        };
        timer.schedule(timerTask, 0, 1000);
    }

    /*
     * 头部右侧按钮点击，显示大楼选择框*/
    @Override
    protected void handleHeaderEvent() {
        super.handleHeaderEvent();
        showPopupWindow();
    }

    /* 显示Popuwindow */
    private void showPopupWindow() {
        view_pop = LayoutInflater.from(mContext).inflate(R.layout.popup_window_shake_right_top, null);
        final ListView lvMeetingLocations = (ListView) view_pop.findViewById(R.id.lv_meeting_locations);
        // BaseData is initialised before data1_ is read, because the picker's building names come
        // from that array.
        BaseData.initMeetingRoomBaseData(mContext);
        final List<String> dataList = Arrays.asList(BaseData.data1_);
        final ShakeLocationAdapter adapter = new ShakeLocationAdapter(mContext, dataList);
        lvMeetingLocations.setAdapter(adapter);
        lvMeetingLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The choice goes to both the header and the controller, so the next shake's
                // request uses it.
                String  building = dataList.get(position);
                ShakeForMeetingRoomActivity.this.setHeaderBarIcon(building, R.mipmap.iv_add_right_top);
                controller.setBuilding(building);
                mPopupWindow.dismiss();
            }
        });
        // A focusable popup sized to its content, with a fully transparent background.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(view_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // Shown below the header's right icon and shifted 32 px down.
        mPopupWindow.showAsDropDown(baseLayout.img_right1, 0, 32);
    }
}
