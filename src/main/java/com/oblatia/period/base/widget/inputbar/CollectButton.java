package com.oblatia.period.base.widget.inputbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The collect (favourite) button of the detail bottom bars: one drawable when not collected,
 * another when collected. A tap asks the listener to collect or uncollect; the button switches
 * only when the listener answers true.
 */
public class CollectButton extends ImageView {

    public interface OnCollectButtonClickListener {
        /** @param collectOperate true to collect, false to uncollect; answers whether it went ahead */
        boolean onCollectClick(boolean collectOperate);
    }

    private boolean collected;
    private int normalDrawable;
    private int collectedDrawable;
    private OnCollectButtonClickListener listener;

    public CollectButton(Context context) {
        this(context, null);
    }

    public CollectButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean operate = !collected;
                if (listener != null && listener.onCollectClick(operate)) {
                    setCollectStateWithAnimator(operate);
                }
            }
        });
    }

    public void setCollectDrawables(int normal, int selected) {
        normalDrawable = normal;
        collectedDrawable = selected;
        refresh();
    }

    public void setOnCollectButtonClickListener(OnCollectButtonClickListener listener) {
        this.listener = listener;
    }

    public void setCollectState(boolean collected) {
        this.collected = collected;
        refresh();
    }

    /** Sets the state and pops the icon (scales it up and back). */
    public void setCollectStateWithAnimator(boolean collected) {
        setCollectState(collected);
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    public boolean isCollected() {
        return collected;
    }

    private void refresh() {
        int drawable = collected ? collectedDrawable : normalDrawable;
        if (drawable != 0) {
            setImageResource(drawable);
        }
    }
}
