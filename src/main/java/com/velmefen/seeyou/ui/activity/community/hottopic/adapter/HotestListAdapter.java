/*
 * Binds a list of HotTopic items into rows inflated from hot_topic_list_item. Each row shows a
 * title, the publisher name, and a time or reply-count line, plus no image, one image or a
 * multi-image strip. getView recycles rows through a ViewHolder tag, reports each topic's first
 * exposure for entrances 1 and 2, and notifies the optional callback. It then calls bindItem,
 * which fills the text and runs loadImages, layoutTimeView and layoutImageArea in that order.
 * Image sizes and title width are computed once in the constructor from the screen width.
 * layoutImageArea measures the title's line count with a StaticLayout to decide whether the footer
 * sits beside or under the image. Binding exceptions are printed and swallowed, so a failing row
 * is returned partly bound.
 */
package com.velmefen.seeyou.ui.activity.community.hottopic.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopic;
import com.velmefen.seeyou.ui.activity.community.views.MultiImageView;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.URLEncoderUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class HotestListAdapter extends BaseAdapter {

    public ListView listView;
    private Activity activity;
    /**
     * 最热或者最新的列表数据
     */
    public List<HotTopic> topics;
    private LayoutInflater inflater;


    /**
     * Read once at construction; cardHeight and every image size derive from it, so they do not
     * follow later width changes.
     */
    public int screenWidth;
    public int cardHeight;

    /**
     * Set to 2 in the constructor. Style 1 gives square images; any other value gives images of
     * width divided by 1.5.
     */
    public int displayStyle;

    private int imageWidth;
    private int imageRightMargin;
    private int bottomMargin;
    private int multiImageGap;
    private int rowHeight;
    private int titleWidth;

    private int sourceFlag;
    private String sourceName;

    protected int entrance;

    /**
     * Topics are matched by hashCode. Whether a reloaded topic counts as already reported
     * therefore depends on how HotTopic defines that method. clearLoggedTopics empties the set.
     */
    private HashSet<Integer> loggedTopicHashes = new HashSet<Integer>();

    /**
     * Invoked from getView for non-null topics, after the row view is ready and before its content
     * is bound.
     */
    public interface OnGetViewCallback {
        void onItemViewReady(int position, View convertView);
    }

    protected OnGetViewCallback callback;

    public int viewType;

    /**
     * When true, the time line shows only the reply count and is hidden when there are no replies.
     */
    private boolean showCommentCountOnly;

    /**
     * The list is kept by reference, so later changes by the caller appear on the next getView
     * once the list view is notified.
     */
    public HotestListAdapter(Activity activity, LayoutInflater inflater, List topics, ListView listView,
                             boolean showCommentCountOnly, int sourceFlag, String sourceName, int entrance) {
        this.listView = listView;
        this.activity = activity;
        this.topics = topics;
        this.inflater = inflater;
        this.viewType = 1;

        this.showCommentCountOnly = showCommentCountOnly;

        this.screenWidth = DeviceUtils.getScreenWidth(QuavolixFramework.getContext());
        // Width times 360/640; for a 1080 px screen, 388800 / 640 = 607.5, truncated to 607.
        this.cardHeight = (int) (this.screenWidth * 360 / 640f);

        this.displayStyle = 2;
        // One third of the screen after 36 dp of insets. If dip2px maps 30 dp to 90 px and 6 dp to
        // 18 px, a 1080 px screen gives (1080 - 90 - 18) / 3 = 324.
        this.imageWidth = (this.screenWidth - DeviceUtils.dip2px(QuavolixFramework.getContext(), 30.0F) - DeviceUtils.dip2px(QuavolixFramework.getContext(), 6.0F)) / 3;
        this.imageRightMargin = DeviceUtils.dip2px(QuavolixFramework.getContext(), 15.0F);
        this.bottomMargin = DeviceUtils.dip2px(QuavolixFramework.getContext(), 5.0F);
        this.multiImageGap = DeviceUtils.dip2px(QuavolixFramework.getContext(), 10.0F);
        this.rowHeight = DeviceUtils.dip2px(QuavolixFramework.getContext(), 28.0F);

        // Width left for a title beside a single image. With the same scale (39 dp = 117, 15 dp =
        // 45) this is 1080 - 117 - 324 - 45 = 594, the wrap width used by countTitleLines.
        this.titleWidth = this.screenWidth - DeviceUtils.dip2px(QuavolixFramework.getContext(), 39.0F) - this.imageWidth - this.imageRightMargin;

        this.sourceFlag = sourceFlag;
        this.sourceName = sourceName;
        this.entrance = entrance;
    }

    public void setOnGetViewCallback(OnGetViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // topics must be non-null; its size is the row count.
        return this.topics.size();
    }

    @Override
    public Object getItem(int position) {
        return this.topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            final int type = getItemViewType(position);

            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.hot_topic_list_item, parent, false);
                viewHolder.findViews(convertView, type);
                convertView.setTag(viewHolder);

            } else {
                // A recycled view without a ViewHolder tag is not reused; a fresh row is inflated
                // in its place.
                viewHolder = (ViewHolder) convertView.getTag();
                if (viewHolder == null) {
                    viewHolder = new ViewHolder();
                    convertView = this.inflater.inflate(R.layout.hot_topic_list_item, parent, false);
                    viewHolder.findViews(convertView, type);
                    convertView.setTag(viewHolder);
                }
            }
            final HotTopic topic = topics.get(position);

            // For entrances 1 and 2 this dereferences the topic, so a null entry there ends in the
            // catch below and the row comes back unbound.
            logTopicExposure(topic, position);

            // A null topic gets neither the callback nor binding, so a recycled row keeps its
            // previous content.
            if (topic == null) {
                return convertView;
            }
            if (callback != null) {
                callback.onItemViewReady(position, convertView);
            }
            bindItem(viewHolder, topic);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return convertView;
    }

    private void logTopicExposure(HotTopic topic, int position) {
        // Only entrances 1 and 2 are reported; any other value logs nothing.
        if (entrance != 1 && entrance != 2) {
            return;
        }

        // each topic is reported only once
        int topicHash = topic.hashCode();
        if (loggedTopicHashes.contains(topicHash)) {
            return;
        }

        // The hash is recorded before the event is sent, so a topic is not reported twice even if
        // sending throws.
        loggedTopicHashes.add(topicHash);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("action", 1);
        // Floor is 1-based: position 0 is reported as floor 1.
        map.put("floor", position + 1);
        map.put("redirect_url", topic.redirect_url);
        map.put("entrance", entrance);

        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", map);
    }

    /**
     * Clearing lets topics shown again, for example after a refresh, be reported again.
     */
    public void clearLoggedTopics() {
        if (loggedTopicHashes != null) {
            loggedTopicHashes.clear();
        }
    }

    private void bindItem(ViewHolder viewHolder, HotTopic topic) {

        try {

            viewHolder.titleView.setText(topic.title);

            bindPublisher(viewHolder, topic);

            // The separate comment-count view is always hidden; reply counts are written into
            // timeView instead.
            viewHolder.commentCountView.setVisibility(View.GONE);

            if (showCommentCountOnly) {
                // With the flag set, a topic with 0 replies hides the time line. One with replies
                // shows the formatted count followed by the reply label.
                if (topic.total_review == 0) {
                    viewHolder.timeView.setVisibility(View.GONE);
                } else {
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                    viewHolder.timeView.setText(StringUtil.formatCount(topic.total_review) + "回复");
                }
            } else {
                viewHolder.timeView.setVisibility(View.VISIBLE);
                String publishTime;

                // Without the flag, the line always shows the formatted reviewed_date; a non-zero
                // reply count is appended after two spaces.
                if (topic.total_review == 0) {
                    publishTime = CalendarUtil.formatTopicTime(topic.reviewed_date);
                } else {
                    publishTime = CalendarUtil.formatTopicTime(topic.reviewed_date) + "  " + StringUtil.formatCount(topic.total_review) + "回复";
                }

                viewHolder.timeView.setText(publishTime);
            }

            // loadImages sets image visibility and single-image size first, then layoutTimeView
            // and layoutImageArea run. layoutImageArea comes last and re-sets the content and
            // footer params, so it decides the final arrangement.
            loadImages(topic, viewHolder);
            layoutTimeView(topic, viewHolder);
            layoutImageArea(topic, viewHolder);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void bindPublisher(ViewHolder viewHolder, HotTopic topic) {

        // publisher must be non-null; otherwise the exception reaches bindItem's catch and the
        // images and layout steps are skipped.
        String avatar = topic.publisher.avatar;
        String screenName = topic.publisher.screen_name;

        // The publisher image view is always hidden; only the screen name is shown.
        viewHolder.blockImage.setVisibility(View.GONE);

        viewHolder.blockNameView.setText(screenName);
    }

    /**
     * Lays the text out with the title view's own paint at wrapWidth, with no extra line spacing,
     * and returns its line count. Returns 0 if building the layout throws.
     */
    public int countTitleLines(TextView titleView, CharSequence displayedText, int wrapWidth) {
        try {
            StaticLayout staticLayout =
                    new StaticLayout(displayedText, titleView.getPaint(), wrapWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

            int lineCount = staticLayout.getLineCount();

            return lineCount;

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    private void layoutImageArea(HotTopic topic, ViewHolder viewHolder) {

        // Content params are reset to full width and wrapped height first, so a recycled row drops
        // a height set earlier for another topic.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        viewHolder.contentLayout.requestLayout();

        // Default footer: rowHeight tall, placed left of the single image and below the content.
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, rowHeight);
        bottomParams.addRule(RelativeLayout.LEFT_OF, viewHolder.image.getId());
        bottomParams.addRule(RelativeLayout.BELOW, viewHolder.contentLayout.getId());

        int imageHeight = 0;
        // Square in style 1; otherwise width / 1.5, so a 324 px image is 216 px tall.
        if (displayStyle == 1) {
            imageHeight = imageWidth;
        } else {
            imageHeight = (int) (imageWidth / 1.5);
        }

        if (topic != null) {
            int imageSize = topic.images == null ? 0 : topic.images.size();
            if (imageSize > 0) {
                // One or two images use the single-image layout, which loads only the first image.
                if (imageSize < 3) {
                    // 单图
                    if (displayStyle == 2) {
                        int tLines = countTitleLines(viewHolder.titleView, topic.title, this.titleWidth);

                        // A title of three or more lines pushes the footer under the content
                        // across the full row. With 10 dp = 30 px and a 216 px image, the content
                        // height becomes 246 px.
                        if (tLines >= 3) {
                            RelativeLayout.LayoutParams belowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, rowHeight);
                            belowParams.addRule(RelativeLayout.BELOW, viewHolder.contentLayout.getId());
                            belowParams.topMargin = DeviceUtils.dip2px(QuavolixFramework.getContext(), 6.0F);
                            viewHolder.bottomContent.setLayoutParams(belowParams);

                            params = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            params.height = multiImageGap + imageHeight;
                            viewHolder.contentLayout.requestLayout();
                        } else {
                            // A shorter title keeps the footer beside the image, 6 dp below the
                            // content. With a 216 px image, an 84 px row and 18 px for 6 dp, the
                            // content height becomes 216 - 84 + 18 = 150 px.
                            bottomParams.topMargin = DeviceUtils.dip2px(QuavolixFramework.getContext(), 6.0F);
                            viewHolder.bottomContent.setLayoutParams(bottomParams);

                            params = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;

                            int block2TitleHeight = DeviceUtils.dip2px(QuavolixFramework.getContext(), 6.0F);

                            params.height = imageHeight - rowHeight + block2TitleHeight;
                            viewHolder.contentLayout.requestLayout();
                        }
                    }

                    // The image size is applied again here and matches what loadImages set for the
                    // single-image case.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.image
                            .getLayoutParams();
                    layoutParams.height = imageHeight;
                    layoutParams.width = this.imageWidth;
                    viewHolder.image.setLayoutParams(layoutParams);

                } else {
                    // Three or more images keep the default footer placement with a 3 dp gap.
                    bottomParams.topMargin = DeviceUtils.dip2px(QuavolixFramework.getContext(), 3.0F);
                    viewHolder.bottomContent.setLayoutParams(bottomParams);
                }
            } else {
                // With no images, the footer sits directly under the content.
                bottomParams.topMargin = 0;
                viewHolder.bottomContent.setLayoutParams(bottomParams);
            }
        }
    }

    /**
     * New params are built on each call, so rules from a previous binding of a recycled row do not
     * carry over. The time group is pinned to the right and aligned to the bottom of the publisher
     * name.
     */
    private void layoutTimeView(HotTopic topic, ViewHolder viewHolder) {
        // 设置tv_time_two在底部
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
        // The image's bottom margin is set here on every bind, whatever the image count.
        imageParams.bottomMargin = bottomMargin;
        viewHolder.image.requestLayout();

        timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeParams.addRule(RelativeLayout.CENTER_VERTICAL);

        timeParams.addRule(RelativeLayout.ALIGN_BOTTOM, viewHolder.blockNameView.getId());
        viewHolder.timeLayout.setLayoutParams(timeParams);
        viewHolder.timeLayout.requestLayout();
    }

    private void loadImages(HotTopic topic, final ViewHolder viewHolder) {
        try {

            ImageLoadParams params = new ImageLoadParams();
            params.anim = false;
            // The placeholder is a color resource shown while an image loads.
            params.placeholder = R.color.black_f;

            Context context = activity != null ? activity : QuavolixFramework.getContext();
            // Requests are tagged with the hash of the activity, or of the application context
            // when no activity was given.
            params.tag = context.hashCode();

            if (displayStyle == 1) {
                params.height = imageWidth;
                params.width = imageWidth;

            } else {
                params.height = (int) (imageWidth / 1.5);
                params.width = imageWidth;

            }

            // The size fields are filled before this check, but a null topic changes nothing in
            // the row.
            if (topic == null) {
                return;
            }

            // With no images, both the single image and the strip are hidden.
            if (topic.images == null || topic.images.size() == 0) {
                // 缺少图片
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.multiImageContainer.setVisibility(View.GONE);

            } else if (topic.images.size() >= 3) {
                // Three or more images switch to the strip and hide the single image.
                viewHolder.multiImageContainer.setVisibility(View.VISIBLE);
                viewHolder.image.setVisibility(View.GONE);

                int maxImageCount = 3;

                // The branch guarantees at least three images, so subList(0, 3) stays in range.
                List<String> currentImages = topic.images.subList(0, maxImageCount);

                LogUtils.log("====multi pic imageWidth=" + imageWidth + "height=" + params.height);
                // The strip receives a model for every image of the topic, with the single-image
                // width, the derived height, 3 as the count argument and the shared load params.
                viewHolder.multiImageView.displayImages(toDisplayImageModels(topic), this.imageWidth,
                        params.height, 3, params);
                LogUtils.log("====multi pic imageWidth=" + imageWidth);

            } else {

                // One or two images use the single image view with a right margin; only the first
                // URL is loaded.
                viewHolder.multiImageContainer.setVisibility(View.GONE);
                viewHolder.image.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
                imageParams.rightMargin = imageRightMargin;

                if (displayStyle == 1) {
                    imageParams.width = imageWidth;
                    imageParams.height = imageWidth;

                } else {
                    imageParams.height = params.height;
                    imageParams.width = imageWidth;

                }

                LogUtils.log("====single pic imageWidth=" + imageWidth + "height=" + params.height);
                viewHolder.image.setLayoutParams(imageParams);

                // Chinese characters in the first URL are encoded as UTF-8 before loading, and
                // loading goes through the application context.
                String url = URLEncoderUtils.encodeChineseChars(topic.images.get(0), "UTF-8");

                ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), viewHolder.image, url, params, null);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Builds one model per URL in list order, each marked as coming from the network; topic.images
     * must be non-null.
     */
    private List<MultiImageView.DisplayImageModel> toDisplayImageModels(HotTopic topic) {
        List<MultiImageView.DisplayImageModel> result = new ArrayList<MultiImageView.DisplayImageModel>();

        for (String url : topic.images) {
            MultiImageView.DisplayImageModel model = new MultiImageView.DisplayImageModel();
            model.url = url;
            model.fromNetwork = true;

            result.add(model);
        }

        return result;
    }

    public void onItemBound(ViewHolder viewHolder, final HotTopic topic, final int position) {
        if (this.activity == null) {
            return;
        }
    }

    /**
     * Caches one row's child views and is stored as the row's tag, so recycled rows skip the view
     * lookups.
     */
    public static class ViewHolder {
        public RelativeLayout styleTwoLayout;
        public RelativeLayout bottomContent;
        public View yunqiFeedsView;
        private View rootView;
        private LoaderImageView image;
        private LinearLayout contentLayout;
        private TextView titleView;
        private MultiImageView multiImageView;
        private FrameLayout multiImageContainer;
        private LoaderImageView blockImage;
        private TextView blockNameView;
        private TextView commentCountView;
        private RelativeLayout timeLayout;
        private TextView timeView;

        /**
         * Each child is looked up once, when its row is inflated.
         */
        void findViews(View rootView, int type) {
            this.rootView = rootView;
            styleTwoLayout = (RelativeLayout) rootView.findViewById(R.id.ll_style_two);
            image = (LoaderImageView) rootView.findViewById(R.id.iv_image);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
            titleView = (TextView) rootView.findViewById(R.id.tv_topic_title_two);
            multiImageView = (MultiImageView) rootView.findViewById(R.id.iv_multi_image);
            multiImageContainer = (FrameLayout) rootView.findViewById(R.id.fl_multi_image);
            bottomContent = (RelativeLayout) rootView.findViewById(R.id.rlBottomContent);
            blockImage = (LoaderImageView) rootView.findViewById(R.id.iv_block_two);
            blockNameView = (TextView) rootView.findViewById(R.id.tv_block_name_two);
            commentCountView = (TextView) rootView.findViewById(R.id.tv_comment_count_two);
            timeLayout = (RelativeLayout) rootView.findViewById(R.id.rlTime);
            timeView = (TextView) rootView.findViewById(R.id.tv_time_two);
            yunqiFeedsView = rootView.findViewById(R.id.view_yunqi_feeds);
        }
    }
}
