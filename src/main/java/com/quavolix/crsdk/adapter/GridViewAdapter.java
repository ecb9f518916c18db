/*
 * Binds a list of image URLs to a grid laid out three cells per row, with the cell width derived
 * once from the grid width and gap. Each newly inflated cell gets a ViewHolder that sizes its
 * container to that width and to a height taken from AdImageSizeManager. Every bind builds
 * ImageLoadParams from the shared scale type and colors and hands the URL to ImageLoader. Recycled
 * cells reuse the holder kept in the view tag, so sizing happens only at inflate time. An
 * exception during a bind is printed, and convertView is returned as it stands.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.manager.AdImageSizeManager;
import com.quavolix.crsdk.util.UrlUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;

import java.util.List;

/**
 * 包含图片的gridview Adapter，每行3张图片，适用于充满屏幕宽度的GridView
 */
public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ImageView.ScaleType mScaleType; // 绑定到图片的显示模式
    private boolean mIsFixCenter;   // 按照原比例显示边缘
    private List<String> mListImage;

    /**
     * Replaced in the constructor; the 48 only stands until then.
     */
    private int mImageWH = 48;   // 图片宽高
    private boolean mIsRectangleView; //是否是矩形

    /**
     * gridWidth must cover three cells and two gaps of intervalWidth. Integer division drops the
     * remainder, so 330 and 10 give (330 - 20) / 3 = 103. isFixPadding selects FIT_CENTER over
     * FIT_XY, and also white rather than black for the photo background.
     */
    public GridViewAdapter(Context context, List<String> mImages, boolean isFixPadding, boolean isRectangle, int gridWidth, int intervalWidth) {
        mContext = context;
        mListImage = mImages;
        mIsFixCenter = isFixPadding;
        mIsRectangleView = isRectangle;
        // width是 3个视图+2个间隔的宽度和
        mImageWH = ((gridWidth - 2 * intervalWidth) / 3);
        mLayoutInflater = LayoutInflater.from(mContext.getApplicationContext());
        if (mIsFixCenter) {
            mScaleType = ImageView.ScaleType.FIT_CENTER;
        } else {
            mScaleType = ImageView.ScaleType.FIT_XY;
        }
    }

    /**
     * 外部设置图片填充方式
     *
     * @param scaleType 图片填充方式
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Only later binds read the new value. Nothing is refreshed here, so cells already on
        // screen keep the old mode until they are bound again.
        mScaleType = scaleType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no items.
        return mListImage == null ? 0 : mListImage.size();
    }

    @Override
    public Object getItem(int position) {
        return mListImage.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder = null;
            if (convertView != null) {
                // A recycled view already carries the holder set at inflate time, so resizeKuang
                // is not run again and its size reflects mImageWH from construction.
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.ad_gridview_item, null);
                holder.initHolder(convertView);
                convertView.setTag(holder);
            }

            String url = this.mListImage.get(position);
            ImageLoadParams loadParam = new ImageLoadParams();
            // d follows mIsFixCenter, matching the ivPhoto background that resizeKuang sets; a is
            // black_f in both cases.
            if(mIsFixCenter){
                loadParam.d = SkinManager.getInstance().getColor(R.color.white_an);
            }else {
                loadParam.d = SkinManager.getInstance().getColor(R.color.black_f);
            }


            loadParam.a = SkinManager.getInstance().getColor(R.color.black_f);
            loadParam.m = mScaleType;
            // 按链接中的图片宽高比例计算加载尺寸
            ImageSize imageSize = UrlUtil.getImageWHByUrl(url);
            // When the url yields no size, f and g keep their defaults. Otherwise g is mImageWH
            // scaled by getHeight() / getWidth() in integer math: 100 * 3 / 4 gives 75. A getWidth() of 0 throws and
            // lands in the catch below.
            if (null != imageSize) {
                loadParam.f = mImageWH;
                loadParam.g = mImageWH * imageSize.getHeight() / imageSize.getWidth();
            }

            // The load size set above applies only to this request; the container's own size was
            // fixed when the holder was created.
            ImageLoader.getInstance().displayImage(mContext, holder.ivPhoto, url, loadParam, null);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return convertView;
    }

    /**
     * It is non-static so it can read mImageWH, mIsRectangleView and mIsFixCenter of the enclosing
     * adapter. initHolder must run before any field is used.
     */
    public class ViewHolder {
        public LoaderImageView ivPhoto;
        public RelativeLayout rlContainer;

        public void initHolder(View convertView) {
            ivPhoto = (LoaderImageView) convertView.findViewById(R.id.ivPhoto);
            rlContainer = (RelativeLayout) convertView.findViewById(R.id.rlImageContainer);
            resizeKuang();
        }

        public void resizeKuang() {
            try {
                // The cast requires rlImageContainer's layout params to be
                // RelativeLayout.LayoutParams. Any other type throws and is only logged, which
                // leaves the size from the layout XML.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlContainer.getLayoutParams();
                params.width = mImageWH;
                // The aspect ratio comes from AdImageSizeManager, called with the rectangle flag
                // negated.
                ImageSize imageSize = AdImageSizeManager.getThreeImageSize(!mIsRectangleView);
                // Integer math: with a ratio of 2 / 3, a width of 100 gives a height of 66. A getWidth()
                // of 0 is only logged, and the size is left unchanged.
                params.height = mImageWH * imageSize.getHeight() / imageSize.getWidth();
                // Assigning the params back requests a new layout with the changed size.
                rlContainer.setLayoutParams(params);

                // ivPhoto's background follows mIsFixCenter, while the container behind it is
                // always white_an.
                if(mIsFixCenter){
                    SkinManager.getInstance().setBackground((View) ivPhoto, R.color.white_an);
                }else {
                    SkinManager.getInstance().setBackground((View) ivPhoto, R.color.black_f);
                }

                SkinManager.getInstance().setBackground((View)rlContainer,R.color.white_an);
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }
}
