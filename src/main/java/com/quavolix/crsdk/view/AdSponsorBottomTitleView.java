package com.quavolix.crsdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.view.base.AdBaseBottomView;

/**
 * The sponsor line under a live ad: avatar, sponsor name, the ad tag and the close button.
 */
public class AdSponsorBottomTitleView extends AdBaseBottomView {

    public AdSponsorBottomTitleView(Context context) {
        super(context);
    }

    public AdSponsorBottomTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The line itself does nothing on a tap; its owner sets what a tap does. */
    @Override
    public void onClick(View v) {
    }

    @Override
    public int getLayout() {
        return R.layout.ad_sponsor_bottom_title;
    }
}
