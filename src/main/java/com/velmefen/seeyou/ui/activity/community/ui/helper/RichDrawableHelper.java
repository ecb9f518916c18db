package com.velmefen.seeyou.ui.activity.community.ui.helper;

import com.facebook.drawee.drawable.RichDrawable;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * The badge drawn over a community image (long picture, gif): the drawable in a corner, 5dp from
 * its edges, as MultiImageView draws its badges.
 */
public class RichDrawableHelper {

    public static RichDrawable createRichDrawable(int resId) {
        RichDrawable badgeDrawable = new RichDrawable(QuavolixFramework.getContext().getResources().getDrawable(resId));
        int padding = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 5.0f);
        badgeDrawable.setPosition(10);
        badgeDrawable.setMargin(0, padding, 0, padding);
        return badgeDrawable;
    }

    public static RichDrawable create(int resId) {
        return createRichDrawable(resId);
    }
}
