/*
 * Builds one ViewPager page per PreviewImageModel: local non-WebP images are fetched through
 * ImageLoader and shown in a LargeImageView, and every other image is loaded into a zoomable
 * PhotoDraweeView. Taps and long presses on either view go to an optional OnPreviewActionListener
 * along with the model's originalUrl. When the host is PreviewImageWithDragCloseActivity, the
 * adapter reads that activity's first and current positions, initial translation and source
 * rectangle. It uses them to place the first page and, once that page's remote image loads, to
 * grow it from the source rectangle. setPrimaryItem records the visible page, which getCurrentView
 * and isScrolledToEnd then inspect.
 */
package com.oblatia.period.base.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavolix.frescopainter.FrescoPainter;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.ImageUtils;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingSmallView;
import com.oblatia.framework.ui.widgets.switchbutton.ui.Util;
import com.oblatia.period.base.R;
import com.oblatia.period.base.helper.ImageDragHelper;
import com.oblatia.period.base.helper.OptImageDragManager;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class PreviewImageAdapter extends PagerAdapter implements ImageDragHelper.IGetCurrentViewAdapter {

    /**
     * Used as the inflater context and for screen metrics, and checked for
     * PreviewImageWithDragCloseActivity to reach its position and rectangle getters.
     */
    private Activity activity;
    /**
     * May be null; every tap and long-press handler checks it before calling.
     */
    private OnPreviewActionListener actionListener;
    /**
     * Only setData changes this list, by clearing and refilling it; pages index into it by
     * position.
     */
    private List<PreviewImageModel> models = new ArrayList<>();
    /**
     * The page most recently passed to setPrimaryItem; null until the pager first calls it.
     */
    private View currentView;
    /**
     * Set to true when the enter animation starts and never cleared in this class, so the
     * animation plays at most once per adapter.
     */
    private boolean animating = false;

    public PreviewImageAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(View container, final int position) {

        // Inflated with no parent; the view is added to the container by hand below and returned
        // as the page key.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_image_preview_item_news, null);

        setupItemView(position, view);

        ViewGroup vp = (ViewGroup) container;
        vp.addView(view);

        // The returned view is both the page and its key, so isViewFromObject compares by identity
        // and destroyItem removes this same view.
        return view;
    }

    private void setupItemView(final int position, View view) {
        final LargeImageView largeImageView = view.findViewById(R.id.largeImageView);
        final PhotoDraweeView mPhotoDraweeView = view.findViewById(R.id.zoomImage);
        // Lets the ViewPager take over a horizontal swipe once a zoomed image reaches its edge, so
        // paging still works while zoomed.
        mPhotoDraweeView.setAllowParentInterceptOnEdge(true);
        final LoadingSmallView loadingView = view.findViewById(R.id.loadingView);
        // Starts hidden; both loaders hide it again on success and on failure.
        loadingView.hide();

        final PreviewImageModel model = models.get(position);

        mPhotoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // A failing listener is caught and printed so it cannot break touch dispatch.
                try {
                    if (actionListener != null) {
                        actionListener.onItemClick(position, model.originalUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mPhotoDraweeView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                try {
                    if (actionListener != null) {
                        actionListener.onItemLongClick(position, model.originalUrl, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false reports the long press as unconsumed.
                return false;
            }
        });
        largeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (actionListener != null) {
                        actionListener.onItemClick(position, model.originalUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        largeImageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                try {
                    if (actionListener != null) {
                        actionListener.onItemLongClick(position, model.originalUrl, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });


        final String originalUrl = model.originalUrl;
        String urlShow = model.showUrl;

        loadingView.setStatus(1);
        // An empty showUrl falls back to originalUrl, e.g. showUrl "" with originalUrl "a.jpg"
        // loads "a.jpg" for display.
        if (StringUtils.isEmpty(urlShow)) {
            urlShow = originalUrl;
        }

        if (activity instanceof PreviewImageWithDragCloseActivity) {
            PreviewImageWithDragCloseActivity iwdcActivity = (PreviewImageWithDragCloseActivity) activity;
            // Only the page at the activity's first position gets the start offset, and only when
            // that offset is nonzero.
            if (position == iwdcActivity.getmFirstPosition() && iwdcActivity.getInitTransY() != 0) {
                mPhotoDraweeView.setTranslationY(iwdcActivity.getInitTransY());
            }
        }

        // A local JPEG goes to the LargeImageView path using originalUrl; a local WebP or any
        // remote URL goes to PhotoDraweeView using the display URL.
        if (ImageUtils.isLocalImage(originalUrl) && !ImageUtils.isWebp(originalUrl)) {
            mPhotoDraweeView.setVisibility(View.GONE);
            loadImage(originalUrl, largeImageView, loadingView, mPhotoDraweeView);
        } else {
            loadRemoteImage(position, urlShow, mPhotoDraweeView, loadingView);
            largeImageView.setVisibility(View.GONE);
            mPhotoDraweeView.setVisibility(View.VISIBLE);
        }

        // Tags the page with its position.
        view.setTag(position);

    }

    /**
     * 用LargeImageView加载大图
     */
    private void loadImage(String originalUrl, final LargeImageView largeImageView, final LoadingSmallView loadingView, final PhotoDraweeView mPhotoDraweeView) {

        // loadOriginal asks for the full image, since the LargeImageView decodes it itself.
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = com.oblatia.framework.ui.R.color.black_f;
        params.loadOriginal = true;
        ImageLoader.getInstance().requestImage(QuavolixFramework.getContext(), originalUrl, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... objects) {
                // Prefers the file already in the Fresco cache so LargeImageView decodes from
                // disk; if none is cached it is handed the URL. The callback's bitmap is not used.
                File file = FrescoPainter.getInstance().getCachedFile(url);
                if (file != null) {
                    largeImageView.setImage(new FileBitmapDecoderFactory(file));
                } else {
                    largeImageView.setImageUri(url);
                }
                loadingView.hide();
                mPhotoDraweeView.setVisibility(View.GONE);
                largeImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String s, Object... objects) {
                // On failure the no-image drawable is shown in the PhotoDraweeView and the large
                // view is hidden, the opposite of the success case.
                loadingView.hide();
                mPhotoDraweeView.setImageResource(R.drawable.apk_remind_noimage);
                mPhotoDraweeView.setVisibility(View.VISIBLE);
                largeImageView.setVisibility(View.GONE);
            }

            // Progress and extension callbacks are ignored.
            @Override
            public void onProgress(int i, int i1) {

            }

            @Override
            public void onExtend(Object... objects) {

            }
        });
    }

    /**
     * 加载图片
     */
    private void loadRemoteImage(final int position, final String urlShow, final PhotoDraweeView mPhotoDraweeView, final LoadingSmallView loadingView) {
        try {
            final String url = urlShow;
            if (!StringUtils.isEmpty(url)) {
                ImageLoadParams params = new ImageLoadParams();
                // The screen size is the target for resizing, so large remote images are scaled
                // down to fit the display.
                params.height = DeviceUtils.getScreenHeight(activity);
                params.width = DeviceUtils.getScreenWidth(activity);
                params.loadOriginal = true;
                params.resize = true;
                Uri uri;
                // Plain "res:/<digits>" strings are parsed as is; every other string goes through
                // Util.toUri.
                if (url.matches("^res:/\\d+$")) {
                    uri = Uri.parse(url);
                } else {
                    uri = Util.toUri(activity, url);
                }
                // Captured for the failure handler, which derives the placeholder height from it.
                final Uri finalUri = uri;
                mPhotoDraweeView.setPhotoUri(uri, null, new PhotoDraweeView.CallBack() {
                    // 加载成功
                    @Override
                    public void a(String s, Object... objects) {
                        try {
                            // Flags every model showing this URL as loaded before the loading view
                            // is hidden.
                            markImageLoaded(url);
                            loadingView.hide();
                            //判断是否播放入场动画
                            if (OptImageDragManager.getInstance().isOptEnabled()) {
                                // The enter animation is attempted only when OptImageDragManager's
                                // option is on; playEnterAnimation applies its own further checks.
                                playEnterAnimation(position, mPhotoDraweeView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String s, Object... objects) {
                        loadingView.hide();
                        try {
                            // The placeholder defaults to a square as wide as the screen.
                            int width = DeviceUtils.getScreenWidth(activity);
                            int height = width;
                            //根据图片URL中的尺寸计算占位图的高度
                            if (OptImageDragManager.getInstance().isOptEnabled()) {
                                if (finalUri != null) {
                                    String imagePath = finalUri.toString();
                                    if (imagePath != null && imagePath.contains("?")) {
                                        // The query string is removed so the size can be parsed
                                        // from the path alone.
                                        imagePath = imagePath.split("\\?")[0];
                                    }
                                    int[] vwvh = UrlUtil.parseImageSize(imagePath);
                                    if (vwvh != null && vwvh.length > 0) {
                                        //根据宽度和当前实际显示的宽度，计算比例，从而算出高度
                                        int newHeight = width * vwvh[1] / vwvh[0];
                                        height = newHeight;
                                    }
                                }
                            }
                            // A solid bitmap of the computed size keeps the page sized like the
                            // image it replaces; update is called before setImageBitmap so the
                            // view knows those dimensions.
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(activity.getResources().getColor(R.color.black_f));
                            mPhotoDraweeView.update(bitmap.getWidth(), bitmap.getHeight());
                            mPhotoDraweeView.setImageBitmap(bitmap);
                            if (activity instanceof PreviewImageWithDragCloseActivity) {
                                PreviewImageWithDragCloseActivity iwdcActivity = (PreviewImageWithDragCloseActivity) activity;
                                // Only the page the user is on shows the toast; neighbouring pages
                                // loaded ahead fail silently.
                                if (iwdcActivity.getmCurrentPosition() == position) {
                                    ToastUtils.showToast(activity, "网络不给力，图片下载失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                // With no URL at all, the no-image drawable is shown straight away and nothing is
                // requested.
                loadingView.hide();
                mPhotoDraweeView.setImageResource(R.drawable.apk_remind_noimage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks every model whose showUrl (or originalUrl when showUrl is empty) equals the URL, so
     * duplicate entries are all flagged. An empty URL marks nothing.
     */
    private void markImageLoaded(String urlShow) {
        try {
            if (StringUtils.isEmpty(urlShow)) {
                return;
            }
            for (PreviewImageModel model : models) {
                String shownUrl = StringUtils.isEmpty(model.showUrl) ? model.originalUrl : model.showUrl;
                if (urlShow.equals(shownUrl)) {
                    model.isLoaded = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playEnterAnimation(int position, final PhotoDraweeView photoDraweeView) {
        if (activity instanceof PreviewImageWithDragCloseActivity) {
            PreviewImageWithDragCloseActivity iwdcActivity = (PreviewImageWithDragCloseActivity) activity;
            // An all-zero source rectangle means there is nothing to animate from.
            if (iwdcActivity.getLeft() == 0 && iwdcActivity.getTop() == 0 && iwdcActivity.getWidth() == 0 && iwdcActivity.getHeight() == 0) {
                return;
            }
            if (iwdcActivity.getWidth() == 0 || iwdcActivity.getHeight() == 0) {
                return;
            }
            // Only the page opened first animates, and the animating flag stops any repeat.
            if (position != iwdcActivity.getmFirstPosition()) {
                return;
            }
            if (animating) {
                return;
            }
            animating = true;
            //首位场进场动画
            float scaleX = iwdcActivity.getWidth() * 1.0f / (DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) * 1.0f);
            ValueAnimator scaleAnimation = ValueAnimator.ofFloat(scaleX, 1f);
            scaleAnimation.setDuration(300);
            scaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    photoDraweeView.setScaleX(value);
                    photoDraweeView.setScaleY(value);
                }
            });
            scaleAnimation.start();

            //屏幕宽减去图片宽度,除以2
            float wx = DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) * (1 - scaleX);
            float tranx = wx / 2;
            //activity.getLeft() - （缩放前原始图片的getLeft - 缩放后的左顶点坐标）
            final float startX = iwdcActivity.getLeft() - tranx;
            ValueAnimator valueAnimationX = ValueAnimator.ofFloat(0f, -startX);
            valueAnimationX.setDuration(300);
            valueAnimationX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    float x = startX + value;
                    ViewCompat.setTranslationX(photoDraweeView, x);
                }
            });
            valueAnimationX.start();

            //按屏幕宽度和图片宽高比例计算图片显示高度
            float rh = DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) * photoDraweeView.getAttacher().s() / photoDraweeView.getAttacher().t() * 1.0f;
            float dh = DeviceUtils.getScreenHeight(QuavolixFramework.getContext()) / 2;
            float tranY1 = dh - (rh / 2);
            // startY places the scaled image's top on the source top. Example: screen height 1920,
            // rh 810, scale 0.25 and top 300 give dh 960, tranY1 555 and startY = 300 - 555 -
            // 303.75 = -558.75, animated back to 0.
            final float startY = iwdcActivity.getTop() - tranY1 - rh * (1 - scaleX) / 2;
            // All three animators run side by side for 300 ms, each started on its own.
            ValueAnimator valueAnimationY = ValueAnimator.ofFloat(0f, -startY);
            valueAnimationY.setDuration(300);
            valueAnimationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    float y = startY + value;
                    ViewCompat.setTranslationY(photoDraweeView, y);
                }
            });
            valueAnimationY.start();
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    /**
     * Returns the ImageUtils.isLocalImage result for that model's originalUrl; a position at or
     * past the end gives false.
     */
    public boolean isLongImageAt(int position) {
        if (models == null || models.size() <= position) {
            return false;
        }
        PreviewImageModel previewImageModel = models.get(position);
        return ImageUtils.isLocalImage(previewImageModel.originalUrl);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 返回POSITION_NONE，notifyDataSetChanged()时所有item都会重新创建
        return POSITION_NONE;
    }

    @Override
    public View getCurrentView() {
        return currentView;
    }

    /**
     * Keeps the pager's primary page so drag handling and isScrolledToEnd act on the visible
     * image.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentView = (View) object;
    }

    public interface OnPreviewActionListener {
        /**
         * The bitmap argument is null in every call this adapter makes.
         */
        void onItemLongClick(int position, String url, Bitmap bitmap);

        void onItemClick(int position, String url);
    }

    public void setOnPreviewActionListener(OnPreviewActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 判断长图是否滚动到头部或者尾部
     *
     * @param b 手指是否从下往上滑
     */
    public boolean isScrolledToEnd(boolean b) {
        // With no primary page yet, or a page without the LargeImageView, nothing counts as at an
        // end.
        if (currentView == null) {
            return false;
        }
        LargeImageView largeImageView = currentView.findViewById(R.id.largeImageView);
        if (largeImageView == null) {
            return false;
        }
        boolean isEnd;
        int scrollY = largeImageView.computeVerticalScrollOffset();
        // extent is the bottom of the visible area measured from the image's top.
        int extent = largeImageView.computeVerticalScrollExtent() + scrollY;
        int range = largeImageView.computeVerticalScrollRange();
        //b代表手指从下往上滑，此时判断是否到达了图片的底部
        if (b) {
            // Bottom needs scrollY != 0, so an image that fits without scrolling is never at its
            // bottom. Example: offset 2000, visible 1920 and range 3920 give true.
            isEnd = scrollY != 0 && extent == range;
        } else {
            // Swiping downwards, the top is reached only when the offset is 0.
            isEnd = scrollY == 0;
        }
        LogUtils.i("TAG", "longPicIsScroll2End 滑出距离=" + scrollY + ",滑动距离+可见距离=" + extent + ",图片总高度="
                + range + ",是否到头尾isEnd=" + isEnd + ",手指是否从下往上滑" + b);
        return isEnd;
    }

    public void setData(List<PreviewImageModel> models, boolean notifyDataSetChanged) {
        // A null or empty list is ignored and the previous models stay in place.
        if (models == null || models.size() == 0) {
            return;
        }
        this.models.clear();
        this.models.addAll(models);
        // The pager expects notifyDataSetChanged after the count changes, so a caller passing
        // false must call it later itself.
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }
}
