/*
 * Binds each reply of a topic's detail page into a recycled row of a list. getView reuses or
 * inflates a row and its ViewHolder, then fills it in a fixed order: bindItemData, bindImage,
 * bindReference, bindPraise, bindClickListeners. Later steps can override visibility set by
 * earlier ones, so changing that order changes what is shown. The topic given by setTopic is
 * shared by every row, and most steps read it. Row clicks go to an IReplyListener and long presses
 * go to an OnCallBackListener. Praise taps change the reply model in place, send the request, and
 * post a PraiseReviewEvent.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.PraiseReviewEvent;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.views.TextUrlView;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.BitmapUtil;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.views.PraiseButton;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.sdk.core.URLEncoderUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情的回复列表适配器
 */
@SuppressLint("ResourceAsColor")
public class TopicCommentListAdapter<T extends TopicCommentModel> extends BaseAdapter implements View.OnClickListener {
	private List<T> comments;// 回复列表
	private TopicModel topic;// 话题
	private Activity activity;

	private LayoutInflater inflater;
	/**
	 * Pixel width for reply images: screen width minus 12dp on each side. It stays 0 if the
	 * constructor's measurement throws.
	 */
	private int contentWidth;
	/**
	 * Height used for a reply image when no size can be read from its URL. It is taken from the
	 * no-image drawable.
	 */
	private int defaultImageSize;
	/**
	 * Optional. It is called on a row or reply-count click, but only after the login and nickname
	 * check passes.
	 */
	private IReplyListener replyListener;
	/**
	 * Optional. It receives the reply model on a long press once the user is logged in.
	 */
	private OnCallBackListener callBackListener;

	public TopicCommentListAdapter(Activity activity, List<T> list) {
		this.activity = activity;
		this.comments = list;
		this.inflater = ViewFactory.from(this.activity).getLayoutInflater();
		try {
			// For example, a 1080px screen at density 3 gives 1080 - 2 * 36 = 1008px.
			this.contentWidth = DeviceUtils.getScreenWidth(this.activity) - 2 * DeviceUtils.dip2px(activity.getApplicationContext(), 12);
			this.defaultImageSize = UrlUtil.getDrawableHeight(this.activity, R.drawable.apk_remind_noimage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		if (comments == null) {
			return 0;
		} else {
			return comments.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds or null guard, unlike getCount.
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id string must be numeric, or Long.parseLong throws NumberFormatException.
		return Long.parseLong(comments.get(position).id);
	}

	/**
	 * Must be called before rows bind. bindItemData, bindReference and the praise handler all
	 * dereference topic, and a null topic ends that row's binding inside getView's catch.
	 */
	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			// A recycled row already carries its ViewHolder as its tag. Only new rows are inflated
			// and have their views looked up, once.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_topic_list_item, parent, false);
				holder.bindViews(convertView);
				convertView.setTag(holder);
			}
			// A position past the end of the list returns the row as it is, without binding data.
			if (position > comments.size() - 1) {
                return convertView;
            }
			TopicCommentModel topicComment = comments.get(position);
			// 绑定数据,图片，引用楼，绑定事件
			bindItemData(holder, topicComment, position);
			// Runs after bindItemData, which sets the image view visible for non-deleted replies.
			// This step hides it again when the reply has no image.
			bindImage(holder, topicComment);
			// Runs after bindItemData, which shows the reference block for any non-deleted reply.
			// This step hides it when the reply has no references.
			bindReference(holder, topicComment);
			//绑定点赞数据
			bindPraise(holder, topicComment);
			// Listeners are rebound on every call so that a recycled row acts on its current model
			// and position, not on an earlier one.
			bindClickListeners(holder, topicComment, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 *点赞状态和点赞数
	 * 
	 * @param holder
	 * @param topicComment
	 */
	private void bindPraise(ViewHolder holder, TopicCommentModel topicComment) {
		// Only the model's stored state is shown here. The praise handler in bindClickListeners
		// keeps has_praise and praise_num in step after each tap.
		holder.praiseButton.setPraiseState(topicComment.has_praise);
		holder.praiseButton.setPraiseCount(topicComment.praise_num);
	}
	/**
	 * 功能：绑定item数据
	 * 
	 * @param holder
	 * @param topicComment
	 * @param position
	 */
	public void bindItemData(ViewHolder holder, TopicCommentModel topicComment, int position) {
		Drawable drawableTable = activity.getResources().getDrawable(R.drawable.apk_tata_comment_gray);// 得到一个Drawable的对象
		drawableTable.setBounds(0, 0, drawableTable.getMinimumWidth(), drawableTable.getMinimumHeight());// 不写这行不显示图片
		holder.replyCount.setCompoundDrawables(drawableTable, null, null, null);// 设置其他位置的数据为null

		holder.userName.setText(topicComment.publisher.screen_name);

		if (StringUtils.isNull(topicComment.publisher.baby_info)) {
			holder.babyDate.setVisibility(View.GONE);
		} else {
			holder.babyDate.setVisibility(View.VISIBLE);
			holder.babyDate.setText(topicComment.publisher.baby_info);
		}

		// A custom appoint label takes priority. Otherwise floor "1" shows 沙发, "2" shows 板凳, and
		// any other floor, such as "7", shows "7楼".
		if (StringUtils.isNull(topicComment.appoint)) {
			if (topicComment.floor_no.equals("1")) {
				holder.commentText.setText("沙发");
			} else if (topicComment.floor_no.equals("2")) {
				holder.commentText.setText("板凳");
			} else {
				holder.commentText.setText(topicComment.floor_no + "楼");
			}
		} else {
			holder.commentText.setText(topicComment.appoint);
		}

		String s = CalendarUtil.formatTime(topicComment.updated_date);
		holder.timeView.setText(s);

		if (!StringUtils.isNull(topicComment.publisher.expert_name)) {
			holder.expertName.setText(topicComment.publisher.expert_name);
			holder.expertName.setVisibility(View.VISIBLE);
		} else {
			holder.expertName.setVisibility(View.GONE);
		}

		// The ternary picks master_icon when it is set, otherwise admin_icon, so the tag is hidden
		// only when both are empty. When both are set, master_icon wins and the tag shows 圈.
		if (StringUtils.isNull(!StringUtils.isNull(topicComment.publisher.master_icon) ? topicComment.publisher.master_icon : topicComment.publisher.admin_icon)) {
			// 发表人没有头衔
			holder.masterIcon.setVisibility(View.GONE);
		} else {
			holder.masterIcon.setVisibility(View.VISIBLE);
			if (!StringUtils.isNull(topicComment.publisher.master_icon)) {
				Helper.showTag(activity.getApplicationContext(), holder.masterIcon, "圈", R.color.tag_quan);
			} else if (!StringUtils.isNull(topicComment.publisher.admin_icon)) {
				Helper.showTag(activity.getApplicationContext(), holder.masterIcon, "管", R.color.tag_manager);
			}
		}

		// The 楼 tag appears only when this reply's publisher id equals the topic publisher's id.
		// An empty topic publisher id always hides it.
		if (StringUtil.isNull(topic.publisher.id) || !topic.publisher.id.equals(topicComment.publisher.id)) {
			holder.floorOwnerTag.setVisibility(View.GONE);
		} else {
			holder.floorOwnerTag.setVisibility(View.VISIBLE);
			Helper.showTag(activity.getApplicationContext(), holder.floorOwnerTag, "楼", R.color.tag_recommend);
		}

		// The avatar loads as a round 32dp image with the default photo as placeholder. An empty
		// URL sets that same photo directly, so a recycled row never keeps an older avatar.
		if (!StringUtils.isNull(topicComment.getUserMediumImageUrl())) {
			ImageLoadParams params = new ImageLoadParams();
			params.width = DeviceUtils.dip2px(activity.getApplicationContext(), 32);
			params.height = DeviceUtils.dip2px(activity.getApplicationContext(), 32);
			params.placeholder = R.drawable.apk_mine_photo;
			params.round = true;
			ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.userIcon, topicComment.getUserMediumImageUrl(), params, null);
		} else {
			holder.userIcon.setImageResource(R.drawable.apk_mine_photo);
		}
		if (topicComment.publisher.isvip > 0 ) {
			// The badge is created once per holder and then reused. Later binds only show or hide
			// it.
			if(holder.avatarBadge==null)
			{
				holder.avatarBadge = new BadgeImageView(activity.getApplicationContext(), holder.userIcon);
				holder.avatarBadge.setBadgePosition(4);
				
				holder.avatarBadge.setImageResource(R.drawable.apk_personal_v);
			}
			holder.avatarBadge.show();
		} else {
			if (holder.avatarBadge != null) {
				holder.avatarBadge.hide();
			}
		}
		if (topicComment.publisher.score_level > 0) {
			holder.scoreLevel.setText(String.valueOf(topicComment.publisher.score_level));
			holder.scoreLevel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, rather than GONE, keeps the level's space in the layout when there is no
			// level.
			holder.scoreLevel.setVisibility(View.INVISIBLE);
		}
		// 设置内容
		if (topicComment.is_deleted) {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.textUrlView.setVisibility(View.GONE);
			holder.contentView.setText("该内容已被删除");
			// Both branches set the text color, because a recycled row may still carry the grey
			// color from a deleted reply.
			SkinManager.getInstance().setTextColor(holder.contentView, R.color.black_b);
		} else {
			SkinManager.getInstance().setTextColor(holder.contentView, R.color.black_at);

			try {
				// Privilege 1 renders the content as HTML in textUrlView, tied to the topic's
				// forum id. Any other value shows plain text in contentView. Exactly one of the
				// two views is visible.
				if (topicComment.privilege == 1) {
					holder.contentView.setVisibility(View.GONE);
					holder.textUrlView.setVisibility(View.VISIBLE);

					holder.textUrlView.setBlockId(StringUtils.toInt(topic.forum_id));
					holder.textUrlView.setHtmlText(topicComment.content);
				} else {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.textUrlView.setVisibility(View.GONE);
					holder.contentView.setText(topicComment.content);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (topicComment.is_deleted) {
			// 是否隐藏楼中楼回复视图
			holder.referenceLayout.setVisibility(View.GONE);
		} else {
			// 是否隐藏楼中楼回复视图
			holder.referenceLayout.setVisibility(View.VISIBLE);
		}

		if (topicComment.is_deleted) {
			holder.topicImage.setVisibility(View.GONE);
		} else {
			holder.topicImage.setVisibility(View.VISIBLE);
		}

		if (Integer.valueOf(topicComment.floor_no) == 1) {
			holder.markIcon.setVisibility(View.VISIBLE);
		} else if (Integer.valueOf(topicComment.floor_no) == 2) {
			holder.markIcon.setVisibility(View.VISIBLE);
		} else {
			holder.markIcon.setVisibility(View.GONE);
		}
		
		holder.markIcon.setVisibility(View.GONE);

		// The last row hides its divider. For example, with 5 rows only position 4 has no line
		// below it.
		if (position == getCount() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set this before rows are clicked. A null listener makes reply clicks do nothing after the
	 * login check.
	 */
	public void setReplyListener(IReplyListener replyListener) {
		this.replyListener = replyListener;
	}

	public void setCallBackListener(OnCallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	/**
	 * 回复接口，表示触发了该条回复的回复事件
	 */
	public interface IReplyListener {
		/**
		 * @param position 回复是话题列表的第几条，从0开始
		 */
		public void onReply(TopicCommentModel model, int position);
	}

	/**
	 * 功能：绑定点击事件
	 * 
	 * @param holder
	 * @param model
	 * @param position
	 */
	private void bindClickListeners(final ViewHolder holder, final TopicCommentModel model, final int position) {
		// Each handler captures the final model and position of this bind, so state changes are
		// written straight into the list's model object.
		try {
			// 名称的跳转
			holder.userName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleted replies ignore taps on the name. Otherwise a publisher id that
					// parses to 0 or less shows a toast, but only for app ids 1, 2 or 8, and any
					// other app id does nothing. A positive id opens that person's page.
					if (!model.is_deleted) {
						AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-grzl");
						if (StringUtils.toInt(model.publisher.id) <= 0) {
							if ("1".equals(BeanManager.getInstance().getAppId()) || "2".equals(BeanManager.getInstance().getAppId()) || "8".equals(BeanManager.getInstance().getAppId()))
								ToastUtils.showToast(activity, R.string.unknown_publisher);
						} else {
							CommunityOperateDispatcher.getInstance().jumpToPersonActivity2(activity.getApplicationContext(),
							StringUtils.toInt(model.publisher.id), 1, "话题详情", null);
						}
					}
				}
			});
			// 头像的跳转
			holder.userIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same rules as the name tap: deleted replies are ignored, a non-positive
					// publisher id only toasts for app ids 1, 2 or 8, and anything else opens the
					// person page.
					if (!model.is_deleted) {
						AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-grzl");
						if (StringUtils.toInt(model.publisher.id) <= 0) {
							if ("1".equals(BeanManager.getInstance().getAppId()) || "2".equals(BeanManager.getInstance().getAppId()) || "8".equals(BeanManager.getInstance().getAppId()))
								ToastUtils.showToast(activity, R.string.unknown_publisher);
						} else {
							CommunityOperateDispatcher.getInstance().jumpToPersonActivity2(activity.getApplicationContext(),
							StringUtils.toInt(model.publisher.id), 1, "话题详情", null);

						}
					}
				}
			});
			// 绑定回复事件
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replying needs both login and a nickname. The check is given the prompt text
					// to use when either is missing.
					if (CommunityController.getInstance().checkLoginAndNickname(activity, activity.getResources().getString(R.string.login_if_youwant_something), "设置昵称后才能发表回复哦~")) {
						if (replyListener != null) {
							replyListener.onReply(model, position);
						}
					}
				}
			});
			// 点击回复数同样触发回复
			holder.replyCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The reply count triggers the same reply path as tapping the row.
					if (CommunityController.getInstance().checkLoginAndNickname(activity, activity.getResources().getString(R.string.login_if_youwant_something), "设置昵称后才能发表回复哦~")) {
						if (replyListener != null) {
							replyListener.onReply(model, position);
						}
					}
				}
			});

			holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (CommunityController.getInstance().checkLogin(activity.getApplicationContext())) {
						if (callBackListener != null)
							callBackListener.handleResult(model);
					}
					// Always returns true, which consumes the long press so no click follows it,
					// even when the login check fails.
					return true;
				}
			});
			
			holder.praiseButton.setOnPraiseButtonListener(new PraiseButton.OnPraiseButtonClickListener() {
				
				@Override
				public boolean onPraiseClick(boolean isPraise) {
					// Offline taps, or a failed nickname check, return false without touching the
					// model.
					if (NetWorkStatusUtil.isConnected(activity)) {
						// 点赞回复统计
						YouMentEventUtils.getInstance().onEvent(activity.getApplicationContext(),"htxq-hfdz",-334, null);
						// 判断是否设置了昵称
						if (!CommunityController.getInstance().needNickname(activity) || CommunityController.getInstance().checkNickname((Context) activity, "请先设置你的昵称哦~")) {
							// 点赞或者取消赞
							model.has_praise = isPraise;
							if (isPraise) {
								model.praise_num = model.praise_num + 1;
							} else {
								model.praise_num = model.praise_num - 1;
							}
							// All ids go through StringUtils.toInt before the request is built.
							// The forum id and is_ask come from the shared topic.
							TopicDetailController.getInstance().praiseReview(StringUtils.toInt(model.topic_id),StringUtils.toInt(model.id), StringUtils.toInt(topic.forum_id), StringUtils.toInt(model.publisher.id), isPraise, topic.is_ask);
							EventBus.getDefault().post(new PraiseReviewEvent(StringUtils.toInt(model.topic_id), StringUtils.toInt(model.id), isPraise, model.praise_num));
						}else {
							return false;
						}
					}else {
						return false;
					}
					return true;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Caches one row's child views and two per-row badges. It is created by getView and stored as
	 * the row's tag, and bindViews must run before any bind step uses it.
	 */
	public class ViewHolder {
		private TextView userName; // 发表人名称
		private TextView timeView; // 发表时间
		private TextView commentText; // 回复，沙发，板凳
		public CustomUrlTextView contentView; // 帖子文本内容
		public TextUrlView textUrlView;
		public LoaderImageView topicImage; // 帖子图片
		public LoaderImageView userIcon;// 发表人头像
		public TextView expertName; // 专家头衔
		public TextView masterIcon; // 圈主、管理员标签
		public TextView floorOwnerTag; // 楼主tag
		public TextView scoreLevel; // 得分等级
		private ImageView markIcon; // 沙发、板凳
		public TextView babyDate; // 宝宝时间
		public LinearLayout referenceLayout; // 引用内容楼中楼
		private LinearLayout itemLayout;// item
		private View dividerView;
		private TextView replyCount;

		public BadgeImageView avatarBadge;
		private BadgeImageView imageBadge;
		private ImageView.ScaleType defaultScaleType; // 图片默认缩放方式
		private TextView refUserName; // 引用楼发表人名称
		private TextView refExpertName; // 引用楼专家头衔
		private TextView refFloorOwnerTag; // 引用楼楼主tag
		private TextView refMasterIcon; // 引用楼管圈标签
		private TextView refFloorText; // 引用楼楼层
		private TextView refTime; // 引用楼回复时间
		private CustomUrlTextView refContentView; // 引用内容文本
		private PraiseButton praiseButton;// 点赞控件

		/**
		 * Looks up every child view by id on a freshly inflated row. The casts fail if the
		 * layout's view types differ.
		 */
		private void bindViews(View convertView) {
			itemLayout = (LinearLayout) convertView.findViewById(R.id.linearItem);
			replyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);

			masterIcon = (TextView) convertView.findViewById(R.id.iv_master_icon_topic);
			floorOwnerTag = (TextView) convertView.findViewById(R.id.ivLouzhu);
			markIcon = (ImageView) convertView.findViewById(R.id.ivMark);
			userIcon = (LoaderImageView) convertView.findViewById(R.id.ivUserIcon);
			scoreLevel = (TextView) convertView.findViewById(R.id.tvScoreLevel);
			userName = (TextView) convertView.findViewById(R.id.tvUserName);
			timeView = (TextView) convertView.findViewById(R.id.tvTime);
			commentText = (TextView) convertView.findViewById(R.id.tvCommentLay);
			contentView = (CustomUrlTextView) convertView.findViewById(R.id.tvTopicContent);
			textUrlView = (TextUrlView) convertView.findViewById(R.id.text_url_view);
			expertName = (TextView) convertView.findViewById(R.id.tvExpertName);
			babyDate = (TextView) convertView.findViewById(R.id.tvBabyDate);
			referenceLayout = (LinearLayout) convertView.findViewById(R.id.relativeRef);
			topicImage = (LoaderImageView) convertView.findViewById(R.id.ivTopicImage);
			// The layout's original scale type is captured here before any bind changes it, so
			// bindImage can restore it when the row is recycled.
			defaultScaleType = topicImage.getScaleType();
			// The image badge is built per row with the activity context. bindImage enables, shows
			// or hides it for each reply.
			imageBadge = new BadgeImageView(activity, topicImage);
			imageBadge.setBadgePosition(4);
			dividerView = convertView.findViewById(R.id.topic_detail_line);

			refUserName = (TextView) convertView.findViewById(R.id.tvRefUserName);
			refExpertName = (TextView) convertView.findViewById(R.id.tvRefExpertName);
			refFloorOwnerTag = (TextView) convertView.findViewById(R.id.ivRefLouzhu);
			refFloorText = (TextView) convertView.findViewById(R.id.tvRefCommentLay);
			refTime = (TextView) convertView.findViewById(R.id.tvRefTime);
			refMasterIcon = (TextView) convertView.findViewById(R.id.ivRefMaster);
			refContentView = (CustomUrlTextView) convertView.findViewById(R.id.tvRefCommentContent);
			praiseButton = (PraiseButton) convertView.findViewById(R.id.btn_praise);
		}
	}

	/**
	 * 功能：绑定引用内容
	 * 
	 */
	private void bindReference(ViewHolder holder, TopicCommentModel comment) {
		try {
			// A null reply, a null reference or an empty reference hides the whole quoted block.
			if (comment == null || comment.references == null || comment.references.isEmpty()) {
				holder.referenceLayout.setVisibility(View.GONE);
			} else {
				// Same 楼 tag rule as the main row, applied to the quoted reply's publisher.
				if (StringUtil.isNull(topic.publisher.id) || !topic.publisher.id.equals(comment.references.publisher.id)) {
					holder.refFloorOwnerTag.setVisibility(View.GONE);
				} else {
					holder.refFloorOwnerTag.setVisibility(View.VISIBLE);
					Helper.showTag(activity.getApplicationContext(), holder.refFloorOwnerTag, "楼", R.color.tag_recommend);
				}
				holder.referenceLayout.setVisibility(View.VISIBLE);
				holder.refUserName.setText(comment.references.publisher.screen_name);
				String s = CalendarUtil.formatTime(comment.references.updated_date);
				holder.refTime.setText(s);
				// A reference id of "0" is labelled 楼主. Any other id shows its floor number, such
				// as "3楼".
				if (comment.references.id.equals("0")) {
					holder.refFloorText.setText("楼主");
				} else {
					holder.refFloorText.setText(comment.references.floor_no + "楼");
				}
				// Deleted quoted content is replaced by a fixed notice in grey. Otherwise the text
				// goes through setTextFilterUrl and the normal color is restored.
				if (comment.references.is_deleted) {
					holder.refContentView.setText("该楼层因违规已被屏蔽");
					SkinManager.getInstance().setTextColor(holder.refContentView, R.color.black_b);
				} else {

					holder.refContentView.setTextFilterUrl(comment.references.content);

					SkinManager.getInstance().setTextColor(holder.refContentView, R.color.black_at);
				}

				if (!StringUtils.isNull(comment.references.publisher.expert_name)) {
					holder.refExpertName.setText(comment.references.publisher.expert_name);
					holder.refExpertName.setVisibility(View.VISIBLE);
				} else {
					holder.refExpertName.setVisibility(View.GONE);
				}
				// master_icon is preferred over admin_icon, so the 圈 tag wins when both are set.
				String m = StringUtils.isNull(comment.references.publisher.master_icon) ? comment.references.publisher.admin_icon : comment.references.publisher.master_icon;
				if (StringUtils.isNull(m)) {
					// 发表人没有头衔
					holder.refMasterIcon.setVisibility(View.GONE);
				} else {
					holder.refMasterIcon.setVisibility(View.VISIBLE);
					if (!StringUtils.isNull(comment.references.publisher.master_icon)) {
						Helper.showTag(activity.getApplicationContext(), holder.refMasterIcon, "圈", R.color.tag_quan);
					} else if (!StringUtils.isNull(comment.references.publisher.admin_icon)) {
						Helper.showTag(activity.getApplicationContext(), holder.refMasterIcon, "管", R.color.tag_manager);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：绑定图片url，设置图片宽度和高度
	 * 
	 * @param holder
	 * @param topicComment
	 */
	private void bindImage(ViewHolder holder, final TopicCommentModel topicComment) {
		try {
			int maxImageHeight = 0;
			// Deleted replies and replies with no image URL both hide the image and disable its
			// badge.
			if (topicComment.is_deleted) {
				holder.topicImage.setVisibility(View.GONE);
				holder.imageBadge.disable();
			} else {
				final String imgUrl = topicComment.image;
				if (StringUtils.isNull(imgUrl)) {
					holder.topicImage.setVisibility(View.GONE);
					holder.imageBadge.disable();
				} else {
					holder.imageBadge.enable();
					holder.topicImage.setVisibility(View.VISIBLE);
					// A 1000px cap is set on both sides before the exact size is applied through
					// the layout params below.
					holder.topicImage.setMaxHeight(1000);
					holder.topicImage.setMaxWidth(1000);
					holder.topicImage.setFocusable(false);
					holder.topicImage.setClickable(true);
					if (!StringUtils.isNull(imgUrl)) {

						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.topicImage.getLayoutParams();
						// 获取图片的宽高设置imageview的显示宽高
						int[] imageSize = UrlUtil.getImageWidthHeight(imgUrl);
						// The default scale type is restored first, because a recycled row may
						// still be in CENTER_INSIDE from a long image.
						holder.topicImage.setScaleType(holder.defaultScaleType);
						if (imageSize != null && imageSize.length == 2) {
							maxImageHeight = imageSize[0];
							params.width = contentWidth;
							// Width is the content width, and height keeps the image's ratio. For
							// example, an 800x600 size with a 1008px content width gives 1008 *
							// 600 / 800 = 756. Multiplying before dividing keeps integer
							// precision, and a zero imageSize[0] throws, which is caught below.
							params.height = contentWidth * imageSize[1] / imageSize[0];
							if (BitmapUtil.isLongImage(imageSize)) {
								// A long image is capped at a third of the screen height, for
								// example 2340 / 3 = 780, and drawn CENTER_INSIDE. Only long
								// images get the long-picture badge.
								params.height = DeviceUtils.getScreenHeight(activity) / 3;
								holder.topicImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								maxImageHeight = params.width;
							}
							if (BitmapUtil.isLongImage(imageSize)) {
								holder.imageBadge.setImageResource(R.drawable.apk_longpic);
								holder.imageBadge.show();
							} else {
								holder.imageBadge.hide();
							}
						} else {
							// When no size can be parsed from the URL, the image keeps the full
							// content width and takes the default no-image height.
							params.width = contentWidth;
							params.height = defaultImageSize;
						}
						// The layout params were changed in place, so a new layout pass is needed
						// for the new size to take effect.
						holder.topicImage.requestLayout();

						// The final width and height of the params are passed on as the load size.
						loadImage(holder.topicImage, topicComment, params.width, params.height, maxImageHeight, 0, false);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：加载图片，点击时已加载成功则预览大图，否则重新加载
	 * 
	 * @param imageView
	 * @param topicComment
	 * @param width
	 * @param height
	 * @param maxImageHeight
	 */
	private void loadImage(final LoaderImageView imageView, final TopicCommentModel topicComment, final int width, final int height, final int maxImageHeight, final int defaultImage, final boolean hasLongPic) {
		try {
			// Loading is skipped for an empty URL, but the click handler below is still attached.
			final String imgUrl = topicComment.image;
			if (!StringUtils.isNull(imgUrl)) {
				ImageLoadParams params = new ImageLoadParams();
				params.height = height;
				params.width = width;
				params.placeholder = R.color.black_f;
				// The load is tagged with the activity's hash code.
				params.tag = activity.hashCode();
				params.animate = true;
				// The image is loaded from the UTF-8 encoded URL, while the preview below opens
				// the raw topicComment.image.
				ImageLoader.getInstance().displayImage(activity.getApplicationContext(), imageView, URLEncoderUtils.encode(imgUrl, "UTF-8"), params, new AbstractImageLoader.onCallBack() {
					@Override
					public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extend) {
						// The success flag is stored on the reply model, not on the view, so it
						// carries over when the row is recycled and rebound.
						topicComment.bLoadImageSuccess = true;
					}

					@Override
					public void onFail(String failUrl, Object... extend) {
					}

					@Override
					public void onProgress(int progress, int total) {
					}

					@Override
					public void onExtend(Object... data) {

					}

				});
			}
			// A tap previews the image if it has loaded. Otherwise it calls loadImage again, which
			// retries the load and attaches a fresh listener.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (topicComment.bLoadImageSuccess) {
						List<PreviewImageModel> lstImages = new ArrayList<PreviewImageModel>();
						PreviewImageModel previewImageModel = new PreviewImageModel();
						previewImageModel.isLocal = false;
						previewImageModel.url = topicComment.image;
						lstImages.add(previewImageModel);
						// The preview opens a one-item list of the remote URL, starting at index
						// 0.
						PreviewImageActivity.enterActivity(activity, true, true, 1, lstImages, 0, null);
					} else
						loadImage(imageView, topicComment, width, height, maxImageHeight, defaultImage, true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
