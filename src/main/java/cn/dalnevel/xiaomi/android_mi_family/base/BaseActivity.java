/*
 * Base screen for the app's activities. setView either installs the layout directly or wraps it in
 * a BaseLayout that adds a header bar and a loading overlay, then routes clicks on the header
 * buttons, back button and overlay to overridable hooks. Subclasses drive the overlay through the
 * progress methods: pre-execute before loading, then post-execute, error or no-data afterwards.
 * Every progress and header method dereferences baseLayout, so setView must first have been called
 * with a non-normal type. Fragment display is delegated to a FragmentUtil built in onCreate, and
 * activity starts with a slide transition are offered for this or another activity.
 */
package cn.dalnevel.xiaomi.android_mi_family.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.utils.FragmentUtil;
import cn.dalnevel.xiaomi.android_mi_family.view.BaseLayout;

public class BaseActivity extends InitActivity
		implements
			View.OnClickListener {

	/**
	 * Stays null when setView uses LAYOUT_TYPE_NORMAL; findViewById then falls back to the window
	 * lookup and no listener wiring happens.
	 */
	protected BaseLayout baseLayout;
	public FragmentManager manager;
	public FragmentUtil fragmentUtil;

	protected static final int LAYOUT_TYPE_NORMAL = 0; // 普通模式
	protected static final int LAYOUT_TYPE_HEADER = 1; // 头部包含菜单
	protected static final int LAYOUT_TYPE_PROGRESS = 2;// 包含loading提示
	protected static final int LAYOUT_TYPE_HEADER_PROGRESS = 3; // 头部包含菜单和loading



	/**
	 * view is a layout resource id. For example, setView(R.layout.x, LAYOUT_TYPE_HEADER_PROGRESS)
	 * takes the default branch, builds a BaseLayout with type 3 and makes it the content view. Any
	 * type other than 0 is passed straight to BaseLayout, which decides which header and progress
	 * parts exist.
	 */
	protected void setView(int view, int type) {
		switch (type) {
			case LAYOUT_TYPE_NORMAL :
				setContentView(view);
				break;
			default :
				baseLayout = new BaseLayout(this, view, type);
				setContentView(baseLayout);
				break;
		}
		// Each child is null-checked so only the parts present in this layout are wired; all of
		// them share this activity as listener so onClick can dispatch by view id.
		if (baseLayout != null) {
			if (baseLayout.ll_process_page != null) {
				baseLayout.ll_process_page.setOnClickListener(this);
			}
			if (baseLayout.btn_right2 != null) {
				baseLayout.btn_right2.setOnClickListener(this);
			}
			if (baseLayout.btn_right1 != null) {
				baseLayout.btn_right1.setOnClickListener(this);
			}
			if (baseLayout.img_right2 != null) {
				baseLayout.img_right2.setOnClickListener(this);
			}
			if (baseLayout.img_right1 != null) {
				baseLayout.img_right1.setOnClickListener(this);
			}
			if (baseLayout.btn_back != null) {
				baseLayout.btn_back.setOnClickListener(this);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any displayFragment, showFragment or replaceFragment call, since those
		// go straight to fragmentUtil.
		manager = getSupportFragmentManager();
		fragmentUtil = new FragmentUtil(manager, this);
	}

	@Override
	public void onClick(View v) {
		// The text button and the icon in the same right slot share one hook: slot 1 goes to
		// handleHeaderEvent, slot 2 to handleHeaderEvent1, and a tap on the overlay goes to
		// handleOnClickProgress.
		switch (v.getId()) {
			case R.id.btn_back :
				exit();
				break;
			case R.id.btn_right1 :
				handleHeaderEvent();
				break;
			case R.id.img_right1 :
				handleHeaderEvent();
				break;

			case R.id.btn_right2 :
				handleHeaderEvent1();
				break;
			case R.id.img_right2 :
				handleHeaderEvent1();
				break;
			case R.id.ll_process_page:
				handleOnClickProgress();
				break;
		}
	}
	
	/**
	 * Disables taps on the overlay so a reload cannot be triggered while loading, and shows the
	 * background, spinner and loading text.
	 */
	protected void onPreExecuteProgress() {
		baseLayout.ll_process_page.setClickable(false);
		baseLayout.progressbg.setVisibility(View.VISIBLE);
		baseLayout.plv_loading.setVisibility(View.VISIBLE);

		baseLayout.tv_load_error.setVisibility(View.VISIBLE);
		baseLayout.tv_load_error.setText("正在加载中...");
	}

	/**
	 * Hides the spinner and shows des in the error text; the overlay stays unclickable, so tapping
	 * does not retry.
	 */
	public void onExecuteProgressNoData(String des) {
		baseLayout.ll_process_page.setClickable(false);
		baseLayout.plv_loading.setVisibility(View.GONE);
		baseLayout.tv_load_error.setVisibility(View.VISIBLE);
		baseLayout.tv_load_error.setText(des);
	}
	
	/**
	 * Two-message variant: the single error text is hidden and des and des1 go into the two
	 * description lines instead.
	 */
	public void onExecuteProgressNoData(String des,String des1) {
		baseLayout.ll_process_page.setClickable(false);
		baseLayout.plv_loading.setVisibility(View.GONE);
		baseLayout.tv_load_error.setVisibility(View.GONE);
		baseLayout.tv_des1.setVisibility(View.VISIBLE);
		baseLayout.tv_des1.setText(des);
		baseLayout.tv_des2.setVisibility(View.VISIBLE);
		baseLayout.tv_des2.setText(des1);
	}
	
	/**
	 * Same as the two-message variant, plus showing the logo image.
	 */
	public void onExecuteProgressNoData1(String des,String des1,boolean aa) {
		baseLayout.ll_process_page.setClickable(false);
		baseLayout.plv_loading.setVisibility(View.GONE);
		baseLayout.tv_load_error.setVisibility(View.GONE);
		baseLayout.tv_des1.setVisibility(View.VISIBLE);
		baseLayout.tv_des1.setText(des);
		baseLayout.tv_des2.setVisibility(View.VISIBLE);
		baseLayout.tv_des2.setText(des1);
		baseLayout.iv_logo_soufun_oa.setVisibility(View.VISIBLE);
	}
	
	/**
	 * This is the one progress state that makes the overlay clickable, so a tap reaches
	 * handleOnClickProgress and retries. The error text fades in from transparent over 500 ms and
	 * is set VISIBLE when the fade ends.
	 */
	protected void onExecuteProgressError() {
		baseLayout.ll_process_page.setClickable(true);
		baseLayout.plv_loading.stopAnimation();
		AlphaAnimation aa = new AlphaAnimation(0f, 1f);
		aa.setDuration(500);
		baseLayout.tv_load_error.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				baseLayout.tv_load_error.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Fades the overlay background from opaque to transparent over 400 ms and then sets it GONE;
	 * without the GONE it would snap back to full opacity once the animation ends, since the
	 * animation does not change the view's own visibility.
	 */
	protected void onPostExecuteProgress() {
		baseLayout.ll_process_page.setClickable(false);

		AlphaAnimation aa = new AlphaAnimation(1f, 0f);
		aa.setDuration(400);
		baseLayout.progressbg.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				baseLayout.progressbg.setVisibility(View.GONE);

			}
		});

	}
	
	/**
	 * By default it only re-enters the loading state; it starts no request by itself.
	 */
	protected void handleOnClickProgress(){
		onPreExecuteProgress();
	}
	
	/**
	 * Header setters forward to BaseLayout, so they need a layout type that builds the header.
	 */
	protected void setHeaderBar(String title, String btn_text) {
		baseLayout.setTitleAndButton(title, btn_text);
	}
	protected void setHeaderBar(String title, String btn_text, String btn_text1) {
		baseLayout.setTitleAndButton(title, btn_text, btn_text1);
	}
	protected void setHeaderBar(String title) {
		baseLayout.setTitleAndButton(title);
	}
	protected void setHeaderBarIcon(String title, int left_res, int right_res) {
		baseLayout.setHeaderBarStyle(title,left_res, right_res);
	}
	
	protected void setHeaderBarIcon(String title, int right_res) {
		baseLayout.setHeaderBarStyle(title, right_res);
	}
	
	protected void setHeaderBarNum(int num1, int num2) {
		baseLayout.setHeaderBarNum(num1, num2);
	}
	/**
	 * Empty hooks for the right-slot header buttons; subclasses override them to react.
	 */
	protected void handleHeaderEvent() {

	}

	protected void handleHeaderEvent1() {
		
	}

	protected void setActivityType(byte _type) {
		
	}
	
	protected boolean isCanSearch() {
		return true;
	}
	
	/**
	 * 点击返回按钮退出activity
	 */
	public void exit() {
		finish();
	}
	

	/**
	 * When this activity is embedded in a parent, Back is forwarded to the parent and reported as
	 * handled here; otherwise normal Activity handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && getParent() != null) {
			getParent().onKeyDown(keyCode, event);
			value = true;
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}
	
	/**
	 * The two-argument forms pass null for act, so this activity starts the target itself.
	 */
	protected void startActivityForResultAndAnima(Intent intent,int requestCode){
		startActivityForResultAndAnima(intent, requestCode, null);
	}
	
	protected void startActivityForAnima(Intent intent){
		startActivityForAnima(intent,null);
	}
	
	/**
	 * 
	 * @param act 调用startActivityForResult的activity
	 * @param intent
	 * @param requestCode
	 */
	protected void startActivityForResultAndAnima(Intent intent,int requestCode,Activity act){
		// A null intent is ignored. When act is given, both the start and the transition go
		// through act, so the result is returned to act's onActivityResult rather than this one's.
		if(intent!=null){
			if(act!=null){
				act.startActivityForResult(intent, requestCode);
				act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				startActivityForResult(intent, requestCode);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	
	protected void startActivityForAnima(Intent intent,Activity act){
		if(intent!=null){
			if(act!=null){
				act.startActivity(intent);
				act.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * Lookups search inside the BaseLayout wrapper when present; with the normal layout type this
	 * is the usual window lookup.
	 */
	@Override
	public View findViewById(int id) {
		if(baseLayout != null){
			return baseLayout.findViewById(id);
		}else{
			return super.findViewById(id);
		}
	}
	
	/**
	 * Width of the default display in pixels.
	 */
	public int getScreenWidth(){
		return getWindowManager().getDefaultDisplay().getWidth();
	}
	
	/**
	 * Defaults fragment_anim_type to 3 and hides the keyboard through the longer overload;
	 * FragmentUtil interprets the number.
	 */
	public void displayFragment(String tag, int enter_anim_Res, Class<? extends Fragment> clz, Bundle extra, FragmentCallback callback) {
		displayFragment(tag, enter_anim_Res, clz, extra, callback, 3);
	}

	/**
	 * Unlike the tagged overloads, this one does not hide the soft keyboard first.
	 */
	public void displayFragment(int enter_anim_Res, Class<? extends Fragment> clz, Bundle extra, FragmentCallback callback) {
		fragmentUtil.displayFragment(enter_anim_Res, clz, extra, callback);
	}
	
	public void displayFragment(String tag, int enter_anim_Res, Class<? extends Fragment> clz, Bundle extra,
			FragmentCallback callback, int fragment_anim_type) {
		// Hides the keyboard before the new fragment is shown so it does not stay open over it.
		hideInputMethod();
		fragmentUtil.displayFragment(tag, enter_anim_Res,clz, extra, callback, fragment_anim_type);
	}
	
	
	public void displayFragment(String tag, int enter_anim_Res, Class<? extends Fragment> clz, Bundle extra,
			FragmentCallback callback, int fragment_anim_type, boolean addtoBackStack ) {
		hideInputMethod();
		fragmentUtil.displayFragment(tag, enter_anim_Res,clz, extra, callback, fragment_anim_type,addtoBackStack);
	}
	
	public void showFragment(String tag,int enter_anim_Res,Fragment clz,int anim_id) {
		fragmentUtil.showFragment(tag,enter_anim_Res,clz,anim_id);
	}
	
	public void replaceFragment(String tag, int enter_anim_Res, Class<? extends Fragment> clz, Bundle extra,
			FragmentCallback callback){
		fragmentUtil.replaceFragment(tag, enter_anim_Res, clz, extra, callback);
	}
	public void replaceFragment(String tag, int enter_anim_Res, Class<? extends Fragment> clz, Bundle extra,
			FragmentCallback callback, int fragment_anim_type){
		fragmentUtil.replaceFragment(tag, enter_anim_Res, clz, extra, callback, fragment_anim_type);
	}
	
	/**
	 * Acts only when some view in this window has focus, since the window token is taken from that
	 * view; with nothing focused it does nothing.
	 */
	public void hideInputMethod() {
		 InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	     if (imm != null&&getCurrentFocus()!=null) {
	    	 imm.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus().getWindowToken(), 0);
	     }
	}
	
	public static void showSoftInput(Context context,View v){
		 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null) {
	    	// toggleSoftInput flips the keyboard's current state rather than forcing it open.
	    	imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
	    }
	}
	
	/**
	 * v supplies the window token, so it must be attached to a window for the hide to take effect.
	 */
	public static void hideSoftInput(Context context,View v){
		 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null) {
	    	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    }
	}
}
