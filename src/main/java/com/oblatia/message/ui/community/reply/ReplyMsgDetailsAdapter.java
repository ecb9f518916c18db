/*
 * Renders each locally stored reply message as one list row and routes taps on that row to other
 * screens. onCreateItemHolder inflates the row and wires the row tap; onBindItemHolder fills the
 * views and sets the avatar, reply button and "more" listeners. The needsRefresh flag is shared by
 * these paths: adding an item or binding an unread one sets it, and each navigation passes it to
 * OnReplyMsgClickListener.onRefreshFlagChanged before clearing it. Pixel sizes are worked out once
 * in the constructor from the Activity's display and reused on every bind.
 */
package com.oblatia.message.ui.community.reply;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.model.ReplyMsgDetailsModel;
import com.quavolix.pullrefresh.BasePtrAdapter;
import com.quavolix.pullrefresh.BasePtrViewHold;
import com.quavolix.pullrefresh.BaseViewHold;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.app.common.util.TimeFormatUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.data.DilutionsConfigFactory;
import com.oblatia.dilutions.data.DilutionsData;
import com.oblatia.dilutions.interfaces.DilutionsInterceptor;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.text.TextLineUtil;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.DilutionsExeUtil;
import com.oblatia.message.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyMsgDetailsAdapter extends BasePtrAdapter<ReplyMsgDetailsModel, ReplyMsgDetailsAdapter.ReplyMsgDetailsViewHold>
{
	/**
	 * Width available to the ellipsized reply text: the screen width less 10dp on each side.
	 */
	private int contentWidth;
	private int paddingLeft;
	private int paddingRight;
	private int paddingBottom;
	private int moreWidth;

	/**
	 * Set by addItem and by binding any unread row, and cleared after a navigation, so the
	 * listener learns whether the list changed or showed unread items before the user left.
	 */
	private boolean needsRefresh;
	private Activity activity;
	private ImageLoadParams imageParams;
	
	private OnReplyMsgClickListener clickListener;
	
	public void setOnReplyMsgClickListener(OnReplyMsgClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	/**
	 * Linear scan in list order that returns the index of the first item with a matching review
	 * id, or -1 when none matches or the list is empty.
	 */
	public int getPositionByReviewId(int reviewId)
	{
		int length = getDataSize();		
		for(int i = 0; i < length; i++)
		{
			ReplyMsgDetailsModel model = getItem(i);
			if(model.getReview_id() == reviewId)
				return i;
		}
		return -1;
	}
	
	/**
	 * Callbacks to the hosting screen: a tap on a row's reply button, and the current refresh flag
	 * just before a navigation starts.
	 */
	public interface OnReplyMsgClickListener
	{
		void onReplyClick(ReplyMsgDetailsModel model, int position);
		void onRefreshFlagChanged(boolean isRefreshFlag);
	}
	
	public ReplyMsgDetailsAdapter(Activity activity) 
	{
		this.activity = activity;
		imageParams = new ImageLoadParams();
		imageParams.a = R.drawable.apk_mine_photo;
		imageParams.b = R.drawable.apk_mine_photo;
		imageParams.g = 80;
		imageParams.f = 80;
		imageParams.o = true;
		// Example: on a 1080 px wide display at density 3, 10dp is 30 px, so contentWidth is 1080
		// - 60 = 1020 px.
		contentWidth = DeviceUtils.getDisplayWidth(activity) - 2 * DeviceUtils.dpToPx(activity, 10);
		paddingRight = DeviceUtils.dpToPx(activity, 10);
		// All three side paddings share the same 10dp value; the top padding applied in
		// onBindItemHolder uses moreWidth instead.
		paddingBottom = paddingLeft = paddingRight;
		moreWidth = DeviceUtils.dpToPx(activity, 20);
	}
	
	/* (non-Javadoc)
	 * @see com.oblatia.pullrefresh.BasePtrAdapter#addItem(int, java.lang.Object)
	 */
	@Override
	public void addItem(int location, ReplyMsgDetailsModel object)
	{
		super.addItem(location, object);
		// A newly added item means the data changed, so the host is told to refresh on the next
		// navigation.
		needsRefresh = true;
	}
	
	@Override
	protected void onBindItemHolder(ReplyMsgDetailsViewHold viewHold, final ReplyMsgDetailsModel item, final int position)
	{
		// Only the last row shows the "more" link; the >= test also covers a position past the
		// end.
		if ( position >= getDataSize() - 1 ) {
			viewHold.moreTextView.setVisibility(View.VISIBLE);
		} else {
			viewHold.moreTextView.setVisibility(View.GONE);
		}
		
		if(item.isRead())
		{
			SkinManager.getInstance().setBackground(viewHold.rootView, R.drawable.apk_all_white_selector);	
			SkinManager.getInstance().setBackground((View) viewHold.replyTextView, R.drawable.apk_tata_floor2_bg);
		}
		else
		{
			// Unread rows get a tinted background and mark the adapter as needing a refresh.
			needsRefresh = true;
			viewHold.rootView.setBackgroundDrawable(createTextColorBackground());
			SkinManager.getInstance().setBackground((View) viewHold.replyTextView, R.drawable.apk_tata_floor2_bg_new);
		}
		// The reply block uses moreWidth (20dp) as its top padding and 10dp on the other three
		// sides.
		viewHold.replyTextView.setPadding(paddingLeft, moreWidth, paddingRight, paddingBottom);
		viewHold.nameView.setText(item.getScreen_name());
		viewHold.timeView.setText(TimeFormatUtil.formatTimeForDisplay(TimeFormatUtil.parseDateTime(item.getUpdated_date())));
		ImageLoader.getInstance().displayImage(activity, viewHold.avatarView, item.getAvatar(), imageParams, null);
		viewHold.contentView.setText(toEmojiSpannable(item.getContent()));
		// Types 1 and 301 show the whole topic-reply text; every other type has its comment-reply
		// text cut to two lines.
		if (item.getType() == 1 || item.getType() == 301) 
		{
			String text = "回复我的主题：" + item.getReferenced_content();
			// Clears any pending TextLineUtil work on this view, which may be recycled from a row
			// that took the ellipsized branch, before the full text is set.
			TextLineUtil.getInstance().cancelPending(viewHold.replyTextView);
			viewHold.replyTextView.setText(toEmojiSpannable(text));
		} 
		else 
		{
			String sb = "回复我的评论：" + item.getReferenced_content();
			// Fits the text into two lines of contentWidth, with emoji drawn at the
			// list_icon_height_22 size for both width and height.
			TextLineUtil.getInstance().setEllipsizedText(viewHold.replyTextView, contentWidth, sb, 2, 
					(int)activity.getResources().getDimension(R.dimen.list_icon_height_22), 
					(int)activity.getResources().getDimension(R.dimen.list_icon_height_22));
		}
		viewHold.replyButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(clickListener != null)
					clickListener.onReplyClick(item, position);				
			}			
		});
		viewHold.headRoot.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Anonymous authors map to uid 0, so openUserOrShowTip(0, 0) matches neither the
				// profile branch nor position 1 or 2 and does nothing.
				int uid = item.is_anonymous()?0:item.getUid();
				ReplyMsgDetailsController.getInstance().openUserOrShowTip(uid, 0);
			}
		});
		viewHold.moreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is reported before navigation, so the listener sees the value from
				// before this tap clears it.
				if(clickListener != null)
					clickListener.onRefreshFlagChanged(needsRefresh);
				try
				{
					StringBuilder uriSb = new StringBuilder();
					uriSb.append("oblatia:///circles/group/topic?params=");
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("topicID", String.valueOf(item.getTopic_id()));
					// The query value is the Base64 of a JSON object such as {"topicID":"123"};
					// the topic id is sent as a string.
					uriSb.append(new String(Base64Str.encode(jsonObject.toString().getBytes())));
					LogUtils.d("ReplyMsgDetailsAdapter", "uriSb=" + uriSb.toString());
					QuavolixDilutions.getInstance().handleUri(uriSb.toString());
					// Cleared only when the URI was built without a JSONException.
					needsRefresh = false;
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected BasePtrViewHold onCreateItemHolder(ViewGroup viewGroup, int paramInt)
	{
		View view=ViewFactory.from(viewGroup.getContext()).getLayoutInflater().inflate(R.layout.layout_reply_msg_details_item, viewGroup,false);
		return new ReplyMsgDetailsViewHold(view, new BaseViewHold.OnRecyclerViewItemClickListener() {
			
			@Override
			public void onItemLongClick(View view, int position) {

			}
			
			@Override
			public void onItemClick(View view, int position)
			{			
				ReplyMsgDetailsModel item = getItem(position);
				// Rows with no URI ignore the tap, so no analytics event is sent and the refresh
				// flag is left unchanged.
				if(StringUtils.isEmpty(item.getUri()))
					return;
				// Adds isFromMsg=true to the navigation data of this URI. A failure to add it is
				// only printed, and intercept always returns false.
				DilutionsInterceptor<Object> in = new DilutionsInterceptor<Object>() {

					@Override
					public boolean intercept(DilutionsData arg0) {
						Map<String, Object> param = new HashMap<String, Object>();
						param.put("isFromMsg", true);
						try {
							DilutionsExeUtil.addValues(arg0, param);
						} catch (Exception e) {                                                                           
							e.printStackTrace();
						}
						return false;
					}
				};
				QuavolixDilutions
				.getInstance()
				.handleUri(item.getUri(),DilutionsConfigFactory.create(null, in, "").build());
				AnalysisClickAgent.onEvent(viewGroup.getContext(), "hftz-hfxq");
				
				// The flag is reported and then cleared, following the same order as the "more"
				// link.
				if(clickListener != null)
					clickListener.onRefreshFlagChanged(needsRefresh);
				needsRefresh = false;
			}
		});
	}
	
	/**
	 * Keeps the row's views found once at inflation so each bind only sets their contents.
	 */
	static class ReplyMsgDetailsViewHold extends BasePtrViewHold
	{
		View rootView;
		RelativeLayout headRoot;
		LoaderImageView avatarView;
		TextView nameView;
		TextView timeView;
		TextView contentView;
		TextView replyTextView;
		Button replyButton;
		TextView moreTextView;
		
		public ReplyMsgDetailsViewHold(View view, BaseViewHold.OnRecyclerViewItemClickListener listener) {
			super(view, listener);
			rootView = view.findViewById(R.id.reply_msg_details_item_rootV);
			headRoot = (RelativeLayout) view.findViewById(R.id.reply_msg_details_item_head_root);
			avatarView = (LoaderImageView) view.findViewById(R.id.reply_msg_details_item_head_iv);
			nameView = (TextView) view.findViewById(R.id.reply_msg_details_item_name_tv);
			timeView = (TextView) view.findViewById(R.id.reply_msg_details_item_time_tv);
			contentView = (TextView) view.findViewById(R.id.reply_msg_details_item_content_tv);
			replyTextView = (TextView) view.findViewById(R.id.reply_msg_details_item_reply_tv);
			replyButton = (Button) view.findViewById(R.id.reply_msg_details_item_reply_btn);
			moreTextView = (TextView) view.findViewById(R.id.reply_msg_details_item_more_tv);
		}
		
	}
	/**
	 * 设置文本限制
	 * */
	 private void setLimitedText(TextView textView, String originalText)
	 {
	        // Texts under 200 words are shown in full, converted to emoji spans.
	        SpannableString ss = toEmojiSpannable(originalText);

	        if (Helper.countWords(originalText) >= 200) {
	            // The text is cut by SDKUtils.truncateByWidth with 200 as the limit, and a
	            // trailing label is added.
	            String subText = SDKUtils.truncateByWidth(originalText, 200) + "...查看全部";
	            int end = subText.length();
	            ss = toEmojiSpannable(subText);
	            int textColor = SkinManager.getInstance().getColor(R.color.xiyou_blue);
	            // Colors only the final four characters of the result, which are the trailing
	            // label.
	            ss.setSpan(new ForegroundColorSpan(textColor), end - 4, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        } 
	        textView.setText(ss);
	 }

	private StateListDrawable createTextColorBackground() {
		int color = SkinManager.getInstance().getColor(R.color.red_a);
		// Example: an opaque color 0xFFE0433A gives "ffe0433a", and replacing the first "ff" gives
		// "#1Ae0433a", the same color at alpha 0x1A.
		String alpha = Integer.toHexString(color);
		alpha = alpha.replaceFirst("ff", "#1A");
		StateListDrawable background = new StateListDrawable();
		// The idle state, meaning not focused, not selected and not pressed, gets the translucent
		// tint. Focused and pressed states get the black_i drawable.
		background.addState(
				new int[] { -android.R.attr.state_focused,
						-android.R.attr.state_selected,
						-android.R.attr.state_pressed },
				new ColorDrawable(Color.parseColor(alpha)));
		background.addState(new int[] { android.R.attr.state_focused },SkinManager.getInstance().getDrawable(R.color.black_i));
		background.addState(new int[] { android.R.attr.state_pressed },SkinManager.getInstance().getDrawable(R.color.black_i));
		return background;
	}
	
	private SpannableString toEmojiSpannable(String string)
	{
		// Uses the application context and the same list_icon_height_22 size for emoji width and
		// height as the ellipsized reply text.
		return EmojiConversionUtil.getInstance()
				.createSizedEmojiText(activity.getApplicationContext(), string,
						(int)activity.getResources().getDimension(R.dimen.list_icon_height_22), 
						(int)activity.getResources().getDimension(R.dimen.list_icon_height_22));
	}
}
