/*
 * Shows the general interactive feed by hosting InteractiveListFragment under a header bar, and
 * lets the user open the publish screen from the header icon. The fragment gets the status bar
 * height and type 1 in its argument bundle.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.fragment.main.InteractiveListFragment;

public class InteractiveListActivity extends BaseActivity{


	@Override
	protected  void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setView(R.layout.activity_common_list, LAYOUT_TYPE_HEADER);
        setHeaderBarIcon(getString(R.string.page_of_interactivi_list), R.mipmap.iv_publish_interactive);
        baseLayout.header_bar.setBackgroundResource(R.mipmap.interaction_title_bg);
        int titleBarHeight = getStatusBarHeight();
		Bundle bundle = new Bundle();
		bundle.putInt("titleBarHeight", titleBarHeight);
		// Type 1 is also sent by TopicInteractiveListActivity, which adds a topic;
		// MyInteractiveListActivity sends 2 together with a username.
		bundle.putInt("type", 1);
        displayFragment(R.id.base_extra_layout, InteractiveListFragment.class, bundle, null);
    }
	
	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		// No "topic" extra is added, so the publish screen opens with an empty editor.
		startActivityForAnima(new Intent(mContext, PublishInteractiveActivity.class));
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
	 * is not found, and the method then returns 0.
	 */
	private int getStatusBarHeight() { 
		int result = 0;
		int resourceId = this.getResources().getIdentifier("status_bar_height",  
				"dimen", "android"); 
		if (resourceId > 0) 
		{ 
			result = this.getResources().getDimensionPixelSize(resourceId);  
		} 
		return result; 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a progress dialog is showing, Back only closes it and a second Back finishes the
		// screen; returning true consumes Back, and other keys go to the superclass.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myProgressDialog != null && myProgressDialog.isShowing()) {
				finishDialog();
			}else{
				finish();
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return  result;
	}
}
