/*
 * Binds a feed row that shows one large image under a title, a bottom bar, and the vote widget
 * handled by the base class. The bottom bar holds the author name, reply count, time and an
 * optional close button. The image width is fixed in the constructor as the screen width minus
 * twice the side-spacing dimension. On each bind the holder picks a height ratio from the kind of
 * row, sizes the image view to match, and loads the first image URL. Params, built through its
 * Builder, decides whether images and the close button are shown. bindViews must run before
 * bindData, and both end by calling the base class so the vote views and the model are set as
 * well.
 */
package com.velmefen.seeyou.ui.activity.community.ui.item;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.ICommunityFeedAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper;
import com.velmefen.seeyou.ui.activity.community.util.ImageLoaderUtils;
import com.velmefen.seeyou.ui.activity.community.views.NameAndCountView;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * Feed 流大图样式
 */
public class CommunityFeedBigImageHolder extends BaseCommunityFeedMiddleImageHolder {

    private Activity activity;
    private LoaderImageView imageView;
    private NameAndCountView bottomView;
    private ImageLoadParams imageLoadParams;
    private TextView titleView;

    /**
     * Pixel width of the image, computed once in the constructor. Every image height is derived
     * from it.
     */
    private int imageWidth;
    private boolean showClose;
    private TextView nameView;
    private TextView countView;
    private TextView timeView;
    private ImageView closeView;
    private ICommunityFeedAdapter adapter;
    private View dividerView;
    private Params params;

    public CommunityFeedBigImageHolder(Activity activity, ICommunityFeedAdapter adapter, Params params) {
        this.activity = activity;
        this.adapter = adapter;
        Resources r = activity.getResources();
        // Example: a 1080 px screen with a 15 px side spacing gives 1080 - 2 * 15 = 1050 px.
        imageWidth = DeviceUtils.getScreenWidth(this.activity) - 2 * r.getDimensionPixelSize(R.dimen.community_left_right_space);
        // The Params reference is kept, so a later setShowImage call on it affects the next
        // bindImage. showClose is copied here, and Params has no setter for it.
        this.params = params;
        showClose = params.showClose;
        loadImageParams();
    }

    /**
     * Only the width is set before ImageLoaderUtils.initParams. The height is filled in per row in
     * bindImage.
     */
    private void loadImageParams() {
        imageLoadParams = new ImageLoadParams();
        imageLoadParams.width = imageWidth;
        ImageLoaderUtils.initParams(imageLoadParams, activity);
    }

    @Override
    public void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        bottomView = (NameAndCountView) view.findViewById(R.id.rl_bottom);
        // Set here from the holder default. bindData may override it per row.
        bottomView.setShowClose(showClose);
        nameView = bottomView.getTvName();
        countView = bottomView.getTvCount();
        timeView = bottomView.getTvTime();
        closeView = bottomView.getIvClose();
        imageView = (LoaderImageView) view.findViewById(R.id.iv_image);
        dividerView = view.findViewById(R.id.v_bottom_divider);
        // The base class finds the vote view and the result view in this same layout.
        super.bindViews(view);
    }

    @Override
    public void bindData(List<CommunityFeedModel> list, int position) {
        CommunityFeedModel model = list.get(position);
        // Activity rows never show the close button, whatever Params says. Other rows are set back
        // to the holder default, because a recycled view keeps the previous row's setting.
        if (model.is_activity) {
            bottomView.setShowClose(false);
        } else {
            bottomView.setShowClose(showClose);
        }
        updateDivider(position);
        bindTitle(model);
        CommunityFeedItemViewHelper.setAuthorName(nameView, model);
        CommunityFeedItemViewHelper.setCountText(countView, model);
        bindImage(model);
        CommunityFeedItemViewHelper.bindCloseDialog(activity, closeView, model);
        CommunityFeedItemViewHelper.setVisibleText(timeView, model.getTimeString());
        // Called last so the base class stores this row's model and position and binds the vote.
        super.bindData(list, position);
    }

    private void bindImage(CommunityFeedModel model) {
        List<String> listImgs;
        // With images turned off in Params, only ordinary type 1 rows that are not activities lose
        // their image. Activity rows and other types keep theirs.
        if (!params.showImage && !model.is_activity && model.type == 1) { // 图片已被策略关闭且不是活动
            listImgs = null;
        } else {
            listImgs = model.images;
        }
        // Type 2 rows ignore the showImage switch entirely. They show the image even when Params
        // turned images off, unless attr_type is 4.
        if (model.type == 2) { // 投票帖 attr_type 为 4 时不显示图片
            listImgs = model.attr_type == 4 ? null : model.images;
        }
        // An empty list is treated the same as null: the view is hidden and nothing is loaded.
        if (listImgs == null || listImgs.size() == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            String thumbUrl = listImgs.get(0);
            // The activity check comes first, so an activity row of type 2 uses 0.4125. With a
            // width of 1050, an ordinary row is (int)(1050 * 0.5625) = 590 px tall, a vote row 541
            // px, and an activity row 433 px.
            float imageHeightRatio = model.is_activity ? 0.4125f : // 活动
                    model.type == 2 ? 0.515625f : // 投票
                            .5625f; // 普通
            int imageHeight = (int) (imageWidth * imageHeightRatio);
            imageView.setVisibility(View.VISIBLE);
            // The view height and the load request height are set to the same value, so the image
            // is requested at the size it is laid out.
            ViewUtils.setHeight(imageView, imageHeight);
            imageLoadParams.height = imageHeight;
            ImageLoader.getInstance().displayImage(activity.getApplicationContext(), imageView, thumbUrl, imageLoadParams, null);
        }
    }

    private void bindTitle(CommunityFeedModel model) {
        CommunityFeedItemViewHelper.bindTitle(titleView, model, true);
    }

    private void updateDivider(int position) {
        // The adapter decides per position. INVISIBLE keeps the divider's space, so the row height
        // does not change between rows.
        if (adapter.shouldHideDivider(position)) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_community_feed_big_image;
    }

    /**
     * Options for this holder. The constructor is private, so instances come only from Builder,
     * and showImage can still be changed afterwards through setShowImage.
     */
    public static class Params {
        private boolean showImage;
        private boolean showClose;
        /** Whether a video topic plays by itself when shown (a circle's list turns it off). */
        private boolean autoPlay = true;

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        public void setShowImage(boolean showImage) {
            this.showImage = showImage;
        }

        private Params(Builder builder) {
            showImage = builder.showImage;
            showClose = builder.showClose;
            autoPlay = builder.autoPlay;
        }


        /**
         * Defaults: images shown, close button hidden, autoPlay on.
         */
        public static final class Builder {
            private boolean showImage;
            private boolean showClose;
            private boolean autoPlay = true;

            public Builder() {
                showImage = true;
                showClose = false;
            }

            public Builder setShowImage(boolean showImage) {
                this.showImage = showImage;
                return this;
            }

            public Builder setAutoPlay(boolean autoPlay) {
                this.autoPlay = autoPlay;
                return this;
            }

            public Builder setShowClose(boolean showClose) {
                this.showClose = showClose;
                return this;
            }

            public Params build() {
                return new Params(this);
            }
        }
    }
}
