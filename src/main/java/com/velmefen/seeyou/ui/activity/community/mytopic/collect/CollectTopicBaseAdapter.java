/*
 * Provides the shared layout sizes, view holder and image-binding logic used by the
 * collected-topic adapters. The constructor derives thumbnail widths, margins and a red accent
 * from the screen width and resources once. bindImages decides between no image, a single image
 * and a three-image grid from the topic's image list, after normalizeNewsType may set the news
 * type from the topic uri. applySelectionStyle sets check icons and backgrounds from isEditMode
 * and each item's isSelected flag.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.mytopic.BatchEditBaseAdapter;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import com.velmefen.seeyou.ui.activity.community.views.BadgeRelativeLaoutView;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView.DisplayImageModel;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.ColorUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectTopicBaseAdapter extends BatchEditBaseAdapter {
    /**
     * Pixel sizes below are computed once in the constructor from the screen width and density.
     */
    protected int imageRightMargin;
    protected int multiImageWidth;
    protected int thumbWidth;
    protected int gap;
    protected int listIconHeight;
    protected int contentWidth;

    /**
     * Red accent read from resources, used to colour forum-name prefixes.
     */
    protected int redColor;


    public CollectTopicBaseAdapter(Activity activity, List list) {
        super(activity, list);
        this.activity = activity;
        this.screenWidth = DeviceUtils.getScreenWidth(this.activity
                .getApplicationContext());
        this.listIconHeight = (int) this.activity.getApplicationContext()
                .getResources()
                .getDimension(R.dimen.list_icon_height_50);
        gap = DeviceUtils.dp2px(activity, 3);
        // Three columns across the screen minus 10dp side padding and two gaps; at density 3 on a
        // 1080px screen, (1080 - 60 - 18) / 3 = 334px each.
        multiImageWidth = (screenWidth
                - DeviceUtils.dp2px(activity, 10 * 2) - gap * 2) / 3;
        thumbWidth = (screenWidth
                - DeviceUtils.dp2px(activity, 10 * 2) - gap * 2) / 3;

        // Screen width minus 12dp on each side.
        contentWidth = screenWidth - DeviceUtils.dp2px(activity, 12 * 2);
        imageRightMargin = DeviceUtils.dp2px(activity, 12);
        redColor = getActivity().getResources().getColor(
                R.color.red_b);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Every url in the topic's images becomes a clickable, zoomable model that carries the topic's
     * video flag.
     */
    public List<MultiImageView.DisplayImageModel> buildImageModels(
            MyTopicModel topicModel) {
        List<DisplayImageModel> models = new ArrayList<MultiImageView.DisplayImageModel>();
        for (String url : topicModel.images) {
            DisplayImageModel model = new DisplayImageModel();
            model.url = url;
            model.isVideo = topicModel.is_video;
            model.clickable = true;
            model.zoomable = true;
            models.add(model);
        }
        return models;
    }

    /**
     * Caches every view of a topic row by id; bindViews must run before any binding method reads
     * the fields, and rootView is the view passed in.
     */
    public static class CollectTopicBaseViewHolder {
        public View rootView;
        public LinearLayout container;
        public ImageView checkIcon;

        public RelativeLayout styleTwoLayout;
        public BadgeRelativeLaoutView singleImage;
        public BadgeRelativeLaoutView videoImage;
        public LinearLayout contentLayout;
        public TextView titleText;
        public MultiImageView multiImage;

        public RelativeLayout bottomLayout;
        public LoaderImageView blockIcon;
        public TextView blockName;
        public TextView commentCountText;
        public ImageView commentIcon;

        public RelativeLayout timeLayout;
        public TextView timeText;
        public ImageView closeIcon;

        public View yunqiView;
        public TextView subjectText;

        public void bindViews(View view) {
            rootView = view;
            container = (LinearLayout) view
                    .findViewById(R.id.llContainer);
            checkIcon = (ImageView) view
                    .findViewById(R.id.ivCheck);

            styleTwoLayout = (RelativeLayout) view
                    .findViewById(R.id.ll_style_two);
            singleImage = (BadgeRelativeLaoutView) view
                    .findViewById(R.id.iv_image);
            videoImage = (BadgeRelativeLaoutView) view
                    .findViewById(R.id.iv_image_video_list);
            contentLayout = (LinearLayout) view
                    .findViewById(R.id.ll_content);
            titleText = (TextView) view
                    .findViewById(R.id.tv_topic_title_two);
            multiImage = (MultiImageView) view
                    .findViewById(R.id.iv_multi_image);
            bottomLayout = (RelativeLayout) view
                    .findViewById(R.id.rlBottomContent);
            blockIcon = (LoaderImageView) view
                    .findViewById(R.id.iv_block_two);
            blockName = (TextView) view
                    .findViewById(R.id.tv_block_name_two);
            commentCountText = (TextView) view
                    .findViewById(R.id.tv_comment_count_two);
            commentIcon = (ImageView) view
                    .findViewById(R.id.ic_comment_count_two);
            timeLayout = (RelativeLayout) view
                    .findViewById(R.id.rlTime);
            timeText = (TextView) view.findViewById(R.id.tv_time_two);
            closeIcon = (ImageView) view.findViewById(R.id.ivClose);

            yunqiView = view.findViewById(R.id.view_yunqi_feeds);
            subjectText = (TextView) view.findViewById(R.id.tv_subject);
        }
    }

    /**
     * The play icon is turned off only for news type 0; every other type shows it.
     */
    public List<MultiImageView.DisplayImageModel> buildImageModelsOf(
            List<String> images, MyTopicModel topicModel) {
        boolean is_show_play_icon = true;
        if (topicModel.getNews_type() == 0) {
            is_show_play_icon = false;
        }
        return buildImageModelsWithFlag(images, topicModel,
                is_show_play_icon);
    }

    /**
     * Each url gets its own model, and all models share the topic's image count, video time, news
     * type and the given play-icon flag.
     */
    public List<MultiImageView.DisplayImageModel> buildImageModelsWithFlag(
            List<String> images, MyTopicModel topicModel,
            boolean is_show_play_icon) {
        List<DisplayImageModel> models = new ArrayList<MultiImageView.DisplayImageModel>();
        for (String url : images) {
            DisplayImageModel model = new DisplayImageModel();
            model.url = url;
            model.imageCount = topicModel.image_count;
            model.videoTime = topicModel.video_time;
            model.showPlayIcon = is_show_play_icon;
            model.newsType = topicModel.getNews_type();
            models.add(model);
        }
        return models;
    }

    public void applySelectionStyle(CollectTopicBaseViewHolder holder,
                                    MyTopicModel data) {
        // In edit mode the container's background is cleared so the check state and row colour set
        // below show through.
        if (isEditMode) {
            holder.container.setBackgroundResource(0);
            if (data.isSelected) {
                SkinManager.getInstance().setDrawable(holder.checkIcon,
                        R.drawable.apk_ic_all_vote_on);
                SkinManager.getInstance().setDrawableBackground(holder.checkIcon,
                        R.drawable.apk_press_red_circular);
                // Type -1 rows always stay transparent; other selected rows get the red accent at
                // 5% alpha.
                if (data.type == -1) {
                    holder.rootView.setBackgroundColor(0x00000000);
                } else {
                    holder.rootView
                            .setBackgroundColor(ColorUtils
                                    .applyAlpha(SkinManager
                                                    .getInstance()
                                                    .getColor(R.color.red_b),
                                            0.05f));
                }
            } else {
                // Unselected rows use a hollow circle and lose the red circle background left from
                // a recycled selected row.
                SkinManager.getInstance().setDrawable(holder.checkIcon,
                        R.drawable.apk_white_hollow_circular);
                holder.checkIcon.setBackgroundResource(0);
                if (data.type == -1) {
                    holder.rootView.setBackgroundColor(0x00000000);
                } else {
                    SkinManager.getInstance().setDrawableBackground(holder.rootView,
                            R.drawable.apk_all_white);
                }
            }
        } else {
            // Outside edit mode the container gets a pressable selector and the root returns to
            // white, or transparent for type -1.
            holder.rootView.setBackgroundColor(0x00000000);
            SkinManager.getInstance().setDrawableBackground(holder.container,
                    R.drawable.apk_all_white_selector);
            if (data.type == -1) {
                holder.rootView.setBackgroundColor(0x00000000);
            } else {
                SkinManager.getInstance().setDrawableBackground(holder.rootView,
                        R.drawable.apk_all_white);
            }
        }
    }

    /**
     * Derives the news type from the uri: a photo-news uri gives 3, a video-news uri gives 4, and
     * anything else leaves the type unchanged.
     */
    private void normalizeNewsType(MyTopicModel model) {
        if (model == null) {
            return;
        }
        if (StringUtils.isNull(model.uri)) {
            return;
        }

        // Photo is checked first, so a uri matching both patterns becomes type 3.
        if (model.uri.contains("oblatia:///news/photo")) {
            model.setNews_type(3);
        } else if (model.uri.contains("oblatia:///news/video")) {
            model.setNews_type(4);
        }
    }


    /**
     * 图片
     */
    protected void bindImages(Context mContex, MyTopicModel topicModel,
                              CollectTopicBaseViewHolder holder) {
        // Any exception is printed and swallowed, leaving the row's images as they were.
        try {
            ImageLoadParams loadParams = new ImageLoadParams();
            loadParams.animate = false;
            loadParams.placeholder = R.color.black_f;
            // A null context falls back to the adapter's activity, whose hash code then tags the
            // load.
            if (mContex == null) {
                mContex = getActivity();
            }

            loadParams.tag = mContex.hashCode();
            // Runs before the models are built, so buildImageModelsOf sees the type derived from
            // the uri.
            normalizeNewsType(topicModel);
            // Height keeps a 3:2 ratio; a 334px thumb gives (int)(334 / 1.5) = 222px.
            loadParams.height = (int) (thumbWidth * 1 / 1.5);
            loadParams.width = thumbWidth;
            // The video view is hidden for every topic, so only the single or multi view is ever
            // shown.
            holder.videoImage.setVisibility(View.GONE);
            // No images hides both image views.
            if (topicModel.getImages() == null
                    || topicModel.getImages().size() <= 0) {
                holder.multiImage.setVisibility(View.GONE);
                holder.singleImage.setVisibility(View.GONE);
            } else {
                // Three or more images show only the first three in the grid, each thumb sized
                // thumbWidth by the 3:2 height.
                if (topicModel.getImages().size() >= 3) {
                    holder.multiImage.setVisibility(View.VISIBLE);
                    holder.singleImage.setVisibility(View.GONE);
                    List<String> urls = topicModel.getImages().subList(0, 3);
                    holder.multiImage.displayImages(
                            buildImageModelsOf(urls, topicModel),
                            thumbWidth, loadParams.height, 3, loadParams);
                } else {
                    // One or two images show only the first, in a view narrowed by one gap and
                    // given the right margin before it loads.
                    holder.multiImage.setVisibility(View.GONE);
                    holder.singleImage.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.singleImage
                            .getLayoutParams();
                    layoutParams.rightMargin = imageRightMargin;
                    layoutParams.height = loadParams.height;
                    layoutParams.width = thumbWidth - gap;
                    holder.singleImage.setLayoutParams(layoutParams);
                    holder.singleImage.displayImage(
                            topicModel.getImages().get(0), loadParams,
                            buildImageModelsOf(
                                    topicModel.getImages().subList(0, 1),
                                    topicModel).get(0), false);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
}
