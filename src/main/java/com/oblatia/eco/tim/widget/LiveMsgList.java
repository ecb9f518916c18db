/*
 * Shows a live room's message area: a chat list, a rotating product pop-up, anchor replies played
 * one at a time, a slide-in status tag and a fan popularity view. Chat messages are checked
 * against recent list items, buffered in pendingChatMsgs, and flushed into ChatMsgAdapter by a
 * main-thread runnable 500 ms after the latest arrival, or at once when the last flush was at
 * least 500 ms ago. Each flush scrolls to the newest item unless the user scrolled or flung within
 * the last 2 s. Product pop-ups walk popTypeList by currentPopIndex: a countdown timer calls back
 * into countDownDoAction, which advances the index, hides the current view and shows the next
 * entry until none remains. initLogic must be called after construction and before any chat
 * method, because those read mChatMsgAdapter.
 */
package com.oblatia.eco.tim.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.eco.tim.R;
import com.oblatia.eco.tim.entity.LiveLevelTagModel;
import com.oblatia.eco.tim.entity.LiveRankModel;
import com.oblatia.eco.tim.entity.msg.AnchorReplyMsgDo;
import com.oblatia.eco.tim.entity.msg.BabyFloatMsgDo;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.eco.tim.entity.msg.FansTogetherDo;
import com.oblatia.eco.tim.entity.msg.TagMsgDo;
import com.oblatia.eco.tim.ui.adapter.ChatMsgAdapter;
import com.oblatia.eco.tim.utils.FansLevelUtils;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.AnimationListenerAdapter;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.TimeCountDownUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.TagViewGroup;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Implements the countdown callback so popCountDownTimer reports back through countDownDoAction,
 * which drives the product pop-up rotation.
 */
public class LiveMsgList extends RelativeLayout implements View.OnClickListener, TimeCountDownUtils.HandlerCallBack {

	private final static String TAG = LiveMsgList.class.getSimpleName();
	/**
	 * After a scroll or fling recorded in lastTouchTime, automatic scrolling to the newest message
	 * is skipped for this many milliseconds.
	 */
	private static final long SCROLL_IDLE_MS = 2000L;
	/**
	 * Debounce window for the chat buffer, and also the minimum gap since the last flush before a
	 * new message triggers an immediate flush.
	 */
	private static final long MSG_FLUSH_DELAY_MS = 500;
	/**
	 * Once the adapter holds more than this many items, the oldest are removed from the head until
	 * 400 remain.
	 */
	private static final int MAX_CHAT_MSG_COUNT = 500;

	private LiveTogetherView liveTogetherView; // 来粉人气值的View
	private TextView statusText;
	private LinearLayout statusContent;
	protected LiveMsgRecyclerView mRecyclerView; // 聊天消息的列表
	private LiveLevelTagView levelTagView;

	protected ChatMsgAdapter mChatMsgAdapter; // 聊天消息的适配器

	private AnimationSet statusAnimation;    // 动画

	/**
	 * Held only for callers through getLiveStatus and setLiveStatus.
	 */
	private int liveStatus;
	private BabyFloatMsgDo babyFloatMsg; // 购物浮层
	private RelativeLayout babyFloatContainer; // 购物浮层的根标签
	private TextView tvAnchorReply;
	/**
	 * FIFO of anchor replies waiting their turn; only the head is shown, and only while
	 * anchorReplyShowing is false.
	 */
	private Queue<AnchorReplyMsgDo> anchorReplyQueue = new LinkedList<>();
	// 主播回复当前是否在显示
	private boolean anchorReplyShowing = false;
	/**
	 * Timestamp of the last scroll or fling on the chat list, written by SimpleGestureListener and
	 * compared in scrollToLatest.
	 */
	private long lastTouchTime;
	// 是否改变 Float  的高度
	private boolean updateFloatHeight = true;

	private boolean floatShowPending = false;

	// 弹层配置
	private List<BabyFloatMsgDo.PopTypeModel> popTypeList;

	// 当前轮询
	private int currentPopIndex;
	private LiveMsgBottomView bottomMsgView;
	/**
	 * Kept in a field so the same instance can be posted after the in-animation and later removed
	 * by showNextAnchorReply and resetAnchorReply.
	 */
	private Runnable anchorReplyHideRunnable = () -> dismissAnchorReply();
	/**
	 * Updated in onWindowVisibilityChanged; the status tag is animated in only while true, and
	 * productAnimHide plays its hide animation only while true.
	 */
	private boolean windowVisible;
	/**
	 * Item id of the last reported pop-up exposure, so showing the same item again does not report
	 * a second exposure.
	 */
	private String lastFloatItemId = "";
	/**
	 * Set on any touch of the chat list and reset on attach; decides whether scrollToLatest may
	 * use a single smooth scroll.
	 */
	private boolean userTouched;
	/**
	 * 16 dp in pixels, used as both width and height for the top-bar icon.
	 */
	private int topIconSize;
	/**
	 * Bound to the main looper so flushRunnable always runs on the UI thread.
	 */
	private Handler mainHandler;
	private Runnable flushRunnable;
	/**
	 * Messages accepted but not yet in the adapter; emptied by every non-empty flush in
	 * addChatMessages.
	 */
	private List<ChatMsgDo> pendingChatMsgs;
	/**
	 * Created on first use in startPopFloatTimer and reused for every later entry.
	 */
	private TimeCountDownUtils popCountDownTimer;
	/**
	 * Time of the last non-empty flush; together with MSG_FLUSH_DELAY_MS it decides whether
	 * addChatMesage flushes immediately.
	 */
	private long lastFlushTime;
	protected boolean stopScroll;

	/**
	 * Inflates the layout into this view before initViews so the findViewById lookups find its
	 * children; the adapter is not created here but in initLogic.
	 */
	public LiveMsgList(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = ViewUtil.chooseInflater(context);
		inflater.inflate(R.layout.layout_live_msg_list, this);
		topIconSize = DeviceUtils.dpToPx(getContext(), 16);
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.flushRunnable = new UpdateChatMsgToListRunnable();
		this.pendingChatMsgs = new ArrayList<>(32);
		initViews();
		initListeners();
	}

	private void initViews() {
		liveTogetherView = findViewById(R.id.live_together);
		statusText = findViewById(R.id.tv_msg_status);
		statusContent = findViewById(R.id.ll_status_content);
		levelTagView = findViewById(R.id.liveTagView);
		babyFloatContainer = findViewById(R.id.relative_baby_float);
		mRecyclerView = findViewById(R.id.recycle_msg_list);
		tvAnchorReply = findViewById(R.id.tv_anchor_reply);
		bottomMsgView = findViewById(R.id.ll_bottom_msg);
		// Gives the bottom message view a reference back to this list.
		bottomMsgView.setCurrentLiveMsg(this);
	}

	private void initListeners() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	/**
	 * Arms the countdown for the entry at currentPopIndex, with its countdown_seconds as the
	 * interval; when the index is past the end of the list nothing is started, which is where the
	 * rotation stops.
	 */
	private void startPopFloatTimer() {
		if (null != popTypeList && currentPopIndex < popTypeList.size()) {
			if (popCountDownTimer == null) {
				popCountDownTimer = new TimeCountDownUtils();
				popCountDownTimer.setCallBack(this);
			}
			popCountDownTimer.setCount(1);
			int delaySeconds = popTypeList.get(currentPopIndex).countdown_seconds;
			LogUtils.debug(TAG, "startPopFloatTimer: delaytime --> " + delaySeconds);
			popCountDownTimer.setIntervalSeconds(delaySeconds);
			popCountDownTimer.startCountDown();
		}
	}

	@Override
	public void countDownDoAction(int position) {
		LogUtils.debug(TAG, "countDownDoAction: ");
		if (position == 0) {
			currentPopIndex++;
			productAnimHide();
		}
	}

	/**
	 * Builds the price as the prefix, then the currency sign, then the price reformatted by
	 * formatNumberString and subZeroAndDot; an empty preWriting leaves just the sign in front.
	 * setTextSize with a plain number uses sp, so the text is 14 sp.
	 */
	private void setPriceText(TextView priceView, String price, String preWriting) {
		priceView.setText(
				(TextUtils.isEmpty(preWriting) ? "¥" : preWriting + "¥") + EcoUtil.subZeroAndDot(StringUtil.formatNumberString(price)));
		priceView.setTextSize(14);
	}

	/**
	 * Runs only while updateFloatHeight is true. Picks the dp_value_192 height with no float,
	 * dp_value_307 when the float has a visible top bar, and dp_value_283 otherwise. The cast
	 * needs FrameLayout parameters; a failed cast or missing parameters is caught and logged.
	 */
	private void updateLayoutHeight(boolean hasProductFloatView) {
		try {
			if (isUpdateFloatHeight()) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
				if (hasProductFloatView) {
					if (babyFloatMsg != null) {
						if (!babyFloatMsg.top_is_show || !hasTopBar(babyFloatMsg)) {
							layoutParams.height = (int) (getResources().getDimension(R.dimen.dp_value_283));
						} else {
							layoutParams.height = (int) (getResources().getDimension(R.dimen.dp_value_307));
						}
					} else {
						layoutParams.height = (int) (getResources().getDimension(R.dimen.dp_value_283));
					}
				} else {
					layoutParams.height = (int) (getResources().getDimension(R.dimen.dp_value_192));
				}
			}
		} catch (Exception e) {
			LogUtils.error("Exception", e);
		}
	}

	/**
	 * Builds a fresh set each call: the tag slides in from its own width off to the left over 200
	 * ms, while the alpha fade from 1 to 0 waits 5000 ms and then runs 200 ms. The listener shows
	 * the views at start and hides them at end. The width is read at call time, which is why
	 * addAcviveTag posts the call until after the new text is laid out.
	 */
	private void showStatusAnimation() {
		int status_content_width = statusContent.getWidth();
		AlphaAnimation animationAlpha_rt = new AlphaAnimation(1, 0);
		animationAlpha_rt.setDuration(200);
		animationAlpha_rt.setStartOffset(5000);
		TranslateAnimation animationTranslate_rt = new TranslateAnimation(-status_content_width, 0, 0, 0);
		animationTranslate_rt.setDuration(200);
		statusAnimation = new AnimationSet(true);
		statusAnimation.addAnimation(animationAlpha_rt);
		statusAnimation.addAnimation(animationTranslate_rt);
		statusAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
				ViewUtil.setVisibleOrInvisible(statusContent, true);
				ViewUtil.setVisibleOrInvisible(statusText, true);
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				ViewUtil.setVisibleOrInvisible(statusContent, false);
				ViewUtil.setVisibleOrInvisible(statusText, false);
			}
		});
		statusContent.startAnimation(statusAnimation);
	}

	/**
	 * Resets everything this view shows: removes the pop-up, empties the adapter, drops queued
	 * anchor replies, clears the popularity view, hides the tag with GONE and stops the pop-up
	 * timer.
	 */
	public void clearMsgCache() {
		hideProductFloat();
		if (mChatMsgAdapter != null) {
			mChatMsgAdapter.clearData();
		}
		resetAnchorReply();
		if (liveTogetherView != null) {
			liveTogetherView.clearCache();
		}
		clearTagAnim(true);
		// 停止购物浮窗定时器
		if (null != popCountDownTimer) {
			popCountDownTimer.stopCountDown();
		}
	}

	/**
	 * A null message counts as a duplicate so it is dropped, and a message without msg_id is never
	 * one. Otherwise msg_id is compared with the last ten adapter items, or all items if fewer.
	 * With 25 items, indices 24 down to 15 are checked; with 3 items, 2 down to 0. Messages still
	 * waiting in pendingChatMsgs are not compared.
	 */
	private boolean isDuplicateMsg(ChatMsgDo cmd) {
		if (cmd == null) {
			// 为空,防重了.
			return true;
		}
		if (TextUtils.isEmpty(cmd.msg_id)) {
			// 不判断.
			return false;
		}
		final int checkLastMaxMsgCount = 10;
		final String targetMsgId = cmd.msg_id;
		int msgCount = mChatMsgAdapter.getData().size();
		int checkLastCount = msgCount >= checkLastMaxMsgCount ? checkLastMaxMsgCount : msgCount;
		if (checkLastCount > 0) {
			for (int i = msgCount - 1; i >= msgCount - checkLastCount; i--) {
				ChatMsgDo preMsg = mChatMsgAdapter.getItem(i);
				if (preMsg != null && targetMsgId.equals(preMsg.msg_id)) {
					// 和最近最新几个消息有相同的 id
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Blank ids are ignored. Scans from the end, so when several items share the id only the
	 * newest is removed, followed by a full notifyDataSetChanged. Errors, such as calling this
	 * before initLogic, are caught and logged.
	 */
	public void deleteMsg(String msgId) {
		try {
			if (StringUtils.isBlank(msgId)) {
				return;
			}
			int deletePosition = -1;
			List<ChatMsgDo> msgList = mChatMsgAdapter.getData();
			if (msgList.size() > 0) {
				for (int i = msgList.size() - 1; i >= 0; i--) {
					ChatMsgDo cmdo = msgList.get(i);
					if (cmdo != null && msgId.equals(cmdo.msg_id)) {
						deletePosition = i;
						break;
					}
				}
			}
			if (deletePosition > -1) {
				msgList.remove(deletePosition);
				mChatMsgAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogUtils.error("Exception", e);
		}
	}

	/**
	 * Uses mode 1, which turns on the duplicate check.
	 */
	public void addChatMesage(ChatMsgDo cmd) {
		addChatMesage(cmd, 1, false);
	}

	/**
	 * Steps in order: trim the list, drop duplicates when mode is above zero, buffer the message,
	 * push the delayed flush 500 ms out, then flush at once if 500 ms have passed since the last
	 * flush. Example: last flush at 1000 ms; a message at 1200 is buffered with a flush set for
	 * 1700; a message at 1600 passes the check and flushes both, so the runnable later finds an
	 * empty buffer and does nothing.
	 */
	public void addChatMesage(ChatMsgDo cmd, int mode, boolean isAnchorMsg) {
		try {
			// Example: at 501 items the loop removes the first 101, leaving 400, then refreshes
			// the whole list.
			if (mChatMsgAdapter.getData().size() > MAX_CHAT_MSG_COUNT) {
				while (mChatMsgAdapter.getData().size() > MAX_CHAT_MSG_COUNT - 100) {
					mChatMsgAdapter.getData().remove(0);
				}
				mChatMsgAdapter.notifyDataSetChanged();
			}

			/**
			 * 防重
			 */
			if (mode > 0 && isDuplicateMsg(cmd)) {
				return;
			}
			// Removing before posting keeps a single pending flush, so a steady stream keeps
			// moving it back until the time check below flushes directly.
			if (cmd != null) {
				pendingChatMsgs.add(cmd);
				mainHandler.removeCallbacks(flushRunnable);
				mainHandler.postDelayed(flushRunnable, MSG_FLUSH_DELAY_MS);
			}
			long curTime = System.currentTimeMillis();
			// Runs even when the message was null or not buffered, so anything still waiting is
			// flushed here too.
			if (curTime >= lastFlushTime + MSG_FLUSH_DELAY_MS) {
				addChatMessages(pendingChatMsgs);
			}
		} catch (Exception e) {
			LogUtils.error("Exception", e);
		}
	}

	/**
	 * Empty or null input does nothing, and lastFlushTime is left alone. Otherwise the items are
	 * appended, the list jumps to the newest item, and pendingChatMsgs is cleared no matter which
	 * list was passed in.
	 */
	public void addChatMessages(List<ChatMsgDo> msgList) {
		if (msgList != null && msgList.size() > 0) {
			mChatMsgAdapter.addData(msgList);
			scrollMsgList(true);
			lastFlushTime = System.currentTimeMillis();
			pendingChatMsgs.clear();
		}
	}

	/**
	 * 更新底部的最新消息
	 *
	 * @param cmd
	 */
	public void updataBottomMsg(ChatMsgDo cmd) {
		bottomMsgView.updateMsg(cmd);
	}

	/**
	 * Clears the queue, cancels the animation and the pending hide, and resets anchorReplyShowing
	 * so the next reply shows at once. It hides both the current reply view and the layout's own
	 * view by id, because setAnchorReply can replace tvAnchorReply with another view.
	 */
	private void resetAnchorReply() {
		anchorReplyQueue.clear();
		tvAnchorReply.setAnimation(null);
		ViewUtil.setVisible(tvAnchorReply, false);
		ViewUtil.setVisible(findViewById(R.id.tv_anchor_reply), false);
		removeCallbacks(anchorReplyHideRunnable);
		anchorReplyShowing = false;
	}

	/**
	 * 聊天消息静默滑动，使其保持在最底部
	 */
	public void scrollMsgList(boolean isAtomicMode) {
		try {
			if (mRecyclerView != null) {
				// Refreshes the two items just before the last one; with 10 items these are
				// positions 7 and 8. Lists of two or fewer items are skipped.
				if (mChatMsgAdapter.getData().size() > 2) {
					mChatMsgAdapter.notifyItemRangeChanged(mChatMsgAdapter.getData().size() - 3, 2);
				}
				if (mChatMsgAdapter != null && mChatMsgAdapter.getItemCount() > 0) {
					scrollToLatest(isAtomicMode);
				}
			}
		} catch (Exception e) {
			LogUtils.error("Exception", e);
		}
	}

	/**
	 * 滚动到最新消息. 用户最近滑动过列表时不自动滚动.
	 * 非原子模式下, 未展示的消息较多时先定位到倒数第 5 条, 再平滑滚动到最后一条.
	 */
	private void scrollToLatest(boolean isAtomicMode) {
		// Example: a fling at 10000 ms and a flush at 11500 ms returns here, so a user reading
		// older messages is not pulled to the bottom.
		long now = System.currentTimeMillis();
		if (now - lastTouchTime < SCROLL_IDLE_MS) {
			return;
		}
		try {
			if (mChatMsgAdapter != null && mChatMsgAdapter.getItemCount() > 0 && mRecyclerView != null) {
				// The atomic path jumps straight to the last item with no animation; flushes and
				// pop-up display take this path.
				if (isAtomicMode) {
					// 如果是原子级别操作,就直接滚动.完了.
					mRecyclerView.scrollToPosition(mChatMsgAdapter.getItemCount() - 1);
					return;
				}

				// lastHiddenCount is the item count minus the last fully visible position; with 50
				// items and position 47 visible, it is 3.
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
				int lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
				int lastHiddenCount = mChatMsgAdapter.getItemCount() - lastPosition;
				// 隐藏的不少于5,就分两次滚动.
				if (userTouched && lastHiddenCount < 5) {
					mRecyclerView.smoothScrollToPosition(mChatMsgAdapter.getItemCount() - 1);
				} else {
					mRecyclerView.scrollToPosition(mChatMsgAdapter.getItemCount() - 5);
					// 再慢慢滚动到最后真正的位置.
					mRecyclerView.smoothScrollToPosition(mChatMsgAdapter.getItemCount() - 1);
				}
			}
		} catch (Exception e) {
			LogUtils.error("Exception", e);
		}
	}

	/**
	 * The drawable resource must be a shape, because it is cast to GradientDrawable. The parsed
	 * color fills it, and the background alpha is set to 178 out of 255.
	 */
	private void setStatusBackground(String colorString, int color, int drawable) {
		int curIntColor = ColorUtils.parseColor(colorString, color);
		GradientDrawable drawableStatusBg = (GradientDrawable) getContext().getResources().getDrawable(drawable);
		drawableStatusBg.setColor(curIntColor);
		statusContent.setBackground(drawableStatusBg);
		statusContent.getBackground().setAlpha(178);
	}

	/**
	 * Stops any tag animation. When the tag is showing, its text is cleared and it is hidden: GONE
	 * frees its space, INVISIBLE keeps it. addAcviveTag passes false and clearMsgCache passes
	 * true.
	 */
	public void clearTagAnim(boolean isGone){
		if(null != statusAnimation){
			statusAnimation.cancel();
		}
		if(statusContent!=null){
			statusContent.clearAnimation();
			if(statusContent.getVisibility()==View.VISIBLE){
				statusText.setText("");
				statusContent.setVisibility(isGone?View.GONE:View.INVISIBLE);
				String mode = isGone?"GONE":"INVISIBLE";
				LogUtils.debug(TAG, "clearTagAnim: ll_status_content.setVisibility("+mode+")");
			}
		}
	}

	/**
	 * tag_type 1 goes only to the bottom message view. Other types reset the tag, hide the level
	 * badge and set a background and icon for types 2 to 5; any other value keeps the previous
	 * background. The show and animation are posted so they run after the new text is laid out,
	 * and only while the window is visible.
	 */
	public void addAcviveTag(TagMsgDo tmd) {
		if (tmd == null) {
			return;
		}
		if (tmd.tag_type == 1) {//底部信息
			bottomMsgView.updateMsg(tmd);
			return;
		}
		String tag = tmd.tag;
		clearTagAnim(false);
		levelTagView.setVisibility(View.GONE);
		if (tmd.tag_type == 1) {    // 粉丝信息流

			if (tmd.rank >= 0 && !StringUtils.isEmpty(tmd.level_name)) {
				levelTagView.setVisibility(View.VISIBLE);
				LiveLevelTagModel curModel = FansLevelUtils.getLevelTagModel(tmd.rank, EcoStringUtils.orEmptyString(tmd.level_name));
				levelTagView.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.sp_10));
				levelTagView.setTagModel(curModel);
				LiveRankModel rankModel = FansLevelUtils.getRankModel(tmd.rank);
				if(rankModel!=null){
					setStatusBackground(rankModel.background_color,R.color.color_fans1,R.drawable.bg_gradint_live_tag_default);
				}else{
					setStatusBackground("#0AE076",R.color.color_fans1,R.drawable.bg_gradint_live_tag_default);
				}
			}else{
				levelTagView.setVisibility(View.GONE);
				setStatusBackground("#0AE076",R.color.color_fans1,R.drawable.bg_gradint_live_tag_default);
			}
			statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

		} else if (tmd.tag_type == 2) {//关注信息流
			// Types 2 to 5 use fixed drawables; only types 2 and 3 put an icon at the start of the
			// text, and types 4 and 5 remove it.
			statusContent.setBackgroundResource(R.drawable.bg_gradint_live_tag_follow);
			statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_live_follow, 0, 0, 0);

		} else if (tmd.tag_type == 3) {//抢购信息流
			statusContent.setBackgroundResource(R.drawable.bg_gradint_live_tag_buy);
			statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_live_buying, 0, 0, 0);

		} else if (tmd.tag_type == 4) {//成交信息流
			statusContent.setBackgroundResource(R.drawable.bg_gradint_live_tag_income);
			statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

		} else if (tmd.tag_type == 5) {//转发信息流
			statusContent.setBackgroundResource(R.drawable.bg_gradint_live_tag_share);
			statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

		}
		statusText.setText(EcoStringUtils.orEmptyString(tag));
		statusContent.post(new Runnable() {
			@Override
			public void run() {
				if (windowVisible) {
					ViewUtil.setVisibleOrInvisible(statusContent, true);
					ViewUtil.setVisibleOrInvisible(statusText, true);
					showStatusAnimation();
				}
			}
		});
	}

	/**
	 * Null is ignored; everything else takes the default path with the duplicate check.
	 */
	public void addIMMsg(ChatMsgDo cmd) {
		if (cmd == null) {
			return;
		}
		addChatMesage(cmd);
	}

	/**
	 * Only messages with text are accepted; item type 1 is set before buffering so the adapter can
	 * tell notices apart.
	 */
	public void addNoticeText(ChatMsgDo cmd) {
		if (cmd != null && !TextUtils.isEmpty(cmd.msg_txt)) {
			cmd.setItemType(1);
			addChatMesage(cmd);
		}
	}

	/**
	 * 主播回复加入队列, 依次展示
	 *
	 * @param armd
	 */
	public void addAnchorReply(AnchorReplyMsgDo armd) {
		// Entries without text are dropped. showNextAnchorReply returns at once while a reply is
		// on screen, so new entries wait in the queue.
		if (armd != null && StringUtils.isNotEmpty(armd.msg_txt)) {
			anchorReplyQueue.offer(armd);
			showNextAnchorReply();
		}
	}

	/**
	 * One step of the reply chain: take the head, color the nickname, show it with the
	 * in-animation, post the hide after countdown_seconds once that animation ends, then
	 * dismissAnchorReply plays the out-animation, clears the flag and calls back here for the next
	 * entry.
	 */
	private void showNextAnchorReply() {
		if (anchorReplyShowing) {
			return;
		}
		if (anchorReplyQueue.size() <= 0) {
			return;
		}
		AnchorReplyMsgDo armd = anchorReplyQueue.poll();
		if (armd != null) {
			// Removes any hide still pending from an earlier reply so it cannot cut this one
			// short.
			removeCallbacks(anchorReplyHideRunnable);
			anchorReplyShowing = true;
			String nickName = EcoStringUtils.orEmptyString(armd.nickname);
			String fullText = nickName + EcoStringUtils.orEmptyString(armd.msg_txt);
			SpannableString content = new SpannableString(fullText);
			// The color span covers only the nickname prefix; a nickname "abc" followed by "hi"
			// colors characters 0 to 3.
			if (nickName.length() > 0) {
				content.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4651")), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tvAnchorReply.setText(content);
			ViewUtil.setVisible(tvAnchorReply, true);
			Animation anim = AnimationUtils.loadAnimation(QuavolixFramework.getContext(), R.anim.anim_anchor_reply_in);
			anim.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Negative countdowns are raised to 0, so the hide is posted at once; 3
					// seconds gives a 3000 ms delay. Posting on this view matches the
					// removeCallbacks calls on this view.
					postDelayed(anchorReplyHideRunnable, Math.max(armd.countdown_seconds * 1000, 0));
				}
			});
			tvAnchorReply.startAnimation(anim);
		} else {
			showNextAnchorReply();
		}
	}

	/**
	 * anchorReplyShowing stays true until the out-animation ends, so replies added during it wait
	 * for the chain to continue here.
	 */
	private void dismissAnchorReply() {
		Animation anim = AnimationUtils.loadAnimation(QuavolixFramework.getContext(), R.anim.anim_anchor_reply_out);
		anim.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				ViewUtil.setVisible(tvAnchorReply, false);
				anchorReplyShowing = false;
				showNextAnchorReply();
			}
		});
		tvAnchorReply.startAnimation(anim);
	}

	/**
	 * 刷新来粉人气数据
	 *
	 * @param ftd
	 */
	public void addLiveTogether(FansTogetherDo ftd) {
		if (ftd != null && liveTogetherView != null) {
			liveTogetherView.updateTogether(ftd);
		}
	}

	private LayoutInflater getLayoutInflater() {
		return ViewUtil.chooseInflater(getContext());
	}

	/**
	 * Hides the label when the text is empty; otherwise shows it, if the layout has one, with the
	 * given text.
	 */
	private void bindShareMoney(View productFloatView, String shareMoneyStr) {
		TextView tvShareMoneyStr = productFloatView.findViewById(R.id.tv_share_money_str);
		if (TextUtils.isEmpty(shareMoneyStr)) {
			ViewUtil.setVisible(tvShareMoneyStr, false);
		} else {
			if (tvShareMoneyStr != null) {
				ViewUtil.setVisible(tvShareMoneyStr, true);
				tvShareMoneyStr.setText(shareMoneyStr);
			}

		}
	}

	/**
	 * Shows the top strip. With an icon URL, the icon is loaded at 16 dp square and the title gets
	 * a 4 dp left margin; without one, the icon is hidden and the margin is 8 dp. The title color
	 * falls back to black_a, and the background gets rounded top corners.
	 */
	private void bindTopBar(View productFloatView, BabyFloatMsgDo babyFloatMsg) {
		RelativeLayout layoutTop = productFloatView.findViewById(R.id.layout_float_top);
		ViewUtil.setVisible(layoutTop, true);
		LoaderImageView imageView = productFloatView.findViewById(R.id.iv_top);
		TextView tvTop = productFloatView.findViewById(R.id.tv_top);
		RelativeLayout.LayoutParams tvTopParams = (RelativeLayout.LayoutParams)tvTop.getLayoutParams();
		if (!TextUtils.isEmpty(babyFloatMsg.top_icon_url)) {
			ViewUtil.setVisible(imageView, true);
			tvTopParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_value_4);
			EcoImageLoaderUtils.loadImageFitXYDefault(getContext(), imageView, babyFloatMsg.top_icon_url,
					topIconSize, topIconSize);
		} else {
			tvTopParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_value_8);
			ViewUtil.setVisible(imageView, false);
		}
		tvTop.setLayoutParams(tvTopParams);
		tvTop.setTextColor(ColorUtils.parseColor(babyFloatMsg.top_title_color, getResources().getColor(R.color.black_a)));
		tvTop.setText(EcoStringUtils.orEmptyString(babyFloatMsg.top_title));
		layoutTop.setBackground(createTopBackground(babyFloatMsg.top_bg_color));
	}

	/** {@link BabyFloatMsgDo#top_title}
	 *  {@link BabyFloatMsgDo#top_icon_url}
	 */
	private boolean hasTopBar(BabyFloatMsgDo bfmd){
		// True when either a title or an icon URL is present; together with top_is_show this picks
		// the taller layout and height.
		return !TextUtils.isEmpty(bfmd.top_title) || !TextUtils.isEmpty(bfmd.top_icon_url);
	}

	/**
	 * A zero order number hides the badge; any other value is shown as text.
	 */
	private void bindOrderNumber(View productFloatView, BabyFloatMsgDo babyFloatMsg) {
		TextView tvOrderNumber = productFloatView.findViewById(R.id.tv_order_number);
		if (babyFloatMsg.order_number == 0) {
			ViewUtil.setVisible(tvOrderNumber, false);
		} else {
			ViewUtil.setVisible(tvOrderNumber, true);
			tvOrderNumber.setText(String.valueOf(babyFloatMsg.order_number));
		}
	}

	/**
	 * The price color is red_d when vip_price_color is empty, and otherwise the parsed color with
	 * red_d as fallback. The name is drawn with fake bold. The struck-through original price
	 * appears only when is_show_original_price is set.
	 */
	private void bindFloatText(View productFloatView, BabyFloatMsgDo babyFloatMsg, boolean hasPromotion) {
		TextView tvName = productFloatView.findViewById(R.id.tv_name);
		TextView tvPrice = productFloatView.findViewById(R.id.tv_vip_price);
		TextView tvOriginalPrice = productFloatView.findViewById(R.id.tv_original_price);
		int intColor = TextUtils.isEmpty(babyFloatMsg.vip_price_color) ? getResources().getColor(R.color.red_d) : ColorUtils.parseColor(babyFloatMsg.vip_price_color, getResources().getColor(R.color.red_d));
		if (tvName != null) {
			tvName.setText(EcoStringUtils.orEmptyString(babyFloatMsg.name));
			TextPaint paint = tvName.getPaint();
			if (paint != null) {
				paint.setFakeBoldText(true);
			}
		}
		if (tvPrice != null) {
			setPriceText(tvPrice, babyFloatMsg.vip_price, babyFloatMsg.vip_price_writing);
			tvPrice.setTextColor(intColor);
		}
		// 原价
		if (!babyFloatMsg.is_show_original_price) {
			// 这个数据类型不用显示价格.
			ViewUtil.setVisible(tvOriginalPrice, false);
		} else {
			if (tvOriginalPrice != null) {
				SpannableStringBuilder priceString = new SpannableStringBuilder("¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString(babyFloatMsg.original_price)));
				// The span starts at index 1, so the currency sign is not struck through.
				priceString.setSpan(new StrikethroughSpan(), 1, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvOriginalPrice.setText(priceString);
				tvOriginalPrice.getPaint().setAntiAlias(true);
				// Runs after layout so getRight is known. The original price stays visible only if
				// its right edge plus 64 dp with promotions, or 40 dp without, is less than 254
				// dp, the width of the large float.
				tvOriginalPrice.post(new Runnable() {
					@Override
					public void run() {
						if (tvOriginalPrice != null && tvOriginalPrice.getVisibility() == VISIBLE) {
							/**
							 * 这里动态调整，显示隐藏
							 * 原价右侧放不下时，不显示原价
							 */
							int originalPriceRight = tvOriginalPrice.getRight();
                            int promotion = hasPromotion ? 52 : 28;
							if (originalPriceRight + DeviceUtils.dpToPx(getContext(), promotion + 12) < DeviceUtils.dpToPx(getContext(), 254)) {
								ViewUtil.setVisible(tvOriginalPrice, true);
							} else {
								ViewUtil.setVisible(tvOriginalPrice, false);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Uses the same color rule as the price for a pill background with 12 dp corners; an empty
	 * purchase_btn hides the button.
	 */
	private void bindBuyButton(View productFloatView, BabyFloatMsgDo babyFloatMsg, boolean hasPromotion) {
		int buyBtnBgIntColor = TextUtils.isEmpty(babyFloatMsg.vip_price_color) ? getResources().getColor(R.color.red_d) : ColorUtils.parseColor(babyFloatMsg.vip_price_color, getResources().getColor(R.color.red_d));
		TextView tvBuy = productFloatView.findViewById(R.id.tv_bottom_to_buy);
		if (TextUtils.isEmpty(babyFloatMsg.purchase_btn)) {
			ViewUtil.setVisible(tvBuy, false);
		} else {
			ViewUtil.setVisible(tvBuy, true);
			GradientDrawable drawableBuyBg = new GradientDrawable();
			drawableBuyBg.setColor(buyBtnBgIntColor);
			drawableBuyBg.setCornerRadius(DeviceUtils.dpToPx(getContext(), 12));
			tvBuy.setBackground(drawableBuyBg);
			tvBuy.setText(babyFloatMsg.purchase_btn);
		}
	}

	/**
	 * Loads the product picture center-cropped into a dp_value_62 square.
	 */
	private void bindFloatPicture(View productFloatView, BabyFloatMsgDo babyFloatMsg) {
		LoaderImageView imageView = productFloatView.findViewById(R.id.liv_baby_pic);
		int process = (int) getResources().getDimension(R.dimen.dp_value_62);
		EcoImageLoaderUtils.loadImageWithHolder(getContext(), imageView, babyFloatMsg.picture, ImageView.ScaleType.CENTER_CROP,
				process, process,
				8);
	}

	/**
	 * Hides the tag group when it is missing from the layout or there are no promotions; otherwise
	 * fills it from promotion_list.
	 */
	private void bindPromotionTags(View productFloatView, BabyFloatMsgDo babyFloatMsg) {
		TagViewGroup tagViews = productFloatView.findViewById(R.id.tvg_single_tags);
		if (tagViews == null || babyFloatMsg.promotion_list == null || babyFloatMsg.promotion_list.size() <= 0) {
			ViewUtil.setVisible(tagViews, false);
		} else {
			tagViews.dynamicAddTagArrays(babyFloatMsg.promotion_list);
		}
	}

	/**
	 * Picks the layout with or without a top bar and binds each part. The share amount string
	 * takes precedence over promotion tags, so at most one of them is shown. The exposure and the
	 * node event are both reported when the view is built, before it is added to the container.
	 */
	private View createFloatView(final BabyFloatMsgDo babyFloatMsg) {
		boolean hasPromotion = (babyFloatMsg.promotion_list != null && babyFloatMsg.promotion_list.size() > 0);
		int resId = (babyFloatMsg.top_is_show && hasTopBar(babyFloatMsg)) ? R.layout.layout_new_baby_float_top : R.layout.layout_new_baby_float_normal;
		View productFloatView = getLayoutInflater().inflate(resId, null);
		bindOrderNumber(productFloatView, babyFloatMsg);
		bindFloatPicture(productFloatView, babyFloatMsg);
		bindFloatText(productFloatView, babyFloatMsg, hasPromotion);
		if (babyFloatMsg.top_is_show && hasTopBar(babyFloatMsg)) {
			bindTopBar(productFloatView, babyFloatMsg);
		}
		/**
		 * promotion_list，share_amount_str 只会显示一个
		 * {@link BabyFloatMsgDo#share_amount_str}
		 */
		if (!TextUtils.isEmpty(babyFloatMsg.share_amount_str)) {
			bindShareMoney(productFloatView, babyFloatMsg.share_amount_str);
		} else if (hasPromotion && TextUtils.isEmpty(babyFloatMsg.share_amount_str)) {
			ViewUtil.setVisible(productFloatView.findViewById(R.id.tv_share_money_str), false);
			bindPromotionTags(productFloatView, babyFloatMsg);
		}
		bindBuyButton(productFloatView, babyFloatMsg, hasPromotion);
		reportGoodsUpEvent(productFloatView, 1, true);
		reportNodeEvent(1);
		return productFloatView;
	}

	/**
	 * Returns null, showing nothing, when currentPopIndex is out of range or the entry's
	 * countdown_seconds is zero or less; startPopFloatList then stops the rotation. Type 2 builds
	 * the small wrap-content view; any other type builds the 254 dp wide view, 109 dp tall with a
	 * top bar and 78 dp without.
	 */
	private View showFloatView(final BabyFloatMsgDo babyFloatMsg) {
		View productFloatView = null;
		BabyFloatMsgDo.PopTypeModel popTypeModel = null;
		if (null != popTypeList && currentPopIndex >= 0 && currentPopIndex <= popTypeList.size() - 1) {
			popTypeModel = popTypeList.get(currentPopIndex);
		}
		if (null == popTypeModel || popTypeModel.countdown_seconds <= 0) {
			return null;
		}
		RelativeLayout.LayoutParams layoutParam = null;
		if (popTypeModel.type != 2) {
			int viewWidth = (int) getResources().getDimension(R.dimen.dp_value_254);
			int viewHeight = (babyFloatMsg.top_is_show && hasTopBar(babyFloatMsg))
					? (int) getResources().getDimension(R.dimen.dp_value_109)
					: (int) getResources().getDimension(R.dimen.dp_value_78);
			productFloatView = createFloatView(babyFloatMsg);
			layoutParam = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
		} else {
			// type 为小弹窗
			productFloatView = createSmallFloatView(babyFloatMsg);
			layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		babyFloatContainer.addView(productFloatView, layoutParam);
		return productFloatView;
	}

	/**
	 * The small view shows picture, order badge, live icon, title and a price without the currency
	 * sign. It reports the same exposure and node event as the large view.
	 */
	private View createSmallFloatView(BabyFloatMsgDo babyFloatMsg) {
		if (babyFloatMsg == null) {
			return null;
		}
		View floatView = getLayoutInflater().inflate(R.layout.layout_small_baby_float, null);
		LoaderImageView productIcon = floatView.findViewById(R.id.small_baby_flaot_product_icon);
		TextView tvOrderNumber = floatView.findViewById(R.id.tv_order_number);
		final LoaderImageView titleIcon = floatView.findViewById(R.id.small_baby_flaot_title_icon);
		TextView tvTitle = floatView.findViewById(R.id.small_baby_float_tv_title);
		TextView tvPrice = floatView.findViewById(R.id.small_baby_float_tv_price);
		EcoImageLoaderUtils.loadImageWithHolder(getContext(), productIcon, babyFloatMsg.picture, ImageView.ScaleType.CENTER_CROP,
				productIcon.getWidth(), productIcon.getWidth(), 10);
		if (babyFloatMsg.order_number == 0) {
			ViewUtil.setVisible(tvOrderNumber, false);
		} else {
			ViewUtil.setVisible(tvOrderNumber, true);
			tvOrderNumber.setText(String.valueOf(babyFloatMsg.order_number));
		}
		final int iconSize = getResources().getDimensionPixelSize(R.dimen.dp_value_12);
		EcoImageLoaderUtils.loadImageWithScaleType(getContext(), titleIcon, babyFloatMsg.live_icon_url, ImageView.ScaleType.CENTER_INSIDE, iconSize, iconSize);
		// Reloads the title icon on every layout change of that view, at the same 12 dp size.
		titleIcon.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				EcoImageLoaderUtils.loadImageWithScaleType(getContext(), titleIcon, babyFloatMsg.live_icon_url, ImageView.ScaleType.CENTER_INSIDE, iconSize, iconSize);
			}
		});
		tvTitle.setText(EcoStringUtils.orEmptyString(babyFloatMsg.live_icon_str));
		tvPrice.setText(EcoStringUtils.orEmptyString(EcoUtil.subZeroAndDot(StringUtil.formatNumberString(babyFloatMsg.vip_price))));
		reportGoodsUpEvent(floatView, 1, false);
		reportNodeEvent(1);
		return floatView;

	}

	/**
	 * The fill color comes from colorStr, falling back to color_default_top; each corner takes an
	 * x and y radius, in the order top-left, top-right, bottom-right, bottom-left.
	 */
	private ShapeDrawable createTopBackground(String colorStr) {
		int defaultBgColor = getResources().getColor(R.color.color_default_top);
		int intColor = ColorUtils.parseColor(colorStr, defaultBgColor);
		int outerR = DeviceUtils.dpToPx(getContext(), 8);
		float[] outerRadii = {outerR, outerR, outerR, outerR, 0, 0, 0, 0};// 仅左上、右上为圆角
		RoundRectShape rs = new RoundRectShape(outerRadii, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(rs);
		shapeDrawable.getPaint().setColor(intColor);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);// 设置填充形状样式
		return shapeDrawable;
	}

	/**
	 * Ignores messages with no pop entries. Stores the message, removes the current float, stops
	 * the timer and starts again from entry 0. The first call keeps the message's own list object
	 * as popTypeList; later calls clear that object and refill it. When is_show is false the data
	 * is stored but nothing is shown.
	 */
	public void addProductFloat(BabyFloatMsgDo babyFloatMsg) {
		LogUtils.debug(TAG, "addProductFloat: ");
		if (babyFloatMsg == null || babyFloatMsg.pop_type_list == null || babyFloatMsg.pop_type_list.size() == 0) {
			return;
		}
		this.babyFloatMsg = babyFloatMsg;
		hideProductFloat();
		// 清除弹层计时器
		if (popCountDownTimer != null) {
			popCountDownTimer.stopCountDown();
		}
		if (popTypeList == null) {
			popTypeList = babyFloatMsg.pop_type_list;
		} else {
			popTypeList.clear();
			popTypeList.addAll(babyFloatMsg.pop_type_list);
		}
		currentPopIndex = 0;
		if (babyFloatMsg.is_show) {
			startPopFloatList(babyFloatMsg, true);
		}
	}

	/**
	 * Does nothing when the container is empty; otherwise removes the float and hides the
	 * container.
	 */
	public void hideProductFloat() {
		if (babyFloatContainer.getChildCount() > 0) {
			babyFloatContainer.removeAllViews();
			ViewUtil.setVisible(babyFloatContainer, false);
		}
	}

	public void productAnimShow(BabyFloatMsgDo babyFloatMsg) {
		addProductFloat(babyFloatMsg);
	}

	/**
	 * Called after currentPopIndex has moved on. While visible, the hide animation plays and the
	 * next entry is shown with the show animation when it ends; while hidden, both steps happen at
	 * once with no animation.
	 */
	public void productAnimHide() {
		if (windowVisible) {
			Animation anim = AnimationUtils.loadAnimation(QuavolixFramework.getContext(), R.anim.anim_product_hide);
			anim.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					hideProductFloat();
					startPopFloatList(babyFloatMsg, true);
				}
			});
			babyFloatContainer.startAnimation(anim);
		} else {
			hideProductFloat();
			startPopFloatList(babyFloatMsg, false);
		}
	}

	/**
	 * Shows the container, with the show animation only when asked.
	 */
	private void showFloatContainer(boolean animate) {
		if (animate) {
			Animation anim = AnimationUtils.loadAnimation(QuavolixFramework.getContext(), R.anim.anim_product_show);
			babyFloatContainer.startAnimation(anim);
		}
		ViewUtil.setVisible(babyFloatContainer, true);
	}

	/**
	 * When showFloatView returns null, the container stays hidden and no timer is armed, so the
	 * rotation ends. Otherwise the container is revealed, the timer is armed for the same index
	 * and the chat list jumps to the bottom. A click opens redirect_url and reports mode 2 and
	 * operate 2.
	 */
	private void startPopFloatList(final BabyFloatMsgDo babyFloatMsg, boolean animate) {
		LogUtils.debug(TAG, "startPopFloatList: mCurrentPopIndex --> " + currentPopIndex);
		final View floatView = showFloatView(babyFloatMsg);
		if (floatView != null) {
			showFloatContainer(animate);
			startPopFloatTimer();
			scrollMsgList(true);
			floatView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EcoUriHelper.handleUri(QuavolixFramework.getContext(), babyFloatMsg.redirect_url);
					reportGoodsUpEvent(floatView, 2, false);
					reportNodeEvent(2);
				}
			});
		}
	}

	/**
	 * 商品弹层事件上报
	 *
	 * @param productFloatView 弹层视图
	 * @param mode             2 为点击，1为展示
	 */
	private void reportGoodsUpEvent(View productFloatView, int mode, boolean isExposure) {
		// Builds the payload from the stored babyFloatMsg: bi_data at top level, goods_info
		// holding vip_price plus bi_item_data, and a type label that is one string for type 1 and
		// another otherwise. Mode 1 reports an exposure only when item_id differs from the last
		// one reported, so a product shown in several pop entries counts once. Any other mode
		// sends a click event.
		if (babyFloatMsg != null) {
			HashMap<String, Object> gaUserInfo = new HashMap<>();
			if(babyFloatMsg.bi_data != null){
				gaUserInfo.putAll(babyFloatMsg.bi_data);
			}
			HashMap<String, Object> goodsInfo = new HashMap<>();
			goodsInfo.put("item_vipprice", babyFloatMsg.vip_price);
			if(babyFloatMsg.bi_item_data != null){
				goodsInfo.putAll(babyFloatMsg.bi_item_data);
			}
			gaUserInfo.put("goods_info", goodsInfo);
			if (popTypeList != null && currentPopIndex >= 0 && currentPopIndex < popTypeList.size()) {
				gaUserInfo.put("type", popTypeList.get(currentPopIndex).type == 1 ? "大弹泡" : "小弹泡");
			}
			gaUserInfo.put("goods_id", babyFloatMsg.item_id);
			gaUserInfo.put("goods_title", babyFloatMsg.name);
			if (mode == 1) {
				if (StringUtils.isEmpty(lastFloatItemId) || !lastFloatItemId.equals(babyFloatMsg.item_id)) {
					// 不一样再展示.
					lastFloatItemId = babyFloatMsg.item_id;
					EcoGaManager.getInstance().sendExposureOnceByViewTag(productFloatView, "goods_up", gaUserInfo);
				}
			} else {
				EcoGaManager.getInstance().sendEventWithPending("goods_up", gaUserInfo, babyFloatMsg.redirect_url);

			}
		}
	}

	/**
	 * Adds parameters to the shared NodeEvent instance and sends one action. goods_type is 1 when
	 * promotions exist and 2 otherwise, and type comes from the current pop entry; errors are
	 * caught and logged.
	 */
	private void reportNodeEvent(int operate) {
		try {
			NodeEvent.getInstance().addParam("operate", operate);
			if (babyFloatMsg != null) {
				NodeEvent.getInstance().addParam("goods_id", babyFloatMsg.item_id);
				int goodsType = (babyFloatMsg.promotion_list != null && babyFloatMsg.promotion_list.size() > 0) ? 1 : 2;
				NodeEvent.getInstance().addParam("goods_type", goodsType);
			}
			if (popTypeList != null && currentPopIndex >= 0 && currentPopIndex < popTypeList.size()) {
				NodeEvent.getInstance().addParam("type", popTypeList.get(currentPopIndex).type);
			}
			NodeEvent.sendAction("goods_up");
		} catch (Exception e) {
			LogUtils.error("Exception", e);
		}
	}


	public int getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}

	/**
	 * 直播间消息展示UI初始化,流程初始化
	 */
	public void initLogic() {
		// Creates the adapter that the chat, delete and scroll methods all read. The item animator
		// is removed, so bulk appends and full refreshes are not animated.
		mChatMsgAdapter = new ChatMsgAdapter(getContext());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.setAdapter(mChatMsgAdapter);
		mRecyclerView.setItemAnimator(null);
		// 用户触摸相应处理
		final GestureDetector gestureDetector = new GestureDetector(new SimpleGestureListener());
		// Every touch marks userTouched and goes to the gesture detector, which records
		// lastTouchTime on scroll or fling.
		mRecyclerView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				userTouched = true;
				gestureDetector.onTouchEvent(event);
				// Returning false leaves the event to the RecyclerView, so scrolling still works.
				return false;
			}
		});
	}

	/**
	 * Safe to call before initLogic; does nothing until the adapter exists.
	 */
	public void notifyListChange() {
		if (mChatMsgAdapter != null) {
			mChatMsgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the old reply view before swapping. The queue, the showing flag and any pending hide
	 * carry over and will animate the new view.
	 */
	public void setAnchorReply(TextView anchorReply) {
		ViewUtil.setVisible(this.tvAnchorReply, false);
		this.tvAnchorReply = anchorReply;
	}

	/**
	 * 是否改变 Float  的高度
	 *详情查阅 {@link #updateFloatHeight 的字段解释}
	 */
	public boolean isUpdateFloatHeight() {
		return updateFloatHeight;
	}

	/**
	 * 设置是否改变 Float  的高度标识
	 * 详情查阅 {@link #updateFloatHeight 的字段解释}
	 */
	public void setUpdateFloatHeight(boolean updateFloatHeight) {
		this.updateFloatHeight = updateFloatHeight;
	}


	/**
	 * 更新聊天区域
	 *
	 * @param height
	 */
	public void updateMsgListHeight(int height) {
		// Heights of zero or less are ignored; setLayoutParams triggers a new layout of the chat
		// list.
		try {
			if (mRecyclerView == null) {
				return;
			}
			if (height > 0) {
				ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
				layoutParams.height = height;
				mRecyclerView.setLayoutParams(layoutParams);
			}
		} catch (Exception e) {
			LogUtils.error("Exception", e);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only VISIBLE counts as visible; INVISIBLE and GONE both turn windowVisible off.
		boolean visible = !(visibility == View.INVISIBLE || visibility == View.GONE);
		this.windowVisible = visible;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After re-attach, userTouched is false, so scrollToLatest uses the two-step jump until
		// the user touches the list again.
		userTouched = false;
	}

	/**
	 * Records the time of each scroll or fling; the return values do not matter because the touch
	 * listener always returns false.
	 */
	private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			Log.i("MyGesture", "onScroll:" + (e2.getX() - e1.getX()) + "   " + distanceX);
			lastTouchTime = System.currentTimeMillis();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Log.i("MyGesture", "onFling: e1 --> " + e1.getAction() + "; e2 --> " + e2.getAction() + "; x --> " + velocityX + "; y --> " + velocityY);
			lastTouchTime = System.currentTimeMillis();
			return true;
		}
	}

	/**
	 * Posted through mainHandler after the debounce delay; flushing an empty buffer does nothing.
	 */
	private class UpdateChatMsgToListRunnable implements Runnable {

		@Override
		public void run() {
			LiveMsgList.this.addChatMessages(LiveMsgList.this.pendingChatMsgs);
		}
	}
}
