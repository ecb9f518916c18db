/*
 * Shows a horizontal row of up to a fixed number of remote images, three by default. Each slot is
 * a RelativeLayout that holds a full-size LoaderImageView and a small label pinned to its
 * bottom-right corner. initViews builds the slots once, and the two display methods then size,
 * fill and show them from a list of URLs. Tapping a shown image opens a full-screen, drag-to-close
 * preview of every URL in the list, starting at the tapped one. The slot arrays and imageCount are
 * shared state: the display methods index the arrays only up to imageCount, so they depend on
 * initViews having sized all of them together.
 */
package com.oblatia.period.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.URLEncoderUtils;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.period.base.R;
import com.oblatia.period.base.activity.PreviewImageWithDragCloseActivity;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FigureImageView extends LinearLayout {
    private static final int DEFAULT_COUNT = 3;

    /**
     * Parallel arrays indexed by slot: layouts[i] contains images[i] and labels[i], and all three
     * have length imageCount.
     */
    private RelativeLayout[] layouts;
    private LoaderImageView[] images;
    private TextView[] labels;

    private Context context;
    private int imageCount = DEFAULT_COUNT;

    public FigureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, DEFAULT_COUNT);
    }

    public FigureImageView(Context context) {
        super(context);
        initViews(context, DEFAULT_COUNT);
    }

    /**
     * Rebuilds every slot from scratch. It removes existing children, so calling it again replaces
     * rather than appends. A count of zero or less throws before any state changes. padding is 5dp
     * converted to pixels and serves as both the label's margins and its side padding.
     */
    private void initViews(Context ctx, int count) {
        if (count <= 0) {
            throw new RuntimeException("FigureImageView must be greater than 0");
        }
        int padding = DeviceUtils.dpToPx(ctx, 5.0F);

        imageCount = count;
        this.context = ctx;

        this.removeAllViews();
        layouts = new RelativeLayout[count];
        images = new LoaderImageView[count];
        labels = new TextView[count];

        RelativeLayout.LayoutParams relParams;
        for (int i = 0; i <= count - 1; i++) {
            layouts[i] = new RelativeLayout(context);
            images[i] = new LoaderImageView(context);

            relParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The image fills its slot, and the label is added after it so it draws on top.
            layouts[i].addView(images[i], relParams);

            labels[i] = new TextView(ctx);
            relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relParams.rightMargin = padding;
            relParams.bottomMargin = padding;
            labels[i].setGravity(android.view.Gravity.CENTER);
            labels[i].setTextSize(10f);
            labels[i].setTextColor(ctx.getResources().getColor(R.color.white_a));
            labels[i].setPadding(padding, 0, padding, DeviceUtils.dpToPx(ctx, 1.0F));
            layouts[i].addView(labels[i], relParams);
            // Added without explicit params, so LinearLayout supplies LinearLayout.LayoutParams,
            // which the display methods later cast to.
            addView(layouts[i]);
        }
    }

    private void setImageCount(int count) {
        initViews(context, count);
    }

    /**
     * width and height are in pixels and applied as given, while margin is in dp and converted. A
     * null or empty list hides the whole row and leaves the slots untouched.
     */
    public void displayImage(final List<DisplayImageModel> pic, int width, int height, int margin, ImageLoadParams imageLoadParams) {
        if (pic == null || pic.size() == 0) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams linearParams;
        // Resizes every slot and hides it first, so a slot left over from an earlier, longer list
        // stays hidden. For example, a two-item list leaves slot 2 GONE. Only slots after the
        // first get the left gap, so the row has no leading space.
        for (int i = 0; i <= imageCount - 1; i++) {
            RelativeLayout relativeLayout = layouts[i];
            linearParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            linearParams.height = height;
            linearParams.width = width;
            if (i != 0) {
                linearParams.leftMargin = DeviceUtils.dpToPx(context, margin);
            }
            relativeLayout.requestLayout();
            relativeLayout.setVisibility(View.GONE);
        }
        final int count = pic.size();
        for (int i = 0; i < count; i++) {
            DisplayImageModel displayImageModel = pic.get(i);
            // Extra items are ignored: with five URLs and three slots, items 3 and 4 get no slot.
            if (i > imageCount - 1) {
                break;
            }
            // A slot whose URL is empty stays hidden and keeps its old click listener, but it
            // still takes its index, so later items do not shift left.
            if (!StringUtils.isEmpty(displayImageModel.url)) {
                // Clears whatever the slot showed before the new load starts.
                images[i].setRichDrawable(null);
                layouts[i].setVisibility(View.VISIBLE);
                labels[i].setVisibility(View.GONE);
                // The URL has its Chinese characters encoded as UTF-8 before loading. The
                // application context is passed so the load is not tied to this view's context.
                ImageLoader.getInstance().displayImage(context.getApplicationContext(),
                        images[i], URLEncoderUtils.encodeChineseChars(displayImageModel.url, "UTF-8"),
                        imageLoadParams, null);
                // Copied into a final local because the listener captures it. It is both the slot
                // index and the list index, since slots map one-to-one to list positions.
                final int position = i;
                images[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<PreviewImageModel> previewImages = new ArrayList<PreviewImageModel>();
                        DisplayImageModel displayImageModel;
                        // The preview list is built on each click from the whole captured list,
                        // including items past the visible slots and items with empty URLs, so the
                        // preview can page through all count entries. Raw URLs are used here, not
                        // the encoded ones.
                        for (int i = 0; i < count; i++) {
                            displayImageModel = pic.get(i);
                            PreviewImageModel previewImageModel = new PreviewImageModel();
                            previewImageModel.isLocal = false;
                            previewImageModel.imageUrl = displayImageModel.url;
                            previewImages.add(previewImageModel);
                        }
                        PreviewUiConfig previewUiConfig = new PreviewUiConfig(1, previewImages, position, null);
                        previewUiConfig.enableDrag = true;
                        previewUiConfig.fullScreen = true;
                        previewUiConfig.previewType = 1;
                        // Launched with the view's own context, not the application context used
                        // for loading.
                        PreviewImageWithDragCloseActivity.enterActivity(FigureImageView.this.context, previewUiConfig);
                    }
                });
            }
        }
    }

    /**
     * Like displayImage, but loads each image with displayHeicOrImage.
     */
    public void displayImageCorners(final List<DisplayImageModel> pic, int width, int height, int margin, ImageLoadParams imageLoadParams) {
        // Sizing, hiding, skipping and click handling follow the same steps as displayImage.
        if (pic == null || pic.size() == 0) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams linearParams;
        for (int i = 0; i <= imageCount - 1; i++) {
            RelativeLayout relativeLayout = layouts[i];
            linearParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            linearParams.height = height;
            linearParams.width = width;
            if (i != 0) {
                linearParams.leftMargin = DeviceUtils.dpToPx(context, margin);
            }
            relativeLayout.requestLayout();
            relativeLayout.setVisibility(View.GONE);
        }
        final int count = pic.size();
        for (int i = 0; i < count; i++) {
            DisplayImageModel displayImageModel = pic.get(i);
            if (i > imageCount - 1) {
                break;
            }
            if (!StringUtils.isEmpty(displayImageModel.url)) {
                images[i].setRichDrawable(null);
                layouts[i].setVisibility(View.VISIBLE);
                labels[i].setVisibility(View.GONE);
                // The only step that differs from displayImage: loading goes through
                // displayHeicOrImage.
                ImageLoader.getInstance().displayHeicOrImage(context.getApplicationContext(),
                        images[i], URLEncoderUtils.encodeChineseChars(displayImageModel.url, "UTF-8"),
                        imageLoadParams, null);
                final int position = i;
                images[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<PreviewImageModel> previewImages = new ArrayList<PreviewImageModel>();
                        DisplayImageModel displayImageModel;
                        for (int i = 0; i < count; i++) {
                            displayImageModel = pic.get(i);
                            PreviewImageModel previewImageModel = new PreviewImageModel();
                            previewImageModel.isLocal = false;
                            previewImageModel.imageUrl = displayImageModel.url;
                            previewImages.add(previewImageModel);
                        }
                        PreviewUiConfig previewUiConfig = new PreviewUiConfig(1, previewImages, position, null);
                        previewUiConfig.enableDrag = true;
                        previewUiConfig.fullScreen = true;
                        previewUiConfig.previewType = 1;
                        PreviewImageWithDragCloseActivity.enterActivity(FigureImageView.this.context, previewUiConfig);
                    }
                });
            }
        }
    }

    /**
     * Holds one entry's URL. An empty or null url leaves that entry's slot hidden.
     */
    public static class DisplayImageModel {
        public String url;
    }
}
