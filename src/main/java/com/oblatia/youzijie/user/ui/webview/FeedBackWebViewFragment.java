package com.oblatia.youzijie.user.ui.webview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.webview.WebViewFragment;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIPath;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.youzijie.event.MsgCountEvent;
import com.oblatia.youzijie.common.push.FeedBackPromotionEvent;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.my.FeedBackControllerNew;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class FeedBackWebViewFragment extends WebViewFragment{

	public static final String isFeedbackExtra = "is_feedback";
	public static final String isNewMsgExtra = "is_new_msg";
	private RelativeLayout feedBackLayout;
	private TextView feedBackButton;
	private TextView feedBackText;

	private boolean isFeedback,isNewMsg;
	private TextView dotView;

	@Override
	protected int getLayout() {
		return R.layout.layout_feedback_webview_fragment;
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		// getExtras() is assumed non-null, so the activity must be started with extras, as
		// getIntent always does.
		isFeedback = getActivity().getIntent().getExtras().getBoolean(isFeedbackExtra,false);
		isNewMsg = getActivity().getIntent().getExtras().getBoolean(isNewMsgExtra,false);
	}

	@Override
	protected void initUI(View view) {
		super.initUI(view);
		feedBackLayout = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		feedBackButton = (TextView) view.findViewById(R.id.btn_feedback);
		feedBackText = (TextView) view.findViewById(R.id.tv_feedback);
		dotView = (TextView)view.findViewById(R.id.dot);
		// Both the button and the text open the feedback page, log the same analytics event and
		// clear the red dot.
		feedBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,"bzyfk-wdyjfk");
				dotView.setVisibility(View.GONE);
				webViewParser.parseUri(UIInterpreterParam.a(UIPath.FEEDBACK, null));
			}
		});
		feedBackText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,"bzyfk-wdyjfk");
				dotView.setVisibility(View.GONE);
				webViewParser.parseUri(UIInterpreterParam.a(UIPath.FEEDBACK, null));
			}
		});
		//是否显示反馈按钮
		feedBackLayout.setVisibility(View.VISIBLE);
		//是否显示New
		dotView.setVisibility(isNewMsg?View.VISIBLE:View.GONE);
	}

	//有新回复
	public void onEventMainThread(FeedBackPromotionEvent event){
		// A new reply raises the "/mine" message count by one, shows the dot and saves
		// "isNewReplay" so it lasts past this screen.
		EventBus.getDefault().post(new MsgCountEvent("/mine", 1L));
		dotView.setVisibility(View.VISIBLE);
		FileStoreProxy.setBoolean("isNewReplay",true);
	}

	//如果已经进入反馈列表,则隐藏小红点
	public void onEventMainThread(FeedBackControllerNew.EnterFeedBackActivityEvent event){
		// Entering the feedback list counts as reading the reply, so the dot is hidden here too.
		dotView.setVisibility(View.GONE);
	}
}
