/*
 * Shows one official-account message as a card in a message list. The static inflater builds the
 * view from its layout. onFinishInflate then looks up the child views into the fields, and only
 * after that can render be called. render reads the message text as a JSON array and maps its
 * first element to an OfficialMessage. It fills in the card and makes it open the message's url in
 * a web view activity of another package.
 */
package com.brivazo.tt.ui.widget.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.tt.DB.entity.MessageEntity;
import com.brivazo.tt.DB.entity.UserEntity;
import com.brivazo.tt.R;
import com.brivazo.tt.imservice.entity.OfficialMessage;
import com.brivazo.tt.imservice.entity.TextMessage;
import com.brivazo.tt.ui.widget.BubbleImageView;
import com.brivazo.tt.utils.GsonUtils;
import com.brivazo.tt.utils.MiLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialRenderView extends RelativeLayout {
	private LinearLayout llItem;
	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvSummary;
	private BubbleImageView ivPic;

	/**
	 * This two-argument constructor is the one the layout inflater calls, so it must stay for
	 * inflation from XML.
	 */
	public OfficialRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Passing false for attach uses the parent only for layout parameters, so the caller must add
	 * the returned view itself.
	 */
	public static OfficialRenderView inflater(Context context, ViewGroup viewGroup) {
		return (OfficialRenderView) LayoutInflater.from(context).inflate(R.layout.item_official_number_layout, viewGroup, false);
	}

	/**
	 * Runs once the children exist; until then every field is null and render would throw
	 * NullPointerException.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();

		llItem = (LinearLayout) findViewById(R.id.ll_item_official_number);
		tvTitle = (TextView) findViewById(R.id.tv_official_number_title);
		tvTime = (TextView) findViewById(R.id.tv_official_number_time);
		tvSummary = (TextView) findViewById(R.id.tv_official_number_summary);
		ivPic = (BubbleImageView) findViewById(R.id.iv_official_number_pic);
	}

	public void render(MessageEntity messageEntity, final UserEntity loginUser, final Context context) {
		// Throws ClassCastException for any message that is not a TextMessage.
		TextMessage textMessage = (TextMessage) messageEntity;
		String content = textMessage.getContent();
		MiLog.error("TAG", "Content=" + content);
		try {
			JSONArray jsonArray = new JSONArray(content);
			// Only the first element is shown. An empty array makes getJSONObject throw
			// JSONException, which the catch below absorbs, so the views keep whatever they showed
			// before.
			JSONObject jsonobject = jsonArray.getJSONObject(0);
			final OfficialMessage officialMessage = GsonUtils.fromJson(jsonobject, OfficialMessage.class);
			if (officialMessage != null) {
				tvTitle.setText(officialMessage.title);
				tvTime.setText(officialMessage.publishTime);
				tvSummary.setText(officialMessage.summary);
				ivPic.setImageUrl(officialMessage.picture);

				// Each render sets a new listener, so a reused view opens the url of the message
				// rendered last.
				llItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MiLog.error("TAG", "url=" + officialMessage.url);
						Intent intent=new Intent(Intent.ACTION_VIEW);
						// This is an explicit component in another package; if that package is
						// absent, startActivity throws ActivityNotFoundException.
						intent.setClassName("cn.dalnevel.xiaomi.android_mi_family","cn.dalnevel.xiaomi.android_mi_family.activity.common.WebViewActivity");

						Bundle bundle=new Bundle();
						bundle.putString("title", officialMessage.title);
						bundle.putString("KEY_INTENT_EXTRA_URL", officialMessage.url);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public LinearLayout getLlItem() {
		return llItem;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public TextView getTvTime() {
		return tvTime;
	}

	public TextView getTvSummary() {
		return tvSummary;
	}

	public ImageView getIvPic() {
		return ivPic;
	}

}
