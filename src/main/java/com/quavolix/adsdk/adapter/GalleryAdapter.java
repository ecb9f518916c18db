/*
 * Supplies image rows to an auto-scrolling gallery, one ad model per image, and can present the
 * list as endless. With looping on and more than one model, getCount reports Integer.MAX_VALUE and
 * toRealPosition folds each position back onto the models by modulo. getView inflates or reuses a
 * row, sizes it to the cached screen width and the item height, and hands the model's first image,
 * resized through the URL helper, to the shared image loader.
 */
package com.quavolix.adsdk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADPositionModel;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.util.UrlUtil;
import com.oblatia.framework.ui.views.AutoScrollGallery;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class GalleryAdapter extends BaseAdapter implements AutoScrollGallery.CycleAdapter {

    private static final String TAG = "GalleryAdapter";

    private Context context;
    private List<ADModel> adModels;
    /**
     * On by default; turning it off makes positions index the models directly.
     */
    private boolean loopEnabled = true;
    private int itemSize;
    /**
     * Stays -1 until getScreenWidth first reads the display width.
     */
    private int screenWidthCache = -1;

    public GalleryAdapter(Context context, List<ADModel> adModels, int itemSize) {
        this.context = context;
        this.adModels = adModels;
        this.itemSize = itemSize;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    @Override
    public int getCount() {
        int count;
        if (loopEnabled) {
            // With one model or none the plain size is returned, so only two or more models loop.
            count = adModels.size() > 1 ? Integer.MAX_VALUE : adModels.size();
        } else {
            count = adModels.size();
        }
        return count;
    }


    @Override
    public Object getItem(int position) {
        Object object;
        try {
            if (loopEnabled)
                object = adModels.get(toRealPosition(position));
            else
                object = adModels.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            // On any lookup failure an empty model is returned instead of throwing.
            object = new ADModel();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        try {
            int realPosition = toRealPosition(position);
            // BaseAdapter's default view type is 0, the only case ViewHolder.bindView handles.
            int layoutType = getItemViewType(position);
            LogUtils.debug(TAG, "-->position:" + position + "--realPostion:" + realPosition + "-->layoutType:" + layoutType);
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.ad_gallery_item, parent, false);
                holder.bindView(view, layoutType);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ADModel adModel = (ADModel) getItem(position);
            // Only the first image of each model is shown; a model without images throws here, and
            // the row is returned without loading an image.
            String imgUrl = adModel.images.get(0);

            String s = UrlUtil.getResizedUrl(context.getApplicationContext(), imgUrl, DeviceUtils.getScreenWidth(context), itemSize, DeviceUtils.getScreenWidth(context));
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoadParams params = new ImageLoadParams();
            params.placeholder = R.color.dynamic_image_bg;
            params.width = getScreenWidth();
            params.height = getItemSize();
            params.scaleType = ImageView.ScaleType.FIT_XY;
            ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.image, s, params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void reportPosition(int position) {
        try {
            // The ordinal is 1-based and sent as a string: position 0 becomes "1".
            ADPositionModel model = ADPositionModel.newBuilder().setAdId(AD_ID.COMUNITY_HOME.value()).setPosId(AD_ID.COMUNITY_HOME.value()).setOrdinal(position + 1 + "").build();
            ADController.getInstance().addPositionCache(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ViewHolder {

        public int viewType;
        public LoaderImageView image;

        private void bindView(View view, int layoutType) {
            this.viewType = layoutType;
            switch (layoutType) {
                case 0:
                    // Fixes the row at full screen width by the item height; any other layout type
                    // leaves image null.
                    view.setLayoutParams(new Gallery.LayoutParams(getScreenWidth(), getItemSize()));
                    image = (LoaderImageView) view.findViewById(R.id.image);
                    break;
            }
        }
    }


    public int getScreenWidth() {
        if (screenWidthCache == -1) {
            Resources resources = context.getResources();
            screenWidthCache = resources.getDisplayMetrics().widthPixels;
        }
        return screenWidthCache;
    }

    public int getItemSize() {
        // A constructor value of -1 means a quarter of the screen height, e.g. 1920 px tall gives
        // 480, computed once and then stored.
        if (itemSize == -1) {
            itemSize = DeviceUtils.getScreenHeight(context) / 4;
        }
        return itemSize;
    }

    @Override
    public int getRealCount() {
        return adModels.size();
    }

    @Override
    public int toRealPosition(int position) {
        // With 3 models, position 7 maps to 1; an empty list maps every position to 0.
        return getRealCount() == 0 ? 0 : position % getRealCount();
    }
}
