/*
 * Shows the interactive list of one user, named by the "username" and "name" intent extras. The
 * name plus a fixed suffix becomes the header title, and InteractiveListFragment gets the status
 * bar height, type 2 and the username in its argument bundle.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.fragment.main.InteractiveListFragment;

public class MyInteractiveListActivity extends BaseActivity{

	/**
	 * Comes from the caller's intent; it is only forwarded to the fragment, while name is only
	 * used for the title.
	 */
	private String username;
	private String name;
	@Override
	protected  void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setView(R.layout.activity_common_list, LAYOUT_TYPE_HEADER);
        username = getIntent().getStringExtra("username");
        name = getIntent().getStringExtra("name");
        setHeaderBar(name +getString(R.string.someone_of_interactivi_list));
        baseLayout.header_bar.setBackgroundResource(R.mipmap.interaction_title_bg);
        int titleBarHeight = getStatusBarHeight();
		Bundle bundle = new Bundle();
		bundle.putInt("titleBarHeight", titleBarHeight);
		// Type 2 together with "username" makes the fragment's bundle differ from the type 1
		// bundles sent by the general and topic list screens.
		bundle.putInt("type", 2);
		bundle.putString("username", username);
        displayFragment(R.id.base_extra_layout, InteractiveListFragment.class, bundle, null);
    }
	
	/**
	 * Reads the platform status_bar_height dimension by name and falls back to 0 when the
	 * identifier lookup returns 0.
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
		// Back closes a visible progress dialog first and finishes the screen only when none is
		// showing; true consumes Back, and other keys go to the superclass.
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
