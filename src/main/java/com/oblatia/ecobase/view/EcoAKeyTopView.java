/*
 * Drives a back-to-top control that morphs between a round button and a wider pill showing tip
 * text, working on views it looks up in a host layout. bindViews must run before any other use,
 * since the animations and click handling read the views it finds. A circle click shrinks the
 * circle, and animateWidth widens deformationLayout; at full width either a first-time hint
 * appears or a countdown starts, and the countdown's timeout reaches animateWidth again through
 * the handler, which collapses the pill back to the circle and plays a pulse. The expanded and
 * animating flags change only when an animation reaches its end value, and updateForScroll and
 * updateState also go through that collapse.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Timer;
import java.util.TimerTask;

public class EcoAKeyTopView implements View.OnClickListener {
    // Layout components
    public RelativeLayout baseLayout;
    public RelativeLayout deformationLayout;
    public LinearLayout circularLayout;
    public TextView tipText;
    public ImageView innerImage;
    // Internal state
    private boolean expanded;
    /**
     * Blocks a second animateWidth while one is running; cleared on its final frame.
     */
    private boolean animating;
    private boolean pinned;
    private boolean locked;
    /**
     * Show request from updateForScroll, held until the collapse pulse finishes.
     */
    private boolean pendingShow;
    /**
     * Ticks left before the timeout; reset to 3 whenever a countdown starts or ends.
     */
    private int countdown = 3;
    private Timer hideTimer;
    private View rootView;
    private int maxWidth;
    private int minWidth;
    private int tickMessage = 1000;
    private Context context;
    private ImageView hintImage;
    private RelativeLayout toggleLayout;
    private RelativeLayout backTopLayout;
    private OnAKeyTopClickListener clickListener;

    /**
     * Built with no looper argument, so it runs on the thread that constructed this object, and
     * the Timer's background tick reaches onTimeout on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == tickMessage) {
                onTimeout();
            }
            super.handleMessage(msg);
        }
    };

    public EcoAKeyTopView(Context context, RelativeLayout toggleLayout, RelativeLayout backTopLayout) {
        this.backTopLayout = backTopLayout;
        this.context = context;
        this.toggleLayout = toggleLayout;
        toggleLayout.setVisibility(View.GONE);
    }

    /**
     * Animates the width of deformationLayout between minWidth and maxWidth over 240 ms, opening
     * when expanded is false and closing when it is true; the tip text stays hidden while it runs.
     */
    private void animateWidth() {
        if (animating) return;
        animating = true;

        tipText.setVisibility(View.GONE);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deformationLayout.getLayoutParams();
        ValueAnimator widthAnimator;
        if (expanded) {
            hintImage.setVisibility(View.GONE);
            widthAnimator = ValueAnimator.ofInt(maxWidth, minWidth);
        } else {
            widthAnimator = ValueAnimator.ofInt(minWidth, maxWidth);
        }

        final ValueAnimator animatorRef = widthAnimator;
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int widthValue = (Integer) animation.getAnimatedValue();
                    params.width = widthValue;
                    deformationLayout.requestLayout();
                    // An int animator's last frame yields exactly its end value, so these equality
                    // checks mark completion; on that frame the listener removes itself and
                    // expanded flips.
                    if (expanded) {
                        // Closing: the hint is recorded as shown, the pill is swapped for the
                        // circle with its width set to 0, and the pulse plays.
                        if (widthValue == minWidth) {
                            markHintShown();
                            toggleLayout.setVisibility(View.GONE);
                            deformationLayout.setVisibility(View.INVISIBLE);
                            circularLayout.setVisibility(View.VISIBLE);
                            tipText.setVisibility(View.VISIBLE);
                            params.width = 0;
                            deformationLayout.requestLayout();
                            playPulseAnimation();
                            animating = false;
                            animatorRef.removeUpdateListener(this);
                            expanded = !expanded;
                        }
                    } else if (widthValue == maxWidth) {
                        toggleLayout.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.VISIBLE);
                        if (!isHintShown()) {
                            hintImage.setVisibility(View.VISIBLE);
                        } else {
                            startCountdown();
                        }
                        animating = false;
                        animatorRef.removeUpdateListener(this);
                        expanded = !expanded;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        widthAnimator.setDuration(240);
        widthAnimator.start();
    }

    /**
     * Collapses only when open, stopping any countdown first.
     */
    private void onTimeout() {
        if (expanded) {
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            animateWidth();
        }
    }

    /**
     * Ticks every second after a one-second delay: 3 becomes 2 at 1 s and 2 becomes 1 at 2 s, then
     * at 3 s it sends tickMessage and stops, so the pill closes about three seconds after this
     * call. Any earlier timer is cancelled first so only one counts.
     */
    private void startCountdown() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        countdown = 3;
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdown == 1) {
                    Message msg = new Message();
                    msg.what = tickMessage;
                    handler.sendMessage(msg);
                    hideTimer.cancel();
                    countdown = 3;
                } else {
                    countdown--;
                }
            }
        }, 1000, 1000);
    }

    /**
     * Boolean kept under the key a_key_top through EcoSPHepler; markHintShown sets it on the first
     * completed collapse.
     */
    private boolean isHintShown() {
        return EcoSPHepler.getShareInstance().getBoolean("a_key_top", false);
    }

    private void markHintShown() {
        EcoSPHepler.getShareInstance().putBoolean("a_key_top", true);
    }

    private void bindClickListeners() {
        circularLayout.setOnClickListener(this);
        deformationLayout.setOnClickListener(this);
        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
    }

    /**
     * Plays a grow from 0.75 to 1.1 over 120 ms, then a shrink from 1.1 to 1.0 over 80 ms, on the
     * circle; the grow starts from the 0.75 scale that showBackToTop left it at.
     */
    private void playPulseAnimation() {
        AnimatorSet pulse = new AnimatorSet();
        ValueAnimator shrink = ValueAnimator.ofFloat(1.1f, 1.0f);
        shrink.setDuration(80);
        ValueAnimator grow = ValueAnimator.ofFloat(0.75f, 1.1f);
        grow.setDuration(120);
        final ValueAnimator shrinkRef = shrink;
        shrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                // setScaleX and setScaleY exist only from API 11, so older devices skip the
                // scaling.
                if (Build.VERSION.SDK_INT >= 11) {
                    circularLayout.setScaleX(scale);
                    circularLayout.setScaleY(scale);
                }
                // On the final 1.0 frame a held show request is applied: the base layout hides and
                // backTopLayout appears.
                if (scale == 1.0f) {
                    if (hideTimer != null) hideTimer.cancel();
                    if (pendingShow) {
                        pendingShow = false;
                        hideBaseLayout();
                        if (backTopLayout != null) {
                            backTopLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    shrinkRef.removeUpdateListener(this);
                }
            }
        });
        final ValueAnimator growRef = grow;
        grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                if (Build.VERSION.SDK_INT >= 11) {
                    circularLayout.setScaleX(scale);
                    circularLayout.setScaleY(scale);
                }
                if (scale == 1.1f) {
                    growRef.removeUpdateListener(this);
                }
            }
        });
        pulse.play(grow).before(shrink);
        pulse.start();
    }

    /**
     * Circle-click path: resets the countdown, makes the pill visible, shrinks the circle to 0.75
     * over 160 ms, then hides the circle and calls animateWidth to open the pill.
     */
    private void showBackToTop() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        countdown = 3;
        tipText.setText("回到顶部");
        deformationLayout.setVisibility(View.VISIBLE);
        final ValueAnimator shrink = ValueAnimator.ofFloat(1.0f, 0.75f);
        shrink.setDuration(160);
        shrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                if (Build.VERSION.SDK_INT >= 11) {
                    circularLayout.setScaleX(scale);
                    circularLayout.setScaleY(scale);
                }
                if (scale == 0.75f) {
                    shrink.removeUpdateListener(this);
                    circularLayout.setVisibility(View.INVISIBLE);
                    animateWidth();
                }
            }
        });
        shrink.start();
    }

    /**
     * Before the hint is recorded, this dismisses it and starts the countdown; afterwards it
     * closes the pill at once if open.
     */
    public void toggle() {
        if (isHintShown()) {
            onTimeout();
        } else {
            hintImage.setVisibility(View.GONE);
            startCountdown();
        }
    }

    /**
     * Waits 300 ms on the calling thread's looper, then hides and collapses the pill if it is
     * still open.
     */
    public void scheduleHide() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (expanded) {
                    deformationLayout.setVisibility(View.INVISIBLE);
                    animateWidth();
                }
            }
        }, 300);
    }

    /**
     * Stops the countdown and hides the pill without changing expanded; on a circle click,
     * showBackToTop runs next and makes the pill visible again.
     */
    public void hideDeformation() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (expanded) {
            deformationLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void hideBaseLayout() {
        if (baseLayout != null && baseLayout.getVisibility() != View.GONE) {
            baseLayout.setVisibility(View.GONE);
        }
    }

    public void hideBackTop() {
        if (backTopLayout != null) {
            backTopLayout.setVisibility(View.GONE);
        }
    }

    public void dimBaseLayout() {
        if (baseLayout != null && baseLayout.getVisibility() != View.INVISIBLE) {
            baseLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finds the child views and converts the two widths to pixels: at 2 px per dp, maxWidth is 270
     * and minWidth is 100. The base layout starts gone.
     */
    public void bindViews(View root) {
        this.rootView = root;
        int density = DeviceUtils.dpToPx(context, 135.0f);
        maxWidth = density;
        minWidth = DeviceUtils.dpToPx(context, 50.0f);
        // Most ids come from com.oblatia.framework.ui.R. Only iv_inner comes from the ecobase R.
        baseLayout = (RelativeLayout) root.findViewById(R.id.rl_base_akeytop);
        baseLayout.setVisibility(View.GONE);
        circularLayout = (LinearLayout) root.findViewById(R.id.llCircularAKeyTop);
        innerImage = (ImageView) root.findViewById(com.oblatia.ecobase.R.id.iv_inner);
        deformationLayout = (RelativeLayout) root.findViewById(R.id.rlDeformationAKeyTop);
        ViewUtil.applyRoundOutline(deformationLayout, 15.0f);
        tipText = (TextView) root.findViewById(R.id.tvAkeyTop);
        hintImage = (ImageView) root.findViewById(R.id.ivHint);
        bindClickListeners();
    }

    public void setClickListener(OnAKeyTopClickListener listener) {
        this.clickListener = listener;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void showBaseLayout() {
        if (baseLayout != null && baseLayout.getVisibility() != View.VISIBLE) {
            baseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On API 17, a circle click only notifies the listener and the control does not morph; on
     * other versions it notifies, hides the hint and opens the pill through showBackToTop. A pill
     * click notifies, hides the hint and collapses after 300 ms.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.llCircularAKeyTop) {
            if (id == R.id.rlDeformationAKeyTop) {
                if (Build.VERSION.SDK_INT >= 11) {
                    deformationLayout.setAlpha(1.0f);
                }
                if (clickListener != null) {
                    clickListener.onAKeyTopClick();
                }
                hintImage.setVisibility(View.GONE);
                scheduleHide();
            }
        } else if (Build.VERSION.SDK_INT == 17) {
            if (clickListener != null) {
                clickListener.onAKeyTopClick();
            }
        } else {
            if (Build.VERSION.SDK_INT >= 11) {
                deformationLayout.setAlpha(1.0f);
            }
            if (clickListener != null) {
                clickListener.onAKeyTopClick();
            }
            hintImage.setVisibility(View.GONE);
            hideDeformation();
            showBackToTop();
        }
    }

    public void updateForScroll(boolean show) {
        // While expanded, the form collapses first, and the show request waits in pendingShow
        // until the pulse ends. While collapsed, it applies at once.
        if (expanded) {
            // backTopLayout stays hidden during the collapse and appears afterwards only if
            // pendingShow is still true when the pulse ends.
            hideBackTop();
            pendingShow = show;
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            animateWidth();
        } else {
            // Collapsed: the base layout is hidden and backTopLayout follows show directly.
            hideBaseLayout();
            if (backTopLayout != null) {
                backTopLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The list moved or jumped: an expanded form collapses back to the circle. */
    public void updateState() {
        // Skips while an animation runs, leaving it to finish and keeping the countdown as it is.
        if (expanded && !animating) {
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            animateWidth();
        }
    }

    /**
     * Returns the root passed to bindViews, or null before that call.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Called on every click of the circle or the pill, before any animation starts.
     */
    public interface OnAKeyTopClickListener {
        void onAKeyTopClick();
    }
}
