/*
 * Binds one community feed item into the live/video card layout. bindViews caches the row's child
 * views and prepares shared image-load settings. bindData then fills in the title, either the live
 * label or the video duration, the publisher, the time, the count and the divider, and hands the
 * image list to bindImages. bindImages sizes the cover to a 16:9 box across the usable width and
 * loads the first image. bindViews must run before bindData, because bindData writes only to the
 * cached views and loadParams.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.IListItemViewHolder;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper;
import com.velmefen.seeyou.ui.activity.community.ui.helper.TopicListItemViewHelper;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class LiveItemViewHolder implements IListItemViewHolder<CommunityFeedModel> {

    private TextView titleView;
    private RelativeLayout imageContainer;
    private LoaderImageView imageView;
    private TextView liveLabel;
    private TextView durationView;
    private TextView userNameView;
    private TextView timeView;
    private TextView countView;
    private ImageView dividerView;
    private ImageLoadParams loadParams;

    private Activity activity;
    /**
     * Usable card width in pixels, reused by every bind of this holder for both the image box and
     * the load request.
     */
    private int imageWidth;

    LiveItemViewHolder(Activity activity) {
        this.activity = activity;
        // Screen width minus the left and right community margin; for example, a 1080 px screen
        // with a 30 px margin gives 1080 - 60 = 1020 px.
        this.imageWidth = DeviceUtils.getScreenWidth(this.activity) -
                2 * this.activity.getResources().getDimensionPixelSize(R.dimen.community_left_right_space);
    }

    @Override
    public void bindViews(View convertView) {
        titleView = (TextView) convertView.findViewById(R.id.tv_title);
        imageContainer = (RelativeLayout) convertView.findViewById(R.id.rl_image);
        imageView = (LoaderImageView) convertView.findViewById(R.id.iv_image);
        liveLabel = (TextView) convertView.findViewById(R.id.tv_live);
        durationView = (TextView) convertView.findViewById(R.id.tv_duration);
        userNameView = (TextView) convertView.findViewById(R.id.tv_user_name);
        timeView = (TextView) convertView.findViewById(R.id.tv_time);
        countView = (TextView) convertView.findViewById(R.id.tv_count);
        dividerView = (ImageView) convertView.findViewById(R.id.iv_divider);


        this.loadParams = new ImageLoadParams();

        loadParams = new ImageLoadParams();
        loadParams.placeholder = R.color.black_f;
        // Tags every load request from this holder with the activity's hash code.
        loadParams.tag = activity.hashCode();
        loadParams.animate = false;
        // Only the width is fixed here; the height is filled in on each bind by bindImages.
        loadParams.width = imageWidth;
    }

    @Override
    public void bindData(List<CommunityFeedModel> items, int position) {
        CommunityFeedModel model = items.get(position);

        CommunityFeedItemViewHelper.bindTitle(titleView, model, true);

        // Video topics hide the live label and show the first video's duration, which assumes
        // videos holds at least one entry. Any other item shows the live label and hides the
        // duration.
        if (model.isVideoTopic()) {
            liveLabel.setVisibility(View.GONE);
            if (StringUtils.isEmpty(model.videos.get(0).time)) {
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(model.videos.get(0).time);
            }
        } else {
            durationView.setVisibility(View.GONE);
            liveLabel.setVisibility(View.VISIBLE);
        }

        TopicListItemViewHelper.setUserNameText(activity, userNameView, model.publisher);
        CommunityFeedItemViewHelper.setVisibleText(timeView, model.getTimeString());
        CommunityFeedItemViewHelper.setCountText(countView, model);

        // 分割线
        if (position == items.size() - 1) {
            // INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the same
            // height as the others.
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        bindImages(model.images);
    }

    private void bindImages(List<String> images) {
        if (images == null || images.size() == 0) {
            // A null or empty list collapses the whole image area with GONE.
            imageContainer.setVisibility(View.GONE);
        } else {
            String url = images.get(0);
            // Height is 9/16 of the width, truncated; for example, 1020 * 9 / 16 = 573.75, which
            // becomes 573 px.
            int height = (int) (imageWidth * 9.0f / 16);
            imageContainer.setVisibility(View.VISIBLE);
            // Container and image are both resized and re-laid out on each bind, because a
            // recycled row may still carry another size.
            imageContainer.getLayoutParams().height = height;
            imageContainer.requestLayout();

            imageView.getLayoutParams().height = height;
            imageView.requestLayout();
            // loadParams is shared across binds, so its height is rewritten before each request.
            loadParams.height = height;
            ImageLoader.getInstance().displayImage(activity.getApplicationContext(), imageView, url, loadParams, null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_list_live_type;
    }

}
