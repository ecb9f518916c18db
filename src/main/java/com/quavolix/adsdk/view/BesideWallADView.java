/*
 * A RelativeLayout that shows one ad image docked at its right edge and slides and fades it in and
 * out. loadAd fetches the image at screen size and passes the bitmap to setAd, which rebuilds the
 * child ImageView and starts showAnimation. Shared flags coordinate the calls. animating marks the
 * ad as shown: it is set when the show animation starts and cleared when the hide animation
 * starts. readyToShow becomes true one second after a show starts and gates both hideAd and
 * showAdDelayed. lastHideTime lets showAdDelayed wait 500 ms right after a hide.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class BesideWallADView extends RelativeLayout {
    private ImageView adImageView;
    private Bitmap adBitmap;
    private Bitmap backgroundBitmap;
    private boolean loaded;
    /**
     * Reset to true by each showAnimation so that onShown runs once per show, at the end of its
     * animation.
     */
    boolean firstShow = true;
    /**
     * Stays false until one second after the first show, so earlier hideAd and showAdDelayed calls
     * do nothing.
     */
    boolean readyToShow = false;
    OnBesideWallClickListener clickListener;
    private Context context;
    /**
     * Time of the last hideAd that passed the readyToShow check; showAdDelayed compares against
     * it.
     */
    private long lastHideTime;
    /**
     * True from the start of a show animation until the start of the next hide animation.
     */
    boolean animating;
    Bitmap loadedBitmap;

    public BesideWallADView(Context context) {
        super(context);
        this.context = context;
    }

    public BesideWallADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BesideWallADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A null adBitmap makes the whole call a no-op, and the previous image and listener stay in
     * place.
     */
    public void setAd(Bitmap adBitmap, Bitmap backgroundBitmap, final String text, final OnBesideWallClickListener listener) {
        if(adBitmap != null) {
            this.adBitmap = adBitmap;
            this.backgroundBitmap = backgroundBitmap;
            clickListener = listener;

            // Drops the old image reference, then detaches every child, so only the new image
            // remains.
            this.clearAd();
            this.removeAllViews();
            adImageView = new ImageView(context);
            int adWidth = DeviceUtils.dpToPx(context, 70);
            // Keeps the bitmap's aspect ratio at a 70dp width. At density 3 a 300x450 bitmap gives
            // 210*450/300 = 315.
            int adHeight = adWidth * this.adBitmap.getHeight() / this.adBitmap.getWidth();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adWidth, adHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            // The negative margin pushes 15dp of the image past the layout's right edge.
            lp.rightMargin = -DeviceUtils.dpToPx(context, 15);
            adImageView.setImageBitmap(adBitmap);
            adImageView.setVisibility(VISIBLE);
            this.addView(adImageView, lp);
            adImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickListener != null) {
                        clickListener.onAdClick();
                    }
                }
            });
            this.requestLayout();
            // If animating is already true, showAnimation returns at once, so the new image
            // appears without the slide-in.
            this.showAnimation();
        }
    }

    /**
     * The bitmap is decoded at full screen size. On success it goes to setAd with no background,
     * and failures are ignored.
     */
    public void loadAd(final String url, final String text, final String adUrl, final OnBesideWallClickListener listener) {
        // Cleared first so that a failed load leaves no earlier bitmap in this field.
        this.loadedBitmap = null;

        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.width = DeviceUtils.getScreenWidth(this.context);
        loadParams.height = DeviceUtils.getScreenHeight(this.context);
        ImageLoader.getInstance().loadImage(this.context.getApplicationContext(), url, loadParams, new AbstractImageLoader.onCallBack() {
            public void onProgress(int process, int total) {
            }

            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extend) {
                BesideWallADView.this.loadedBitmap = bitmap;
                if(BesideWallADView.this.loadedBitmap != null) {
                    BesideWallADView.this.setAd(BesideWallADView.this.loadedBitmap, null, adUrl, listener);
                }
            }

            public void onFail(String failingUrl, Object... extend) {
            }

            public void onExtend(Object... extend) {
            }
        });

    }

    /**
     * Needs adImageView and adBitmap to be set, which setAd does before calling it.
     */
    public void showAnimation() {
        if(!animating) {
            animating = true;
            firstShow = true;
            adImageView.setVisibility(VISIBLE);
            adImageView.clearAnimation();
            final AnimatorSet animatorSet = new AnimatorSet();
            new ObjectAnimator();
            // Starts offset to the right by the bitmap's pixel width, not the view's 70dp width,
            // and slides to its resting place.
            ObjectAnimator adXAnimator = ObjectAnimator.ofFloat(adImageView, "translationX", new float[]{(float)adBitmap.getWidth(), 0.0F});
            adXAnimator.setDuration(200);
            new ObjectAnimator();
            ObjectAnimator adAlphaAnimator = ObjectAnimator.ofFloat(adImageView, "alpha", new float[]{0.0F, 1.0F});
            // The fade runs 40 ms longer than the slide, so the image reaches full opacity after
            // it stops moving.
            adAlphaAnimator.setDuration(240);
            animatorSet.playTogether(adXAnimator, adAlphaAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    if(firstShow) {
                        firstShow = false;
                        onShown();
                    }

                }
            });
            animatorSet.start();
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    // Nothing in this class sets it back to false, so after the first show the
                    // gate stays open.
                    BesideWallADView.this.readyToShow = true;
                }
            }, 1000L);
        }

    }

    final void onShown() {
    }

    /**
     * Runs only while animating is true, so a second hideAd during a hide does nothing.
     */
    private void hideAnimation() {
        if(animating) {
            AnimatorSet animatorSet = new AnimatorSet();
            new ObjectAnimator();
            ObjectAnimator adXAnimator = ObjectAnimator.ofFloat(adImageView, "translationX", new float[]{0.0F, (float)adBitmap.getWidth()});
            adXAnimator.setDuration(200);
            new ObjectAnimator();
            ObjectAnimator adAlphaAnimator = ObjectAnimator.ofFloat(adImageView, "alpha", new float[]{1.0F, 0.0F});
            adAlphaAnimator.setDuration(240);
            animatorSet.playTogether(adXAnimator, adAlphaAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Cleared when the hide starts rather than when it ends, so showAdDelayed can
                    // begin a new show while the image is still sliding out.
                    animating = false;
                }
            });
            animatorSet.start();
        }
    }

    public void hideAd() {
        try {
            if(readyToShow) {
                lastHideTime = System.currentTimeMillis();
                this.hideAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showAdDelayed() {
        try {
            if(readyToShow) {
                long currentTime = System.currentTimeMillis();
                if(!animating) {
                    // A show within 500 ms of the last hide is deferred by 500 ms. For example, a
                    // hide at t=1000 and a call at t=1300 run showAnimation at t=1800, which
                    // checks animating again.
                    if (currentTime - lastHideTime <= 500) {
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAnimation();
                            }
                        }, 500);
                    } else {
                        showAnimation();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does not detach the view; setAd does that with removeAllViews right after.
     */
    private void clearAd() {
        this.loaded = false;
        if(adImageView != null) {
            adImageView.clearAnimation();
            adImageView = null;
        }
    }

    /**
     * The image's click handler calls onAdClick.
     */
    public interface OnBesideWallClickListener {
        void onAdClick();

        void onAdClose();
    }
}
