/*
 * Builds its views in code: a vertical column holding the close button, the picture and the title,
 * anchored to the parent's right bottom corner. show binds the picture and text and routes the
 * three taps to the listener's three callbacks. hideAll and reset toggle only that column, so the
 * outer layout keeps its size and place.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.model.CRModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * The floating ad beside a list: its picture with a title and a close button, at the right
 * bottom of the page. It hides while the page is scrolled past its range and shows again.
 */
public class BesideWallCRView extends RelativeLayout {

    /**
     * Picture taps go to onGuideViewClick, title taps to onContentViewClick and the close button
     * to onClose; this view hides nothing itself on any of them.
     */
    public interface OnBesideWallClickListener {
        void onGuideViewClick();

        void onContentViewClick();

        void onClose();
    }

    private final LinearLayout mContent;
    private final LoaderImageView mIvImage;
    private final TextView mTvTitle;
    private final ImageView mIvClose;

    public BesideWallCRView(Context context) {
        super(context);
        // Each dp size below is density times dp plus 0.5, truncated, so it rounds to the nearest
        // pixel: 12dp at density 2.625 is 31.5 + 0.5, giving 32px.
        float dp = getResources().getDisplayMetrics().density;
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mIvImage = new LoaderImageView(context);
        mContent.addView(mIvImage, new LinearLayout.LayoutParams((int) (64 * dp + 0.5f), (int) (64 * dp + 0.5f)));
        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(11);
        mTvTitle.setTextColor(0xFF333333);
        mTvTitle.setMaxLines(1);
        mContent.addView(mTvTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.rightMargin = (int) (12 * dp + 0.5f);
        lp.bottomMargin = (int) (80 * dp + 0.5f);
        addView(mContent, lp);
        mIvClose = new ImageView(context);
        mIvClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Inserted at index 0 after the picture and title were added, so the close button sits
        // above the picture.
        mContent.addView(mIvClose, 0, new LinearLayout.LayoutParams((int) (18 * dp + 0.5f), (int) (18 * dp + 0.5f)));
    }

    public void show(CRModel crModel, String image, String title, final OnBesideWallClickListener listener) {
        // An empty image leaves whatever picture the view already had.
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.getInstance().displayImage(getContext(), mIvImage, image, new ImageLoadParams(), null);
        }
        mTvTitle.setText(title);
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        // Shown only when the ad's has_shut_action is 1; a null ad hides it.
        mIvClose.setVisibility(crModel != null && crModel.has_shut_action == 1 ? VISIBLE : GONE);
        // Each call replaces all three click handlers; with a null listener the taps do nothing.
        mIvImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGuideViewClick();
                }
            }
        });
        mTvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentViewClick();
                }
            }
        });
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    /** Hidden while the page is scrolled past the ad's range. */
    public void hideAll() {
        mContent.setVisibility(GONE);
    }

    public void reset() {
        mContent.setVisibility(VISIBLE);
    }
}
