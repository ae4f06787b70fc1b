/*
 * Wraps a Baidu LocationClient set up for GPS-enabled, high-accuracy, address-bearing fixes, and
 * turns each result into a MiLocationListener callback. A start call clears the last fix and
 * starts the client. The inner listener reads the BDLocation, writes the fix into static fields on
 * Constant and Apn, posts a success or error code to a Handler, and stops the client. The Handler
 * runs on the Looper of the thread that built this object, so callbacks arrive there. Set the
 * listener before starting, because messages handled without one are dropped.
 */
package cn.dalnevel.xiaomi.android_mi_family.location;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.dalnevel.xiaomi.android_mi_family.entity.LocationInfo;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.net.Apn;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

import java.util.Observable;

public class MLocationManager extends Observable {
    /**
     * Message codes that the location listener posts to the Handler.
     */
    private static final int LOCATION_ERROR = 2;
    private static final int LOCATION_SUCCESS = 1;
    private static final String LOG_TAG = MLocationManager.class.getSimpleName();

    private Context mContext;
    // 定位相关
    private LocationClient mLocClient = null;
    public MBDLocationListener mLocationListener;

    /**
     * Registers the listener before applying options, so every result from this client reaches
     * MBDLocationListener.
     */
    public MLocationManager(Context context) {
        mContext = context;
        mLocClient = new LocationClient(context);
        mLocationListener = new MBDLocationListener();
        mLocClient.registerLocationListener(mLocationListener);// 注册监听函数
        LocationClientOption mLocOption = new LocationClientOption();
        // 打开GPS
        mLocOption.setOpenGps(true);
        // 设置坐标类型
        mLocOption.setCoorType("bd09ll");
        // 设置地址信息，仅设置为“all”时有地址信息，默认无
        mLocOption.setAddrType("all");
        // 设置扫描时间间隔，单位为毫秒
        mLocOption.setScanSpan(5000);
        // 设置定位模式：高精度
        mLocOption.setLocationMode(LocationMode.Hight_Accuracy);
        mLocClient.setLocOption(mLocOption);
    }

    /**
     * Clears the last fix so getInfo returns null until the new request succeeds.
     */
    public void startLocation() {

        MiLog.log(LOG_TAG, "start Location");

        this.info = null;
        startTime = System.currentTimeMillis();
        mLocClient.start();

    }

    /**
     * Does the same as startLocation, without the log line.
     */
    public void startLocationAndSendMessage() {

        this.info = null;
        startTime = System.currentTimeMillis();
        mLocClient.start();
    }

    private LocationInfo info;

    public class MBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            MiLog.log(LOG_TAG, "LocationManager...location.getCity().=." + (location != null ? location.getCity() : null));
            if (location != null) {
                if (location != null) {
                    double dLat, dLon;
                    String city, address;
                    // Set to 1 whenever a location object arrives, even if it has no city. Set to
                    // 0 on a null result.
                    Apn.ispos = 1;
                    city = location.getCity();
                    address = location.getAddrStr();
                    dLat = location.getLatitude();
                    dLon = location.getLongitude();

                    // The message is delivered on the Handler's thread, not the thread that runs
                    // this callback.
                    Message msg = handler.obtainMessage();

                    // A fix without a city counts as an error even when it has coordinates.
                    if (city == null) {
                        msg.what = LOCATION_ERROR;
                        msg.sendToTarget();
                    } else {
                        // 去掉城市名末尾的“市”
                        int iPos = city.indexOf("市");
                        // Cuts at the first "市", so "北京市" becomes "北京". Anything after that
                        // character is dropped too.
                        if (iPos != -1) {
                            city = city.substring(0, iPos);
                        }

                        // Publishes the fix to static fields. LOCATION_Y holds the longitude and
                        // LOCATION_X holds the latitude.
                        info = new LocationInfo(dLat, dLon, city, address);
                        Constant.locationInfo = info;
                        Constant.LOCATION_Y = dLon + "";
                        Constant.LOCATION_X = dLat + "";
                        Constant.LOCATION_CITY = city;

                        msg.what = LOCATION_SUCCESS;
                        msg.sendToTarget();
                    }
                }
            } else {
                Apn.ispos = 0;
                Message msg = handler.obtainMessage();
                msg.what = LOCATION_ERROR;
                msg.sendToTarget();
            }
            // Stops after every result, so each start call yields one callback.
            mLocClient.stop();
        }
    }

    long startTime;

    private MiLocationListener miLocationListener;

    /**
     * Created while the object is constructed, so it binds to that thread's Looper. That thread
     * must have a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOCATION_ERROR:
                    if (miLocationListener != null) {
                        miLocationListener.locationError();
                    }
                    break;
                case LOCATION_SUCCESS:
                    // Success is reported only if a listener is set and a fix is stored.
                    if (miLocationListener != null && info != null) {
                        miLocationListener.locationSuccess(info);
                    }
                    break;
            }
        }
    };

    public void setMiLocationListener(MiLocationListener miLocationListener) {
        this.miLocationListener = miLocationListener;
    }

    /**
     * 定位监听回调接口
     */
    public interface MiLocationListener {
        void locationSuccess(LocationInfo info);

        void locationError();
    }

    /**
     * Holds the last successful fix since the most recent start, or null.
     */
    public LocationInfo getInfo() {
        return info;
    }
}
