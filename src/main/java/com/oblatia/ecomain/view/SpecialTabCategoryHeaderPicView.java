/*
 * Builds the header picture grid for a tab. Each inner list becomes one horizontal row appended to
 * parentView, and each picture in it becomes an image view of width screen / pictures in row.
 * Heights are scaled from the size that UrlUtil.parseImageSize reads out of each picture URL. Each
 * image carries a ViewClickTagModel under headerTagKey, so one shared click listener can tell the
 * images apart. HeaderImageModel binds that listener and starts the image load.
 */
package com.oblatia.ecomain.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecomain.R;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class SpecialTabCategoryHeaderPicView {
    private static final String TAG = "SpecialTabCategoryHeaderPicView";
    public static int headerTagKey = R.id.special_header_picture_tag;

    public static void updateHeaderImages(@NonNull Activity activity,
                                          List<List<HeadPicModel>> headerModels,
                                          ViewGroup parentView, View.OnClickListener clickListener) {
        // The input is processed only when the first row exists and is non-empty. Later rows may
        // be null or empty and are just skipped. Rows are appended to what parentView already
        // holds; nothing is removed.
        boolean isLegal = (activity != null && parentView != null
                && headerModels != null && headerModels.size() > 0
                && headerModels.get(0) != null
                && headerModels.get(0).size() > 0);
        if (!isLegal) {
            return;
        }
        parentView.setVisibility(View.VISIBLE);
        // height shared by the images of a multi-image row, taken from its first added image
        int rowHeight = 0;
        int cellHeight;
        int cellWidth;
        // One-based row number, advanced only for non-empty rows.
        int lineCount = 0;
        // Running count over all rows, giving each image a sequence number that is unique in the
        // whole header.
        int cellSort = 0;
        for (List<HeadPicModel> headerModel : headerModels) {
            if (headerModel != null) {
                int picCount = headerModel.size();
                rowHeight = -1;
                if (picCount > 0) {
                    // Every picture in the row gets the same width; e.g. 1080px with 2 pictures
                    // gives 540px each.
                    cellWidth = DeviceUtils.getDisplayWidth(activity) / picCount;
                    LogUtils.i(TAG, " updateHeaderImages new line: " + (++lineCount));
                    LinearLayout childLayout = new LinearLayout(activity);
                    childLayout.setOrientation(LinearLayout.HORIZONTAL);
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    parentView.addView(childLayout, layoutParams);
                    for (int index = 0; index < picCount; ++index) {
                        HeadPicModel model = headerModel.get(index);
                        int[] widthHeights = UrlUtil.parseImageSize(model.picture);
                        // A picture whose size cannot be parsed gets no view, but later pictures
                        // still use index + 1 as their column, so column numbers can skip values.
                        if (widthHeights != null && widthHeights.length == 2) {
                            int imgWidth = widthHeights[0];
                            int imgHeight = widthHeights[1];
                            // Keeps the picture's aspect ratio at the cell width; e.g. a 750x300
                            // picture in a 540px cell gives 300 * 540 / 750 = 216px. A zero width
                            // gives height 0.
                            int temp = imgWidth != 0 ? imgHeight * cellWidth / imgWidth : 0;

                            LoaderImageView loaderImageView = (LoaderImageView) View.inflate(activity,
                                    R.layout.layout_special_tab_category_header_img, null);
                            ViewClickTagModel tag = new ViewClickTagModel(model.id, lineCount, index + 1,
                                    model.redirect_url, model.picture);
                            tag.sequence = ++cellSort;
                            loaderImageView.setTag(headerTagKey, tag);
                            // A single picture uses its own scaled height. In a multi-picture row,
                            // the first added picture sets rowHeight and later pictures reuse it,
                            // so the row's cells line up even if their ratios differ.
                            cellHeight = picCount > 1 ? (rowHeight < 0 ? temp : rowHeight) : temp;
                            if (picCount > 1) {
                                rowHeight = cellHeight;
                            }
                            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellHeight);
                            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_VERTICAL;
                            childLayout.addView(loaderImageView, params);
                            HeaderImageModel imageModel = new HeaderImageModel(activity, loaderImageView, cellWidth, cellHeight,
                                    model.picture, lineCount, index + 1, model.redirect_url, clickListener);
                            imageModel.loadImage();
                            LogUtils.i(TAG, " updateHeaderImages new col: " + index);
                        }
                    }
                }
            }
        }
    }

    /**
     * Click data attached to each header image: the item id, one-based line and column, redirect
     * URL, picture and header-wide sequence number.
     */
    public static class ViewClickTagModel {
        public int id;
        public int line;
        public int column;
        public String redirectUrl;
        public String picture;
        public int sequence;
        public ViewClickTagModel(int id, int line, int column, String redirectUrl, String picture) {
            this.id = id;
            this.line = line;
            this.column = column;
            this.redirectUrl = redirectUrl;
            this.picture = picture;
        }
    }

    /**
     * Holds the size and URL for one header image. Its constructor binds the shared click
     * listener, and loadImage requests the picture.
     */
    private static class HeaderImageModel {
        Context context;
        LoaderImageView imageView;
        int width;
        int height;
        String imageUrl;
        int line;
        int column;
        String redirectUrl;
        View.OnClickListener clickListener;

        public HeaderImageModel(Activity context, LoaderImageView imageView, int width, int height, String imageUrl, int line, int column,
                                String redirectUrl, View.OnClickListener clickListener) {
            this.context = context;
            this.imageView = imageView;
            this.width = width;
            this.height = height;
            this.imageUrl = imageUrl;
            this.redirectUrl = redirectUrl;
            this.line = line;
            this.column = column;
            this.clickListener = clickListener;
            bindClickListener();
        }

        private void bindClickListener() {
            this.imageView.setOnClickListener(clickListener);
        }

        public void loadImage() {
            ImageLoadParams params = new ImageLoadParams();
            params.defaultHolder = R.color.black_f;
            params.failHolder = params.loadingHolder = R.color.bg_transparent;
            params.anim = false;
            // The request width is capped at the display width, and FIT_XY stretches the picture
            // to exactly the cell size computed above.
            params.width = width > DeviceUtils.getDisplayWidth(context) ? DeviceUtils.getDisplayWidth(context) : width;
            params.height = height;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            // GIF URLs are flagged so the loader treats them as animated images.
            if (GifUtil.isGif(imageUrl)) {
                params.isGif = true;
            }
            ImageLoader.getInstance().displayImage(context, imageView, imageUrl, params, null);
        }
    }
}
