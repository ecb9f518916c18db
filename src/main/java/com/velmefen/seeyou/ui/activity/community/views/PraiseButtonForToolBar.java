/*
 * Wraps whatever listener a screen sets so that an accepted praise also flashes "+1" in a TextView
 * handed over through setTvPromotion; with no such view set, only the wrapped listener's answer is
 * passed on.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.views.PraiseButton;

/**
 * The praise button of the topic detail's bottom bar: a PraiseButton that also shows a "+1"
 * promotion text beside it when a tap praises.
 */
public class PraiseButtonForToolBar extends PraiseButton {

    private TextView tvPromotion;

    public PraiseButtonForToolBar(Context context) {
        super(context);
    }

    public PraiseButtonForToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTvPromotion(TextView tvPromotion) {
        this.tvPromotion = tvPromotion;
    }

    @Override
    public void setOnPraiseButtonListener(final OnPraiseButtonClickListener listener) {
        super.setOnPraiseButtonListener(new OnPraiseButtonClickListener() {
            @Override
            public boolean onClick(boolean praised) {
                // A null listener counts as accepting; the "+1" shows only when praised is true,
                // so un-praising never shows it.
                boolean accepted = listener == null || listener.onClick(praised);
                if (accepted && praised && tvPromotion != null) {
                    tvPromotion.setText("+1");
                    tvPromotion.setVisibility(View.VISIBLE);
                    // The text hides 800 ms later; quick repeated praises each post their own
                    // hide, so the earliest pending one ends the display.
                    tvPromotion.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvPromotion.setVisibility(View.GONE);
                        }
                    }, 800);
                }
                return accepted;
            }
        });
    }
}
