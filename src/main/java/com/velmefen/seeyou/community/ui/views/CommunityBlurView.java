/*
 * Shows a blurred copy of the image at a given URL, plus an overlay that marks either a finished
 * blur or a failure. bindData stores the URL in currentImageUrl, shows the failure overlay and
 * hands off to loadImage, which picks one of three paths. A GIF is played in gifView and its
 * current frame is blurred. On the R9s device, Fresco's own blur is drawn in frescoBlurView. Any
 * other image is fetched as a bitmap and blurred through BlurUtil. The bitmap and GIF callbacks
 * compare their URL with currentImageUrl and drop results from an older binding.
 */
package com.velmefen.seeyou.community.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.velmefen.seeyou.community.ui.blur.BlurUtil;
import com.velmefen.seeyou.community.ui.util.StringUtils;
import com.velmefen.seeyou.util_seeyou.CommunityAppInfoUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.yunqi.base.utils.SimpleImageLoaderCallback;
import com.oblatia.yunqi.base.utils.ViewFactoryUtil;
import com.melnerix.ifunctions.IAction;
import com.melnerix.ifunctions.IConsumer;

/**
 * 可统一设置需要高斯模糊的imageView和对应的图片区域
 */
public class CommunityBlurView extends FrameLayout {

    private final String TAG = "CommunityBlurView";

    /**
     * Plays the GIF so its current frame can be grabbed; it is hidden once a blurred bitmap is
     * shown or the Fresco blur is used.
     */
    private LoaderImageView gifView;

	/**
	 * bgImage1, bgImage2 and bgImage3 all receive the same blurred bitmap.
	 */
	private LoaderImageView bgImage1;

	private LoaderImageView bgImage2;

	private LoaderImageView bgImage3;

	private SimpleDraweeView frescoBlurView;

	private ImageView blurColorView;

	private ImageView failColorView;

	/**
	 * Shared by every load; each load writes its own width and height into it just before it
	 * starts.
	 */
	private ImageLoadParams loadParams;

	/**
	 * Kept from initView so blurBitmap can find the hosting Activity.
	 */
	private Context context;
	/**
	 * The URL last passed to bindData; it stays null until the first bind.
	 */
	private String currentImageUrl;


    public CommunityBlurView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommunityBlurView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommunityBlurView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * 给图片设置模糊效果并展示
     *
     * @param blurBitmap
     */
    private void blurBitmap(Bitmap blurBitmap) {
        LogUtils.log(TAG, "==---blurBitmap===111111");
        // A null bitmap means nothing can be blurred, so the failure overlay is shown instead.
        if (blurBitmap == null) {
            LogUtils.log(TAG, "==---blurBitmap===2222222222");
            showFailBgColor();
        } else {
            Activity activity = CommunityAppInfoUtils.getActivity(context);
            // With no live Activity the blur is skipped entirely, and the failure overlay set by
            // bindData stays up.
            if (activity != null && !activity.isFinishing()) {
                LogUtils.log(TAG, "==---blurBitmap===333333333333");
                // Captured now because the blur finishes later, and bindData may have switched to
                // another URL by then.
                final String boundUrl = currentImageUrl;
                BlurUtil.blurBitmap(activity, blurBitmap, 25, new IConsumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap createBitmap) {
                        LogUtils.log(TAG, "==---blurBitmap===44444444444");
                        // The result is posted to the UI thread because the views below may only
                        // be touched there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.log(TAG, "==---blurBitmap===555555555555===");
                                // Drops a blur whose URL is no longer the bound one, so an old
                                // image cannot overwrite a newer binding.
                                if (!TextUtils.equals(boundUrl, currentImageUrl)) {
                                    return;
                                }
                                showBlurColorBackground(R.drawable.community_blur_color_bitmap);
                                bgImage1.setImageBitmap(createBitmap);
                                bgImage2.setImageBitmap(createBitmap);
                                bgImage3.setImageBitmap(createBitmap);
                                // The GIF view is hidden so the still blurred frame shows in its
                                // place.
                                gifView.setVisibility(GONE);
                            }
                        });

                    }
                });
            }
        }
    }


    private void initView(Context c) {
		context = c;
        // The layout must contain every id looked up below; each later method uses these views
        // without a null check, except the two overlay helpers.
        ViewFactoryUtil.getLayoutInflater2().inflate(R.layout.base_layout_community_blur_view, this);
		gifView = (LoaderImageView) findViewById(R.id.iv_gif);
        bgImage1 = (LoaderImageView) findViewById(R.id.iv_bg_1);
        bgImage2 = (LoaderImageView) findViewById(R.id.iv_bg_2);
        bgImage3 = (LoaderImageView) findViewById(R.id.iv_bg_3);
        frescoBlurView = (SimpleDraweeView) findViewById(R.id.iv_fresco_blur);
        blurColorView = (ImageView) findViewById(R.id.blur_color);
        failColorView = (ImageView) findViewById(R.id.fail_color);

		// Placeholder, failure, retry and background all use the same color resource, with no
		// fade-in and with caching on.
		loadParams = new ImageLoadParams();
		loadParams.failureResId = R.color.black_f;
        loadParams.placeholderResId = R.color.black_f;
		loadParams.retryResId = R.color.black_f;
		loadParams.backgroundResId = R.color.black_f;
		loadParams.fadeIn =false;
		loadParams.useCache = true;
	}


	/**
	 * 加载普通图片
	 *
	 * @param imageUrl
	 * @param width
	 * @param height
	 */
	private void loadDefImage(final String imageUrl, final int width, final int height) {
		// The requested size goes into the shared params before the request starts.
		loadParams.width = width;
		loadParams.height = height;
		// The image is loaded without a target view, so the callback's Bitmap is the only output.
		ImageLoader.getInstance().loadImage(QuavolixFramework.getContext(), imageUrl, loadParams,
				new SimpleImageLoaderCallback() {
					@Override
					public void onSuccess(@Nullable ImageView loadedImageView, @Nullable Bitmap bitmap, @Nullable String string, @Nullable Object... extras) {
                        super.onSuccess(loadedImageView, bitmap, string, extras);
                        // Ignores a load that finished after bindData moved to another URL.
                        if (!imageUrl.equals(currentImageUrl)) {
                            return;
                        }
                        LogUtils.log(TAG, "loadDefImage==onSuccess=" + imageUrl + "=width="
                                + width + "==height==" + height);

                        LogUtils.i(TAG, "loadDefImage url=" + string);
                        // Success without a bitmap is treated the same as a failure.
                        if(bitmap != null) {
                            blurBitmap(bitmap);
                        } else {
                            LogUtils.log(TAG, "loadDefImage==onSuccess=" + "---showFailBgColor");
                            showFailBgColor();
                        }
					}
				});
	}

	/**
	 * 展示模糊fresco
	 *
	 * @param imageUrl
	 * @param width
	 * @param height
	 */
	private void displayBlurFresco(final String imageUrl, final int width, final int height) {
		loadParams.width = width;
		loadParams.height = height;
		frescoBlurView.setVisibility(VISIBLE);
		gifView.setVisibility(GONE);

		BlurUtil.displayBlurImage(frescoBlurView, imageUrl, 1, 50, new IAction() {
			@Override
			public void run() {
				LogUtils.log(TAG, "displayBlurFresco success");
                showBlurColorBackground(R.drawable.community_blur_color_fresco);
			}
		}, new IAction() {
			@Override
			public void run() {
				LogUtils.log(TAG, "displayBlurFresco fail");
				showFailBgColor();
			}
		});
	}


	/**
	 * 加载gif图片，取当前帧做模糊
	 *
	 * @param imageUrl
	 * @param width
	 * @param height
	 */
	private void loadGifImage(final String imageUrl, final int width, final int height) {
		loadParams.width = width;
		loadParams.height = height;
		// Unlike loadDefImage, this displays into gifView so Fresco builds an animatable whose
		// frame can be read.
		ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), gifView, imageUrl, loadParams,
				new SimpleImageLoaderCallback() {
					@Override
					public void onSuccess(@Nullable ImageView loadedImageView, @Nullable Bitmap bitmap, @Nullable String string, @Nullable Object... extras) {
						super.onSuccess(loadedImageView, bitmap, string, extras);
                        if (!imageUrl.equals(currentImageUrl)) {
                            return;
                        }
                        LogUtils.i(TAG, "loadGifImage url=" + string);

                        // No controller or animatable means there is no frame to read, so the
                        // failure overlay is shown.
                        if(gifView ==null || gifView.getController() == null || gifView.getController().getAnimatable() ==null) {
                            showFailBgColor();
                            return;
                        }

                        Animatable animatable = gifView.getController().getAnimatable();
                        // Only Fresco's AnimatedDrawable2 is handled; any other animatable, or a
                        // null current frame, ends at showFailBgColor below.
                        if (animatable instanceof AnimatedDrawable2) {
                            AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
                            // getCurrent returns the frame being shown at this moment, which is
                            // turned into a Bitmap and blurred like a still image.
                            Drawable drawableGifFirst = animatedDrawable2.getCurrent();
                            if (drawableGifFirst != null) {
                                Bitmap bitmap2 = FileUtils.drawableToBitmap(drawableGifFirst);
                                blurBitmap(bitmap2);
                                return;
                            }
                        }
                        showFailBgColor();
                    }
                });
	}

	/**
	 * 根据imageUrl加载图片
	 *
	 * @param imageUrl
	 * @param width
	 * @param height
	 */
	private void loadImage(String imageUrl, int width, int height) {
		// This is a substring test, so "a.gif?x=1" and "a.gif.jpg" both take the GIF path.
		if (imageUrl.contains(".gif")) {
			loadGifImage(imageUrl, width, height);
		} else {
			LogUtils.log(TAG, "loadImage==imageUrl=" + imageUrl + "=width="
					+ width + "==height==" + height+",this="+this);
			// R9s机型直接用fresco展示模糊图
			if ("R9s".equalsIgnoreCase(Build.DEVICE)) {
				gifView.setVisibility(GONE);
				frescoBlurView.setVisibility(VISIBLE);
				// Fresco draws the blur itself; its success and failure callbacks only switch the
				// overlays and do not check currentImageUrl.
				BlurUtil.displayBlurImage(frescoBlurView, imageUrl, 1, 25, new IAction() {
					@Override
					public void run() {
                        showBlurColorBackground(R.drawable.community_blur_color_bitmap);
					}
				}, new IAction() {
					@Override
					public void run() {
						showFailBgColor();
					}
				});
			} else {
				loadDefImage(imageUrl, width, height);
			}
		}
	}

	/**
	 * 设置模糊后的灰色背景色
	 */
	private void showBlurColorBackground(int drawableRes) {
        // The two overlays are kept mutually exclusive: showing one hides the other.
        if(blurColorView!=null&&failColorView!=null) {
            blurColorView.setVisibility(VISIBLE);
            blurColorView.setBackgroundResource(drawableRes);
            failColorView.setVisibility(GONE);
        }
	}

	/**
	 * 显示加载失败的灰色背景
	 */
	private void showFailBgColor() {
        if(blurColorView!=null&&failColorView!=null) {
            blurColorView.setVisibility(GONE);
            failColorView.setVisibility(VISIBLE);
        }
	}


    public void bindData(String imageUrl, int width, int height) {
        // Rebinding the same non-empty URL returns at once, so an already running or finished load
        // is not restarted. An empty URL always goes on.
        if(!StringUtils.isEmpty(imageUrl)&&imageUrl.equals(currentImageUrl)) {
            return;
        }
        // Set before loading so every callback started below compares against this value.
        currentImageUrl = imageUrl;
        // The failure overlay stands until a blur finishes; the bitmap views keep their earlier
        // images until then.
        showFailBgColor();
        if (!StringUtils.isEmpty(imageUrl)) {
            loadImage(imageUrl, width, height);
        } else {
            showFailBgColor();
        }
    }

    public String getCurrentImageUrl() {
        return currentImageUrl;
    }
}
