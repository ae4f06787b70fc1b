/*
 * Takes a username and an LT token passed in by the code-verification screen, asks for a password,
 * and sends all three through the inherited request object. Stored cookies are removed on creation
 * and the reply's cookies saved on success, so the login starts without an earlier session. A
 * reply that parses is turned into a user record, saved in the application and bound as the push
 * alias. It then routes to third-party authorization or to the lock-words settings screen,
 * depending on a stored flag. The login button is dimmed while the password field is empty.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.SettingLockWordsActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.android_mi_family.entity.UserResultInfo;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.login.LoginManager;
import cn.dalnevel.xiaomi.android_mi_family.net.HttpClientUtils;
import cn.dalnevel.xiaomi.android_mi_family.oauth.SSOAuthorizeActivity;
import cn.dalnevel.xiaomi.android_mi_family.utils.DeviceUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.IntentUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.ClearEditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @desc: This class is login activity.
 */
public class MLoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String LOG_TAG = MLoginActivity.class.getSimpleName();
	/**
	 * Set only from the launching intent and sent unchanged with the login request.
	 */
	private String LT;// 令牌
	private String password;
	private Button btnLogin; // 登录
	private ClearEditText login_PSword;
	protected String username;
	/**
	 * Parsed login reply; it is null until onSuccess sets it, and saveFirstLoginInfo reads it
	 * afterwards.
	 */
	private UserResultInfo resultInfo;
	private GradientDrawable gradientDrawable;
	private ImageView iv_show_password;

	/**
	 * @desc: 设置布局，初始化数据和控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nativelogin);
		initData();
		initView();
		// Clears stored cookies so the login request does not carry an earlier session; onSuccess
		// saves the new ones.
		HttpClientUtils.removeCookies();
	}

	/**
	 * @desc: 初始化控件
	 */
	private void initView() {
		iv_show_password = (ImageView) findViewById(R.id.iv_show_password);
		btnLogin = (Button) findViewById(R.id.btn_commit);
		gradientDrawable = (GradientDrawable) btnLogin.getBackground();
		// 设置背景色
		gradientDrawable.setAlpha(36);
		btnLogin.setTextColor(912548964);
		btnLogin.setOnClickListener(this);
		login_PSword = (ClearEditText) findViewById(R.id.login_PSword);
		// The watcher reports the whole text after each edit. Any non-empty password enables the
		// button and restores its full style, and clearing the field disables and dims it again.
		login_PSword.addTextChangedListener(new CommonTextWatcher(
				new FragmentCallback<String>() {

					@Override
					public void onCallBack(String object) {
						if (!StringUtils.isNullOrEmpty(object)
								&& object.length() > 0) {
							gradientDrawable.setAlpha(Color.parseColor("#ffffffff"));
							btnLogin.setTextColor(getResources().getColor(
									R.color.black_color_646464));
							btnLogin.setEnabled(true);
						} else {
							gradientDrawable.setAlpha(36);
							btnLogin.setTextColor(912548964);
							btnLogin.setEnabled(false);
						}
					}
				}));
		iv_show_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles on an exact match: only plain text with the password variation counts as
				// hidden, so any other input type, including the visible variation, is switched
				// back to hidden.
				if (MLoginActivity.this.login_PSword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					MLoginActivity.this.login_PSword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					MLoginActivity.this.login_PSword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	/**
	 * @desc: 初始化数据
	 */
	private void initData() {
		LT = getIntent().getStringExtra("LT");
		username = getIntent().getStringExtra("username");
	}

	/**
	 * @desc: 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// Taps that follow too quickly are ignored, so a rapid second tap does not send another
		// login request.
		if (!DeviceUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.btn_commit: {
				IntentUtils.hideSoftKeyBoard(MLoginActivity.this);
				// An empty password is rejected locally. Otherwise a progress dialog is shown, and
				// each overridden callback of mHandler closes it.
				password = login_PSword.getText().toString();
				if (StringUtils.isNullOrEmpty(password)) {
					ToastUtils.toast(getString(R.string.password_can_not_be_null));
				} else {
					showDialog(getString(R.string.doing_login_now));
					request.login(username, password, LT, mHandler);
				}
			}
				break;
			}
		}
	}

	/**
	 * Handles the login reply. Both failure forms only close the progress dialog and show no
	 * message here.
	 */
	JsonHttpResponseHandler mHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			MiLog.log(LOG_TAG, "response=" + response);

			// A null result means the reply was not accepted as a user; nothing is saved and the
			// screen stays.
			resultInfo = HandleResponseUtils.handleRequestForEntity(mContext,
					response, UserResultInfo.class);
			if (resultInfo != null) {
				// Cookies, user data and the push alias (the reply's regid) are all stored before
				// switchToActivity finishes this screen.
				HttpClientUtils.saveCookie(headers);
				// 保存登陆信息
				saveFirstLoginInfo();
				MiPushClient.setAlias(AppAplication.getContext(), resultInfo.regid, null);
				switchToActivity();
			}
			finishDialog();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			finishDialog();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			finishDialog();
		}
	};

	/**
	 * @desc: 跳转处理
	 */
	private void switchToActivity() {
		// The third-party flag is reset before authorization opens, so a later ordinary login
		// takes the lock-words path.
		if (mApp.getSettingManager().isOauthLogin()) { // 判断是否为第三方登陆
			AppAplication.getSelf().getSettingManager().putOauthLogin(false);
			startActivity(new Intent(mContext, SSOAuthorizeActivity.class));
			finish();
		} else {
			startActivity(new Intent(mContext, SettingLockWordsActivity.class));
			this.finish();
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	/**
	 * @desc: 保存登陆信息
	 */
	private void saveFirstLoginInfo() {
		// Builds the stored user through LoginManager and marks the app as logged in. The reply's
		// username becomes both the saved login id and the app's current username.
		if (resultInfo != null) {
			mApp.saveUserInfo(LoginManager.getInstance().buildUser(
					resultInfo));
			mApp.setLogin(true);
			mApp.getSettingManager().setLoginUId(resultInfo.username);
			mApp.username = resultInfo.username;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears account info, sets the inherited exit flag and closes the screen, consuming
		// the key; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AppAplication.getSelf().clearAccountInfo();

			exit = true;
			finish();
		} else
			return super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
