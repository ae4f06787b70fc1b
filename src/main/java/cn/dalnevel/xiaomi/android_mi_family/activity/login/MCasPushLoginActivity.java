/*
 * Asks the user to confirm a login carried by a ticket from the launching intent. Once the user
 * confirms, it opens the main screen with that ticket and closes itself. No layout is set, so the
 * confirmation dialog is the only visible content, and without a ticket nothing is shown.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MMainActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.InitActivity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.DialogCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;

public class MCasPushLoginActivity extends InitActivity {


	private static final String LOG_TAG = MCasPushLoginActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String mTicketId = getIntent().getStringExtra("mTicketId");
		// the ticket is a login credential, so only its presence is logged
		MiLog.log(LOG_TAG,
				"MCasPushLoginActivity----->mTicketId present="
						+ !StringUtils.isNullOrEmpty(mTicketId));
		// A missing or empty ticket skips the dialog entirely, and this activity stays open with
		// no content.
		if (!StringUtils.isNullOrEmpty(mTicketId)) {
			DialogUtils.showDialog(MCasPushLoginActivity.this, getString(R.string.is_sure_to_login), new DialogCallback() {

				@Override
				public void onSure() {
					Intent data = new Intent();
					// The ticket is passed on under the same extra key it arrived with.
					data.putExtra("mTicketId", mTicketId);
					data.setClass(MCasPushLoginActivity.this, MMainActivity.class);
					startActivity(data);
					finish();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is reported as unhandled and never reaches the superclass handler; every other key
		// takes the usual path.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
	}

}
