package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The part of the send panel that pops up over the keyboard: it holds the pop bars and the emoji
 * and photo panels. The manager only shows and hides it (setVisible/relayout); the modules inside
 * are set up by the manager itself.
 */
public class PopContainer extends SendPanelModule {

    public PopContainer(Context context) {
        super(context);
    }

    public PopContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PopContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit(ISendPanelManager manager) {
        // Nothing of its own to set up: its children are modules with their own init.
    }
}
