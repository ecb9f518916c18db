package com.oblatia.period.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shareable video player of CommonVideoPlayer as the full-screen page shows it: the same
 * player with its share button always shown and no collect button (the page it came from keeps
 * the collect state).
 */
public class CommonVideoFullPlayer extends CommonVideoPlayer {

    public CommonVideoFullPlayer(Context context) {
        super(context);
        setIsCollected(true);
        showShareView();
    }

    public CommonVideoFullPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsCollected(true);
        showShareView();
    }
}
