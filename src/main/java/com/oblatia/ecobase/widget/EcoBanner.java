package com.oblatia.ecobase.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * The sale home banner. While the page is being pulled to refresh (setRefresh(true)) its pages
 * do not scroll, so the pull is not taken for a swipe of the banner.
 */
public class EcoBanner extends Banner {
    public EcoBanner(Context context) {
        super(context);
    }

    public EcoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefresh(boolean refreshing) {
        setViewPagerIsScroll(!refreshing);
    }
}
