package com.oblatia.period.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;

/**
 * The badge over a user's avatar (the V of a verified account): a badge picture laid over a corner
 * of the avatar inside the avatar's frame.
 */
public class UserBadgeImageView extends BadgeImageView {

    public UserBadgeImageView(Context context, View avatar, FrameLayout frame) {
        super(context, avatar);
    }
}
