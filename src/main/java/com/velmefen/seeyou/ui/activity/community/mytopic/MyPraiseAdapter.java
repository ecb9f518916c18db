/*
 * Binds each like notification to one row of a list, reusing row views through a holder that
 * caches the row's child views. Each bind loads the liker's round avatar and the referenced topic
 * image at pixel sizes computed once in the constructor. It wires avatar and name taps to the
 * liker's profile. It then styles the row as either a like on a topic or a like on a reply, based
 * on the model's fields. The list passed in is kept by reference, so the owner edits that list and
 * calls notifyDataSetChanged to refresh.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseModel;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class MyPraiseAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is stored as given, not copied; rows reflect later changes to it once the owner
     * notifies the adapter.
     */
    private List<MyPraiseModel> models;
    private int avatarSize;
    private int topicImageSize;
    private int emojiSize;

    public MyPraiseAdapter(Context context, List<MyPraiseModel> models) {
        this.context = context;
        this.models = models;
        // Pixel sizes are derived once here rather than on every row bind.
        avatarSize = DeviceUtils.dp2px(context, 50f);
        topicImageSize = DeviceUtils.dp2px(context, 64f);
        emojiSize = context.getResources().getDimensionPixelSize(R.dimen.list_icon_height_22);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The first use of a row inflates the layout and caches its child views in a holder stored
        // as the view tag; recycled rows read the holder back and skip findViewById.
        if (convertView == null) {
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(
                    R.layout.item_my_praise, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the click listeners below open this row's liker; listeners are
        // replaced on every bind, so a recycled row never keeps a previous row's user.
        final MyPraiseModel model = models.get(position);
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.height = avatarSize;
        imageLoadParams.width = avatarSize;
        imageLoadParams.defaultHolder = R.drawable.apk_mine_photo;
        imageLoadParams.round = true;
        // Tagging with the context's hash puts this load under the same key as the topic image
        // load below.
        imageLoadParams.tag = context.hashCode();
        ImageLoader.getInstance().displayImage(context, viewHolder.avatarView, model.avatar, imageLoadParams, null);
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the enter hook reports the call as intercepted, the profile jump is skipped
                // and the handler returns; otherwise the exit hook runs after the jump.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseAdapter$1",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseAdapter$1", this,
                            "onClick", new Object[]{v}, "V");
                    return;
                }
                CommunityOperateDispatcher.getInstance().jumpToPersonActivity2(context, model.user_id, 0, "点赞消息列表", null);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseAdapter$1", this,
                        "onClick", null, "V");
            }
        });

        viewHolder.userNameView.setText(model.user_screen_name);
        viewHolder.userNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseAdapter$2",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseAdapter$2", this,
                            "onClick", new Object[]{v}, "V");
                    return;
                }
                CommunityOperateDispatcher.getInstance().jumpToPersonActivity2(context, model.user_id, 0, "点赞消息列表", null);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.MyPraiseAdapter$2", this,
                        "onClick", null, "V");
            }
        });

        viewHolder.timeView.setText(CalendarUtil.formatDisplayTime(model.created_at));
        // A non-empty info_id or a missing content marks a like on the topic itself; only
        // otherwise is it a like on a reply, whose text is shown. For example, an empty info_id
        // with content "hi" takes the reply branch.
        if (!StringUtils.isEmpty(model.info_id) || StringUtils.isNull(model.content)) {
            viewHolder.praiseDescView.setText(R.string.praise_your_topic);
            // Each visual property set in one branch is also set in the other, because a recycled
            // row may still carry the other style's visibility, backgrounds and padding.
            viewHolder.reviewContentView.setVisibility(View.GONE);
            SkinManager.getInstance().setDrawable(viewHolder.referenceLayout, R.drawable.apk_all_white);
            SkinManager.getInstance().setDrawable((View) viewHolder.topicTitleView, R.color.black_h);
            viewHolder.referenceLayout.setPadding(0, 0, 0, 0);
        } else {
            viewHolder.praiseDescView.setText(R.string.praise_your_review);
            viewHolder.reviewContentView.setVisibility(View.VISIBLE);
            // The reply text is converted so emoji codes render as images sized to the list icon
            // dimension read in the constructor.
            viewHolder.reviewContentView.setText(EmojiConversionUtil.getInstance().createSizedEmojiText(context.getApplicationContext(), model.content, emojiSize, emojiSize));
            SkinManager.getInstance().setDrawable(viewHolder.referenceLayout, R.color.black_h);
            SkinManager.getInstance().setDrawable((View) viewHolder.topicTitleView, R.drawable.apk_all_white);
            // Bottom padding is added only in the reply style; the topic branch resets it to zero.
            viewHolder.referenceLayout.setPadding(0, 0, 0, DeviceUtils.dp2px(context, 15f));
        }

        if (StringUtils.isNull(model.images)) {
            // Without an image, the placeholder becomes the background and the image is cleared to
            // transparent, so a recycled row drops an earlier row's picture.
            viewHolder.topicImageView.setBackgroundResource(R.drawable.tata_img_goodtopic);
            viewHolder.topicImageView.setImageResource(android.R.color.transparent);
        } else {
            // Clearing the background keeps the placeholder from showing behind the loaded image;
            // the error holder brings the same placeholder back if loading fails.
            viewHolder.topicImageView.setBackgroundResource(0);
            ImageLoadParams imageLoadParams1 = new ImageLoadParams();
            imageLoadParams1.height = topicImageSize;
            imageLoadParams1.width = topicImageSize;
            imageLoadParams1.defaultHolder = R.color.black_f;
            imageLoadParams1.errorHolder = R.drawable.tata_img_goodtopic;
            imageLoadParams1.tag = context.hashCode();
            ImageLoader.getInstance().displayImage(context, viewHolder.topicImageView, model.images, imageLoadParams1, null);
        }

        viewHolder.topicTitleView.setText(model.title);
        return convertView;
    }

    /**
     * Caches the eight child views of one row, so each bind is plain field access.
     */
    private static class ViewHolder {
        LoaderImageView avatarView;
        TextView userNameView;
        TextView timeView;
        TextView praiseDescView;
        RelativeLayout referenceLayout;
        TextView reviewContentView;
        LoaderImageView topicImageView;
        TextView topicTitleView;

        ViewHolder(View convertView) {
            avatarView = (LoaderImageView) convertView.findViewById(R.id.iv_user_avatar);
            userNameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            praiseDescView = (TextView) convertView.findViewById(R.id.tv_praise_desc);
            referenceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_reference);
            reviewContentView = (TextView) convertView.findViewById(R.id.tv_review_content);
            topicImageView = (LoaderImageView) convertView.findViewById(R.id.iv_topic_image);
            topicTitleView = (TextView) convertView.findViewById(R.id.tv_topic_title);
        }
    }

}
