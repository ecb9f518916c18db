/*
 * Builds a banner ad block: it inflates a layout with an image and a close button, loads the ad
 * image into it and reports clicks and closes to ADController. The caller constructs it with an
 * ADRequestConfig, adds getRootView() to a parent, then calls bindData, which starts loadImage and
 * wires both click handlers. Skin changes reach applySkin through the listener registered on the
 * config. Closing by the button, or by a click on an ad marked is_disappeared, empties the parent,
 * sets closed and notifies the OnCloseListener, while close() only empties the parent and sets
 * closed.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.ValueAnimator;

public class CommunityBlockBannerView extends BaseView {
    private static final String TAG = "CommunityBlockBannerView";
    private Context context;
    View rootView;
    private String imageUrl;
    LoaderImageView imageView;
    private ImageView closeButton;
    /**
     * Read once at construction and used both as the image width and as the basis for its scaled
     * height.
     */
    int screenWidth;
    OnCloseListener closeListener;
    boolean closed = false;
    /**
     * Written into model.content_type as 1 when true and 0 when false before a close or click is
     * reported.
     */
    boolean contentFlag;
    ADRequestConfig requestConfig;

    public interface OnCloseListener  {
        void onClose();
    }

    public CommunityBlockBannerView(Context context, boolean contentFlag, ADRequestConfig requestConfig) {
        this.context = context;
        this.contentFlag = contentFlag;
        this.requestConfig = requestConfig;
        screenWidth = DeviceUtils.getScreenWidth(this.context);
        // Prefers the inflater supplied by the request config and falls back to one built from the
        // context.
        if (requestConfig.getInflater() == null){
            rootView = LayoutInflater
                    .from(this.context)
                    .inflate(R.layout.ad_block_banner, null);
        } else {
            rootView = requestConfig.getInflater()
                    .inflate(R.layout.ad_block_banner, null);
        }
        imageView = (LoaderImageView)rootView.findViewById(R.id.iv_image);
        closeButton = (ImageView)rootView.findViewById(R.id.iv_close);

        // Styles the close button now and again on every skin update the config reports.
        applySkin();
        // The anonymous listener holds a reference to this view, so the config keeps it reachable
        // while it keeps its listeners.
        requestConfig.addSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                applySkin();
            }
        });
    }

    @Override
    protected void applySkin() {
        try {
            // Routes the close icon through SkinEngine so that it follows the current skin;
            // failures are printed.
            SkinEngine.getInstance().setImageDrawable(this.context, this.closeButton, R.drawable.btn_close_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.applySkin();
    }

    public View getRootView() {
        return rootView;
    }

    public void bindData(final ADModel model, final boolean animated, final boolean useMiniImage) {
        try {
            // The image load is asynchronous, so the buttons below are wired before the bitmap
            // arrives.
            loadImage(model, animated, useMiniImage);

            // The close button shows only when has_shut_action is 1; a null model hides it.
            if(model != null && model.has_shut_action == 1) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A null model throws here and the catch swallows it, so nothing is
                        // reported.
                        model.content_type = (!contentFlag ? 0 : 1);
                        // The defaults are written to a new ADModel built from model, not to model
                        // itself.
                        ADModel adModel = new ADModel(model);
                        // A forum id of 0 or less is replaced by requestConfig.getType(), and a
                        // topic id of 0 or less by getLimit(). For example, forum_id 0 with type 5
                        // reports 5.
                        if (adModel.getForum_id() <= 0) {
                            adModel.setForum_id(requestConfig.getType());
                        }
                        if (adModel.getTopic_id() <= 0) {
                            adModel.setTopic_id(requestConfig.getLimit());
                        }
                        ADController.getInstance().closeAd(adModel);
                        ((ViewGroup)rootView.getParent()).removeAllViews();
                        closed = true;
                        if(closeListener != null) {
                            closeListener.onClose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            rootView.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An ad marked is_disappeared closes itself on a click but still goes on
                        // to report the click below.
                        if (model.is_disappeared) {
                            ((ViewGroup) rootView.getParent()).removeAllViews();
                            closed = true;
                            if (closeListener != null) {
                                closeListener.onClose();
                            }
                        }

                        model.content_type = (contentFlag ? 1 : 0);
                        if (model != null) {
                            // The dual-click listener receives the original model before the
                            // report is built.
                            if (requestConfig.getDualClickListener() != null) {
                                requestConfig.getDualClickListener().onClick(model);
                            }

                            ADModel adModel = new ADModel(model);
                            if (adModel.getForum_id() <= 0) {
                                adModel.setForum_id(requestConfig.getType());
                            }
                            if (adModel.getTopic_id() <= 0) {
                                adModel.setTopic_id(requestConfig.getLimit());
                            }
                            // Reports the click with the same forum and topic defaults as the
                            // close path.
                            ADController.getInstance().postAdAction(adModel, ACTION.CLICK);
                            // Only "liebao" ads also hit their click tracking URL; a null source
                            // throws here, after the click has been posted.
                            if (model.source.equals("liebao")) {
                                ADController.getInstance().callTrackUrl(model.click_tracking_url);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadImage(ADModel model, final boolean animated, final boolean useMiniImage) {
        try {
            // Either path returns early when there is no URL, leaving the image view's visibility
            // as it was.
            if (useMiniImage) {
                if (StringUtils.isEmpty(model.getMini_img())) {
                    return;
                }
                imageUrl = model.getMini_img();
            } else {
                // A null model or null images list throws and is caught, so no image loads.
                if (model.images.size() == 0) {
                    return;
                }
                imageUrl = model.images.get(0);
            }

            // Reached only after a URL was chosen, so this hides the view when that first image
            // string is empty.
            if(StringUtils.isEmpty(imageUrl)) {
                this.imageView.setVisibility(View.GONE);
            } else {
                this.imageView.setVisibility(View.VISIBLE);
                this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoadParams params = new ImageLoadParams();
                // Caps the decoded bitmap at screen size; the displayed size is set separately in
                // onSuccess.
                params.width = DeviceUtils.getScreenWidth(this.context);
                params.height = DeviceUtils.getScreenHeight(this.context);

                ImageLoader.getInstance().loadImage(this.context, this.imageUrl, params, new AbstractImageLoader.onCallBack() {
                    public void onProgress(int process, int total) {
                    }

                    public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... obj) {
                        if (bitmap != null) {
                            // Only the full image animates. Its height is scaled to the screen
                            // width: 1080 wide with a 640x200 bitmap gives 1080*200/640 = 337.
                            if (animated && !useMiniImage) {
                                int imageHeight = screenWidth * bitmap.getHeight() / bitmap.getWidth();
                                imageView.setImageBitmap(bitmap);
                                animateHeight(imageHeight);
                            } else {
                                // The cast assumes the image sits in a RelativeLayout; the size
                                // takes effect on the next layout pass.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                layoutParams.width = screenWidth;
                                layoutParams.height = screenWidth * bitmap.getHeight() / bitmap.getWidth();
                                imageView.requestLayout();
                                imageView.setImageBitmap(bitmap);
                            }
                        }

                    }

                    public void onFail(String failingUrl, Object... obj) {
                    }

                    public void onExtend(Object... obj) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void animateHeight(final int height) {
        try {
            // Grows the image from 0 to the target height over 300 ms, setting the width to the
            // screen width on every frame.
            final ValueAnimator anim = ValueAnimator.ofInt(new int[]{0, height});
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        int h = (Integer) animation.getAnimatedValue();
                        layoutParams.width = screenWidth;
                        layoutParams.height = h;

                        imageView.setLayoutParams(layoutParams);
                        imageView.requestLayout();
                        // On the final value the listener removes itself, so later reuse of the
                        // animator does not keep resizing the image.
                        if (h == height) {
                            anim.removeUpdateListener(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            anim.setDuration(300);
            anim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the close button, this does not notify the OnCloseListener; on a detached view it
     * throws after closed is already set.
     */
    public void close() {
        try {
            this.closed = true;
            ((ViewGroup)this.rootView.getParent()).removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void setOnCloseListener(OnCloseListener l) {
        this.closeListener = l;
    }
}
