/*
 * Binds a list of second-level reply models into list rows, reusing each inflated row through a
 * ViewHolder stored as the view's tag. For every row, getView fills the name, time, avatar, reply
 * text, praise state and background. It then gives the rank badge view the width left over after
 * the name and time. Reply text is prefixed with the target user's name, which is clickable and
 * colored; when that target is the thread host, a floor tag is drawn over placeholder spaces. Host
 * identity and question status come from hostComment, so setHostComment should be called before
 * rows are bound; otherwise the host id falls back to 0. A praise click updates the shared model
 * in place and sends a request through the detail controller.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRankContent;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.UserAvatarView;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.NoUnderlineClickableSpan;
import com.oblatia.framework.ui.views.OnClickableSpanTouchListener;
import com.oblatia.framework.ui.views.PraiseButton;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 二级回复列表适配器
 *
 */
public class TopicCommentDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * 二级回复
     */
    private List<TopicDetailCommentModel> comments;
    /**
     * 楼主的回复
     */
    private TopicDetailCommentModel hostComment;
    /**
     * One span instance is reused for the reply-target name color in every row, built once from
     * the current skin color.
     */
    private ForegroundColorSpan replyNameSpan;
    /**
     * Draws the host tag over the second placeholder space after the reply target's name;
     * spaceSpan below covers the first one.
     */
    private IconTextSpan floorSpan;
    private EmptySpaceSpan spaceSpan;
    /**
     * 表情高度
     */
    private int iconHeight;
    /**
     * Pixel width of a row's text column, computed once in the constructor; getView subtracts the
     * name and time widths from it to size the rank badges.
     */
    private float contentWidth;
    private TopicCommentDetailActivity.OnItemClickListener itemClickListener;
    /**
     * When true, praise clicks show a toast and are rejected before the model or the server is
     * touched.
     */
    private boolean praiseBlocked = false;
    private long forumId;

	public TopicCommentDetailAdapter(Context context, List<TopicDetailCommentModel> comments, long forumId) {
        this.context = context;
        this.comments = comments;
        replyNameSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.colour_a));
        floorSpan = new IconTextSpan(context, R.color.tag_floor_host, "楼");
        spaceSpan = new EmptySpaceSpan(context, 2);

        // Passed as both width and height to the emoji conversion, so emoji render as squares
        // matching the list icon height.
        iconHeight = this.context.getResources().getDimensionPixelSize(R.dimen.list_icon_height_22);

        this.forumId = forumId;
        initContentWidth();
    }

    public void setPraiseBlocked(boolean praiseBlocked) {
        this.praiseBlocked = praiseBlocked;
    }

    /**
     * Screen width minus 32dp for the avatar area, the side padding twice and a 24dp indent.
     * Example at density 3 on a 1080px screen with 45px padding: 1080 - 96 - 90 - 72 = 822px.
     */
    private void initContentWidth() {
        int padding = this.context.getResources().getDimensionPixelSize(R.dimen.community_left_right_space);
        int iconLeft = DeviceUtils.dp2px(this.context, 16 + 16.0f);
        int contentIndent = DeviceUtils.dp2px(this.context, 8 + 8 + 8);
        contentWidth = DeviceUtils.getScreenWidth(this.context) - iconLeft - padding * 2 - contentIndent;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a model when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_topic_sub_comment_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so that the listeners created below act on this row's model; they are
        // set again on every bind, which keeps a recycled row from firing for its previous model.
        final TopicDetailCommentModel comment = comments.get(position);

        /*
        设置用户名及点击事件
         */
        holder.nameView.setText(comment.publisher.screen_name);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publisher id is a string and is parsed to an int before it is passed with
                // the publisher's error field to the controller.
                TopicDetailController.getInstance().showPublisherStatus(StringUtils.toInt(comment.publisher.id), comment.publisher.error);
            }
        });
        holder.timeView.setVisibility(View.VISIBLE);
        holder.timeView.setText(CalendarUtil.formatTopicTime(comment.updated_date));

        /** 绑定用户头像 **/
        bindAvatar(holder, comment.publisher);

        bindContent(holder, comment);

        bindPraise(holder, comment);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(comment);
                }
            }
        });
        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(comment);
                }
                // Returning true consumes the long press, so the normal click listener does not
                // also fire when the finger lifts.
                return true;
            }
        });
        bindBackground(holder, comment);

        // Room left for the rank badges. Example: a 822px column with a 200px name and a 150px
        // time leaves 472px.
        float infoLeft = contentWidth - ViewUtils.getTextWidth(holder.nameView) - ViewUtils.getTextWidth(holder.timeView);
        // The host id is converted to a string to match the string publisher id; with no
        // hostComment set, the host id is 0.
        boolean isFloorHost = String.valueOf(getHostUserId()).equals(comment.publisher.id);
        TopicRankContent content = new TopicRankContent.Builder()
                .isAdmin(!StringUtils.isEmpty(comment.publisher.admin_icon))
                .isBlockManager(!StringUtils.isEmpty(comment.publisher.master_icon))
                .learnMasterIcon(comment.publisher.learn_master_icon)
                .isFloorHost(isFloorHost)
                .build();
        holder.rankView.bindContent(content, infoLeft);
        return convertView;
    }

    private void bindAvatar(ViewHolder holder, final TopicUserModel user) {
        if (user == null) return;

        UserAvatarView.Params params = new UserAvatarView.Params.Builder()
                .setUrl(user.getUserAvatar()).setVip(user.isvip == 1).build();
        holder.avatarView.bind(params);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailController.getInstance().showPublisherStatus(StringUtils.toInt(user.id), user.error);
            }
        });
    }

    /**
     * Builds "回复 " + name + an optional two spaces + " : " + content. "回复 " is 3 chars, so the
     * name spans [3, 3+len). Example: a host named "Ann" gives name 3..6, the space tag 6..7, the
     * floor tag 7..8, and " : " starting at 8.
     */
    private void bindContent(ViewHolder holder, final TopicDetailCommentModel comment) {
        if (comment == null) return;

        boolean isHost = false;
        StringBuilder sb = new StringBuilder();
        if (comment.replygoal != null && !StringUtils.isEmpty(comment.replygoal.screen_name)) {
            sb.append("回复 ");
            sb.append(comment.replygoal.screen_name);
            // The reply target's id must be non-null here; it is compared as a string with the
            // host id.
            if (comment.replygoal.id.equals(String.valueOf(getHostUserId()))) {
                sb.append("  ");   // 楼主标识需要占位空格
                isHost = true;
            }
            sb.append(" : ");
        }
        sb.append(comment.content);
        SpannableString ss = new SpannableString(sb.toString());
        if (comment.replygoal != null && !StringUtils.isEmpty(comment.replygoal.screen_name)) {
            NoUnderlineClickableSpan replyNameClickSpan = new NoUnderlineClickableSpan() {
                @Override
                public void onClick(View widget) {
                    TopicDetailController.getInstance().showPublisherStatus(StringUtils.toInt(comment.replygoal.id), comment.replygoal.error);
                }
            };
            // The clickable span only receives taps because the ViewHolder installs
            // OnClickableSpanTouchListener on the content view.
            ss.setSpan(replyNameClickSpan, 3, 3 + comment.replygoal.screen_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(replyNameSpan, 3, 3 + comment.replygoal.screen_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (isHost) {
                int start = 3 + comment.replygoal.screen_name.length();
                ss.setSpan(spaceSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(floorSpan, start + 1, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Emoji conversion runs last, on the fully assembled spannable with the name and tag spans
        // already set.
        holder.contentView.setText(EmojiConversionUtil.getInstance().applyDefaultEmojiSpans(context, ss, iconHeight, iconHeight));
    }

    /**
     * Shows the model's praise state and count. The listener returns true to accept the toggle and
     * false to leave the button as it was.
     */
    private void bindPraise(ViewHolder holder, final TopicDetailCommentModel comment) {

        holder.praiseButton.setPraiseState(comment.has_praise);
        holder.praiseButton.setPraiseCount(comment.praise_num);

        holder.praiseButton.setOnPraiseButtonListener(new PraiseButton.OnPraiseButtonClickListener() {
            @Override
            public boolean onPraiseClick(boolean isChecked) {
                if (praiseBlocked) {
                    ToastUtils.showToast(context, "您已被封号，无法点赞哦");
                    return false;
                }

                // When the network is unavailable, the toggle is rejected silently, with no toast.
                if (NetWorkStatusUtils.isNetworkAvailable(context)) {
                    // 检测昵称是否设置
                    if (CommunityController.isLoggedIn(context) && !CommunityController.getInstance().checkCircleNickname(context, "请先设置你的昵称哦~")) {
                        return false;
                    }

                    // The model is changed before the request is sent, so a recycled row rebinds
                    // with the new state and count. Example: praise_num 4 becomes 5 on check, or 3
                    // on uncheck.
                    comment.has_praise = isChecked;
                    if (isChecked)
                        comment.praise_num++;
                    else
                        comment.praise_num--;
                    // Sends the constructor's forumId and the host comment's question flag along
                    // with the comment ids.
                    TopicDetailController.getInstance().praiseComment(comment.topic_id, comment.id,
                            comment.topic_forum_id, StringUtils.toInt(comment.publisher.id),
                            isChecked, isAskQuestion(), forumId);
                    return true;
                }
                return false;
            }
        });
    }

    private void bindBackground(ViewHolder holder, TopicDetailCommentModel model) {
        // 更换背景会重置内边距，先保存再恢复
        int paddingLeft = holder.contentLayout.getPaddingLeft();
        int paddingTop = holder.contentLayout.getPaddingTop();
        int paddingRight = holder.contentLayout.getPaddingRight();
        int paddingBottom = holder.contentLayout.getPaddingBottom();
        // A highlighted message gets a flat color; other rows get a pressed-state selector.
        if (model.isMsgHighLight) {
            SkinManager.getInstance().setBackground(holder.contentLayout, R.color.white_an);
        } else {
            SkinManager.getInstance().setBackground(holder.contentLayout, R.drawable.selector_sub_comment_detail_bg);
        }
        holder.contentLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setHostComment(TopicDetailCommentModel hostComment) {
        this.hostComment = hostComment;
    }

    public void setOnItemClickListener(TopicCommentDetailActivity.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns 0 when no host comment has been set.
     */
    private int getHostUserId() {
        return hostComment == null ? 0 : hostComment.topic_user_id;
    }

    private boolean isAskQuestion() {
        return hostComment != null && hostComment.is_ask;
    }


    /**
     * Holds the row's child views, looked up once when the row is inflated and reused on every
     * bind.
     */
    private static class ViewHolder {

        private LinearLayout contentLayout;
        private TextView nameView;
        private UserAvatarView avatarView;
        private TopicUserRankView rankView;
        private TextView timeView;
        private TextView contentView;
        private PraiseButton praiseButton;

        private ViewHolder(View convertView) {
            contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_sub_comment);
            nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            avatarView = (UserAvatarView) convertView.findViewById(R.id.user_avatar_view);
            rankView = (TopicUserRankView) convertView.findViewById(R.id.tv_user_rank);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            contentView = (TextView) convertView.findViewById(R.id.tv_sub_comment_content);
            // Set once per inflated row so that taps on clickable spans in the reply text are
            // delivered to them.
            contentView.setOnTouchListener(new OnClickableSpanTouchListener());
            praiseButton = (PraiseButton) convertView.findViewById(R.id.btn_praise);
        }
    }
}
