/*
 * A WebView that turns on pinch zoom with the on-screen zoom buttons hidden; every constructor
 * applies the same settings.
 */
package cn.dalnevel.xiaomi.android_mi_family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MWebView extends WebView {
	
	public MWebView(Context context) {
		super(context);
		initWebSettings();
	}

	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebSettings();
	}

	public MWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initWebSettings();
	}
	
	/** 
	 * 初始化webSettings 
	 * */
	private void initWebSettings() {
        // Built-in zoom with the display controls turned off gives gesture zoom without the
        // overlay buttons.
        WebSettings webSettings = getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
    }
}
