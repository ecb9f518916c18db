/*
 * Feeds a grid of chosen photos followed by one "add" tile, capped at maxCount cells. Photo cells
 * show the thumbnail URL, falling back to the full URL, and show a placeholder color when both are
 * empty. Every cell is forced to a square of imageSize pixels, and cells are recycled through a
 * ViewHolder stored in the view tag.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private List<PhotoModel> photos;
    private Context context;
    private int maxCount;
    private int imageSize;// 图片的宽高

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    public PhotoAdapter(Context context, List<PhotoModel> photos, int maxCount, int imageSize) {
        this.context = context;
        this.photos = photos;
        this.maxCount = maxCount;
        this.imageSize = imageSize;
    }

    @Override
    public int getCount() {
        // Example with maxCount 9: 3 photos give 4 cells (the last is the add tile); 9 photos give
        // 9 cells and no add tile; 12 photos still give 9 cells.
        return photos.size() >= maxCount ? maxCount : photos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the photo list are the add tile, which has no item.
        if (position >= photos.size()) {
            return null;
        }
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_publish_grid_photo, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position >= photos.size()) {
            // The add tile uses a camera background when no photo is chosen and a plain add
            // background otherwise. The image is cleared so a recycled photo does not show
            // through.
            if (photos.size() == 0) {
                SkinManager.getInstance().setDrawableBackground(holder.imageView, R.drawable.apk_all_photo_add_camera_selector);
            } else {
                SkinManager.getInstance().setDrawableBackground(holder.imageView, R.drawable.apk_all_photo_add_selector);
            }
            holder.imageView.setImageResource(android.R.color.transparent);
        } else {
            PhotoModel photo = photos.get(position);
            ImageLoadParams one = new ImageLoadParams();
            one.placeholderRes = R.color.black_f;
            one.height = one.width = imageSize;
            Context mContext = context.getApplicationContext();
            String uri = photo.UrlThumbnail;
            if (StringUtils.isEmpty(uri)) {
                uri = photo.Url;
            }
            // With no usable URL the cell shows the placeholder color instead of loading anything.
            if (StringUtil.isEmptyString(uri)) {
                holder.imageView.setBackgroundColor(mContext.getResources().getColor(one.placeholderRes));
                holder.imageView.setImageResource(android.R.color.transparent);
            } else {
                ImageLoader.getInstance().displayImage(mContext, holder.imageView, uri, one, null);
            }
        }
        // Reset on every bind so recycled cells keep the square size; this assumes the item
        // layout's parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
        holder.imageView.setLayoutParams(params);
        return convertView;
    }

    private static class ViewHolder {
        LoaderImageView imageView;

        ViewHolder(View view) {
            imageView = (LoaderImageView) view.findViewById(R.id.iv_photo);
        }
    }

}
