/*
 * Builds the big picture, the small picture and the close button in code, and keeps exactly one
 * picture visible through showBig. show loads both pictures, opens the big one and posts mFold on
 * a main-thread Handler to fold it after the stay time; closing and detaching cancel that pending
 * fold. The view starts folded, so before show only the small picture's area is visible.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.model.CRModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * The pregnancy home's floating ad with two pictures: it opens with the big picture for the
 * ad's stay seconds, then folds to the small one at the right edge; tapping the small one opens
 * the big one again (an expand), tapping the big one opens the ad.
 */
public class DoubleGuideBesideCrView extends RelativeLayout {

    public interface OnBesideWallClickListener {
        void onGuideViewClick();

        void onBesideExpand();

        void onClose();
    }

    private final LoaderImageView mIvBig;
    private final LoaderImageView mIvSmall;
    private final ImageView mIvClose;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CRModel mCRModel;
    /**
     * Posted by show and cancelled by close and detach; folding only swaps the two pictures and
     * never hides the whole view.
     */
    private final Runnable mFold = new Runnable() {
        @Override
        public void run() {
            showBig(false);
        }
    };

    public DoubleGuideBesideCrView(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        mIvBig = new LoaderImageView(context);
        // 120dp high and as wide as the parent less 24dp on each side, centred; the small picture
        // is 56dp at the right bottom, 80dp above the edge, and the close button sits at the top
        // right.
        LayoutParams big = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (120 * dp + 0.5f));
        big.addRule(CENTER_IN_PARENT);
        big.leftMargin = (int) (24 * dp + 0.5f);
        big.rightMargin = (int) (24 * dp + 0.5f);
        addView(mIvBig, big);
        mIvSmall = new LoaderImageView(context);
        LayoutParams small = new LayoutParams((int) (56 * dp + 0.5f), (int) (56 * dp + 0.5f));
        small.addRule(ALIGN_PARENT_RIGHT);
        small.addRule(ALIGN_PARENT_BOTTOM);
        small.bottomMargin = (int) (80 * dp + 0.5f);
        addView(mIvSmall, small);
        mIvClose = new ImageView(context);
        mIvClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        LayoutParams close = new LayoutParams((int) (20 * dp + 0.5f), (int) (20 * dp + 0.5f));
        close.addRule(ALIGN_PARENT_RIGHT);
        addView(mIvClose, close);
        showBig(false);
    }

    public void setData(CRModel crModel) {
        mCRModel = crModel;
    }

    public void show(CRModel crModel, String bigImage, String smallImage, int staySeconds, final OnBesideWallClickListener listener) {
        mCRModel = crModel;
        if (!TextUtils.isEmpty(bigImage)) {
            ImageLoader.getInstance().displayImage(getContext(), mIvBig, bigImage, new ImageLoadParams(), null);
        }
        if (!TextUtils.isEmpty(smallImage)) {
            ImageLoader.getInstance().displayImage(getContext(), mIvSmall, smallImage, new ImageLoadParams(), null);
        }
        mIvClose.setVisibility(crModel != null && crModel.has_shut_action == 1 ? VISIBLE : GONE);
        mIvBig.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGuideViewClick();
                }
            }
        });
        mIvSmall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding posts no new fold, so the big picture stays open unless a fold from
                // show is still pending.
                showBig(true);
                if (listener != null) {
                    listener.onBesideExpand();
                }
            }
        });
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is not removed here; hiding it is left to the listener's onClose.
                mHandler.removeCallbacks(mFold);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        showBig(true);
        // Cancelling first makes a repeated show restart the timer instead of folding early. A
        // stay of 0 or less becomes 1 second and 5 becomes 5000 ms; the long 1000L keeps the
        // product from overflowing int.
        mHandler.removeCallbacks(mFold);
        mHandler.postDelayed(mFold, Math.max(staySeconds, 1) * 1000L);
    }

    private void showBig(boolean big) {
        mIvBig.setVisibility(big ? VISIBLE : GONE);
        mIvSmall.setVisibility(big ? GONE : VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mFold);
        super.onDetachedFromWindow();
    }
}
