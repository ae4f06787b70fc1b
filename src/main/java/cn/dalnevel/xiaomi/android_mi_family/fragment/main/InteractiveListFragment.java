/*
 * Shows a paged list of interactive posts with their likes and comments. With type 1 the list
 * loads through CirclePresenter by topic, and with type 2 through a direct request for one user's
 * posts. Presenter results come back through the CircleContract.View callbacks, which change
 * dataList in place and refresh the adapter. A bottom comment bar is opened by
 * updateEditTextBodyVisible with a CommentConfig, which the send button and the global layout
 * listener later read. A receiver registered in onCreate and unregistered in onDestroy reloads the
 * list after a publish broadcast.
 */
package cn.dalnevel.xiaomi.android_mi_family.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dalnevel.xiaomi.android_mi_family.R;
import cn.dalnevel.xiaomi.android_mi_family.activity.common.MEmployeeSearchActivity;
import cn.dalnevel.xiaomi.android_mi_family.adapter.main.InteractiveListAdapter;
import cn.dalnevel.xiaomi.android_mi_family.base.AppAplication;
import cn.dalnevel.xiaomi.android_mi_family.base.BaseFragment;
import cn.dalnevel.xiaomi.android_mi_family.controller.CommonTextWatcher;
import cn.dalnevel.xiaomi.android_mi_family.controller.XListViewController;
import cn.dalnevel.xiaomi.android_mi_family.entity.BaseResultEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.FavorEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.InteractiveCommentEntity;
import cn.dalnevel.xiaomi.android_mi_family.entity.InteractiveEntity;
import cn.dalnevel.xiaomi.android_mi_family.friendcircle.CircleContract;
import cn.dalnevel.xiaomi.android_mi_family.friendcircle.CirclePresenter;
import cn.dalnevel.xiaomi.android_mi_family.friendcircle.CommentConfig;
import cn.dalnevel.xiaomi.android_mi_family.global.Constant;
import cn.dalnevel.xiaomi.android_mi_family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MJsonResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.StringUtils;
import cn.dalnevel.xiaomi.android_mi_family.utils.ToastUtils;
import cn.dalnevel.xiaomi.android_mi_family.view.refreshview.XListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 互动列表
 *
 */
public class InteractiveListFragment extends BaseFragment implements CircleContract.View{
	private LinearLayout ll_no_data;
	private XListView listView;
	private List<InteractiveEntity> dataList = new ArrayList<InteractiveEntity>();
	/**
	 * Page to request next. The load-more callback sets it, and the publish receiver resets it to
	 * 1.
	 */
	private int pageNo = 1;
	private InteractiveListAdapter circleAdapter;
	private LinearLayout edittextbody;
	private EditText editText;
	private Button sendIv;
	private CirclePresenter presenter;
	private int screenHeight;
	private int editTextBodyHeight;
	/**
	 * Last computed keyboard height. The layout listener compares new values against it to skip
	 * layout passes that change nothing.
	 */
	private int currentKeyboardH;
	private int mSelectCircleItemH;
	private int mSelectCommentItemBottom;
	/**
	 * Target of the comment being written. Only updateEditTextBodyVisible sets it, so hiding the
	 * bar with a null config clears it.
	 */
	private CommentConfig commentConfig;
	private RelativeLayout bodyLayout;
	/**
	 * Read from the arguments and forced as the top of the visible frame when the keyboard height
	 * is computed.
	 */
	private int titleBarHeight;
	private XListViewController<InteractiveEntity> listViewController;
	/**
	 * Value 1 loads by topic through the presenter and value 2 loads by username. Any other value
	 * makes loadListData do nothing.
	 */
	private int type;
	private String username;
	private PublishInteractiveReceiver interactiveReceiver;
	private String topic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interactiveReceiver = new PublishInteractiveReceiver();
		IntentFilter intentFilter = new IntentFilter("publish_interactive_success");
		// Registered on the activity, so it must be unregistered from the same activity in
		// onDestroy.
		getActivity().registerReceiver(interactiveReceiver,intentFilter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		// With no arguments nothing is set and no first load happens.
		if(bundle != null){
			titleBarHeight = bundle.getInt("titleBarHeight");
			type = bundle.getInt("type");
			username = bundle.getString("username");
			topic = bundle.getString("topic");
			// onCreateView runs before this point, so initView has already created the presenter
			// that loadListData may use.
			loadListData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree is kept in rootView. A recreated view returns that tree without
		// running initView and registerListener again.
		if(this.rootView != null){
			return this.rootView;
		}else {
			rootView = inflater.inflate(R.layout.fragment_interactive_list_layout,container,false);
			initView();
			registerListener();
			return this.rootView;
		}
	}

	private void initView() {
		// Must exist before the adapter receives it a few lines below.
		presenter = new CirclePresenter(getActivity(),this);
		ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
		listView = (XListView) rootView.findViewById(R.id.xlist_view);
		listViewController = new XListViewController<InteractiveEntity>(getActivity(), listView);
		circleAdapter = new InteractiveListAdapter(getActivity(), dataList);
		circleAdapter.setPresenter(presenter);
		
		listView.setAdapter(circleAdapter);
		edittextbody = (LinearLayout) rootView.findViewById(R.id.editTextBodyLl);
		editText = (EditText) rootView.findViewById(R.id.circleEt);
		sendIv = (Button) rootView.findViewById(R.id.sendIv);
	}
	
	private void registerListener() {
		// The controller passes the requested page number. The list is then reloaded for the
		// current type.
		listViewController.loadForPage(new FragmentCallback<Integer>() {
			@Override
			public void onCallBack(Integer object) {
				pageNo = object;
				loadListData();
			}
		});

		
		editText.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {

			@Override
			public void onCallBack(String object) {
				// Typing "@" at the end, as in "hi @", opens the employee search. The chosen name
				// is appended in onActivityResult.
				if (!StringUtils.isNullOrEmpty(object)){
					if (object.endsWith("@")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MEmployeeSearchActivity.class);
						startActivityForResult(intent, Constant.EMPLOYEE_SEARCH_REQUEST_CODE);
					}
				}
			}
		}));

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the comment bar is open, a touch on the list only closes it and consumes
				// the event.
				if (edittextbody.getVisibility() == View.VISIBLE) {
					updateEditTextBodyVisible(View.GONE, null);
					return true;
				}
				return false;
			}
		});
		
		sendIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter != null) {
					String content = editText.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						ToastUtils.toast(getString(R.string.comment_content_should_not_be_null));
						return;
					}
					// A reply to a user gets a prefix. For example, name "A", username "a1" and
					// text "ok" become the reply label + "A（a1）：ok".
					if(!StringUtils.isNullOrEmpty(commentConfig.username)){
						commentConfig.content = getString(R.string.reply) + commentConfig.name + "（"+commentConfig.username + "）：" + content;
					}else{
						commentConfig.content = content;
					}
					presenter.addComment("ARTICLE_COMMUNITY", commentConfig);
				}
				// Reached after a send, or when the presenter is null. Empty text returns earlier
				// and leaves the bar open.
				updateEditTextBodyVisible(View.GONE, null);
			}
		});
		
		setViewTreeObserver();
	}
	
	private void setViewTreeObserver() {
		bodyLayout = (RelativeLayout) rootView.findViewById(R.id.bodyLayout);
		final ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
		swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Keyboard height is the root view height minus the visible frame height. For
				// example, root 1920, bottom 1100 and top 200 give 1920 - 900 = 1020.
				Rect r = new Rect();
				bodyLayout.getWindowVisibleDisplayFrame(r);
				int screenH = bodyLayout.getRootView().getHeight();
				 if(r.top!= titleBarHeight){
		                r.top= titleBarHeight ;
		            }
				int keyboardH = screenH - (r.bottom - r.top);
				if (keyboardH == currentKeyboardH) {// 有变化时才处理，否则会陷入死循环
					return;
				}
				currentKeyboardH = keyboardH;
				screenHeight = screenH;// 应用屏幕的高度
				editTextBodyHeight = edittextbody.getHeight();
				if (keyboardH < 150) {// 说明是隐藏键盘的情况
					updateEditTextBodyVisible(View.GONE, null);
					return;
				}
				// 偏移listview
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && commentConfig != null){
					measure(commentConfig.itemPosition);
					int listviewOffset = screenHeight - mSelectCircleItemH - currentKeyboardH
							- editTextBodyHeight;
					if (listView != null) {
						listView.setSelectionFromTop(commentConfig.itemPosition, listviewOffset);
					}
				}
			}
		});
	}
	
	private void loadListData() {
		if (type == 1) {
			presenter.loadListData(pageNo, topic);
		}else if (type == 2) {
			getNetData();
		}
	}
	
	private void getNetData() {
		// The dialog is closed in both callbacks. A failure leaves the current list unchanged.
		showDialog(getString(R.string.being_loading));
		RequestAPI.getInstance(getActivity()).getInteractiveListOfUser(pageNo, Constant.PAGE_SIZE, username, new MJsonResponseHandler(getActivity(), new RequestCallback<JSONObject>() {
			
			@Override
			public void callBackSuccess(JSONObject object) {
				finishDialog();
				handleListResult(object);
				
			}
			
			@Override
			public void callBackFailure(JSONObject object) {
				 finishDialog();
				
			}
		}));
	}
	
	private void handleListResult(JSONObject object) {
		// The controller parses the JSON into entities. The callback replaces dataList with the
		// list it receives, updates the adapter only when that list is non-empty, and otherwise
		// shows the no-data layout.
		listViewController.handleListViewData(object, InteractiveEntity.class, new FragmentCallback<List<InteractiveEntity>>() {

			@Override
			public void onCallBack(List<InteractiveEntity> object) {
				dataList.clear();
				dataList.addAll(object);
				if (dataList != null && dataList.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					ll_no_data.setVisibility(View.GONE);
					circleAdapter.update(dataList);
				}else {
					listView.setVisibility(View.GONE);
					ll_no_data.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void update2LoadListData(JSONObject object) {
		// Type 1 results from the presenter go through the same handler as the direct request.
		handleListResult(object);
	}

	@Override
	public void update2DeleteInteractive(long id, BaseResultEntity resultEntity) {
		// A null result is ignored. Otherwise the first post with a matching id is removed and the
		// loop stops.
		if (resultEntity != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).id == id) {
                    dataList.remove(i);
                    circleAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
	}

	@Override
	public void update2AddFavourOrUnfavour(long id, boolean up, FavorEntity favorEntity) {
		// Only a "FAVOUR_OK" status is applied. A like maps the current username to the current
		// name, so a repeated like overwrites the same key, and sets hasFavour to 1. A dislike
		// sets hasFavour to 2 and increments disfavourCount.
		if (favorEntity != null && "FAVOUR_OK".equals(favorEntity.favourStatus)) {
            for (int i = 0; i < dataList.size(); i++) {
            	if (id == dataList.get(i).id) {
            		InteractiveEntity item = dataList.get(i);
                    if (up) {
                    	 if (item.favours == null) {
                             item.favours = new LinkedHashMap<String, String>();

                         }
                    	item.favours.put(AppAplication.getSelf().getUserInfo().username,AppAplication.getSelf().getUserInfo().name);
                    	item.hasFavour = 1;
                    } else {
                        item.hasFavour = 2;
                        item.disfavourCount++;
                    }
                    	circleAdapter.notifyDataSetChanged();
                        return;
                    
                }
            }
        }
	}

	@Override
	public void update2AddComment(CommentConfig commentConfig,BaseResultEntity resultEntity) {
		if (resultEntity != null) {
			// itemPosition indexes dataList directly. Reply target fields are copied only when
			// parentId is non-zero, and the new id is parsed from the result's data string.
			InteractiveEntity interactiveEntity = dataList.get(commentConfig.itemPosition);
			InteractiveCommentEntity commentEntity = new InteractiveCommentEntity();
			 if (interactiveEntity.comments == null) {
				 interactiveEntity.comments = new ArrayList<InteractiveCommentEntity>();
	            }
			 if (commentConfig.parentId != 0) {
				 commentEntity.username = commentConfig.username;
				 commentEntity.name = commentConfig.name;
	            }
			 	commentEntity.id = Long.parseLong(resultEntity.getData());
			 	commentEntity.creatorName = getAppContext().getUserInfo().name;
			 	commentEntity.creator = getAppContext().getUserInfo().username;
	            commentEntity.content = commentConfig.content;
	            interactiveEntity.comments.add(commentEntity);
		}
		// Runs whether or not the result is null, so the input is cleared and the bar is closed
		// either way.
		circleAdapter.notifyDataSetChanged();
        editText.setText("");
        updateEditTextBodyVisible(View.GONE, null);
		
	}

	@Override
	public void update2DeleteComment(CommentConfig commentConfig,BaseResultEntity resultEntity) {
		if (resultEntity != null) {
			ToastUtils.toast(getString(R.string.delete_success));
			InteractiveEntity itemEntity = dataList.get(commentConfig.itemPosition);
			// commentPosition is the index within this post's comments list.
			itemEntity.comments.remove(commentConfig.commentPosition);
			circleAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
		// The config is stored even when hiding. Showing the bar reads commentConfig.name to
		// choose between the reply hint and the comment hint.
		this.commentConfig = commentConfig;
		edittextbody.setVisibility(visibility);
		if (View.VISIBLE == visibility) {
			editText.requestFocus();
			showSoftInput();
			if (!StringUtils.isNullOrEmpty(commentConfig.name)) {
				editText.setHint(getString(R.string.reply) + commentConfig.name + "：");
			}else {
				editText.setHint(getString(R.string.comment));
			}
		} else if (View.GONE == visibility) {
			hideSoftInput(editText);
		}
	}

	@Override
	public void onDestroy() {
		if (presenter != null) {
			presenter = null;
		}
		super.onDestroy();
		// The receiver is unregistered from the activity it was registered on in onCreate.
		getActivity().unregisterReceiver(interactiveReceiver);
	}
	
	  @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // Only result code 0 is handled. The returned name is appended after the typed "@".
		  if (resultCode == 0) {
			  switch (requestCode) {
			  case Constant.EMPLOYEE_SEARCH_REQUEST_CODE:
				  if (data != null) {
					  String name = data.getStringExtra("name");
					  editText.append(name);
				  }
				  break;

			  default:
				  break;
			  }	
		  }
		}
	
	/**
     * 测量选中条目的高度
     * @param mCirclePosition
     */
    private void measure(int mCirclePosition) {
        // ListView children hold only the visible rows, so the child index is the position minus
        // the first visible position. For example, position 7 with 5 first visible gives child 2.
        // A null child keeps the previous height.
        if (listView != null) {//第一个可见Item的position
            int firstPosition = listView.getFirstVisiblePosition();
            View selectCircleItem = listView.getChildAt(mCirclePosition - firstPosition);
            if (selectCircleItem != null) {
                mSelectCircleItemH = selectCircleItem.getHeight();
            }    
        }
    }	
	
	
	/**
	 * Registered in onCreate with the same action string it checks in onReceive.
	 */
	private class PublishInteractiveReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any successful publish reloads the first page for the current type, and a later
			// load-more goes on from the second.
			if (intent != null && !StringUtils.isNullOrEmpty(intent.getAction()) && intent.getAction().equals("publish_interactive_success")) {
				listViewController.setTitleSelect(true);
				pageNo = 1;
				loadListData();
			}
		}
		
	}
}
