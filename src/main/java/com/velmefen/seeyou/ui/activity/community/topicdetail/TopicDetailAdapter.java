/*
 * Renders each comment of a topic as a row in a list view: publisher line, floor label, reply
 * count, text body, up to nine images, up to eight nested replies and a praise button. getView
 * reuses a ViewHolder stored as the row's tag, then runs the bind steps in a fixed order, with
 * each step wrapped so one failure does not stop the others. Formatting spans, the image load
 * parameters and the row child views are shared and reused across rows, so each bind step resets
 * every visible property it touches. setTopic must be called before rows are bound, because row
 * binding reads the topic publisher's id. Taps go to an IClickCallback, and data-set changes are
 * forwarded to a DataObserver.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseAdapter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRankContent;
import com.velmefen.seeyou.ui.activity.community.ui.helper.RichDrawableHelper;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.TopicContentView;
import com.velmefen.seeyou.ui.activity.community.views.UserAvatarView;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.URLEncoderUtils;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.NoUnderlineClickableSpan;
import com.oblatia.framework.ui.views.OnClickableSpanTouchListener;
import com.oblatia.framework.ui.views.PraiseButton;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailAdapter extends BaseAdapter {

    /**
     * Caps the images laid out per comment; the image container grows to at most this many
     * children.
     */
    private static final int MAX_IMAGES = 9;
    /**
     * 楼中楼最大数量
     */
    private static final int MAX_SUB_COMMENTS = 8;
    /**
     * 评论数据
     */
    private List<TopicDetailCommentModel> comments;

    private LayoutInflater inflater;
    /**
     * Shared by every image load: the width stays fixed at imageWidth, and the height is
     * overwritten just before each displayImage call.
     */
    private ImageLoadParams imageLoadParams;
    /**
     * The sender and the reply target each get their own floor-host span instance, because setting
     * the same span object twice on one Spannable only moves it, so both badges need two objects.
     */
    private IconTextSpan floorHostSpan;
    private EmptySpaceSpan spaceSpan;
    private IconTextSpan floorSpan;
    private ForegroundColorSpan nameColorSpan;
    private ForegroundColorSpan replyColorSpan;
    private Activity activity;

    /**
     * 帖子详情
     */
    private TopicModel topic;

    /**
     * 图片宽度
     */
    private int imageWidth;
    /**
     * Notified after each row is fully bound, with the row position and root view.
     */
    private CommunityBaseAdapter.OnGetViewCallback getViewCallback;
    private IClickCallback clickCallback;
    private int iconSize;
    /**
     * Only passed through to the praise request.
     */
    private long sourceId;
    // 内容宽度
    private float contentWidth;
    private DataObserver dataObserver;
    /**
     * When true, praise taps show a toast and are refused before any network check.
     */
    private boolean banned = false;

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    /**
     * fromMain is true for a tap on the row itself or on a reply's text, and false for a tap on a
     * reply item or the "more" link; subCommentId is 0 unless a specific reply's text was tapped.
     */
    interface IClickCallback {
        void onCommentClick(TopicDetailCommentModel comment, int subCommentId, boolean fromMain);

        void onCommentLongClick(TopicDetailCommentModel comment);
    }

    public void setClickCallback(IClickCallback callback) {
        this.clickCallback = callback;
    }

    /**
     * 数据监听
     */
    public interface DataObserver {
        void onDataChanged();

        void onDataInvalidated();
    }

    /**
     * The comment list is stored by reference, so the caller mutates it and then calls
     * notifyDataSetChanged to refresh the rows.
     */
    public TopicDetailAdapter(Activity context, List<TopicDetailCommentModel> comments, DataObserver observer,
                              CommunityBaseAdapter.OnGetViewCallback callback, long sourceId) {
        this.activity = context;
        this.getViewCallback = callback;
        this.comments = comments;
        this.inflater = ViewFactory.from(activity).getLayoutInflater();
        // Image width is the screen minus both side margins and 42dp; for example 1080 - 2*45 -
        // 126 (42dp at density 3) = 864 px.
        this.imageWidth = DeviceUtils.getScreenWidth(activity)
                - activity.getResources().getDimensionPixelSize(R.dimen.community_left_right_space) * 2 - DeviceUtils.dp2px(activity, 42.0F);
        this.nameColorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.colour_a));
        this.replyColorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.black_d));
        this.floorHostSpan = new IconTextSpan(activity, R.color.tag_floor_host, "楼");  // 楼主
        this.floorSpan = new IconTextSpan(activity, R.color.tag_floor_host, "楼");  // 楼主
        this.spaceSpan = new EmptySpaceSpan(activity, 2);
        this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.list_icon_height_22);
        imageLoadParams = new ImageLoadParams();
        imageLoadParams.placeholder = R.color.black_f;
        imageLoadParams.tag = activity.hashCode();
        imageLoadParams.resize = true;
        imageLoadParams.width = imageWidth;
        this.sourceId = sourceId;
        calculateContentWidth();
        dataObserver = observer;
        // The adapter observes itself so that notifyDataSetChanged and notifyDataSetInvalidated
        // reach the DataObserver; the field is read on each callback, so a null observer is simply
        // skipped.
        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (dataObserver != null) {
                    dataObserver.onDataChanged();
                }
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                if (dataObserver != null) {
                    dataObserver.onDataInvalidated();
                }
            }
        });
    }

    /**
     * 计算内容宽度
     */
    private void calculateContentWidth() {
        // Width left for the name and rank line: screen minus avatar, both margins and the
        // reply-count area; for example 1080 - 96 - 90 - 72 = 822 px at density 3.
        int leftSpace = DeviceUtils.dp2px(activity, 32.0F); // 头像占据的距离
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.community_left_right_space);
        int rightSpace = DeviceUtils.dp2px(activity, 24.0F); // 回复数占据的距离
        contentWidth = DeviceUtils.getScreenWidth(activity) - leftSpace - margin * 2 - rightSpace;
    }



    /**
     * 设置帖子数据
     *
     * @param topic
     */
    public void setTopic(TopicModel topic) {
        this.topic = topic;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int i) {
        // The index must be below getCount.
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are row positions, so they change whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View root = convertView;
        // Any exception during binding is printed, and the row as far as it was built is still
        // returned.
        try {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                root = inflater.inflate(R.layout.layout_topic_detail_comment_item, viewGroup, false);
                holder.bindViews(root);
                root.setTag(holder);
            }
            // bindCommentInfo runs first because it sets the name, floor and time texts that the
            // rank width is measured from.
            TopicDetailCommentModel model = comments.get(i);
            bindCommentInfo(holder, model);
            bindImages(holder, model.images);
            bindSubComments(holder, model);
            bindPraise(holder.praiseButton, model);
            bindClickListeners(holder, model);

            // The last row hides its divider; the visibility is reset on every bind because row
            // views are recycled.
            if (i == getCount() - 1) {
                holder.dividerLine.setVisibility(View.INVISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            if (getViewCallback != null) {
                getViewCallback.onGetView(i, root);
            }
            return root;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return root;
    }

    /**
     * 给点赞按钮设置状态
     *
     * @param praiseButton
     * @param model
     */
    private void bindPraise(PraiseButton praiseButton, TopicDetailCommentModel model) {
        // Shows the model's current state, which the praise listener below updates before its
        // request.
        praiseButton.setPraiseState(model.has_praise);
        praiseButton.setPraiseCount(model.praise_num);
    }

    public void bindCommentInfo(ViewHolder holder, TopicDetailCommentModel model) {
        // Counts from 10000 up are shown in units of ten thousand using integer division, so 23456
        // becomes "2万"; zero or a negative count shows the default string.
        if (model.referenced_num <= 0) {
            holder.replyCountView.setText(R.string.community_no_comment_default_text);
        } else if (model.referenced_num >= 10000) {
            holder.replyCountView.setText(model.referenced_num / 10000 + "万");
        } else {
            holder.replyCountView.setText(String.valueOf(model.referenced_num));
        }

        holder.nameView.setText(model.publisher.screen_name);
        if (StringUtils.isEmpty(model.publisher.baby_info)) {
            holder.babyDateView.setVisibility(View.GONE);
        } else {
            holder.babyDateView.setVisibility(View.VISIBLE);
            holder.babyDateView.setText(model.publisher.baby_info);
        }
        // 设置楼层信息
        if (StringUtils.isEmpty(model.appoint)) {
            // A non-empty appoint label replaces the numeric floor; otherwise floor 5 shows as
            // "5楼".
            holder.floorView.setText(model.floor_no + "楼");
        } else {
            holder.floorView.setText(model.appoint);
        }
        holder.timeView.setVisibility(View.VISIBLE);
        holder.timeView.setText(CalendarUtil.formatTopicTime(model.updated_date));

        UserAvatarView.Params params = new UserAvatarView.Params
                .Builder()
                .setUrl(model.getUserAvatar())
                .setVip(model.publisher.isvip == 1)
                .build();
        holder.avatarView.bind(params);
        // Content errors are contained here so the rank view below still binds.
        try {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setBlockId(model.topic_forum_id);
            holder.contentView.setContent(model.content, model.privilege == 1, false);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Rank gets whatever width is left after the name and the wider of floor or time; for
        // example 822 - 200 - max(60, 120) = 502 px.
        float rankWidth = contentWidth - ViewUtils.getTextWidth(holder.nameView) - Math.max(ViewUtils.getTextWidth(holder.floorView), ViewUtils.getTextWidth(holder.timeView));

        // isFloorHost dereferences topic.publisher.id, so setTopic must have supplied a topic with
        // a publisher.
        TopicRankContent rankContent = new TopicRankContent.Builder()
                .isAdmin(!StringUtils.isEmpty(model.publisher.admin_icon))
                .isBlockManager(!StringUtils.isEmpty(model.publisher.master_icon))
                .learnMasterIcon(model.publisher.learn_master_icon)
                .isFloorHost(topic.publisher.id.equals(model.publisher.id))
                .medalModels(model.publisher.medal_list)
                .expertName(model.publisher.expert_name)
                .build();
        holder.rankView.bindContent(rankContent, rankWidth);
    }

    /**
     * The sub-comment arrays are filled lazily by bindSubComments; slot k always holds child k of
     * subCommentsLayout.
     */
    public static class ViewHolder {
        private TextView replyCountView;
        private UserAvatarView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView floorView;
        private TopicContentView contentView;
        public TextView babyDateView;
        private View divider;
        private TopicUserRankView rankView;
        private View dividerLine;
        private PraiseButton praiseButton;
        private LinearLayout imageContainer;
        private LinearLayout subCommentContainer;
        private LinearLayout subCommentsLayout;
        private RelativeLayout[] subCommentItems = new RelativeLayout[MAX_SUB_COMMENTS];
        private TextView[] subCommentTexts = new TextView[MAX_SUB_COMMENTS];
        private ViewGroup[] moreCommentLayouts = new ViewGroup[MAX_SUB_COMMENTS];
        private TextView[] moreCommentTexts = new TextView[MAX_SUB_COMMENTS];

        private void bindViews(View root) {
            // divider is the row root itself and receives the whole-row tap and long-press
            // listeners.
            this.divider = root;
            this.replyCountView = (TextView) root.findViewById(R.id.tv_reply_count);
            this.avatarView = (UserAvatarView) root.findViewById(R.id.user_avatar_view);
            this.nameView = (TextView) root.findViewById(R.id.tv_user_name);
            rankView = (TopicUserRankView) root.findViewById(R.id.tv_user_rank);
            this.timeView = (TextView) root.findViewById(R.id.tv_time);
            this.floorView = (TextView) root.findViewById(R.id.tv_floor);
            this.contentView = (TopicContentView) root.findViewById(R.id.text_url_view);
            this.babyDateView = (TextView) root.findViewById(R.id.tv_baby_date);
            this.dividerLine = root.findViewById(R.id.divider_line);
            this.praiseButton = (PraiseButton) root.findViewById(R.id.btn_praise);
            imageContainer = (LinearLayout) root.findViewById(R.id.ll_image);
            subCommentContainer = (LinearLayout) root.findViewById(R.id.ll_sub_comment_container);
            subCommentsLayout = (LinearLayout) root.findViewById(R.id.ll_sub_comments);
        }
    }

    /**
     * Uses a grow-only pool of reply views. For example, a holder with 3 children and a comment
     * with 12 references and referenced_num 20 gives displayCount 8, inflates 5 more views, and
     * shows "more" with 20 - 8 = 12 on slot 7. If that row is later reused for 2 references, slots
     * 2 to 7 are hidden.
     */
    private void bindSubComments(ViewHolder holder, TopicDetailCommentModel comment) {
        try {
            if (comment.references == null || comment.references.size() == 0) {
                holder.subCommentContainer.setVisibility(View.GONE);
                return;
            }
            int displayCount = Math.min(MAX_SUB_COMMENTS, comment.references.size());
            // Children are never removed, so this only adds the missing ones, keeping the arrays
            // and the layout children in step.
            for (int j = holder.subCommentsLayout.getChildCount(); j < displayCount; j++) {
                holder.subCommentItems[j] = (RelativeLayout) ViewFactory.from(activity).getLayoutInflater()
                        .inflate(R.layout.layout_topic_detail_sub_comment_item, null);
                holder.subCommentTexts[j] = (TextView) holder.subCommentItems[j].findViewById(R.id.tv_sub_comment_content);
                holder.subCommentTexts[j].setOnTouchListener(new OnClickableSpanTouchListener());
                holder.moreCommentLayouts[j] = (ViewGroup) holder.subCommentItems[j].findViewById(R.id.ll_more_comment);
                holder.moreCommentTexts[j] = (TextView) holder.subCommentItems[j].findViewById(R.id.tv_more_comment);
                holder.subCommentsLayout.addView(holder.subCommentItems[j]);
            }
            holder.subCommentContainer.setVisibility(View.VISIBLE);
            for (int k = 0; k < holder.subCommentsLayout.getChildCount(); k++) {
                if (k >= displayCount) {
                    holder.subCommentItems[k].setVisibility(View.GONE);
                    continue;
                }
                final TopicDetailCommentModel reply = comment.references.get(k);
                // A reply without a publisher or name is hidden but still counts toward
                // displayCount, so fewer items than displayCount may show.
                if (reply.publisher == null || reply.publisher.screen_name == null) {
                    holder.subCommentItems[k].setVisibility(View.GONE);
                    continue;
                }
                holder.subCommentItems[k].setVisibility(View.VISIBLE);
                // Tapping the item area opens the whole comment, while tapping the text below
                // passes the specific reply id.
                holder.subCommentItems[k].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallback != null) {
                            clickCallback.onCommentClick(comment, 0, false);
                        }
                    }
                });
                bindReplyText(holder.subCommentTexts[k], topic, reply);
                holder.subCommentTexts[k].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallback != null) {
                            clickCallback.onCommentClick(comment, reply.id, true);
                        }
                    }
                });
                // Only the last displayed slot can carry the "more" link, and only when the total
                // reply count exceeds what is displayed; the count is referenced_num, not the size
                // of the references list.
                if (k == displayCount - 1 && comment.referenced_num > displayCount) {
                    holder.moreCommentLayouts[k].setVisibility(View.VISIBLE);
                    holder.moreCommentTexts[k].setText(String.format(activity.getString(R.string.topic_detail_watch_more_n_comments),
                            comment.referenced_num - displayCount));
                    holder.moreCommentTexts[k].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickCallback != null) {
                                clickCallback.onCommentClick(comment, 0, false);
                            }
                        }
                    });
                } else {
                    holder.moreCommentLayouts[k].setVisibility(View.GONE);
                }
                // Padding is set on every bind because recycled items may have held a different
                // position.
                setSubCommentPadding(holder, comment, displayCount, k);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 加载回复数据
     *
     * @param tempView
     * @param reply
     */
    private void bindReplyText(TextView tempView, final TopicModel topic, final TopicDetailCommentModel reply) {
        // Builds "sender[2 spaces] 回复 target[2 spaces] : content" and overlays spans by index. For
        // sender "Ann" and target "Bob", both floor hosts: the space span covers 3..4 and the
        // badge 4..5, replyStart is 9, the reply color covers 6..8 ("回复"), endIndex is 11, the
        // space covers 12..13 and the badge 13..14.
        if (topic == null || reply == null || tempView == null) {
            return;
        }
        boolean isFloorHost = false;
        // reply.publisher is dereferenced here; bindSubComments has already skipped replies
        // without a publisher.
        if (topic.publisher != null && !StringUtil.isNull(topic.publisher.id) && topic.publisher.id.equals(reply.publisher.id)
                ) {
            isFloorHost = true;
        }
        boolean isReplyFloorHost = false;
        if (topic.publisher != null && reply.replygoal != null && !StringUtil.isNull(topic.publisher.id) &&
                topic.publisher.id.equals(reply.replygoal.id)) {
            isReplyFloorHost = true;
        }
        String senderName = reply.publisher != null ? reply.publisher.screen_name : "";
        String replyName = reply.replygoal != null ? reply.replygoal.screen_name : "";
        int replyStart = -1;
        final StringBuilder builder = new StringBuilder(senderName);
        if (isFloorHost) {
            builder.append("  ");
        }
        if (!StringUtils.isEmpty(replyName)) {
            builder.append(" 回复 ");
            replyStart = builder.length();
            builder.append(replyName);
            if (isReplyFloorHost) {
                builder.append("  ");
            }
        }
        // Newlines become spaces so the reply renders as one run of text; reply.content must not
        // be null.
        builder.append(" : ").append(reply.content.replace("\n", " "));
        final SpannableString content = new SpannableString(builder.toString());
        // Tapping the sender name opens that user's profile with the same event id as a name tap
        // on the main row.
        NoUnderlineClickableSpan clickableSpan = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View view) {
                AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-grzl");
                TopicDetailController.getInstance()
                        .showPublisherStatus(StringUtils.parseInt(reply.publisher.id),
                                reply.publisher.error);
            }
        };
        content.setSpan(clickableSpan, 0, senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(nameColorSpan, 0, senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isFloorHost) {
            content.setSpan(spaceSpan, senderName.length(), senderName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(floorHostSpan, senderName.length() + 1, senderName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // replyStart stays -1 unless a target name was appended, so the reply spans are skipped
        // for plain replies.
        if (replyStart > 0) {
            content.setSpan(replyColorSpan, replyStart - 3, replyStart - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isReplyFloorHost) {
                int endIndex = replyStart + replyName.length() - 1;
                // A fresh space span is created because spaceSpan may already be attached at the
                // sender position in this same string.
                content.setSpan(new EmptySpaceSpan(activity, 2), endIndex + 1, endIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(floorSpan, endIndex + 2, endIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Emoji codes are turned into image spans sized iconSize, the 22-row icon height.
        SpannableString spannableString = EmojiConversionUtil.getInstance().applyDefaultEmojiSpans(activity, content, iconSize, iconSize);
        tempView.setText(spannableString);
    }

    /**
     * The first item gets 5dp top padding and the last displayed item 5dp bottom padding. A single
     * reference gets 3dp on both sides because it is first and last at once; middle items get
     * none.
     */
    private void setSubCommentPadding(ViewHolder holder, TopicDetailCommentModel model, int displayCount, int position) {
        if (position == 0) {
            if (model.references.size() == 1) {
                holder.subCommentItems[position].setPadding(0, dpToPx(3), 0, dpToPx(3));
            } else {
                holder.subCommentItems[position].setPadding(0, dpToPx(5), 0, 0);
            }
        } else if (position == displayCount - 1) {
            holder.subCommentItems[position].setPadding(0, 0, 0, dpToPx(5));
        } else {
            holder.subCommentItems[position].setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Converts using the framework's global context rather than the activity.
     */
    private int dpToPx(int dp) {
        return DeviceUtils.dp2px(QuavolixFramework.getContext(), dp);
    }

    /**
     * Uses a grow-only pool inside imageContainer. For example, 2 existing children and 5 images
     * inflate 3 more; a later bind with 1 image hides children 1 to 4.
     */
    private void bindImages(ViewHolder holder, final List<String> images) {
        try {
            LinearLayout imageContainer = holder.imageContainer;
            if (images == null || images.size() == 0) {
                imageContainer.setVisibility(View.GONE);
                return;
            }
            int imageCount = Math.min(MAX_IMAGES, images.size());
            int childCount = imageContainer.getChildCount();
            // Inflating with imageContainer as root attaches each new image view to it; when the
            // container already has enough children, the bound is zero or negative and nothing is
            // inflated.
            for (int i = 0; i < imageCount - childCount; i++) {
                ViewFactory.from(activity).getLayoutInflater()
                        .inflate(R.layout.layout_topic_detail_comment_image, imageContainer);
            }
            imageContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < imageContainer.getChildCount(); i++) {
                final LoaderImageView imageView = (LoaderImageView) holder.imageContainer.getChildAt(i);
                imageView.setMaxHeight(1000);
                imageView.setMaxWidth(1000);
                if (i >= images.size()) {
                    imageView.setVisibility(View.GONE);
                    continue;
                }
                String url = images.get(i);
                imageView.setVisibility(View.VISIBLE);
                // Size is taken from the URL first and from BitmapUtil only when that fails.
                int[] wh = UrlUtil.parseImageSize(url);
                if (wh == null) {
                    wh = BitmapUtil.getImageSize(url);
                }
                // Height falls back to 320 px when the size is unknown, is a third of the screen
                // height for long images, and otherwise keeps the aspect ratio: with width 864, a
                // 1200x900 image gives 864*900/1200 = 648.
                int height = 320;
                if (wh != null && wh.length == 2) {
                    if (ViewUtilController.isLongImage(wh)) {
                        height = DeviceUtils.getScreenHeight(activity) / 3;
                    } else {
                        height = imageWidth * wh[1] / wh[0];
                    }
                }
                // isLongImage is called again here with wh, which may be null when both lookups
                // failed.
                if (ViewUtilController.isLongImage(wh)) {
                    //超长图
                    imageView.setRichDrawable(RichDrawableHelper.createRichDrawable(R.drawable.apk_longpic));
                } else {
                    // The overlay is cleared so a recycled view does not keep a long-image badge.
                    imageView.setRichDrawable(null);
                }

                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                lp.height = height;
                lp.width = imageWidth;
                // Only images after the first get the 3dp gap above them.
                if (i != 0) {
                    lp.topMargin = DeviceUtils.dp2px(activity, 3.0F);
                }
                imageView.setLayoutParams(lp);

                // Height must be set right before the load, since the params object is shared by
                // all images.
                imageLoadParams.height = height;
                // Chinese characters in the URL are percent-encoded as UTF-8 before loading.
                ImageLoader.getInstance().displayImage(activity.getApplicationContext(), imageView, URLEncoderUtils.encodeChineseChars(url, "UTF-8"),
                        imageLoadParams, null);
                // The tapped index becomes the preview's starting position; the preview receives
                // the full image list, not only the images laid out.
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<PreviewImageModel> photoModelList = new ArrayList<>();
                        int size = images.size();
                        for (int j = 0; j < size; j++) {
                            PreviewImageModel model1 = new PreviewImageModel();
                            model1.isLocal = false;
                            model1.url = images.get(j);
                            photoModelList.add(model1);
                        }
                        PreviewImageActivity.enterActivity(activity, true, true,
                                1,
                                photoModelList, index, null);
                    }
                });
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Listeners are rebound on every getView so they capture the model of the row's current
     * position, not a recycled one.
     */
    private void bindClickListeners(ViewHolder holder, final TopicDetailCommentModel model) {
        try {
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.publisher != null) {
                        AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-grzl");
                        TopicDetailController.getInstance()
                                .showPublisherStatus(StringUtils.parseInt(model.publisher.id),
                                        model.publisher.error);
                    }
                }
            });

            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.publisher != null) {
                        AnalysisClickAgent.onEvent(activity.getApplicationContext(), "htxq-grzl");

                        TopicDetailController.getInstance()
                                .showPublisherStatus(StringUtils.parseInt(model.publisher.id),
                                        model.publisher.error);
                    }
                }
            });
            holder.divider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) {
                        clickCallback.onCommentClick(model, 0, true);
                    }
                }
            });
            // Returning true consumes the long press, so no click follows it.
            holder.divider.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickCallback != null) {
                        clickCallback.onCommentLongClick(model);
                    }
                    return true;
                }
            });
            // Returning true lets the button toggle, and false keeps its state. The order is:
            // banned check, network check, click event, nickname check, local update, server
            // request.
            holder.praiseButton.setOnPraiseButtonListener(new PraiseButton.OnPraiseButtonClickListener() {

                @Override
                public boolean onClick(boolean isPraise) {
                    if (banned) {
                        ToastUtils.showToast(activity, "您已被封号，无法点赞哦");
                        return false;
                    }
                    if (NetWorkStatusUtils.isNetworkConnected(activity)) {
                        YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "htxq-hfdz", -334, null);

                        // Only logged-in users are held to the nickname check; a user who is not
                        // logged in passes on to the local update.
                        if (CommunityController.isLoggedIn(activity) &&
                                !CommunityController.getInstance().checkCircleNickname((Context) activity, "请先设置你的昵称哦~")) {
                            return false;
                        }
                        // The model is changed before the request, so a later rebind of this row
                        // shows the new state right away.
                        model.has_praise = isPraise;
                        if (isPraise) {
                            model.praise_num++;
                        } else {
                            model.praise_num--;
                        }
                        TopicDetailController.getInstance().praiseComment(model.topic_id, model.id,
                                StringUtils.parseInt(topic.forum_id), StringUtils.parseInt(model.publisher.id),
                                isPraise, topic.is_ask, sourceId);
                        return true;
                    }
                    return false;
                }

            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
