/*
 * Binds one community feed entry into a vertical topic card: a title, an image strip, the author,
 * a count, a close button and a time, plus a divider whose visibility the adapter decides for each
 * position. Display options arrive as a Params object made by its Builder. Image size and
 * close-button visibility are copied when the holder is built, while the showTitle flag is read
 * from the shared Params on every bind. initView must run before bindData, because bindData writes
 * into the views that initView looks up, and both call the base holder after their own work.
 */
package com.velmefen.seeyou.ui.activity.community.ui.item;

import android.app.Activity;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.ICommunityFeedAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper;
import com.velmefen.seeyou.ui.activity.community.views.CommunityFeedVerticalTopicView;

import java.util.ArrayList;
import java.util.List;

public class CommunityFeedVerticalTopicHolder extends BaseCommunityFeedMiddleImageHolder {

    private CommunityFeedVerticalTopicView topicView;
    private View divider;
    private Activity activity;
    private ICommunityFeedAdapter adapter;

    private int imageWidth;
    private int imageHeight;
    private boolean showClose;
    /**
     * Kept by reference, so a later Params.setShowTitle call changes how later binds treat titles
     * and images. The copied width, height and showClose fields do not follow later changes.
     */
    private Params params;

    public CommunityFeedVerticalTopicHolder(Activity activity, ICommunityFeedAdapter adapter, Params params) {
        this.activity = activity;
        this.adapter = adapter;
        this.params = params;
        this.showClose = params.showClose;
        this.imageWidth = params.imageWidth;
        this.imageHeight = params.imageHeight;
    }

    @Override
    public void initView(View view) {
        // The divider belongs to the topic view, so it can only be fetched after the topic view is
        // found. showClose is applied once here, not on each bind.
        topicView = (CommunityFeedVerticalTopicView) view.findViewById(R.id.topic_view);
        divider = topicView.getDivider();
        topicView.setShowClose(showClose);
        super.initView(view);
    }

    @Override
    public void bindData(List<CommunityFeedModel> list, int pos) {
        CommunityFeedModel data = list.get(pos);
        fillTopic(activity, data, imageWidth, imageHeight);
        setDividerVisible(pos);
        super.bindData(list, pos);
    }

    public void fillTopic(Activity activity, CommunityFeedModel item, int imageWidth, int imageHeight) {
        // 分割内容，显示标题/图片/文字
        CommunityFeedItemViewHelper.bindTitle(topicView.getTvTitle(), item, params.showTitle);
        // Decides whether the images are passed on. For example, showTitle false with type 1 gives
        // an empty list. Type 2 always keeps item.images, even with the title hidden. Any other
        // type keeps them whatever showTitle is.
        boolean shouldDrawImageArea = true;
        if(!params.showTitle) {// 不显示标题且类型为1时，不显示图片区
            if (item.type == 1) {
                shouldDrawImageArea = false;
            }
        }

        if (item.type == 2) {
            shouldDrawImageArea = true;
        }
        // When the image area is suppressed, an empty list is passed instead of null, so setImages
        // gets a list in both cases.
        List<String> images = shouldDrawImageArea ? item.images : new ArrayList<>();
        topicView.setImages(activity, images, imageWidth, imageHeight);

        CommunityFeedItemViewHelper.setAuthorName(topicView.getTvName(), item);
        CommunityFeedItemViewHelper.setCountText(topicView.getTvCount(), item);
        CommunityFeedItemViewHelper.bindCloseDialog(activity, topicView.getIvClose(), item);
        CommunityFeedItemViewHelper.setVisibleText(topicView.getTvTime(), item.getTimeString());
    }


    private void setDividerVisible(int pos) {
        if (adapter.shouldHideDivider(pos)) {
            // INVISIBLE, not GONE, keeps the divider's space, so the card's height is the same
            // whichever way the adapter decides.
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_community_feed_vertical_style;
    }

    /**
     * Values are fixed after build, except showTitle and autoPlay, which have setters. The
     * enclosing holder reads the private fields directly, which Java allows for nested classes.
     */
    public static class Params {
        private int imageWidth;
        private int imageHeight;
        private boolean showTitle;
        private boolean showClose;

        private Params(Builder builder) {
            imageWidth = builder.imageWidth;
            imageHeight = builder.imageHeight;
            showTitle = builder.showTitle;
            showClose = builder.showClose;
            autoPlay = builder.autoPlay;
        }

        public void setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
        }

        /** Whether a video topic plays by itself when shown (a circle's list turns it off). */
        private boolean autoPlay = true;

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        public static final class Builder {
            private int imageWidth;
            private int imageHeight;
            /**
             * Titles are shown unless the caller turns them off. showClose and both image sizes
             * default to false and zero.
             */
            private boolean showTitle = true;
            private boolean showClose;

            public Builder() {
            }

            public Builder imageWidth(int val) {
                imageWidth = val;
                return this;
            }

            public Builder imageHeight(int val) {
                imageHeight = val;
                return this;
            }

            /**
             * Alias for imageWidth that returns the same builder, as setHeight does for
             * imageHeight.
             */
            public Builder setWidth(int val) {
                return imageWidth(val);
            }

            public Builder setHeight(int val) {
                return imageHeight(val);
            }

            private boolean autoPlay = true;

            public Builder setAutoPlay(boolean val) {
                autoPlay = val;
                return this;
            }

            public Builder showTitle(boolean val) {
                showTitle = val;
                return this;
            }

            public Builder showClose(boolean val) {
                showClose = val;
                return this;
            }

            public Params build() {
                return new Params(this);
            }
        }
    }
}
