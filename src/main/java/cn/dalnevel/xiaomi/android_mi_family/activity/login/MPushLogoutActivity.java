/*
 * Clears the dynamic token store on creation. If the intent carries an offline description, it
 * shows that text in a two-button dialog: onSure opens phone verification and then closes, and
 * onCancel just closes. Both outcomes set the inherited exit flag.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.InitActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.DynamicTokenController;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogDoubleCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

public class MPushLogoutActivity extends InitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_logout_layout);
		// Token clearing runs even when no description is present and no dialog appears.
		DynamicTokenController.getInstance().clear();
		String offlineDescription = getIntent().getStringExtra("offlineDescription");
		if (!StringUtils.isNullOrEmpty(offlineDescription)) {
			DialogUtils.showDialog(MPushLogoutActivity.this, offlineDescription, getString(R.string.quit_app), getString(R.string.restart_login), false, new DialogDoubleCallback() {

				@Override
				public void onSure() {
					Intent data = new Intent();
					data.setClass(MPushLogoutActivity.this,
							MVerifyPhoneActivity.class);
					startActivity(data);
					exit = true;
					finish();

				}

				@Override
				public void onCancel() {
					exit = true;
					finish();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is reported as unhandled and skips the superclass handler; other keys pass through.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
	}

}
