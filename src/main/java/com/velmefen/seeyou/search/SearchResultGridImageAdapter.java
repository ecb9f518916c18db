/*
 * Binds a list of image URLs to grid cells. Each cell inflates layout_dynamic_image_item once and
 * keeps its photo view and badge in a ViewHolder stored as the view's tag, so recycled cells reuse
 * them. getView reads the pixel size encoded in the URL through UrlUtil and picks a badge. It then
 * builds a resized request URL from defaultImageWidth and the column count, and hands that URL to
 * ImageLoader. ViewHolder is an inner class, so it reads the adapter's context and
 * defaultImageWidth directly; release() clears that context reference.
 */
package com.velmefen.seeyou.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class SearchResultGridImageAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference. A null list counts as empty in getCount.
     */
    List<String> imageUrls;
    Context context;
    private LayoutInflater inflater;

    private boolean clickDisabled = false;
    /**
     * Edge length in pixels for each cell, for the layout and for resize requests. Both
     * constructors overwrite the 48 initializer.
     */
    private int defaultImageWidth = 48;// 图片的宽度:单位像素

    private int columnCount;

    /**
     * Takes imageWidth as the per-cell width and truncates it, e.g. 120.7 becomes 120. Only this
     * constructor sets clickDisabled.
     */
    public SearchResultGridImageAdapter(Context context,
                                        List<String> imageUrls, int columnCount, float imageWidth, boolean clickDisabled) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.inflater = LayoutInflater.from(context);
        this.columnCount = columnCount;
        this.defaultImageWidth = (int) imageWidth;
        this.clickDisabled = clickDisabled;

    }

    /**
     * @param context
     * @param imageUrls
     * @param columnCount
     * @param imageWidth  图片区域的总宽度，按列数平分
     */
    public SearchResultGridImageAdapter(Context context,
                                        List<String> imageUrls, int columnCount, int imageWidth) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.columnCount = columnCount;
        this.inflater = LayoutInflater.from(context);
        // Splits the total width evenly, e.g. 300 over 2 columns gives 150 per cell. A count
        // outside 1..3 divides by 3, so 0 columns avoids a division by zero and 4 columns on 300
        // gives 100.
        if (columnCount <= 3 && columnCount > 0) {
            this.defaultImageWidth = imageWidth / columnCount;
        } else {
            this.defaultImageWidth = imageWidth / 3;
        }
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and an index below getCount.
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        try {

            // A fresh view is inflated and tagged only when the list gives no view to recycle;
            // otherwise the tag supplies the cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.layout_dynamic_image_item, parent, false);
                holder.bindView(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int imageWidth = 0;
            int imageHeight = 0;
            String imgUrl = imageUrls.get(position);
            int[] whSize = UrlUtil.getImageWidthHeight(imgUrl);
            // A missing or malformed size leaves width and height at 0, which later selects the
            // square fallback request.
            if (whSize != null && whSize.length == 2) {
                LogUtils.log("获取图片宽高为：" + whSize[0] + "<-->" + whSize[1] + "   defaultImageWidht: " + defaultImageWidth);
                imageWidth = whSize[0];
                imageHeight = whSize[1];
            }

            try {
                // Matches ".gif" anywhere in the URL. A non-GIF whose encoded height exceeds 2500
                // gets the apk_longpic badge. Otherwise hideBadge clears any badge a recycled cell
                // still shows.
                if (imgUrl.contains(".gif")) {
                    holder.badge.setImageResource(R.drawable.apk_gif);
                    holder.badge.showBadge();
                } else {
                    whSize = UrlUtil.getImageWidthHeight(imgUrl);
                    if (whSize != null && whSize.length > 1 && whSize[1] > 2500) {
                        holder.badge.setImageResource(R.drawable.apk_longpic);
                        holder.badge.showBadge();
                    } else {
                        holder.badge.hideBadge();
                    }
                }
            } catch (Exception e) {
                // A badge failure is only logged, so the image still loads.
                e.printStackTrace();
            }

            String imageUrl = imageUrls.get(position);
            // With two columns the request height scales by aspect ratio, e.g. width 200 for a
            // 400x800 image gives 400. When no size is parsed, imageWidth is 0 and the request
            // falls back to a square of defaultImageWidth.
            if (columnCount == 2) {
                holder.applyRatioSize(imageWidth, imageHeight);
                imgUrl = UrlUtil.resizeImageUrl(context.getApplicationContext(), imageUrl,
                        defaultImageWidth,
                        imageWidth > 0 ? defaultImageWidth * imageHeight / imageWidth : defaultImageWidth,
                        UrlUtil.getImageQuality(imageUrl));
            } else if (columnCount >= 3) {
                // Three or more columns request a square of defaultImageWidth. With one column, or
                // zero or fewer, no branch runs and the raw URL is loaded unresized.
                holder.applyDefaultSize();
                imgUrl = UrlUtil.resizeImageUrl(context.getApplicationContext(), imageUrl,
                        defaultImageWidth, defaultImageWidth,
                        UrlUtil.getImageQuality(imageUrl));
            }
            // The display size passed here is always the defaultImageWidth square, whatever
            // request size was chosen above.
            ImageLoader.getInstance().displayImage(context.getApplicationContext(),
                    holder.photo, imgUrl, 0, 0, 0, R.color.black_f, false,
                    defaultImageWidth, defaultImageWidth, null);
            if (!clickDisabled) {
                holder.photo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } catch (Exception e) {
            // Any failure is logged and the method returns whatever convertView holds at that
            // point.
            e.printStackTrace();
        }
        return convertView;
    }

    public void release() {
        context = null;
    }

    public class ViewHolder {
        public LoaderImageView photo;
        public BadgeImageView badge;


        public void bindView(View view) {
            photo = (LoaderImageView) view.findViewById(R.id.ivPhoto);
            // The badge is drawn over the photo view and is built with the adapter's context.
            badge = new BadgeImageView(context, photo);
            badge.setBadgePosition(4);// 调整角标的位置
        }

        /**
         * 应用默认的大小
         */
        public void applyDefaultSize() {
            try {
                // Assumes the photo's layout params are FrameLayout params. A failed cast is
                // logged and leaves the cell at its inflated size.
                FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) photo.getLayoutParams();
                para.width = defaultImageWidth;
                para.height = defaultImageWidth;
                photo.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * 按图片尺寸调整大小，目前同样使用默认的正方形大小
         *
         * @param photoWidth
         * @param photoHeight
         */
        public void applyRatioSize(int photoWidth, int photoHeight) {

            try {
                FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) photo.getLayoutParams();
                para.width = defaultImageWidth;
                para.height = defaultImageWidth;
                photo.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
