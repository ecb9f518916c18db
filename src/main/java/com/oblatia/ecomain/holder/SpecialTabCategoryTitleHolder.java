/*
 * Shows a category title row in the special-offer tab list. bindData picks a background image URL
 * from the data manager: the tab's own image first, otherwise a shared brand image. It also
 * decides whether the text title is shown, then either loads the image asynchronously or applies a
 * fixed-height colour background. The load callback resizes the item view to fit the bitmap and
 * falls back to the default background on failure. bgLoadToken is incremented on every bind, so
 * only the newest request's callback may change this reused view.
 */
package com.oblatia.ecomain.holder;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.SpecialBaseAdapter;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * @Description: 特价专区全部Tab, 分类title
 */
public class SpecialTabCategoryTitleHolder extends SpecialCouponSingeHolder {
    private static final String TAG = SpecialTabCategoryTitleHolder.class.getSimpleName();

    private TextView titleView;
    // Identifies the latest background request, so a late callback from an earlier bind is ignored.
    private int bgLoadToken;

    public SpecialTabCategoryTitleHolder(View itemView) {
        super(itemView);

        this.titleView = (TextView) itemView.findViewById(R.id.tv_item_special_tab_category);
    }

    /**
     * isFixXy is true for a per-tab image, where the bitmap's own aspect ratio sets the row
     * height. When false, the decode is requested at display width by title height with centre
     * crop.
     */
    private void loadTitleBackground(@NonNull String url, final boolean isFixXy) {
        ImageLoadParams params = new ImageLoadParams();
        // The loading placeholder is a solid colour, while failure and retry are transparent so
        // the view's own background stays visible.
        params.placeholderRes = R.color.black_f;
        params.failurePlaceholderRes = R.color.bg_transparent;
        params.retryPlaceholderRes = R.color.bg_transparent;
        params.showAnimation = false;
        if (isFixXy) {
            params.scaleType = ImageView.ScaleType.FIT_XY;
        } else {
            params.width = DeviceUtils.getDisplayWidth(getContext());
            params.height = (int) getContext().getResources().getDimension(R.dimen.special_tab_list_item_title_height);
            params.scaleType = ImageView.ScaleType.CENTER_CROP;
        }
        // Pre-increment makes this request the newest one. Any later bind increments the counter
        // again, which makes this callback's comparison fail.
        final int token = ++bgLoadToken;
        ImageLoader.getInstance().loadImage(getContext(), url, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... args) {
                if (token != bgLoadToken) {
                    return;
                }
                if (bitmap != null) {
                    LogUtils.i(TAG, " title holder get title bg success ");
                    int w, h;
                    // Keeps the image's aspect ratio at full width. For example, with a display
                    // width of 1080 and a 750x300 bitmap, h = 1080*300/750 = 432. The height check
                    // keeps a zero-height bitmap out of this branch.
                    if (isFixXy && bitmap.getHeight() > 0) {
                        w = ViewGroup.LayoutParams.MATCH_PARENT;
                        h = DeviceUtils.getDisplayWidth(getContext()) * bitmap.getHeight() / bitmap.getWidth();
                    } else {
                        w = DeviceUtils.getDisplayWidth(getContext());
                        h = (int) getContext().getResources().getDimension(R.dimen.special_tab_list_item_title_height);
                        // A crop runs only when the bitmap is smaller than the target in either
                        // dimension. A larger bitmap is used as is and stretched by the drawable
                        // to the view bounds.
                        if (bitmap.getWidth() < w || bitmap.getHeight() < h) {
                            bitmap = cropBitmap(bitmap, w, h);
                        }
                    }
                    // Existing params are reused so that the parent's params subclass and other
                    // fields are kept. Plain params are built only when the view has none yet.
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(w, h);
                    } else {
                        layoutParams.width = w;
                        layoutParams.height = h;
                    }
                    LogUtils.i(TAG, " tab title width: " + w + ", height: " + h);
                    itemView.setLayoutParams(layoutParams);

                    // setBackground exists from API 16; older devices use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        itemView.setBackground(new BitmapDrawable(bitmap));
                    } else {
                        itemView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
            }

            @Override
            public void onFail(String url, Object... args) {
                if (token != bgLoadToken) {
                    return;
                }
                applyDefaultTitleBackground();
            }

            @Override
            public void onExtend(Object... args) {

            }
        });
    }

    /**
     * Restores the fixed title height and the configured background colour.
     */
    private void applyDefaultTitleBackground() {
        // When params already exist, only the height is reset. A width set earlier by a successful
        // load (display width or MATCH_PARENT) remains.
        int height = (int) getContext().getResources().getDimension(R.dimen.special_tab_list_item_title_height);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        itemView.setLayoutParams(layoutParams);
        // An empty colour falls back to the skin colour. Otherwise the string is parsed with
        // white_an passed as the default argument.
        String bgColor = dataManager.getTitleBgColor();
        if (TextUtils.isEmpty(bgColor)) {
            SkinManager.getInstance().setBackgroundColor(itemView, R.color.white_an);
        } else {
            itemView.setBackgroundColor(ColorUtils.parseColor(bgColor, getContext().getResources().getColor(R.color.white_an)));
        }
    }

    /**
     * Scales the bitmap to the expected size and keeps its centre part.
     */
    private Bitmap cropBitmap(Bitmap source, int expectedWidth, int expectedHeight) {
        try {
            Bitmap croppedBitmap;
            // If the source is narrower than the target, it scales to the target width and keeps a
            // band from the vertical middle that becomes the target height. For example, a 500x400
            // source with a 1000x200 target gives scale 2 and offset 200/4 = 50, so rows 150 to
            // 250 become 1000x200.
            if (source.getWidth() < expectedWidth) {
                float scale = (expectedWidth * 1.f) / source.getWidth();
                int scaleOffsetHeight = (int) (expectedHeight * 1.f / (2.f * scale));
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                croppedBitmap = Bitmap.createBitmap(
                        source,
                        0,
                        source.getHeight() / 2 - scaleOffsetHeight,
                        source.getWidth(),
                        2 * scaleOffsetHeight,
                        matrix,
                        false);
            } else {
                // Otherwise it scales to the target height and keeps a centred column band. For
                // example, a 1200x100 source with a 1080x200 target gives scale 2 and offset
                // 1080/4 = 270, so columns 330 to 870 become 1080x200.
                float scale = (expectedHeight * 1.f) / source.getHeight();
                int scaleOffsetWidth = (int) (expectedWidth * 1.f / (2.f * scale));
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                croppedBitmap = Bitmap.createBitmap(
                        source,
                        source.getWidth() / 2 - scaleOffsetWidth,
                        0,
                        2 * scaleOffsetWidth,
                        source.getHeight(),
                        matrix,
                        false);
            }

            // createBitmap can hand back the same instance. The source is recycled only when a
            // distinct bitmap was made, so the returned bitmap stays usable.
            if (croppedBitmap != source && !source.isRecycled()) {
                source.recycle();
            }

            return croppedBitmap;
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
            // If the computed band falls outside the source, createBitmap throws and the unscaled
            // source is returned instead.
            return source;
        }
    }

    @Override
    public void bindData(SpecialBaseAdapter adapter, int position) {
        // The base binding runs first. The rest needs both the model and the data manager, and
        // stops early if either is null.
        super.bindData(adapter, position);
        TaeChildItemModel model = (TaeChildItemModel) adapter.getItem(position);
        if (model == null || dataManager == null) {
            return;
        }
        int brandId = model.brand_area_tab_id;
        // This flag is true only when the tab has its own background URL. That URL also selects
        // the aspect-ratio sizing in loadTitleBackground.
        boolean isBackgroundSuccess = false;
        // 1: background picture url
        String bgUrl = dataManager.getTabField(brandId, 1);
        if (TextUtils.isEmpty(bgUrl)) {
            bgUrl = dataManager.getBrandBgImage();
            isBackgroundSuccess = false;
        } else {
            isBackgroundSuccess = true;
        }
        // Tab id 0 always shows a fixed label, whichever background source is used.
        if (brandId == 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("其他");
        } else if (!isBackgroundSuccess) {
            titleView.setVisibility(View.VISIBLE);
            // 2: title text
            titleView.setText(dataManager.getTabField(brandId, 2));
            String titleColor = dataManager.getTitleColor();
            if (TextUtils.isEmpty(titleColor)) {
                SkinManager.getInstance().setTextColor(titleView, R.color.black_at);
            } else {
                titleView.setTextColor(ColorUtils.parseColor(titleColor, getContext().getResources().getColor(R.color.black_at)));
            }
        } else if (isBackgroundSuccess) {
            // When the tab has its own image, the text title is hidden.
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bgUrl)) {
            loadTitleBackground(bgUrl, isBackgroundSuccess);
        } else {
            // With no URL to load, the token is bumped so that a pending callback from a previous
            // bind cannot overwrite the default background.
            bgLoadToken++;
            applyDefaultTitleBackground();
            LogUtils.warn(TAG, " brand tab bg do not set, picture url is empty !");
        }
    }
}
