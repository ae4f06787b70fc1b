/*
 * Root of the activity hierarchy. It registers each activity in a shared list, switches resources
 * to Simplified Chinese when DeviceUtils.isLunarSetting() is true, and tracks time in the
 * background through static fields in Constant. onPause stamps the time, onStop marks that the app
 * left the foreground, and onResume compares the elapsed time with Constant.WAITTIMEBACKGROUND to
 * send the user to phone verification or to lock-word entry or setup, and to run an update check.
 * It also keeps one reusable progress dialog, drops touch-down events that come within 200 ms of
 * the previous one, and cancels this context's HTTP requests on destroy.
 */
package cn.dalnevel.xiaomi.android_mi_family.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.dalnevel.xiaomi.android_mi_family.activity.common.SettingLockWordsActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.VerifyLockWordsActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.login.MVerifyPhoneActivity;
import cn.dalnevel.xiaomi.android_mi_family.download.DialogUpdateManager;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.HttpClientUtils;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.ActivityListUtil;
import cn.dalnevel.xiaomi.android_mi_family.utils.DeviceUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.MProgressDialog;

import java.util.List;
import java.util.Locale;

public class InitActivity extends FragmentActivity {
	/**
	 * Field initializers run during construction, before onCreate; mContext is this activity, and
	 * request is obtained with it at that point.
	 */
	protected AppAplication mApp = AppAplication.getSelf();
	protected Context mContext = this;
	protected MProgressDialog myProgressDialog;
	protected boolean isFirstLoad = true;
	/**
	 * When set, the next finish() clears the whole activity list, stores false through
	 * putFirstVerifyLock, and resets this flag.
	 */
	protected boolean exit;
	protected RequestAPI request = RequestAPI.getInstance(mContext);
	
	/**
	 * 是否已将语言设置为简体中文
	 */
	private boolean isSetLanguage = false; 
	/**
	 * 比较双击事件的时间
	 */
	private static long lastClickTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each activity adds itself here so that cleanActivityList, called from finish with exit
		// set or from onKeyListener on Back, can close them all.
		ActivityListUtil.getInstance().addActivityToList(this);
		if(DeviceUtils.isLunarSetting()) {
			// isSetLanguage belongs to the instance and starts false, so each new activity applies
			// the locale to the shared Resources configuration once.
			if (!isSetLanguage) {
				Resources resources = mContext.getResources();
				DisplayMetrics dm = resources.getDisplayMetrics();
				Configuration config = resources.getConfiguration();
				config.locale = Locale.SIMPLIFIED_CHINESE;
				resources.updateConfiguration(config, dm);
				isSetLanguage = true;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Notifies the app-wide listener, if one is registered, on each start; onStop sends the
		// matching stop call.
		if (mApp.mainStopListener != null) {
			mApp.mainStopListener.onOtherActStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	      
		judgeIsNeedVerify();
	}

	private void judgeIsNeedVerify() {
		
		// Trace: onPause at time 0 stores 0 in isClickedHomeTime; if onStop then found the app in
		// the background, isClickedHome is true, so a return at time T records T here. If T
		// reaches WAITTIMEBACKGROUND, the base time is reset to now and verification plus the
		// update check run. Moving between activities inside the app leaves isClickedHomeTimeAfter
		// unchanged while onPause refreshes the base time, so the difference stays below the
		// threshold.
		if(Constant.isClickedHome){
			Constant.isClickedHomeTimeAfter = System.currentTimeMillis();
		}
		
		if(Constant.isClickedHomeTimeAfter - Constant.isClickedHomeTime >= Constant.WAITTIMEBACKGROUND){
			Constant.isClickedHomeTime = System.currentTimeMillis();
			moveToActivity();
			checkUpdate();
		}
		
		// Cleared on each resume so a background mark only counts for the return that follows it.
		Constant.isClickedHome=false;
	}
	
	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		DialogUpdateManager mUpdateManager=new DialogUpdateManager(this);
		// The callback's onSure is empty, so confirming adds nothing beyond what
		// DialogUpdateManager does itself.
		mUpdateManager.checkUpdate(new DialogCallback() {

			@Override
			public void onSure() {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stamped on every pause, including moves to another in-app activity.
		Constant.isClickedHomeTime = System.currentTimeMillis();
	}

	public void showDialog(String msg) {
		// The dialog is created once and reused, so msg only takes effect when a new dialog is
		// built after finishDialog has cleared the old one.
		if (myProgressDialog == null) {
			myProgressDialog = new MProgressDialog((Activity) mContext, true,
					msg);
		}
		myProgressDialog.show();
	}

	public void finishDialog() {
		// Only a showing dialog is dismissed and dropped; one that exists but is not showing is
		// kept.
		if (myProgressDialog != null && myProgressDialog.isShowing()) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Seen from onStop, having no foreground process for the package means the whole app went
		// to the background, not just this screen.
		if (!isAppOnForeground()) {
			Constant.isClickedHome=true;
		}
		if (mApp.mainStopListener != null) {
			mApp.mainStopListener.onOtherActStop();
	    }
	}
    //判断app是否在前端
	public boolean isAppOnForeground() {  
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(  
                Context.ACTIVITY_SERVICE);  
        String packageName = getApplicationContext().getPackageName();  
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  
                .getRunningAppProcesses();  
        // A null process list counts as not in the foreground; otherwise it needs the process
        // named after the package at IMPORTANCE_FOREGROUND.
        if (appProcesses == null)  
            return false;  
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
            // The name of the process that this object is associated with.  
            if (appProcess.processName.equals(packageName)  
                    && appProcess.importance  
                            == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  
            }  
        }
        return false;  
    }  

	@Override
	public void finish() {
		super.finish();
	
		// 关掉对话框
		if (myProgressDialog != null && myProgressDialog.isShowing()) {
			myProgressDialog.cancel();
		}

		// 从栈底退出后，清空所有的activity
		if (exit) {
			ActivityListUtil.getInstance().cleanActivityList();
			exit = false;
			mApp.getSettingManager().putFirstVerifyLock(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests the shared client holds for this context; true lets requests that are
		// already running be interrupted.
		HttpClientUtils.getHttpClient().cancelRequests(mContext, true);
	}
	
    
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

        // A DOWN within 200 ms of the previous DOWN is consumed and never reaches the views.
        // Because of the short-circuit, only DOWN events update lastClickTime, and since the field
        // is static, the window spans activities.
        if(ev.getAction() == MotionEvent.ACTION_DOWN && isFastDoubleClick()){
                 return true;
        }

        return super.dispatchTouchEvent(ev);
  }

  /**
   * Each call records the current time, so calls at 0, 150 and 300 ms return false, true, true:
   * the gap is measured from the last call, not from the last accepted one.
   */
  public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD <= 200) {
                 return true;
          } else {
                return false;
          }
      }
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning false leaves the key to the dialog's normal handling after the activity
			// list is cleared.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				ActivityListUtil.getInstance().cleanActivityList();
			}
			return false;
		}
	};
	
	/**
	 * 两次退出按钮间隔
	 */
	protected static final int TIME_INTERVAL = 2000;
	protected long mBackPressed;
	
	/**
	 * Not logged in goes to phone verification. Logged in with lock words set goes to lock-word
	 * verification and removes the current user's cached avatar so it is loaded fresh. Logged in
	 * without lock words goes to lock-word setup.
	 */
	protected void moveToActivity() {
		boolean isLogin = mApp.isLogin();
		if (!isLogin) {
			Intent intent = new Intent(mContext, MVerifyPhoneActivity.class);
			startActivity(intent);
		} else if (!StringUtils.isNullOrEmpty(mApp
				.getLockWords())) {
			startActivity(new Intent(mContext, VerifyLockWordsActivity.class));
			ImageLoader.removeCache(RequestAPI.buildAvatarUrl(mApp
					.getUserInfo().username));
		} else {
			startActivity(new Intent(mContext, SettingLockWordsActivity.class));
		}

	}

}
