package com.velmefen.seeyou.message.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.IconHolder;
import com.velmefen.seeyou.message.app.MsgActionListener;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.util.ViewUtilController;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.views.OverWidthSwipeView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * List adapter for message rows; each row is a swipe view whose content, action and long-press
 * clicks are forwarded to the MsgActionListener, which may be null.
 */
public class MyMsgAdapter extends BaseAdapter {

	private Activity activity ;
	private List<MsgModel> msgList ;
	/**
	 * Overwritten in the constructor with 4dp converted to pixels, so 20 is only the value before
	 * construction.
	 */
	private int marginTop = 20;//第一条的上边距，构造时换算为4dp
	private PullToRefreshListView pullListView ;
	MsgActionListener actionListener;
	/**
	 * Index of a child of the ListView (not an adapter position) used to find the swipe view to
	 * close when another row opens.
	 */
	private int openedPosition ;
	@Override
	public Object getItem(int position) {
		return getMsgModel(position);
	}

	MyMsgAdapter(Activity activity,List<MsgModel> msgList,PullToRefreshListView pullListView , MsgActionListener actionListener){
		this.activity = activity;
		this.msgList = msgList;
		this.pullListView = pullListView;
		this.actionListener = actionListener;
		marginTop = DeviceUtils.dip2px(activity, 4.0F);
	}

	public List<MsgModel> getMsgList() {
		return msgList;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, but getView, getItemId and getMsgModel still dereference
		// msgList directly.
		return null == msgList ? 0 : msgList.size();
	}

	public MsgModel getMsgModel(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int paramInt) {
		// The row id is the message topic id, so two models with the same topic share an id.
		return msgList.get(paramInt).message.topic_id;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {

			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.layout_community_msg_list_item_extend, viewGroup,
					false);
			holder.initViews(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Margins are set on every branch because recycled rows keep the previous row's layout
		// params. With a single row, position 0 takes this branch, so the last-row divider hiding
		// never happens.
		if (position == 0) {
			// 第一条数据的时候 设置上边距
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.swipeView
					.getLayoutParams();
			linearParams.topMargin = marginTop;
			holder.swipeView.requestLayout();
			holder.dividerView.setVisibility(View.VISIBLE);
			holder.dividerTopView.setVisibility(View.VISIBLE);

		} else if (position == msgList.size() - 1) {
			// 最后一个数据 隐藏分割线 并且margin 为0
			holder.dividerView.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.swipeView
					.getLayoutParams();
			linearParams.topMargin = 0;
			holder.swipeView.requestLayout();
		} else {
			// 其它情况
			holder.dividerView.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.swipeView
					.getLayoutParams();
			linearParams.topMargin = 0;
			holder.swipeView.requestLayout();
		}
		// Listeners below capture this position and model; they are replaced on every bind so a
		// recycled view never fires for its old row.
		final MsgModel model = msgList.get(position);
		// 根据不同的类型显示的样式不同
		bindImages(model, holder);// 头像
		bindTitle(model, holder);// 标题
		bindContent(model, holder);// 内容
		bindTime(model, holder);// 时间
		bindPromotion(model, holder);// 红点
		holder.swipeView.setActionViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalysisClickAgent.onEvent(MsgModuleController.getAppContext(),"xx-sc");
				if (actionListener != null) {
					actionListener.onItemAction(position, model);
				}
			}
		});
		holder.swipeView.setContentViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (actionListener != null)
						actionListener.onItemViewAction(position, model, v);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		holder.swipeView
				.setContentViewLongPressListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (actionListener != null) {
							actionListener.onViewAction(v, position, model);
						}
						// Returning false leaves the long press unconsumed, so a normal click may
						// still follow.
						return false;
					}
				});
		// Resets on every bind, so the remembered open row is lost whenever any row is rebound.
		openedPosition = 1;//默认从1开始
		// Closed on bind so a recycled view doesn't show the previous row's swiped-open state.
		holder.swipeView.close();
		holder.swipeView
				.setOnStateChangedListener(new OverWidthSwipeView.OnStateChangeListener() {

					@Override
					public void onStateChanged(boolean isOpened) {
						// getChildAt(openedPosition) can return null when fewer children are on
						// screen; the catch swallows the resulting exception.
						try {
							final ListView mListView = pullListView
									.getRefreshableView();
							final OverWidthSwipeView openedView = (OverWidthSwipeView) mListView
									.getChildAt(openedPosition).findViewById(
											R.id.swipeView);
							// 其中一个展开时，其它的关闭
							if (openedView.isOpen()
									&& openedPosition != position && isOpened) {
								openedView.close();
							}
							//当前项展开时，记录打开的position
							if (isOpened)
								openedPosition = position;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

		return view;
	}
     
	private void bindContent(MsgModel model, ViewHolder holder) {

		String content = model.message.content;
		// Types 1 and 2 prefix the publisher's screen name to the content; a null publisher throws
		// here and is not caught.
		switch (model.type) {
		case 1:
		case 2:
			content = StringToolUtils.buildString(
					model.message.publisher.screen_name, "回复了你:",
					model.message.content);
			break;
		default:
			break;
		}

		ViewUtilController.setCompoundDrawablesWithBounds(holder.contentView,
				null, null, null,null);
		holder.contentView.setStringText(content);
		holder.contentView.setTextColor(activity.getResources().getColor(
				R.color.black_b));
	}

	private void bindImages(MsgModel model, final ViewHolder holder) {
		try {
			// Only types 1 and 2 can show the multi-image container; all others hide it first.
			if (model.type != 1 && model.type != 2) {// 只有这两种类型要显示图片
				holder.imageContainer.setVisibility(View.GONE);
			}
			switch (model.type) {
			case 1:
			case 2:
				// 图片可能没有，可能有一张，可能有多张
				if (model.message.getListMultiHeader() == null
						|| 0 == model.message.getListMultiHeader().size()) {// 没有直接显示头像
					holder.avatarView.setVisibility(View.VISIBLE);
					if (!StringUtils.isEmpty(model.message.publisher.avatar)) {
						loadImage(activity, holder.avatarView,
								R.drawable.apk_mine_photo,
								model.message.publisher.avatar);
					} else {
						holder.avatarView
								.setImageResource(R.drawable.apk_mine_photo);
					}
					// A badge left over from a recycled view is hidden when only the single avatar
					// is shown.
					if (holder.badgeView != null && holder.badgeView.isShown()) {
						holder.badgeView.hide();
					}
					holder.imageContainer.setVisibility(View.GONE);
				} else {
					// 可变的图片个数处理
					final int multiImageCount = model.message
							.getListMultiHeader().size();
					// Up to four headers fill a 2x2 grid: 2 in row one, 3 as one in row one plus
					// two in row two, 4 in both rows. Counts above 4 leave the views as the
					// recycled row had them.
					if (multiImageCount == 1) {
						// 只有一张图片的情况 显示在头像的位置 图片容器直接gone
						holder.avatarView.setVisibility(View.VISIBLE);
						holder.imageContainer.setVisibility(View.GONE);
						holder.imageRowOne.setVisibility(View.GONE);
						holder.imageRowTwo.setVisibility(View.GONE);
						holder.imageRowOne.getChildAt(0).setVisibility(
								View.GONE);
						final String url = model.message.getListMultiHeader()
								.get(0);
						loadImage(activity, holder.avatarView,
								R.drawable.apk_mine_photo, url);
					} else if (multiImageCount == 2) {
						// 两张图片的情况下，隐藏头像，在图片容器里显示
						holder.avatarView.setVisibility(View.INVISIBLE);
						holder.imageContainer.setVisibility(View.VISIBLE);
						holder.imageRowOne.setVisibility(View.VISIBLE);
						holder.imageRowTwo.setVisibility(View.GONE);
						holder.imageRowOne.getChildAt(0).setVisibility(
								View.VISIBLE);
						final String url0 = model.message
								.getListMultiHeader().get(0);
						final String urla1 = model.message
								.getListMultiHeader().get(1);
						loadImage(activity, (LoaderImageView) holder.imageRowOne
								.getChildAt(0), R.drawable.apk_mine_photo,
								url0);
						loadImage(activity, (LoaderImageView) holder.imageRowOne
								.getChildAt(1), R.drawable.apk_mine_photo,
								urla1);
					} else if (multiImageCount == 3) {
						holder.avatarView.setVisibility(View.INVISIBLE);
						holder.imageContainer.setVisibility(View.VISIBLE);
						holder.imageRowOne.setVisibility(View.VISIBLE);
						holder.imageRowTwo.setVisibility(View.VISIBLE);
						// With three images the first slot of row one is hidden so the lone image
						// sits in its second slot.
						holder.imageRowOne.getChildAt(0).setVisibility(
								View.GONE);
						final String url0 = model.message
								.getListMultiHeader().get(0);
						final String urla1 = model.message
								.getListMultiHeader().get(1);
						final String urlb1 = model.message
								.getListMultiHeader().get(2);
						loadImage(activity, (LoaderImageView) holder.imageRowOne
								.getChildAt(1), R.drawable.apk_mine_photo,
								url0);
						loadImage(activity, (LoaderImageView) holder.imageRowTwo
								.getChildAt(0), R.drawable.apk_mine_photo,
								urla1);
						loadImage(activity, (LoaderImageView) holder.imageRowTwo
								.getChildAt(1), R.drawable.apk_mine_photo,
								urlb1);

					} else if (multiImageCount == 4) {
						holder.avatarView.setVisibility(View.INVISIBLE);
						holder.imageContainer.setVisibility(View.VISIBLE);
						holder.imageRowOne.setVisibility(View.VISIBLE);
						holder.imageRowTwo.setVisibility(View.VISIBLE);
						holder.imageRowOne.getChildAt(0).setVisibility(
								View.VISIBLE);
						final String url0 = model.message
								.getListMultiHeader().get(0);
						final String urla1 = model.message
								.getListMultiHeader().get(1);
						final String urlb1 = model.message
								.getListMultiHeader().get(2);
						final String urlb2 = model.message
								.getListMultiHeader().get(3);
						loadImage(activity, (LoaderImageView) holder.imageRowOne
								.getChildAt(0), R.drawable.apk_mine_photo,
								url0);
						loadImage(activity, (LoaderImageView) holder.imageRowOne
								.getChildAt(1), R.drawable.apk_mine_photo,
								urla1);
						loadImage(activity, (LoaderImageView) holder.imageRowTwo
								.getChildAt(0), R.drawable.apk_mine_photo,
								urlb1);
						loadImage(activity, (LoaderImageView) holder.imageRowTwo
								.getChildAt(1), R.drawable.apk_mine_photo,
								urlb2);
					}
				}
				break;
			// Type 3 always loads the publisher avatar, even when it is empty.
			case 3:
				// 显示头像
				final String avater = model.message.publisher.avatar;
				holder.avatarView.setVisibility(View.VISIBLE);
				loadImage(activity, holder.avatarView,
						R.drawable.apk_mine_photo, avater);
				break;
			default:
				break;
			}

		} catch (Exception ex) {
			// 捕获头像显示 异常
			ex.printStackTrace();
		}
	}

	private void loadImage(Context ctx, LoaderImageView imageView,
			int defaultImg, String url) {
		ImageLoadParams imageLoadOptions;
		try {
			imageLoadOptions = new ImageLoadParams();
			imageLoadOptions.defaultHolder = defaultImg;
			// The same drawable serves as placeholder and failure image, and all images are drawn
			// round.
			imageLoadOptions.failHolder = defaultImg;
			imageLoadOptions.isRound = true;
			ImageLoader.getInstance().displayImage(ctx, imageView, url, imageLoadOptions,
					null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	private class ViewHolder extends IconHolder {
		private LoaderImageView avatarView;// 图标

		private TextView promotionView;// 角标
		private LinearLayout imageContainer;// 图片容器
		// 图片的组合容器
		private LinearLayout imageRowOne;
		private LinearLayout imageRowTwo;
		private TextView titleView;// 标题
		private CustomUrlTextView contentView;// 简介
		private TextView timeView;// 时间
		private View dividerView, dividerTopView;// 中间分割线
		private OverWidthSwipeView swipeView;
		private BadgeImageView badgeView;// 角标

		private void initViews(View view) {
			swipeView = (OverWidthSwipeView) view
					.findViewById(R.id.swipeView);
			promotionView = (TextView) view.findViewById(R.id.tvPromotion);
			timeView = (TextView) view.findViewById(R.id.tvTime);
			titleView = (TextView) view.findViewById(R.id.tvTitle);
			contentView = (CustomUrlTextView) view.findViewById(R.id.tvSubTitle);
			avatarView = (LoaderImageView) view
					.findViewById(R.id.roundImageView);
			dividerView = view.findViewById(R.id.viewDivider);
			dividerTopView = view.findViewById(R.id.viewDividerTop);

			imageContainer = (LinearLayout) view
					.findViewById(R.id.linearImageView);
			imageRowOne = (LinearLayout) view
					.findViewById(R.id.linearImageViewOne);
			imageRowTwo = (LinearLayout) view
					.findViewById(R.id.linearImageViewTwo);
		}

		/**
		 * Shows the unread count on promotionView; the two trailing zeros are passed as given.
		 */
		public void showPromotion(int accountMessageCount) {
			ViewUtilController.getInstance().setUnreadCount(
					activity.getApplicationContext(), promotionView,
					accountMessageCount, 0, 0);
		}

	}
	

	private void bindTitle(MsgModel model, ViewHolder holder) {
		try {
			holder.titleView.setTextColor(activity.getResources().getColor(
					R.color.colour_e));
			// Types 1 and 2 fall back to the screen name when the title is empty; type 3 always
			// uses a fixed title.
			switch (model.type) {
			case 1:
			case 2:
				if (StringUtils.isEmpty(model.message.title)) {
					holder.titleView.setText(model.message.publisher.screen_name);
				} else {
					holder.titleView.setText(model.message.title);
				}
				break;
			case 3:
				holder.titleView.setText("柚妈");
				break;
			default:
				holder.titleView.setText(model.message.title);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 绑定显示在页面的时间
	 * 
	 * @param model
	 */
	private void bindTime(MsgModel model, ViewHolder holder) {
		// Format arguments false, 2, 0 are passed to DateUtils as given and shared with
		// MyNotifyAdapter.
		final String time = DateUtils.formatDate(model.message.updated_date, false, 2,
				0);
		holder.timeView.setText(time);
		holder.timeView.setTextColor(activity.getResources().getColor(
				R.color.black_b));
	}

	private void bindPromotion(MsgModel model, ViewHolder holder) {
		// 如果是新的将角标显示出来，否则隐藏角标
		try {
			if (!model.getIs_read()) {
				// 当是新消息才显示
				holder.promotionView.setVisibility(View.VISIBLE);
				// Unread types other than 1 to 3 are made visible and then hidden again, so they
				// never show a count.
				switch (model.type) {
				case 1:
				case 2:
				case 3:
					holder.showPromotion(model.message.updates);
					break;
				default:
					holder.promotionView.setVisibility(View.INVISIBLE);
					break;
				}
			} else {
				holder.promotionView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
