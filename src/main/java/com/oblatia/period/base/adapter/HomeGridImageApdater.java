/*
 * Adapts a list of image URLs into grid cells for an AdapterView, inflating each cell once and
 * caching its views in a ViewHolder kept in the view tag for reuse. For each position, getView
 * picks a corner badge (video, GIF or long image) and sizes the photo square to the configured
 * image size. It then loads the URL-encoded image through the shared ImageLoader. Unless preview
 * is disabled, it also sets a tap that opens the preview screen over every URL, starting at that
 * index.
 */
package com.oblatia.period.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.oblatia.app.common.util.BitmapUtil;
import com.oblatia.app.common.util.URLEncoderUtils;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页网格图片适配器
 */
public class HomeGridImageApdater extends BaseAdapter {
    private Context context;
    private List<String> urls;
    private LayoutInflater inflater;
    private int spanCount;
    /**
     * Edge length in pixels, used for both the load size and the layout size; the default 48 is
     * always replaced by the constructor.
     */
    private int imageSize = 48;
    /**
     * When true, cells get no click listener, so no preview can open.
     */
    private boolean previewDisabled = false;
    /**
     * A value of 1 puts the video badge on every cell; any other value falls back to GIF and
     * long-image detection.
     */
    private int mediaType = 0;

    public HomeGridImageApdater(Context context, List<String> urls, int spanCount, float imageSize,
                                boolean previewDisabled, int mediaType) {
        this.mediaType = mediaType;
        this.context = context;
        this.urls = urls;
        this.inflater = ViewFactory.from(context).getLayoutInflater();
        this.spanCount = spanCount;
        // The fraction is truncated, so 96.7 becomes 96.
        this.imageSize = (int) imageSize;
        this.previewDisabled = previewDisabled;
    }

    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return urls == null ? 0 : urls.size();
    }

    public Object getItem(int paramInt) {
        return urls.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    /**
     * Any exception while binding is printed, and the possibly half-bound convertView is still
     * returned.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            // The cell is inflated with attachToRoot false so the AdapterView adds it itself; the
            // holder rides in the tag so recycled cells skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_dynamic_image_item, parent, false);
                holder.bindView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String item = urls.get(position);
            // Size is parsed from the URL; when it is absent or does not have exactly two entries,
            // width and height stay 0.
            int[] imageSize = UrlUtil.getImageWidthHeight(item);
            int width = 0;
            int height = 0;
            if (imageSize != null && imageSize.length == 2) {
                width = imageSize[0];
                height = imageSize[1];
            }

            try {
                // The badge is set or hidden on every bind because a recycled cell still shows the
                // badge of the item it held before.
                if (mediaType == 1) {
                    holder.badge.setBadgePosition(5);
                    holder.badge.setImageResource(R.drawable.apk_video_selector);
                    holder.badge.show();
                } else {
                    // This is a plain substring test, so a URL containing .gif anywhere, including
                    // in query text, gets the GIF badge.
                    if (item.contains(".gif")) {
                        holder.badge.setBadgePosition(4);
                        holder.badge.setImageResource(R.drawable.apk_gif);
                        holder.badge.show();
                    } else {
                        // Long-image detection needs at least two size entries; URLs without size
                        // data fall through to hide().
                        int[] sizeArray = UrlUtil.getImageWidthHeight(item);
                        if (sizeArray != null && sizeArray.length > 1 && BitmapUtil.isLongImage(sizeArray)) {
                            holder.badge.setBadgePosition(4);
                            holder.badge.setImageResource(R.drawable.apk_longpic);
                            holder.badge.show();
                        } else {
                            holder.badge.hide();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Two columns and three or more both end up square at imageSize; a spanCount of 1 or
            // less leaves the inflated layout size untouched.
            if (spanCount == 2) {
                holder.applyGridSize(width, height);
            } else if (spanCount >= 3) {
                holder.resetSize();
            }

            ImageLoadParams params = new ImageLoadParams();
            params.height = this.imageSize;
            params.width = this.imageSize;
            params.placeholder = R.color.black_f;
            params.tag = context.hashCode();
            // Only the URL being loaded is encoded; the preview list below passes the raw URLs.
            item = URLEncoderUtils.encodeChineseChars(item, "UTF-8");
            ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.photo, item, params, null);
            if (!previewDisabled) {
                // The listener captures position, so each rebind replaces it to point at the new
                // item.
                holder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入预览,初始化参数
                        int count = urls.size();
                        List<PreviewImageModel> list = new ArrayList<PreviewImageModel>();
                        // The preview list is built from all URLs, not just this one, so the
                        // viewer opens at position within the whole grid.
                        for (int i = 0; i < count; i++) {
                            PreviewImageModel m = new PreviewImageModel();
                            m.isLocal = false;
                            m.url = urls.get(i);
                            list.add(m);
                        }
                        // The context must be an Activity whenever preview is enabled; the cast
                        // runs at tap time, outside the outer try, so it is not caught there.
                        PreviewImageActivity.enterActivity((Activity) context, true, true, 1, list, position, null);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Not static, so its methods read the adapter's context and imageSize fields.
     */
    public class ViewHolder {
        public LoaderImageView photo;
        public BadgeImageView badge;

        public void bindView(View convertView) {
            photo = (LoaderImageView) convertView.findViewById(R.id.ivPhoto);
            // The badge wraps the photo view and starts at position 4, the same slot used by the
            // GIF and long-image badges.
            badge = new BadgeImageView(context, photo);
            badge.setBadgePosition(4);
        }

        //设置约束
        public void applyGridSize(int width, int height) {
            try {
                // The cast requires the photo's parent to be a FrameLayout; any other parent type
                // throws, the exception is printed, and the size is left unchanged.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photo.getLayoutParams();
                lp.width = imageSize;
                lp.height = imageSize;
                photo.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //重置大小
        public void resetSize() {
            try {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photo.getLayoutParams();
                lp.width = imageSize;
                lp.height = imageSize;
                photo.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
