package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "read up to here" separator of the feed: a text that folds flat (lower, lighter) and unfolds
 * while pressed.
 */
public class OrigamiTextView extends TextView {

    private boolean folded = true;

    public OrigamiTextView(Context context) {
        super(context);
    }

    public OrigamiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
        setAlpha(folded ? 0.6f : 1f);
        setScaleY(folded ? 0.9f : 1f);
    }

    public boolean isFolded() {
        return folded;
    }
}
