/*
 * Adapter for the publish page's photo grid that shows the chosen photos followed by one add cell
 * until maxCount is reached. Photo cells load the thumbnail URL, falling back to the full URL,
 * into a square of itemSize; the add cell shows a camera picture when no photo is chosen yet and a
 * plain add picture otherwise. setMaxCount changes the cap and refreshes the grid.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class PublishPhotoAdapter extends BaseAdapter {
    private List<PhotoModel> photos;
    private Context context;
    private int maxCount;
    private int itemSize;

    public PublishPhotoAdapter(Context context, List<PhotoModel> photos, int maxCount, int itemSize) {
        this.context = context;
        this.photos = photos;
        this.maxCount = maxCount;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        // With maxCount 9, three photos give four cells with the add cell last; nine or more
        // photos give exactly nine cells and no add cell.
        return photos.size() >= maxCount ? maxCount : photos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the photo list, which means the add cell, return null.
        return position >= photos.size() ? null : photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_publish_grid_photo, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A recycled view may still hold a photo, so the add cell also resets the image to
        // transparent after setting its background.
        if (position >= photos.size()) {
            if (photos.size() == 0) {
                SkinManager.getInstance().setBackground((View) vh.photoView,R.drawable.apk_all_photo_add_camera_selector);
            } else {
                SkinManager.getInstance().setBackground((View) vh.photoView,R.drawable.apk_all_photo_add_selector);
            }
            vh.photoView.setImageResource(android.R.color.transparent);
        } else {
            PhotoModel model = photos.get(position);
            ImageLoadParams params = new ImageLoadParams();
            params.a = R.color.black_f;
            params.f = itemSize;
            params.g = itemSize;
            Context applicationContext = context.getApplicationContext();
            String url = model.UrlThumbnail;
            // Prefers the thumbnail; if both URLs are empty the cell gets a black_f background and
            // no load is started.
            if(StringUtils.isEmpty(url)){
                url = model.Url;
            }
            if(StringUtil.isEmpty(url)){
                vh.photoView.setBackgroundColor(applicationContext.getResources().getColor(R.color.black_f));
            }else{
                ImageLoader.getInstance().displayImage(applicationContext, vh.photoView, url, params, null);
            }
        }
        // Layout params are set on every call, so each cell, new or recycled, stays an itemSize
        // square.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
        vh.photoView.setLayoutParams(params);
        return convertView;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        LoaderImageView photoView;

        ViewHolder(View convertView) {
            photoView = (LoaderImageView) convertView.findViewById(R.id.iv_photo);
        }
    }
}
