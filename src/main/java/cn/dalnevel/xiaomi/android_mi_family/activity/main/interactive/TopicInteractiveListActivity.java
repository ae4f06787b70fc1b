/*
 * Shows the interactive list for one topic, which is passed in as the "topic" extra. One specific
 * topic string gets the feedback title. Any other topic becomes the header title with every "#"
 * removed, followed by a fixed suffix. InteractiveListFragment receives the status bar height,
 * type 1 and the topic, and the header icon opens PublishInteractiveActivity with the same topic
 * so that the editor starts with it.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.fragment.main.InteractiveListFragment;

public class TopicInteractiveListActivity extends BaseActivity{


	/**
	 * Read once in onCreate and reused by handleHeaderEvent to prefill the publish screen.
	 */
	String topic;
	@Override
	protected  void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setView(R.layout.activity_common_list, LAYOUT_TYPE_HEADER);
        topic = getIntent().getStringExtra("topic");
        // The match is exact and case-sensitive; any other string takes the else branch.
        if(topic.equals("#小米Family App#")){
            setHeaderBarIcon(getString(R.string.feed_back), R.mipmap.iv_publish_interactive);
        }else{
            // For example, "#abc#" becomes "abc" followed by the list suffix.
            setHeaderBarIcon(topic.replaceAll("#","")+getString(R.string.page_of_interactivi_list), R.mipmap.iv_publish_interactive);
        }
        int titleBarHeight = getStatusBarHeight();
		Bundle bundle = new Bundle();
		bundle.putInt("titleBarHeight", titleBarHeight);
		// This is the same type as the general list, with the added "topic" telling the two
		// bundles apart.
		bundle.putInt("type", 1);
		bundle.putString("topic", topic);
        displayFragment(R.id.base_extra_layout, InteractiveListFragment.class, bundle, null);
    }
	
	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		// The raw topic is passed on, hashes included, and PublishInteractiveActivity puts it in
		// front of the cursor.
		startActivityForAnima(new Intent(mContext, PublishInteractiveActivity.class).putExtra("topic", topic));
	}
	
	/**
	 * Reads the platform status_bar_height dimension by name and returns 0 when getIdentifier
	 * finds no such resource.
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
		// Back dismisses a showing progress dialog first and otherwise finishes; true consumes
		// Back, and any other key goes to the superclass.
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
