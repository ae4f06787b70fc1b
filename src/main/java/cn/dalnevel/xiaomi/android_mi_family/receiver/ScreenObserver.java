/*
 * Reports screen on/off to a single listener. requestScreenStateUpdate stores the listener,
 * registers a receiver for the screen-on and screen-off broadcasts, and at once reports the
 * current state read from PowerManager. Later broadcasts go to the same listener.
 * stopScreenStateUpdate reports the state once more, unregisters the receiver if it is registered,
 * and drops the listener. The isRegister flag keeps the receiver from being registered twice or
 * unregistered when it isn't registered.
 */
package cn.dalnevel.xiaomi.android_mi_family.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;

import java.lang.reflect.Method;

public class ScreenObserver {


    private ScreenBroadcastReceiver mScreenReceiver;
    private ScreenStateListener mScreenStateListener;
    /**
     * Looked up in the constructor; it is static, so every new instance overwrites it. If the
     * lookup fails it stays null, and isScreenOn then reports off.
     */
    private static Method mReflectScreenState;
    private Context mContext;
    private boolean isRegister=false;
    /**
     * The log tag is MiPushMessageReceiver's simple name, not this class's.
     */
    private static final String LOG_TAG = MiPushMessageReceiver.class.getSimpleName();

    public ScreenObserver(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
        try {
            mReflectScreenState = PowerManager.class.getMethod("isScreenOn");
        } catch (NoSuchMethodException nsme) {
            Log.d(LOG_TAG, "API < 7," + nsme);

        }
    }

    /**
     * A new listener replaces the previous one; registration is skipped if the receiver is already
     * registered.
     */
    public void requestScreenStateUpdate(final ScreenStateListener listener) {
        mScreenStateListener = listener;
        startScreenBroadcastReceiver();
        getScreenState();
    }

    private void getScreenState() {
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (isScreenOn(manager)) {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOn();
            }
        } else {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    /**
     * Reports the current state to the listener one last time before clearing it; an
     * IllegalArgumentException from unregistering is caught and printed.
     */
    public void stopScreenStateUpdate() {
        try {
            getScreenState();
            if (null != mScreenReceiver) {
                if(isRegister){
                    mContext.unregisterReceiver(mScreenReceiver);
                }

                mScreenStateListener = null;
                isRegister = false;
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        if(null!=mScreenReceiver && !isRegister){
            mContext.registerReceiver(mScreenReceiver, filter);
            isRegister=true;
        }


    }


    public interface ScreenStateListener {

        public void onScreenOn();

        public void onScreenOff();

    }


    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        /**
         * Overwritten on each broadcast; it holds only the latest action.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            MiLog.log(LOG_TAG, "action=" + action);


            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (mScreenStateListener != null) {
                    mScreenStateListener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mScreenStateListener != null) {
                    mScreenStateListener.onScreenOff();
                }
            }
        }

    }


    /**
     * Any failure, including a null method reference, is swallowed and yields false, so the caller
     * treats it as screen off.
     */
    private static boolean isScreenOn(PowerManager pm) {
        boolean screenState = false;
        try {
            screenState = (Boolean) mReflectScreenState.invoke(pm);
        } catch (Exception e) {
        }
        return screenState;
    }



}
