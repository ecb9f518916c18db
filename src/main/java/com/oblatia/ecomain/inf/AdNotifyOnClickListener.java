package com.oblatia.ecomain.inf;

import android.view.View;

/**
 * These are the callbacks for an ad view: shown (exposure), click on the ad, click on close, and visibility change.
 */
public interface AdNotifyOnClickListener
{
    public void onAdExposure();

    public void onAdVisibilityChanged(boolean flag);

    public void onAdShown(View view);

    public void onAdLongClicked(View view);
}
