package com.oblatia.ecobase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

/**
 * One row of promotion tags under a goods title: a picture tag when the tag has a picture URL,
 * else its name in a stroked label.
 */
public class HomeTagViewGroup extends LinearLayout {
    private static final int TAG_HEIGHT_DP = 16;
    private View firstSubsidyView;
    /** Height of the picture tags in pixels; 0 keeps the default of 16dp. */
    private int tagHeight;

    public HomeTagViewGroup(Context context) {
        this(context, null);
    }

    public HomeTagViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Sets the height, in pixels, of the picture tags added from now on. */
    public void setTagHeight(int heightPx) {
        this.tagHeight = heightPx;
    }

    private int pictureTagHeight() {
        return tagHeight > 0 ? tagHeight : dp(TAG_HEIGHT_DP);
    }

    /** Shows tags (none for null or empty). */
    public void dynamicAddTagArrays(List<PromotionTag> tags) {
        addTags(tags, 10f);
    }

    /** Same, with the slightly larger labels of the card style. */
    public void addCardViewTagArrays(List<PromotionTag> tags) {
        addTags(tags, 11f);
    }

    /** The view of the first tag shown (the subsidy tag leads the row), or null. */
    public View firstSubsidyTagView() {
        return firstSubsidyView;
    }

    private void addTags(List<PromotionTag> tags, float textSize) {
        removeAllViews();
        firstSubsidyView = null;
        if (tags == null) {
            return;
        }
        for (PromotionTag tag : tags) {
            if (tag == null) {
                continue;
            }
            View view;
            if (!TextUtils.isEmpty(tag.pict_url)) {
                LoaderImageView image = new LoaderImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoadParams params = new ImageLoadParams();
                params.height = pictureTagHeight();
                ImageLoader.getInstance().displayImage(getContext(), image, tag.pict_url, params, null);
                view = image;
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, pictureTagHeight()));
            } else if (!TextUtils.isEmpty(tag.name)) {
                TextView text = new StrokeTextView(getContext());
                text.setText(tag.name);
                text.setTextSize(textSize);
                view = text;
                addView(view);
            } else {
                continue;
            }
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.rightMargin = dp(4);
            if (firstSubsidyView == null) {
                firstSubsidyView = view;
            }
        }
    }
}
