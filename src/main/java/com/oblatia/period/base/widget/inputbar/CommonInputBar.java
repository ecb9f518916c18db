package com.oblatia.period.base.widget.inputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bottom input bar of period's detail screens (comment, praise, share). Each bar inflates its
 * own layout and sets up its own praise view, so both are left to the subclass
 * (SmallVideoCommonInputBar); the constructors run them in that order.
 */
public abstract class CommonInputBar extends LinearLayout {
    /** Whether the praise count shows "0" rather than nothing when there is no praise. */
    protected boolean isNeedShowZero;

    public CommonInputBar(Context context) {
        super(context);
        init(context);
    }

    public CommonInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonInputBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflateInputLayout(context);
        initPraiseUI();
    }

    /** Inflates the bar's layout into this view. */
    public abstract void inflateInputLayout(Context context);

    /** Looks up the praise view of the inflated layout. */
    protected abstract void initPraiseUI();

    public void isNeedShowZero(boolean isNeedShowZero) {
        this.isNeedShowZero = isNeedShowZero;
    }

    public abstract void setPraiseViewVisible(boolean visible);

    public abstract void showDefaultPraiseIcon();
}
