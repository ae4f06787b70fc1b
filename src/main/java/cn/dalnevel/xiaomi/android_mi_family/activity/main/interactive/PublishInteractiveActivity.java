/*
 * Lets the user write and publish an interactive post, with text, topics, @-mentions, emoji and up
 * to 9 pictures. dataList holds the chosen picture paths. It is filled from the image selector's
 * result, replaced by the big-picture viewer's result (request 102), and redrawn as thumbnails by
 * showPicLinearLayout. On commit, text without pictures goes straight to publishTask with an empty
 * urls string. Otherwise the pictures are uploaded first and the returned urls string is passed
 * on. A successful publish broadcasts "publish_interactive_success" and finishes, and onStop
 * cancels this context's pending HTTP requests.
 */
package cn.dalnevel.xiaomi.android_mi_family.activity.main.interactive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.GFImageView;
import cn.imgselectorlib.view.ImageSelectorActivity;
import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MEmployeeSearchActivity;
import cn.dalnevel.xiaomi.android_mi_family.activity.main.fleaStreet.ShowBigPictureActivity;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseActivity;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.android_mi_family.controller.UploadPictureController;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.friendcircle.emoji.EmojiPageFragment;
import cn.dalnevel.xiaomi.android_mi_family.friendcircle.emoji.EmojiRules;
import cn.dalnevel.xiaomi.android_mi_family.friendcircle.emoji.Emojicon;
import cn.dalnevel.xiaomi.android_mi_family.global.BaseData;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.loader.ImageLoader;
import cn.dalnevel.xiaomi.android_mi_family.net.HttpClientUtils;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.utils.DialogUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.MiLog;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.BottomChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
    * @ClassName: PublishInteractiveActivity
    * @Description: 创建互动
 */
public class PublishInteractiveActivity extends BaseActivity {

	private static final String LOG_TAG = PublishInteractiveActivity.class.getSimpleName();
	/** 输入互动内容 **/
	private EditText et_publish_says;
	/** 话题 **/
	private TextView tv_add_topic;
	/** 添加表情 **/
	private TextView tv_emotions;
	/** 添加图片 **/
	private TextView tv_pictures;
	/** 图片列表 **/
	private HorizontalScrollView horView;
	
	/**
	 * Holds one thumbnail per dataList entry; showPicLinearLayout rebuilds it from scratch each
	 * time.
	 */
	private LinearLayout ll_imgs;
	/** 发布按钮**/
	private Button btn_commit;
	
	/**
	 * Ordered picture paths; the count is kept at 9 or fewer by the click check and the trimming
	 * in onActivityResult, and the same list goes to the uploader and the viewer.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	private int picWidth;
	private int picHeight;

	/**
	 * One shared layout object for all thumbnails, recreated by setSmallPicParam on every redraw.
	 */
	private LinearLayout.LayoutParams params;
	
	private String topic;
	
	/**
	 * Set on the commit click and read later by publishTask, which may run only after the
	 * asynchronous upload finishes.
	 */
	private String content;

	
	@Override
	protected  void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setView(R.layout.activity_chat, LAYOUT_TYPE_HEADER);
        setHeaderBar(getString(R.string.page_of_publish_interactive));
        initView();
        registerListener();
    }
    
    private void initView(){
    	// A missing or empty topic leaves the editor empty.
    	topic = getIntent().getStringExtra("topic");
    	et_publish_says = (EditText)findViewById(R.id.et_publish_says);
    	if(!StringUtils.isNullOrEmpty(topic)){
    		// A space is added after the topic and the cursor is placed after it; for example,
    		// topic "#abc#" (length 5) gives text "#abc# " with selection 6, the end of the text.
    		et_publish_says.setText(topic +" ");
    		et_publish_says.setSelection(topic.length() +1);
    	}
    	tv_add_topic = (TextView)findViewById(R.id.tv_add_topic);
    	tv_emotions = (TextView)findViewById(R.id.tv_emotions);
    	tv_pictures = (TextView)findViewById(R.id.tv_pictures);
    	horView = (HorizontalScrollView)findViewById(R.id.horView);
    	ll_imgs  = (LinearLayout)findViewById(R.id.ll_imgs);
    	btn_commit = (Button)findViewById(R.id.btn_commit);
    }
    
    private void registerListener(){
    	// When the reported text ends with "@", the employee search opens with request 103 and the
    	// chosen name is appended in onActivityResult; empty text shows a toast instead.
    	et_publish_says.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {

			@Override
			public void onCallBack(String object) {
				if(!StringUtils.isNullOrEmpty(object)){
					if(object.endsWith("@")){
						Intent intent = new Intent();
						intent.setClass(mContext,MEmployeeSearchActivity.class);
						startActivityForResult(intent, 103);
					}
				}else{
					ToastUtils
					.toast(getString(R.string.content_should_not_be_null));
				}
			}
		}));
    	tv_add_topic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtils.createBottomSelectDialog(mContext, BaseData.initInteractiveTopic(), null, null, new BottomChooseDialog.OnChooseListener(){

					@Override
					public void refreshTimeUI(String firstselectedate, String secondselectedate, String thirdselectedate,
							int position, int position_after,
							int third_position) {
						// The custom choice appends "##" and puts the cursor between the two
						// marks; for example, "hi" becomes "hi##" (length 4) with the cursor at 3.
						// Any other topic is appended with a trailing space.
						if("自定义".equals(firstselectedate)){
							et_publish_says.append("##");
							et_publish_says.setSelection(et_publish_says.getText().length()-1);
						}else{
							et_publish_says.append(firstselectedate +" ");
						}
						// The keyboard is shown again after the bottom dialog so that typing can
						// go on at the new cursor.
						showSoftInput(mContext,et_publish_says);
					}
					
				});
			}
		});
    	tv_emotions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each emoji picked in the fragment either deletes backwards through
				// EmojiRules.backspace or is inserted into the editor.
				displayFragment("uploadPicture",R.id.base_extra_layout, EmojiPageFragment.class, null,
						new FragmentCallback<Emojicon>() {
							@Override
							public void onCallBack(Emojicon emojicon) {
								if (EmojiRules.isDeleteEmojicon(emojicon)) {
									EmojiRules.backspace(et_publish_says);
								} else {
									EmojiRules.showEmojiEditText(mContext, et_publish_says,
											emojicon);
								}
							}
						},0);
			}
		});
    	tv_pictures.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This only blocks opening the selector once 9 pictures are held; the selector can
				// still return more than the remaining room, and onActivityResult trims them.
				if(dataList !=null && dataList.size()<9){
					addPicture();
				}else{
					ToastUtils.toast(getString(R.string.limit_of_9_picture));
				}
			}
		});
    	btn_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content = et_publish_says.getText().toString();
				if(StringUtils.isNullOrEmpty(content)){
					ToastUtils.toast(getString(R.string.please_input_interactive_content));
				}else{
					// Without pictures, the post is published at once with an empty urls string
					// and no progress dialog is shown.
					if(dataList.size() <=0){
						 publishTask("");
					}else{
						UploadPictureController pictureController = new UploadPictureController(PublishInteractiveActivity.this);
						// The dialog covers both the upload and the publish; publishTask's success
						// and failure callbacks both dismiss it.
						showDialog(getString(R.string.being_publishing_interactive));
						pictureController.uploadImageRequest(dataList, new FragmentCallback<String>() {
							@Override
							public void onCallBack(String urls) {
								// The uploader reports all picture addresses as one string, which
								// is passed unchanged as the urls argument.
								MiLog.log(LOG_TAG, "urls---object="+urls);
								publishTask(urls);
							}
						});
					}
				}
			}
		});
    }
    
    /**
     * Sends the stored content with the urls string; the screen closes only when
     * HandleResponseUtils yields a non-null entity, so a null result leaves the user on the
     * editor.
     */
    private void publishTask(String urls){
    	 request.sendOneInteractive(content, urls, new MResponseHandler(mContext, new RequestCallback<String>() {
												
												@Override
												public void callBackSuccess(String object) {
													BaseResultEntity entity = HandleResponseUtils.handleForBasicEntity(mContext, object);
													if (entity != null) {
														ToastUtils.toast(getString(R.string.publish_interactive_success));
														// Other screens can listen for this action to learn
														// that a new post exists.
														sendBroadcast(new Intent("publish_interactive_success"));
														hideInputMethod();
														finish();
													}
													finishDialog();
												}
												
												@Override
												public void callBackFailure(String object) {
													finishDialog();
													
												}
											}));
    }
    
    private void addPicture(){
			// The selector is always asked for up to 9 pictures, whatever is already held, which
			// is why its result is capped against dataList.size().
			ImageSelectorActivity.start(PublishInteractiveActivity.this, 9, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
	}
	
	/**
	 * removeAllViews runs before re-adding so that repeated calls do not duplicate thumbnails; the
	 * scroll view becomes visible even when the list is empty.
	 */
	private void showPicLinearLayout(List<String> sPicList){
  		setSmallPicParam();
  		horView.setVisibility(View.VISIBLE);
  		ll_imgs.removeAllViews();
  		if(sPicList !=null && sPicList.size()>0){
  			for(int i=0;i<sPicList.size();i++){
  				GFImageView imageView = new GFImageView(mContext);
  				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
  				ImageLoader.displayImage(this, sPicList.get(i),imageView,null,0,0);
  				imageView.setLayoutParams(params);
  				// The path stored as the tag tells smallPicOnClicker which picture was tapped.
  				imageView.setTag(sPicList.get(i));
  				imageView.setOnClickListener(smallPicOnClicker);
  				ll_imgs.addView(imageView);
  			}
  		}
  		}
  	/**
  	 * Splits the screen width minus 68 px into 4 columns; for example, 1080 px gives (1080 - 68) /
  	 * 4 = 253, so each thumbnail is 253 x 253 with a 12 px right margin.
  	 */
  	private void setSmallPicParam() {
  		WindowManager wm = (WindowManager) this
  				.getSystemService(Context.WINDOW_SERVICE);
  		int screenWidth = wm.getDefaultDisplay().getWidth();
  		picWidth = (screenWidth - 68) / 4;
  		picHeight = picWidth * 74 / 104;

  		params = new LinearLayout.LayoutParams(picWidth, picWidth);
  		params.rightMargin = 12;
  	}
    /**
     * Opens the viewer with the whole list and the tapped path under request 102; the viewer's
     * returned list then replaces dataList.
     */
    private View.OnClickListener smallPicOnClicker = new View.OnClickListener() {

  		@Override
  		public void onClick(View v) {
  			String tag = (String)v.getTag();
  			Intent picIntent = new Intent(mContext, ShowBigPictureActivity.class);
  			picIntent.putStringArrayListExtra("ShowPic",dataList);
  			picIntent.putExtra("picUrl",tag);
  			startActivityForResult(picIntent,102);
  		}
  	};
  	
  	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		// The returned list replaces dataList entirely, so a null or empty result removes every
  		// picture and thumbnail.
  		if (resultCode == RESULT_OK && requestCode == 102) {
			List<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			dataList.clear();
			if (tDataList != null && tDataList.size() != 0)
				dataList.addAll(tDataList);
			showPicLinearLayout(dataList);
		}else if(resultCode == RESULT_CANCELED && requestCode == 103){// @联想框
			if(data !=null){
				String name = data.getStringExtra("name");
				et_publish_says.append(name);
			}
		}
  		else if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE){
  			@SuppressWarnings("unchecked")
			ArrayList<String> images = (ArrayList<String>)data.getSerializableExtra("outputList");
  			if(images !=null && images.size()>0){
  				// Adds only what fits under 9; for example, with 6 held and 5 returned, current is
  				// 3, so len is 3 and the last two are dropped.
  				int current = 9 - dataList.size();
  				int len = current < images.size() ? current : images.size();
  				for(int i=0;i<len;i++){
  					dataList.add(images.get(i));
  				}
  				showPicLinearLayout(dataList);
  			}
  		}
	}
  	
  	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the requests tied to this context, which include a publish still in flight when
		// the screen stops.
		HttpClientUtils.getHttpClient().cancelRequests(mContext, true);
	}
	
}
