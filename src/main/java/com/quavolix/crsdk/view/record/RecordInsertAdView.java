/*
 * Shows one ad full-window over an activity after a record. The Builder creates the view, binds
 * the ad and its picture in initData, stores a listener, then show attaches the view to the decor
 * view and posts a SHOW statistic. Each of the three click targets reports to the listener and
 * removes the view. Tapping the picture also posts a CLICK statistic first.
 */
package com.quavolix.crsdk.view.record;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnInsertCRListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * The ad popped over the record page after a record: its picture on a dimmed page, shown and
 * reported once; tapping the picture opens it, the close button or the dim closes it.
 */
public class RecordInsertAdView extends FrameLayout {
    private final LoaderImageView mIvImage;
    private final ImageView mIvClose;
    private CRModel mCRModel;
    private OnInsertCRListener mListener;

    public RecordInsertAdView(Context context) {
        super(context);
        // Dims the page with black at alpha 0x99, about 60% opacity.
        setBackgroundColor(0x99000000);
        float dp = getResources().getDisplayMetrics().density;
        mIvImage = new LoaderImageView(context);
        // The picture is 280 by 360dp, centered; adding 0.5 rounds to the nearest pixel, so at
        // density 1.5 it is 420 by 540px.
        addView(mIvImage, new LayoutParams((int) (280 * dp + 0.5f), (int) (360 * dp + 0.5f), Gravity.CENTER));
        mIvClose = new ImageView(context);
        mIvClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // The 32dp close button sits centered at the bottom, raised 48dp from the edge.
        LayoutParams closeLp = new LayoutParams((int) (32 * dp + 0.5f), (int) (32 * dp + 0.5f), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        closeLp.bottomMargin = (int) (48 * dp + 0.5f);
        addView(mIvClose, closeLp);
        mIvImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CLICK statistic is posted before the listener runs and before removal, so it
                // is sent even with no listener.
                CRController.getInstance().postStatics(mCRModel, ACTION.CLICK);
                if (mListener != null) {
                    mListener.onClick(mCRModel);
                }
                dismiss();
            }
        });
        // Closing reports onClose and posts no statistic.
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose(mCRModel);
                }
                dismiss();
            }
        });
        // Tapping the dim area reports onCancle; taps on the picture or close button are taken by
        // their own listeners and do not reach this one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancle(mCRModel);
                }
                dismiss();
            }
        });
    }

    /**
     * Removes the view from whatever parent holds it; a second call finds no parent and does
     * nothing.
     */
    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Call initData before show, since show reports whatever model is set at that moment; each
     * Builder owns one view, so show should run once.
     */
    public static class Builder {
        private final Activity mActivity;
        private final RecordInsertAdView mView;

        public Builder(Activity activity) {
            mActivity = activity;
            mView = new RecordInsertAdView(activity);
        }

        /**
         * The model must not be null; the first picture in its list wins, else its single image
         * field, and nothing is loaded when both are empty.
         */
        public Builder initData(CRModel crModel) {
            mView.mCRModel = crModel;
            String image = crModel.getImages() != null && !crModel.getImages().isEmpty() ? crModel.getImages().get(0) : crModel.image;
            if (!TextUtils.isEmpty(image)) {
                ImageLoader.getInstance().displayImage(mActivity, mView.mIvImage, image, new ImageLoadParams(), null);
            }
            return this;
        }

        /**
         * The listener is read at click time, so it may be set before or after show.
         */
        public Builder registerListener(OnInsertCRListener listener) {
            mView.mListener = listener;
            return this;
        }

        public RecordInsertAdView show() {
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            // Attaches over the whole window so the dim covers everything.
            decor.addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            CRController.getInstance().postStatics(mView.mCRModel, ACTION.SHOW);
            return mView;
        }
    }
}
