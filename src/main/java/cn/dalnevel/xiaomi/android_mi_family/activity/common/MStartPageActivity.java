/*
 * Runs the launch screen. It shows one of three random images and starts location lookup, storing
 * the result in Constant.LOCATION. For a user already saved with a username and access pass, it
 * also checks the dynamic token key and asks the server for the employee type. Each time the
 * activity starts it checks for an update, and once the update dialog's onSure fires, it waits two
 * seconds, calls moveToActivity and finishes.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.common;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.InitActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.DynamicTokenController;
import cn.dalnevel.xiaomi.android_mi_family.download.DialogUpdateManager;
import cn.dalnevel.xiaomi.android_mi_family.entity.LocationInfo;
import cn.dalnevel.xiaomi.android_mi_family.entity.User;
import cn.dalnevel.xiaomi.android_mi_family.entity.UserResultInfo;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.location.MLocationManager;
import cn.dalnevel.xiaomi.android_mi_family.login.LoginManager;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

import com.brivazo.tt.utils.GsonUtils;

import org.json.JSONObject;

public class MStartPageActivity extends InitActivity implements MLocationManager.MiLocationListener {

	private final static String LOG_TAG = MStartPageActivity.class.getSimpleName();

	private final int  Drawables[] = { R.mipmap.icon_launch_page, R.mipmap.icon_launch_page_2, R.mipmap.icon_launch_page_3 };
	/**
	 * Math.random() lies in [0, 1), so the cast yields 0, 1 or 2; for example 0.74 * 3 = 2.22
	 * gives 2, the third image.
	 */
	private int index =  (int)(Math.random() * 3);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_startpage);
		ImageView logo_icon = (ImageView) findViewById(R.id.logo_icon);
		logo_icon.setImageResource(Drawables[index]);

		startLocation();

		User user = mApp.getUserInfo();
		// The user object, the app's username and the user's accessPass must all be present;
		// otherwise neither the key check nor the employee type request is made.
		if (user != null && !(StringUtils.isNullOrEmpty(mApp.username)) && !(StringUtils
				.isNullOrEmpty(user.accessPass))) {
			DynamicTokenController.getInstance().findSecretKeyIsReset(mContext);
			getEmployeeTypeTask();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		DialogUpdateManager manager = new DialogUpdateManager(MStartPageActivity.this);
		// Runs on every onStart, not only the first, so the update check and the delayed move
		// repeat if the activity is restarted.
		manager.checkUpdate(new DialogCallback() {

			@Override
			public void onSure() {
				justStartPage();
			}

		});
	}

	private void justStartPage() {
		// The Handler is created on the UI thread, so the move and finish run there after 2000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				moveToActivity();
				finish();
			}
		}, 2000);
	}


	private void startLocation() {
		MLocationManager locationManager = mApp.getLocationManager();
		locationManager.setMiLocationListener(this);
		locationManager.startLocation();
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		// A null result leaves the previous location text unchanged, while an error clears it to
		// an empty string.
		if (locationInfo != null) {
			Constant.LOCATION = locationInfo.getLocationDesc();
		}
	}

	@Override
	public void locationError() {
		Constant.LOCATION = "";
	}

	private void getEmployeeTypeTask() {
		request.queryUserInfo(mApp.username, new MJsonResponseHandler(mContext, new RequestCallback<JSONObject>() {
			@Override
			public void callBackSuccess(JSONObject response) {

				// Missing "code", "message" or "data" keys, or a parse failure, end in the catch,
				// leaving the employee type as it was.
				try {
					String code = response.getString("code");
					String message = response.getString("message");

					// "200" sets type 1 and refreshes the stored user from the parsed data; "403"
					// sets type 2; any other code only logs the message.
					if ("200".equals(code)) {
						mApp.setEmployeeType(1);
						String data = response.getString("data");
						UserResultInfo resultEntity = GsonUtils.jsonToObject
								(data, UserResultInfo.class);
						if (resultEntity != null) {
							mApp.updateUserInfo(LoginManager.getInstance().buildUser(resultEntity), null);
						}
					} else if ("403".equals(code)) {
						mApp.setEmployeeType(2);
					} else {
						MiLog.log(LOG_TAG, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callBackFailure(JSONObject object) {

			}
		}));
	}

}
