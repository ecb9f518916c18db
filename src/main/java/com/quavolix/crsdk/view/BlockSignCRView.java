/*
 * Builds a horizontal row of a 24dp icon and a one-line title in code; fillViewByMyAD then binds
 * an ad to it and moves the row into the config's header container. A tap reports the click and
 * lets ViewUtil.interceptJump handle the jump first, calling the config's click listener only when
 * it does not.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * The own ("myad") ad of a community block's sign-in line: icon and title, shown in the page's
 * header container in place of what was there; a tap opens the ad and is reported.
 */
public class BlockSignCRView extends LinearLayout {
    private final CRRequestConfig mConfig;
    private final LoaderImageView mIvIcon;
    private final TextView mTvTitle;

    public BlockSignCRView(Context context, CRRequestConfig config) {
        super(context);
        mConfig = config;
        float dp = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setPadding((int) (12 * dp + 0.5f), (int) (6 * dp + 0.5f), (int) (12 * dp + 0.5f), (int) (6 * dp + 0.5f));
        mIvIcon = new LoaderImageView(context);
        addView(mIvIcon, new LayoutParams((int) (24 * dp + 0.5f), (int) (24 * dp + 0.5f)));
        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(0xFF333333);
        mTvTitle.setTextSize(13);
        mTvTitle.setMaxLines(1);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (8 * dp + 0.5f);
        addView(mTvTitle, lp);
    }

    public void fillViewByMyAD(final CRModel crModel) {
        // A null ad leaves the row and the header container as they were.
        if (crModel == null) {
            return;
        }
        mTvTitle.setText(crModel.getTitle());
        // The first entry of images wins; with no list, or an empty one, the single image field is
        // used.
        String image = crModel.getImages() != null && !crModel.getImages().isEmpty() ? crModel.getImages().get(0) : crModel.image;
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.getInstance().displayImage(getContext(), mIvIcon, image, new ImageLoadParams(), null);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the jump, whatever interceptJump decides.
                CRController.getInstance().postStatics(crModel, ACTION.CLICK);
                if (!ViewUtil.interceptJump(mConfig.getActivity(), crModel) && mConfig.getOnCRClickListener() != null) {
                    mConfig.getOnCRClickListener().onClick(crModel);
                }
                crModel.isClicked = true;
            }
        });
        ViewGroup container = mConfig.getHeaderContainer();
        if (container != null) {
            // Clearing the container first also drops this row if it was already there, so a
            // second call does not add it twice; addView requires that the row have no other
            // parent. With no container the row is filled but not placed anywhere.
            container.removeAllViews();
            container.addView(this);
            container.setVisibility(VISIBLE);
        }
    }
}
