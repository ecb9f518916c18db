/*
 * Fills a ListView with special-topic rows showing publisher name, review time, reply count, a
 * role badge, a title prefixed with status tags and an optional three-column image grid. getView
 * reuses rows through a ViewHolder kept in the view's tag, then hands the title to
 * bindTagsAndTitle and the images to loadImages. Both read the showImages flag: when it is off,
 * the grid is hidden and topics with images get a picture marker in the title instead.
 */
package com.velmefen.seeyou.ui.activity.community.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.views.CenterImageSpan;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicListAdapter extends BaseAdapter {

    private List<TopicModel> topics;
    private boolean showImages;
    private LayoutInflater inflater;
    /**
     * Application context of the activity, used for spans, badges and dp conversion. The activity
     * itself supplies the inflater and the image owner hash.
     */
    private Context context;

    private Activity activity;
    private int imageWidth;

    /**
     * Subtracts 30dp and 6dp from the screen width and splits the rest in three. On a 1080px
     * screen at density 3 this gives (1080 - 90 - 18) / 3 = 324px, and loadImages then requests
     * each image at 324 x 216.
     */
    public SpecialTopicListAdapter(Activity activity, List<TopicModel> list) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.topics = list;
        this.inflater = ViewFactory.from(activity).getLayoutInflater();

        // 三列图片中每张图片的宽度
        imageWidth = (DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils.dp2px(context, 30)
                - DeviceUtils.dp2px(context, 6)) / 3;
    }

    public int getCount() {
        return topics.size();
    }

    public Object getItem(int position) {
        return topics.get(position);
    }

    public long getItemId(int position) {
        // Each topic id must be a decimal number string, because Long.parseLong throws
        // NumberFormatException otherwise.
        return Long.parseLong(topics.get(position).id);
    }

    @Override
    @SuppressWarnings("ResourceType")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Any exception during binding is printed and swallowed. The row is returned only as far
        // as it had been bound, so the exception does not reach the ListView.
        try {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_community_special_topic_list, parent, false);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider is hidden only under the last row. Both branches set visibility because
            // a recycled view keeps its previous state.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            final TopicModel topicModel = topics.get(position);
            holder.userName.setText(topicModel.publisher.screen_name);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(CalendarUtil.formatTopicTime(topicModel.reviewed_date));
            int commentCount = StringUtils.toInt(topicModel.total_review);
            if (commentCount > 0) {
                holder.commentCount.setVisibility(View.VISIBLE);
                // Counts of ten thousand and up are shown in units of 万 using integer division, so
                // 25999 shows as 2万回复 and 9999 as 9999回复. Zero or negative counts hide the view.
                if (commentCount >= 10000) {
                    holder.commentCount.setText(commentCount / 10000 + "万回复");
                } else {
                    holder.commentCount.setText(commentCount + "回复");
                }
            } else {
                holder.commentCount.setVisibility(View.GONE);
            }

            // Badge sources are checked in the order master_icon, admin_icon, learn_master_icon,
            // and the first non-empty one wins. All three show 圈 and differ only in colour; when
            // none is set, the badge is hidden.
            if (!StringUtils.isEmpty(topicModel.publisher.master_icon)) {
                holder.masterIcon.setVisibility(View.VISIBLE);
                Helper.setRoundTextView(context.getApplicationContext(), holder.masterIcon, "圈", R.color.tag_quan);
            } else if (!StringUtils.isEmpty(topicModel.publisher.admin_icon)) {
                Helper.setRoundTextView(context.getApplicationContext(), holder.masterIcon, "圈", R.color.tag_manager);
                holder.masterIcon.setVisibility(View.VISIBLE);
            } else if (!StringUtils.isEmpty(topicModel.publisher.learn_master_icon)) {
                Helper.setRoundTextView(context.getApplicationContext(), holder.masterIcon, "圈", R.color.tag_learn_quan);
                holder.masterIcon.setVisibility(View.VISIBLE);
            } else {
                holder.masterIcon.setVisibility(View.GONE);
            }

            bindTagsAndTitle(holder, topicModel);
            loadImages(holder, topicModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private void loadImages(ViewHolder holder, TopicModel topicModel) {
        // The grid shows only when images are enabled and the topic has at least one image. Each
        // cell is imageWidth wide and two thirds as tall, three per row, and the activity's hash
        // is passed as owner.
        if (showImages) {
            if (topicModel.images != null && topicModel.images.size() > 0) {
                holder.imageGrid.setVisibility(View.VISIBLE);
                ImageLoadParams params = new ImageLoadParams();
                params.width = imageWidth;
                params.height = (int) (imageWidth / 1.5);
                params.placeholder = R.color.black_f;
                params.ownerHash = activity.hashCode();
                holder.imageGrid.displayImages(buildImageModels(topicModel), params.width, params.height, 3, params);
            } else {
                holder.imageGrid.setVisibility(View.GONE);
            }
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Makes one clickable, previewable model per image URL. Each model is flagged as video when
     * the topic as a whole is a video topic.
     */
    private List<MultiImageView.DisplayImageModel> buildImageModels(TopicModel topicModel) {
        List<MultiImageView.DisplayImageModel> models = new ArrayList<MultiImageView.DisplayImageModel>();
        MultiImageView.DisplayImageModel model;
        for (String url : topicModel.images) {
            model = new MultiImageView.DisplayImageModel();
            model.url = url;
            model.isVideo = topicModel.isVideoTopic();
            model.clickable = true;
            model.previewable = true;
            models.add(model);
        }
        return models;
    }

    /**
     * Each tag takes exactly one leading space, appended in the same order as its span, so the
     * loop can put span i on character i. For example, with is_ad and is_hot set and no picture
     * marker, three spaces precede the title, and the spans ad, hot and a 3-wide gap cover
     * characters 0, 1 and 2. The picture marker takes two characters, an icon and a gap.
     */
    private void bindTagsAndTitle(ViewHolder holder, TopicModel topicModel) {
        // 帖子标题
        boolean hasImage = (topicModel.images == null ? 0 : topicModel.images.size()) > 0;
        List<Object> tags = new ArrayList<Object>();
        StringBuilder sbder = new StringBuilder();

        if (!showImages && hasImage) {
            sbder.append(" ");
            tags.add(new CenterImageSpan(context, R.drawable.apk_tata_picture));// 有图标识
            sbder.append(" ");
            tags.add(new EmptySpaceSpan(context, 2));
        }
        if (topicModel.is_ad) {
            sbder.append(" ");
            tags.add(new IconTextSpan(context, R.color.tag_ad, "广告"));
        }
        if (topicModel.is_vote) {
            sbder.append(" ");
            tags.add(new IconTextSpan(context, R.color.tag_vote, "投"));
        }

        if (topicModel.is_elite) {
            sbder.append(" ");
            tags.add(new IconTextSpan(context, R.color.tag_elite, "精"));
        }

        if (topicModel.is_hot) {
            sbder.append(" ");
            tags.add(new IconTextSpan(context, R.color.tag_hot, "热"));
        }

        if (topicModel.is_new) {
            sbder.append(" ");
            tags.add(new IconTextSpan(context, R.color.tag_new, "新"));
        }

        // The gap before the title is added only when at least one tag exists; with no tags, the
        // title stands alone.
        if (tags.size() > 0) {
            sbder.append(" ");
            tags.add(new EmptySpaceSpan(context, 3));
        }

        sbder.append(topicModel.title);
        SpannableString spannableString = new SpannableString(sbder);
        int index = 0;
        for (int i = 0; i <= tags.size() - 1; i++) {
            Object tag = tags.get(i);
            spannableString.setSpan(tag, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
        }
        holder.titleText.setText(spannableString);

        // Read topics get a different title colour through SkinManager. Both branches set it
        // because rows are reused.
        if (topicModel.hasRead) {
            SkinManager.getInstance().setTextColor(holder.titleText, R.color.black_b);
        } else {
            SkinManager.getInstance().setTextColor(holder.titleText, R.color.black_at);
        }
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Only stores the flag. Rows already on screen keep their old layout until they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    /**
     * Caches a row's child views so reused rows skip findViewById.
     * item_community_special_topic_list must contain every id looked up in bindViews.
     */
    private static class ViewHolder {
        private TextView userName;
        private TextView timeText;

        private TextView masterIcon; // 圈等标签头标
        private MultiImageView imageGrid; // 多图显示

        private TextView commentCount;// 回复数
        private ImageView divider;
        private TextView titleText;

        private void bindViews(View convertView) {
            userName = (TextView) convertView.findViewById(R.id.tvUserName);
            timeText = (TextView) convertView.findViewById(R.id.tvTime);
            commentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
            titleText = (TextView) convertView.findViewById(R.id.tvTopicTitle);
            masterIcon = (TextView) convertView.findViewById(R.id.ivMasterIcon);
            imageGrid = (MultiImageView) convertView.findViewById(R.id.iv_multi_image);
            divider = (ImageView) convertView.findViewById(R.id.iv_divider);
        }
    }

}
