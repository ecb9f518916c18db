package com.oblatia.ecomain.inf;

import android.view.View;

/**
 * These are the callbacks for an ad view: click, long click, shown, and visibility change.
 */
public interface AdNotifyOnClickListener
{
    public void onAdClicked();

    public void onAdVisibilityChanged(boolean flag);

    public void onAdShown(View view);

    public void onAdLongClicked(View view);
}
