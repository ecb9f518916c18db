package com.quavolix.crsdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.MinibannerShowListener;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * The picture banner of a topic page: the big banner (first image, as wide as the screen) or the
 * mini banner (mini_img) that slides in at the top. Not a View itself: getView gives the inflated
 * layout. A tap opens the ad through the click listener and reports the click; the close button
 * (when the ad allows it) reports the close and takes the banner out of its container.
 */
public class BannerView {
    private final Context mContext;
    private final boolean isMini;
    private final CRRequestConfig mCRRequestConfig;
    private final OnCRClickListener mOnCRClickListener;
    private final View rootView;
    private final ImageView ivImage;
    private final ImageView ivClose;
    private final int screenWidth;
    private boolean isClose = false;
    private boolean isHadPic = false;
    private int miniHeight;

    public BannerView(Context context, boolean isMini, String tagTitle, int tipsPosition, CRRequestConfig crRequestConfig,
                      OnCRClickListener onCRClickListener) {
        this.mContext = context;
        this.isMini = isMini;
        this.mCRRequestConfig = crRequestConfig;
        this.mOnCRClickListener = onCRClickListener;
        screenWidth = DeviceUtils.getScreenWidth(context);
        LayoutInflater inflater = crRequestConfig.getLayoutInflater() != null ? crRequestConfig.getLayoutInflater() : LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.cr_topic_banner, null);
        ivImage = (ImageView) rootView.findViewById(R.id.iv_image);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
        TextView tvTag = (TextView) rootView.findViewById(R.id.tv_tuiguang);
        // The tag sits in the corner that tips_position names (1 top left, 2 top right, 3 bottom
        // left, 4 bottom right); any other value, or no tag text, hides it.
        if (StringUtils.isEmpty(tagTitle) || tipsPosition < 1 || tipsPosition > 4) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setText(tagTitle);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTag.getLayoutParams();
            params.addRule(tipsPosition % 2 == 1 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(tipsPosition <= 2 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            tvTag.setLayoutParams(params);
        }
    }

    public View getView() {
        return rootView;
    }

    public ImageView getIvImage() {
        return ivImage;
    }

    public boolean isClose() {
        return isClose;
    }

    /** Whether the banner's picture has arrived. */
    public boolean isHadPic() {
        return isHadPic;
    }

    /** The mini banner's height once its picture is in, else 0. */
    public int getMiniHeight() {
        return miniHeight;
    }

    public void handleHideClose() {
        ivClose.setVisibility(View.GONE);
    }

    public void handleShowClose(CRModel crModel) {
        ivClose.setVisibility(crModel != null && crModel.has_shut_action == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds the ad and loads its picture (the mini picture when useMini). isAdd grows the big
     * banner open when it is new in its container; the listener hears when the picture is shown.
     */
    public void show(final CRModel crModel, final boolean isAdd, final boolean useMini, final MinibannerShowListener listener) {
        handleShowClose(crModel);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;
                CRController.getInstance().closeAD(crModel);
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtil.interceptJump(mCRRequestConfig.getActivity(), crModel) && mOnCRClickListener != null) {
                    mOnCRClickListener.onClick(crModel);
                }
                CRController.getInstance().postStatics(crModel, ACTION.CLICK);
                crModel.isClicked = true;
            }
        });
        String url = useMini ? crModel.getMini_img() : (crModel.images != null && crModel.images.size() > 0 ? crModel.images.get(0) : null);
        if (StringUtils.isEmpty(url)) {
            ivImage.setVisibility(View.GONE);
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        params.width = screenWidth;
        ImageLoader.getInstance().loadImage(mContext, url, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extend) {
                if (bitmap == null || bitmap.getWidth() <= 0) {
                    return;
                }
                // As wide as the screen, as high as the picture's ratio gives (640x200 on a 1080px
                // screen: 337px).
                final int height = screenWidth * bitmap.getHeight() / bitmap.getWidth();
                final ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = height;
                ivImage.setLayoutParams(layoutParams);
                ivImage.setImageBitmap(bitmap);
                ivImage.setVisibility(View.VISIBLE);
                if (isAdd && !isMini) {
                    // A banner new in its container grows open from 0 to its height.
                    ValueAnimator anim = ValueAnimator.ofInt(0, height);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            layoutParams.height = (Integer) animation.getAnimatedValue();
                            ivImage.requestLayout();
                        }
                    });
                    anim.setDuration(300);
                    anim.start();
                }
                isHadPic = true;
                if (isMini) {
                    miniHeight = height;
                }
                if (listener != null) {
                    listener.onComplte();
                }
            }

            @Override
            public void onFail(String url, Object... extend) {
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onExtend(Object... extend) {
            }
        });
    }
}
