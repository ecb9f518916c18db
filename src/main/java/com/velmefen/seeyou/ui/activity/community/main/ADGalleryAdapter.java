/*
 * Supplies ad images to an auto-scrolling Gallery. With more than one ad, getCount reports
 * Integer.MAX_VALUE, and every position is folded back onto the ad list modulo its size, so the
 * carousel cycles endlessly. Each cell is fixed to the screen width by the image height. It loads
 * a thumbnail of the ad's first image and chooses the scale mode from the ad's source. Screen
 * width and image size are worked out lazily once and cached, and exceptions while binding are
 * caught and logged.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velmefen.seeyou.p_community.R;
import com.quavolix.adsdk.model.ADModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.ui.views.AutoScrollGallery;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * 广告图的横向轮播
 *
 */
public class ADGalleryAdapter extends BaseAdapter implements AutoScrollGallery.CycleAdapter {
    private Context context;
    private List<ADModel> ads;
    private LayoutInflater inflater;
    /**
     * -1 means not yet read; getScreenWidth fills it from the display metrics on its first call.
     */
    private int screenWidth = -1;
    /**
     * A constructor value of -1 makes getImageSize fall back to a quarter of the screen height.
     */
    private int imageSize = -1;

    public ADGalleryAdapter(Context context, List<ADModel> ads, int imageSize) {
        this.imageSize=imageSize;
        this.ads = ads;
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // With 3 ads the gallery sees Integer.MAX_VALUE items; with one or zero ads it sees the
        // real count, so a single ad does not cycle.
        return ads.size() > 1 ? Integer.MAX_VALUE : ads.size();
    }

    @Override
    public Object getItem(int position) {
        Object object;
        try {
            // Maps a virtual position onto the list, e.g. position 7 with 3 ads gives index 1.
            position = getRealPosition(position);
            // Only an empty list reaches this: getRealPosition returns 0 there, and a blank
            // ADModel is returned instead of indexing.
            if (position >= ads.size()) {
                return new ADModel();
            }
            object = ads.get(position);
        } catch (Exception e) {
            e.printStackTrace();

            object = new ADModel();
        }

        return object;
    }

    @Override
    public long getItemId(int position) {
        // The id is the virtual position, not the ad's index in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = convertView;
        try {
            if (view == null) {
                view = inflater.inflate(R.layout.item_community_ad_gallery, null);
                // Cell size is set only when a view is inflated; recycled views keep screen width
                // by image size.
                view.setLayoutParams(new Gallery.LayoutParams(getScreenWidth(),
                        getImageSize()));
                viewHolder.image = (LoaderImageView) view.findViewById(R.id.image);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If inflation or the lookup fails, the original convertView comes back unchanged,
            // which may be null.
            return convertView;
        }
        try {
            ADModel model = (ADModel) getItem(position);
            // Only the first image of an ad is shown; a failure here is caught below, and the view
            // is returned without a new image.
            String url = model.images.get(0);
            String thumbUrl = UrlUtil.getThumbUrl(
                    context.getApplicationContext(),
                    url,
                    DeviceUtils.getScreenWidth(context),
                    imageSize,
                    DeviceUtils.getScreenWidth(context));
            if (!StringUtil.isNull(model.source)) {
                // Ads whose source is "inmobi" are stretched with FIT_XY; any other source, or
                // none, uses FIT_CENTER.
                if (model.source.equals("inmobi")) {
                    viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    viewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            } else {
                viewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            ImageLoader.getInstance().displayImage(
                    context.getApplicationContext(),
                    viewHolder.image,
                    thumbUrl,
                    0,
                    0,
                    0,
                    R.color.dynamic_image_bg,
                    false,
                    getScreenWidth(), getImageSize(),
                    null);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return view;
    }

    private int getScreenWidth() {
        if (screenWidth == -1) {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            screenWidth = dm.widthPixels;
        }
        return screenWidth;
    }

    private int getImageSize() {
        if (imageSize == -1) {
            // Example: a screen 1920 pixels high gives an image height of 480, which is then
            // cached.
            imageSize = DeviceUtils.getScreenHeight(context)/4;
        }
        return imageSize;
    }

    private class ViewHolder {
        public LoaderImageView image;
    }

    @Override
    public int getRealCount() {
        return ads.size();
    }

    @Override
    public int getRealPosition(int position) {
        // Returns 0 for an empty list so the modulo never divides by zero.
        return getRealCount() == 0 ? 0 : position %
                getRealCount();
    }

}
