/*
 * Binds one feed item into the horizontal topic layout. bindViews finds the topic view and applies
 * the close setting. bindData fills the title, images, author, count, time and divider, then hands
 * over to the base holder for its own part. The Params fix the image size and the title and close
 * flags when built, and only autoPlay can change later. Because the holder keeps the Params object
 * itself, a change reaches every holder built with it.
 */
package com.velmefen.seeyou.ui.activity.community.ui.item;

import android.app.Activity;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.ICommunityFeedAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper;
import com.velmefen.seeyou.ui.activity.community.views.CommunityFeedHorizontalTopicView;

import java.util.List;

/**
 * Feed item that shows a topic in the horizontal layout (title left, image right), the default
 * topic row of the feed and of a circle's topic list; the image size and the title, close and
 * auto-play flags come from the Params.
 */
public class CommunityFeedHorizontalTopicHolder extends BaseCommunityFeedMiddleImageHolder {

    private CommunityFeedHorizontalTopicView topicView;
    private final Activity activity;
    private final ICommunityFeedAdapter adapter;
    private final Params params;

    public CommunityFeedHorizontalTopicHolder(Activity activity, ICommunityFeedAdapter adapter, Params params) {
        this.activity = activity;
        this.adapter = adapter;
        this.params = params;
    }

    @Override
    public void bindViews(View view) {
        topicView = (CommunityFeedHorizontalTopicView) view.findViewById(R.id.topic_view);
        // showClose cannot change once the Params are built, so it is applied once per inflated
        // view instead of on each bind.
        topicView.setShowClose(params.showClose);
        // bindViews must run before bindData, since topicView is only set here.
        super.bindViews(view);
    }

    @Override
    public void bindData(List<CommunityFeedModel> list, int pos) {
        CommunityFeedModel item = list.get(pos);
        CommunityFeedItemViewHelper.bindTitle(topicView.getTvTitle(), item, params.showTitle);
        topicView.setImages(activity, item.images, params.imageWidth, params.imageHeight);
        CommunityFeedItemViewHelper.setAuthorName(topicView.getTvName(), item);
        CommunityFeedItemViewHelper.setCountText(topicView.getTvCount(), item);
        CommunityFeedItemViewHelper.bindCloseDialog(activity, topicView.getIvClose(), item);
        CommunityFeedItemViewHelper.setVisibleText(topicView.getTvTime(), item.getTimeString());
        // INVISIBLE rather than GONE keeps the divider's space, so rows keep one height whether or
        // not the adapter puts the row at a block boundary.
        topicView.getDivider().setVisibility(adapter.shouldHideDivider(pos) ? View.INVISIBLE : View.VISIBLE);
        super.bindData(list, pos);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_community_feed_horizontal_style;
    }

    /** Options for the holder; the auto-play flag can change after the Params are built. */
    public static class Params {
        /**
         * The outer holder reads these fields directly, which Java allows because an enclosing
         * class can reach a nested class's private fields.
         */
        private int imageWidth;
        private int imageHeight;
        private boolean showTitle;
        private boolean showClose;
        private boolean autoPlay;

        private Params(Builder builder) {
            imageWidth = builder.imageWidth;
            imageHeight = builder.imageHeight;
            showTitle = builder.showTitle;
            showClose = builder.showClose;
            autoPlay = builder.autoPlay;
        }

        /**
         * This is the only field that can change after build, so the setting can be switched on a
         * Params object already given to holders.
         */
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public static final class Builder {
            /**
             * By default the image width and height are 0 unless set, the title is shown, the
             * close button is hidden and auto-play is on.
             */
            private int imageWidth;
            private int imageHeight;
            private boolean showTitle = true;
            private boolean showClose;
            private boolean autoPlay = true;

            public Builder setImageWidth(int val) {
                imageWidth = val;
                return this;
            }

            public Builder setImageHeight(int val) {
                imageHeight = val;
                return this;
            }

            /**
             * setWidth and setHeight are the same setters under shorter names.
             */
            public Builder setWidth(int val) {
                return setImageWidth(val);
            }

            public Builder setHeight(int val) {
                return setImageHeight(val);
            }

            public Builder showTitle(boolean val) {
                showTitle = val;
                return this;
            }

            public Builder showClose(boolean val) {
                showClose = val;
                return this;
            }

            public Builder setAutoPlay(boolean val) {
                autoPlay = val;
                return this;
            }

            public Params build() {
                return new Params(this);
            }
        }
    }
}
