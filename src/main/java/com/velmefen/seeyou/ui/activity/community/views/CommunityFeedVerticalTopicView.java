/*
 * A topic item stacked top to bottom, with three image views built once in the constructor and
 * reused by each setImages call. setImages shows as many of them as there are images, up to three,
 * and hides the rest, so a reused view never keeps images from a longer earlier list. The title,
 * name, count, time and close views are reached through getters, most of which pass through to the
 * NameAndCountView.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

/**
 * A topic of the community feed laid out top to bottom: its title, a row of up to three images,
 * the bottom line (name, replies, time, close) and a divider.
 */
public class CommunityFeedVerticalTopicView extends LinearLayout {

    /**
     * The most images one item shows. It also sets how many image views are built.
     */
    private static final int MAX_IMAGES = 3;

    private final TextView tvTitle;
    private final LinearLayout imageRow;
    private final LoaderImageView[] imageViews = new LoaderImageView[MAX_IMAGES];
    private final NameAndCountView nameAndCountView;
    private final View divider;

    public CommunityFeedVerticalTopicView(Context context) {
        this(context, null);
    }

    public CommunityFeedVerticalTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A 4 dp gap in pixels. It is each image's right margin and the image row's top and bottom
        // padding.
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        tvTitle = new TextView(context);
        tvTitle.setMaxLines(2);
        addView(tvTitle);
        imageRow = new LinearLayout(context);
        imageRow.setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_IMAGES; i++) {
            imageViews[i] = new LoaderImageView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every image gets the right margin, the last one too.
            params.rightMargin = gap;
            imageRow.addView(imageViews[i], params);
        }
        imageRow.setPadding(0, gap, 0, gap);
        addView(imageRow);
        nameAndCountView = new NameAndCountView(context);
        addView(nameAndCountView);
        divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public TextView getTvTitle() {
        return tvTitle;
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

    public ImageView getIvClose() {
        return nameAndCountView.getIvClose();
    }

    public View getDivider() {
        return divider;
    }

    public void setShowClose(boolean showClose) {
        nameAndCountView.setShowClose(showClose);
    }

    /** Shows up to three images at the given size; an empty list hides the row. */
    public void setImages(Activity activity, List<String> images, int width, int height) {
        // Examples: 5 images give count 3; 2 images show two views and hide the third; a null list
        // gives 0 and hides the row.
        int count = images == null ? 0 : Math.min(MAX_IMAGES, images.size());
        imageRow.setVisibility(count == 0 ? GONE : VISIBLE);
        for (int i = 0; i < MAX_IMAGES; i++) {
            // Views past count are hidden on every call, so an earlier longer list leaves nothing
            // behind.
            if (i >= count) {
                imageViews[i].setVisibility(GONE);
                continue;
            }
            imageViews[i].setVisibility(VISIBLE);
            // This cast holds because each view was added to imageRow with
            // LinearLayout.LayoutParams. All shown images get the same pixel size.
            LayoutParams params = (LayoutParams) imageViews[i].getLayoutParams();
            params.width = width;
            params.height = height;
            imageViews[i].setLayoutParams(params);
            ImageLoadParams loadParams = new ImageLoadParams();
            loadParams.width = width;
            loadParams.height = height;
            ImageLoader.getInstance().displayImage(activity.getApplicationContext(), imageViews[i], images.get(i), loadParams, null);
        }
    }
}
