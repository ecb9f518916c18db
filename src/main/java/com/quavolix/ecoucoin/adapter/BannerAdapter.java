/*
 * Feeds banner images to an AutoScrollGallery as an endless cycle. With more than one banner,
 * getCount reports Integer.MAX_VALUE and getRealPosition folds each virtual position back onto the
 * list with a modulo, which getItem uses to pick the model. getView inflates or reuses an item
 * view laid out at the screen width by columnWidth and loads the banner's picture_url into it.
 * Both sizes are computed on first use and cached in fields.
 */
package com.quavolix.ecoucoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.model.BannerModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.views.AutoScrollGallery;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class BannerAdapter extends BaseAdapter implements AutoScrollGallery.CycleAdapter {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * -1 marks a size not yet computed; the getters fill it in on first use.
     */
    private int columnWidth = -1;
    private int galleryWidth = -1;

    private List<BannerModel> banners;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Leaves banners unset; only the three-argument constructor supplies the list.
     */
    public BannerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * width becomes columnWidth, which getView uses as the item height; passing -1 falls back to a
     * quarter of the screen width.
     */
    public BannerAdapter(Context context, List<BannerModel> banners,int width) {
        this(context);
        this.columnWidth=width;
        this.banners=banners;
    }
    @Override
    public int getCount() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 354)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 354);
        }
        // Example: 3 banners give Integer.MAX_VALUE so the gallery never reaches an end; 1 banner
        // gives 1 and 0 give 0, so a single banner does not cycle.
        if(banners.size()>1) return Integer.MAX_VALUE;
        return banners.size();
    }

    @Override
    public Object getItem(int position) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{position}, this, quickRedirect, false, 355)) {
            return PatchProxy.accessDispatch(new Object[]{position}, this, quickRedirect, false, 355);
        }
        // Falls back to an empty BannerModel instead of throwing, both when the folded index lies
        // past the list and on any exception.
        try {
            int realP = getRealPosition(position);
            // With a single banner positions are not folded, so any position above 0 ends here.
            if(realP >= banners.size()) return new BannerModel();
            return banners.get(realP);
        } catch (Exception e) {
            e.printStackTrace();
            return new BannerModel();
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the virtual position, so repeats of the same banner in the cycle get different
        // ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{position, convertView, parent}, this, quickRedirect, false, 356)) {
            return (View) PatchProxy.accessDispatch(new Object[]{position, convertView, parent}, this, quickRedirect, false, 356);
        }
        ViewHolder holder = new ViewHolder();
        // Fresh views get Gallery.LayoutParams of galleryWidth by columnWidth and a holder in
        // their tag; recycled views reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_community_gallery, null);
            convertView.setLayoutParams(new Gallery.LayoutParams(getGalleryWidth(), getColumnWidth()));

            holder.image = (LoaderImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BannerModel bannerModel = (BannerModel) getItem(position);
        String cover = bannerModel.picture_url;

        // Background and image are set on every call because a recycled view still shows its
        // previous banner.
        SkinEngine.getInstance().setViewBackgroundColor(context, (View) holder.image, R.color.black_f);
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.image, cover, R.drawable.bg_transparent, R.drawable.bg_transparent, R.drawable.bg_transparent, R.color.black_f, false, getGalleryWidth(), getColumnWidth(), null);
        return convertView;
    }

    private int getGalleryWidth() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 357)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 357);
        }
        if (galleryWidth == -1) {
            // Read once from the display metrics and cached for later calls.
            galleryWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return galleryWidth;
    }

    private int getColumnWidth() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 358)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 358);
        }
        if (columnWidth == -1) {
            // Example: a 1080-pixel-wide screen gives 270.
            columnWidth = DeviceUtils.getScreenWidth(context) / 4;
        }
        return columnWidth;
    }
    @Override
    public int getRealCount() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 359)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 359);
        }
        // Length of the backing list, unlike getCount, which may be Integer.MAX_VALUE.
        return banners.size();
    }

    @Override
    public int getRealPosition(int position) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{position}, this, quickRedirect, false, 360)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{position}, this, quickRedirect, false, 360);
        }
        try {
            // Example with 3 banners: position 7 maps to 7 % 3 = 1. With 0 or 1 banner the
            // position passes through unchanged.
            return banners.size() > 1 ? ( getRealCount() == 0 ? 0 : position % getRealCount()): position;
        } catch (Exception e) {
            // Any exception maps to index 0 instead of reaching the gallery.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Holds the image view so recycled items skip findViewById.
     */
    public static class ViewHolder {
        public LoaderImageView image;
    }
}
