/*
 * Shows a floating bar at the bottom of a message list that counts messages arriving below the
 * visible area. show() builds the bar on first use, adds the new count and makes the bar appear
 * after a short delay. Tapping the bar or scrolling far enough down calls hide(), which clears the
 * count and cancels any pending appearance.
 */
package com.qiyukf.nim.uikit.session.module.list;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qiyukf.nim.uikit.common.ui.listview.ListViewUtil;
import com.qiyukf.nim.uikit.common.ui.listview.MessageListView;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.util.Handlers;

/**
 * 收到新消息时，显示浮动条提示
 */
public class IncomingMsgPrompt {

	private View view;
	private Context context;

	private View newMessageTipLayout;          // 底部 新消息提示View

	private TextView newMessageTipTextView;    // 底部 新消息提示TextView

	private MessageListView messageListView;

	private int newCount = 0;

	private Handler handler;

	private Runnable showNewMessageTipLayoutRunnable = new Runnable() {
		@Override
		public void run() {
			newMessageTipLayout.setVisibility(View.VISIBLE);
		}
	};

	public IncomingMsgPrompt(Context context, View view, MessageListView messageListView) {
		this.context = context;
		this.view = view;
		this.messageListView = messageListView;

		handler = Handlers.newHandler(messageListView.getContext());
	}

	// 隐藏浮动条
	private void hide() {
		// Resetting the count here also makes the scroll listener stop checking until show() is
		// called again.
		newCount = 0;
		newMessageTipLayout.setVisibility(View.GONE);
		removeHandlerCallback();
	}

	private void init() {
		ViewGroup container = (ViewGroup) view.findViewById(R.id.message_activity_list_view_container);
		newMessageTipLayout = View.inflate(context, R.layout.ysf_new_message_tip_layout, null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		container.addView(newMessageTipLayout, layoutParams);
		newMessageTipTextView = (TextView) newMessageTipLayout.findViewById(R.id.new_message_tip_text_view);

		newMessageTipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index of the last message before the new ones, e.g. 20 items with 3 new gives
				// 16, so the view lands where unseen messages begin.
				int lastMessageIndex = messageListView.getCount() - newCount - 1;
				ListViewUtil.scrollToPosition(messageListView, lastMessageIndex, 0);
				hide();
			}
		});

		messageListView.addOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (newCount == 0) {
					return;
				}

				// count minus newCount is the number of already-seen items; e.g. 20 items, 3 new,
				// first visible 10, 7 visible gives 17 <= 17, so the last old message is on screen
				// and the bar hides.
				if (messageListView.getCount() - newCount <= firstVisibleItem + visibleItemCount) {
					hide();
				}
			}
		});
	}

	private void removeHandlerCallback() {
		handler.removeCallbacks(showNewMessageTipLayoutRunnable);
	}

	private void updateCount() {
		String text = context.getString(R.string.ysf_message_new_message_tips, newCount);
		newMessageTipTextView.setText(text);
	}

	public void show(int incomingCount) {
		// The bar and both listeners are attached only once, on the first call.
		if (newMessageTipLayout == null) {
			init();
		}

		newCount += incomingCount;
		updateCount();
		// Cancelling before posting keeps at most one pending show, so rapid calls keep pushing
		// the bar's appearance 150 ms later.
		removeHandlerCallback();
		handler.postDelayed(showNewMessageTipLayoutRunnable, 150);
	}

}
