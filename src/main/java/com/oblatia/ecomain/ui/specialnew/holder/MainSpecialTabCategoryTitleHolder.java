/*
 * Binds a category title row. It chooses a background image URL and a title text state from the
 * data manager, then loads the image asynchronously and resizes the row to fit it. bindTabTitle
 * decides three things: whether a tab-specific image exists, what text to show, and whether to
 * load an image or fall back to a plain white background. loadTitleBackground prefetches the
 * image, and its callback applies the result only if no newer bind or load has happened since. The
 * check uses the bgRequestId counter, which both paths advance. scaleAndCropBitmap upscales images
 * smaller than the row so they can fill it.
 */
package com.oblatia.ecomain.ui.specialnew.holder;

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

import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SpecialShopItemModel;
import com.oblatia.ecomain.ui.specialnew.adapter.SpecialMainAdapter;
import com.oblatia.ecomain.ui.specialnew.mvp.SpecialMainDataManager;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * 专场页小b标签分类样式
 */

public class MainSpecialTabCategoryTitleHolder extends BaseMainSpecialHolder {
    private static final String TAG = MainSpecialTabCategoryTitleHolder.class.getSimpleName();
    private TextView titleView;
    /**
     * Increases on every background load and on every bind without an image; a callback acts only
     * if its captured value still equals this field.
     */
    private int bgRequestId;

    /**
     * Looks up the title text view once, at construction.
     */
    public MainSpecialTabCategoryTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_item_special_tab_category);
    }


    /**
     * 缩放并且截取图片中间一部分
     */
    private Bitmap scaleAndCropBitmap(Bitmap bmp, int width, int height) {
        // Scales by the axis that is too small and cuts a centered band from the source so the
        // scaled result is about width × height. For example, a 360×400 bitmap with a 1080×300
        // target gives scale 3 and cropHeight 50, so rows 150–250 are scaled to 1080×300. A
        // 1200×100 bitmap with the same target gives scale 3 and cropWidth 180, so columns 420–780
        // are used.
        Bitmap resizeBmp;
        try {
            if (bmp.getWidth() < width) {
                float scale = width / (float) bmp.getWidth();
                int cropHeight = (int) (height / (scale * 2));
                int y = bmp.getHeight() / 2;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                // If the band falls outside the source, createBitmap throws and the catch returns
                // the original bitmap. For example, a 360×50 source gives y - cropHeight = -25.
                resizeBmp = Bitmap.createBitmap(bmp, 0, y - cropHeight, bmp.getWidth(), 2 * cropHeight, matrix, false);
            } else {
                float scale = height / (float) bmp.getHeight();
                int cropWidth = (int) (width / (scale * 2));
                int x = bmp.getWidth() / 2;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                resizeBmp = Bitmap.createBitmap(bmp, x - cropWidth, 0, 2 * cropWidth, bmp.getHeight(), matrix, false);
            }
            // Once a new bitmap exists the input is recycled, so the caller must use only the
            // returned bitmap.
            if (resizeBmp != bmp && !bmp.isRecycled()) {
                bmp.recycle();
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
            return bmp;
        }

        return resizeBmp;
    }

    private void loadTitleBackground(@NonNull String url, final boolean fitWidth) {
        // Captured before the asynchronous load so the callback can tell whether it is still the
        // latest request.
        final int requestId = ++bgRequestId;

        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.black_f;
        params.retryHolder = params.failHolder = R.color.bg_transparent;
        params.isCircle = false;// 不用裁剪为圆形
        // A fit-width load has no target size, so the row height can follow the image. Otherwise
        // the request is sized to the screen width by the title height, center-cropped.
        if (fitWidth) {
            params.scaleType = ImageView.ScaleType.FIT_XY;
        } else {
            params.width = DeviceUtils.getScreenWidth(getContext());
            params.height = (int) getContext().getResources().getDimension(R.dimen.special_tab_list_item_title_height);
            params.scaleType = ImageView.ScaleType.CENTER_CROP;// 居中裁剪
        }


        ImageLoader.getInstance().prefetchImage(getContext(), url, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onFail(String url, Object... z) {

            }

            @Override
            public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... z) {
                // A null bitmap or an out-of-date request is ignored. The fail callback is also
                // empty, so the row keeps its previous background and size.
                if (bitmap != null && requestId == bgRequestId) {
                    LogUtils.i(TAG, " title holder get title bg success ");
                    int layoutWidth, layoutHeight;
                    if (fitWidth && bitmap.getHeight() > 0) {
                        layoutWidth = ViewGroup.LayoutParams.FILL_PARENT;
                        // The height keeps the image's aspect ratio at screen width. The
                        // multiplication happens before the integer division: a 750×200 image on a
                        // 1080px screen gives 200*1080/750 = 288.
                        layoutHeight = bitmap.getHeight() * DeviceUtils.getScreenWidth(getContext()) / bitmap.getWidth();
                    } else {
                        layoutWidth = DeviceUtils.getScreenWidth(getContext());
                        layoutHeight = (int) getContext().getResources().getDimension(R.dimen.special_tab_list_item_title_height);
                        // Only an image smaller than the row in either dimension is scaled and
                        // cropped; a larger one is used as is.
                        if (bitmap.getWidth() < layoutWidth || bitmap.getHeight() < layoutHeight) {
                            bitmap = scaleAndCropBitmap(bitmap, layoutWidth, layoutHeight);
                        }
                    }

                    // Reuses the existing layout params when present, so other properties already
                    // set on them are kept.
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
                    } else {
                        layoutParams.width = layoutWidth;
                        layoutParams.height = layoutHeight;
                    }
                    LogUtils.i(TAG, " tab title width: " + layoutWidth + ", height: " + layoutHeight);
                    itemView.setLayoutParams(layoutParams);

                    // setBackground exists only from API 16; older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        itemView.setBackground(new BitmapDrawable(bitmap));
                    } else {
                        itemView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
            }

            @Override
            public void onExtend(Object... z) {

            }
        });

    }

    /**
     * The super call is the base holder's empty bindItem. The method stops if the item is missing
     * or setDataManager has not been called.
     */
    public void bindTabTitle(SpecialMainAdapter specialMainAdapter, int position) {
        super.bindItem(specialMainAdapter, position);
        SpecialShopItemModel model = specialMainAdapter.getItem(position);
        if (model == null || dataManager == null) {
            return;
        }
        int id = model.brand_area_tab_id;

        boolean isTabTitle = false;
        // A non-empty MODE_FIRST result is treated as a tab-specific image. Otherwise the default
        // URL is used and isTabTitle stays false.
        String bgUrl = dataManager.getTabInfo(id, MODE_FIRST);
        if (TextUtils.isEmpty(bgUrl)) {
            bgUrl = dataManager.getDefaultTitleBgUrl();
        } else {
            isTabTitle = true;
        }

        // 其他
        if (id == 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("其他");
            String textColor = dataManager.getTitleTextColor();
            if (!TextUtils.isEmpty(textColor)) {
                titleView.setTextColor(ColorUtils.parseColor(textColor, getContext().getResources().getColor(R.color.black_at)));
            } else {
                SkinManager.getInstance().setTextColor(titleView, R.color.black_at);
            }
        } else if (!isTabTitle) {
            // Without a tab image the text comes from the MODE_SECOND lookup for this tab.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(dataManager.getTabInfo(id, MODE_SECOND));
            String textColor = dataManager.getTitleTextColor();
            if (!TextUtils.isEmpty(textColor)) {
                titleView.setTextColor(ColorUtils.parseColor(textColor, getContext().getResources().getColor(R.color.black_at)));
            } else {
                SkinManager.getInstance().setTextColor(titleView, R.color.black_at);
            }
        } else if (isTabTitle) {
            // With a tab image the text view is hidden.
            titleView.setVisibility(View.GONE);
        }

        // When there is a tab image, it is loaded in fit-width mode; the default image is loaded
        // in fixed-size, center-crop mode.
        if (!TextUtils.isEmpty(bgUrl)) {
            loadTitleBackground(bgUrl, isTabTitle);
        } else {
            // Advancing the counter invalidates any load still in flight, so a late image cannot
            // replace the plain background set below.
            bgRequestId++;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams == null) {
                // New params get full width and the fixed title height; existing params change
                // only their height, keeping any width set by an earlier image load.
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.special_tab_list_item_title_height));
            } else {
                layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.special_tab_list_item_title_height);
            }
            itemView.setLayoutParams(layoutParams);

            SkinManager.getInstance().setBackground(itemView, R.color.white_an);
            LogUtils.warn(TAG, " brand tab bg do not set, picture url is empty !");
        }

    }

}
