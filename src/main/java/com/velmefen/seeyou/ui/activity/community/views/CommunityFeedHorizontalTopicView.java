/*
 * A topic row built in code. A horizontal row holds a text column weighted to fill the width and
 * an image to its right, hidden at first, and a 1 px divider sits under the row. Callers fill the
 * title and bottom line through the getters; the name, count, time and close getters pass through
 * to the NameAndCountView. setImages sizes the image and loads it. The fields are protected, so
 * subclasses reach the same parts.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;

import java.util.List;

/**
 * A topic of the community feed laid out in a row: its title and bottom line (name, replies,
 * time) on the left and its first image on the right.
 */
public class CommunityFeedHorizontalTopicView extends LinearLayout {

    protected final TextView tvTitle;
    protected final NameAndCountView nameAndCountView;
    protected final LoaderImageView imageView;
    protected final View divider;

    public CommunityFeedHorizontalTopicView(Context context) {
        this(context, null);
    }

    public CommunityFeedHorizontalTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // An 8 dp gap in pixels, for example 24 px at density 3. It is used for the image's left
        // margin and the row's top and bottom padding.
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        tvTitle = new TextView(context);
        // The title is capped at two lines, so a long title cannot make the row grow without
        // limit.
        tvTitle.setMaxLines(2);
        nameAndCountView = new NameAndCountView(context);
        texts.addView(tvTitle);
        texts.addView(nameAndCountView);
        // Zero width with weight 1 lets the text column take whatever width the image leaves, or
        // the full width while the image is GONE.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        imageView = new LoaderImageView(context);
        // Hidden until setImages is given a non-empty list, so a topic without images gets
        // full-width text.
        imageView.setVisibility(GONE);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.leftMargin = gap;
        row.addView(imageView, imageParams);
        row.setPadding(0, gap, 0, gap);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public NameAndCountView getNameAndCountView() {
        return nameAndCountView;
    }

    public TextView getTvName() {
        return nameAndCountView.getTvName();
    }

    public TextView getTvCount() {
        return nameAndCountView.getTvCount();
    }

    public TextView getTvTime() {
        return nameAndCountView.getTvTime();
    }

    public android.widget.ImageView getIvClose() {
        return nameAndCountView.getIvClose();
    }

    public View getDivider() {
        return divider;
    }

    public void setShowClose(boolean showClose) {
        nameAndCountView.setShowClose(showClose);
    }

    /** The publisher's nickname, or nothing for a topic without one. */
    public void setName(TopicUserModel publisher) {
        getTvName().setText(publisher == null || publisher.screen_name == null ? "" : publisher.screen_name);
    }

    /** Shows the first image at the given size; no image hides the image place. */
    public void setImages(Activity activity, List<String> images, int width, int height) {
        // A null or empty list hides the image and returns before its layout params are touched.
        if (images == null || images.isEmpty()) {
            imageView.setVisibility(GONE);
            return;
        }
        imageView.setVisibility(VISIBLE);
        // This cast holds because the constructor added the image to a LinearLayout with
        // LinearLayout.LayoutParams. The width and height given are in pixels.
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
        // The loader gets the same width and height as the view.
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.width = width;
        loadParams.height = height;
        // Only the first image is shown; any further entries are ignored.
        ImageLoader.getInstance().displayImage(activity.getApplicationContext(), imageView, images.get(0), loadParams, null);
    }
}
