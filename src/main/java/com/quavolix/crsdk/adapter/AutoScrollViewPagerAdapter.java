/*
 * Pager adapter for a looping image gallery. When looping is on and there are two or more items,
 * getCount reports Integer.MAX_VALUE so the pager can scroll on and on. Each page index is folded
 * back to a data index by getRealPosition, which takes the index modulo the list size.
 * instantiateItem inflates a fresh page through getView. getView places the promotion label in a
 * corner chosen by tips_position, loads the first image and attaches a click handler that reports
 * the data index. The page view itself serves as the key object for isViewFromObject and
 * destroyItem.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.adsdk.listener.OnItemClickListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 *
 *
 * 描述   循环结构控件adapter
 *
 */
public class AutoScrollViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * With a null list, getCount reports no pages.
     */
    private List<CRDataModel> mData;
    /**
     * Looping only takes effect once there are at least two items; see getCount.
     */
    private boolean isRecycle = true;
    /**
     * Read when each page is built, so a listener set after a page exists is not attached to that
     * page.
     */
    private OnItemClickListener mOnItemClickListener;

    public AutoScrollViewPagerAdapter(Context context, List<CRDataModel> list) {
        mContext = context;
        mData = list;
    }

    /**
     * @param isRecycle 是否循环
     */
    public void setIsRecycle(boolean isRecycle) {
        this.isRecycle = isRecycle;
    }

    /**
     * 点击回调的方法
     * @return
     */
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * 点击回调的方法
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        }
        if(isRecycle){
        	if (mData.isEmpty()) {
        		return 0;
        	} else if (mData.size() == 1) {
        		return 1;
        	} else {
        		// With 3 items, pager page 7 maps to data index 7 % 3 = 1 in getRealPosition.
        		return Integer.MAX_VALUE;
        	}
        }else{
        	return mData.size();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = getView(position);
        // The page fills the container, and the view itself is returned as the key object.
        container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    public View getView(final int position) {
    	View view=null;
        // Convert the pager index to a data index before reading the type and the item.
        final int realPosition = getRealPosition(position);
        int itemviewType = getItemViewType(realPosition);
        CRModel crModel = ((CRDataModel) getItem(realPosition)).getCRModel();
        // A new view is inflated for every page; nothing is reused.
        view = LayoutInflater.from(mContext).inflate(R.layout.ad_gallery_item,null, false);
        // getItemViewType returns 0 here, so this branch runs unless a subclass overrides that
        // method.
        if (itemviewType == 0) {
            LoaderImageView iv = (LoaderImageView) view.findViewById(R.id.image);
            TextView tv = (TextView) view.findViewById(R.id.tv_tuiguang);
            LinearLayout llImgeTuiguang=(LinearLayout)view.findViewById(R.id.ll_image_tuiguang);
            RelativeLayout.LayoutParams lParams= (RelativeLayout.LayoutParams) llImgeTuiguang.getLayoutParams();
            // Values 1 to 4 pin the label to the top-left, top-right, bottom-left and bottom-right
            // corners. The opposite rules are cleared so two alignments never conflict, and any
            // other value hides the label.
            if (crModel.tips_position == 1) {
            	lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                tv.setVisibility(View.VISIBLE);
            } else if (crModel.tips_position == 2) {
               lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
               lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
               lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
               lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                tv.setVisibility(View.VISIBLE);
            } else if (crModel.tips_position == 3) {
                lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                tv.setVisibility(View.VISIBLE);
            } else if (crModel.tips_position == 4) {
               lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
               lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
               lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
               lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
               tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
            llImgeTuiguang.setLayoutParams(lParams);
            // Only the first image URL is shown.
            String url = crModel.images.get(0);
            ImageLoadParams params = new ImageLoadParams();
            params.d = R.color.dynamic_image_bg;
            params.m = ImageView.ScaleType.FIT_XY;
            // When the URL encodes a size, the requested size keeps its ratio against a base of
            // 290dp, which is applied to g; f is 290dp scaled by getWidth()/getHeight().
            ImageSize imageSize = UrlUtil.getImageWHByUrl(url);
            if (imageSize != null) {
                // The pixel values are multiplied before they are divided, in integer math. At
                // density 3, 290dp is 870px, so a 600x300 URL gives f = 870*600/300 = 1740 and g =
                // 870.
                params.f = DeviceUtils.dpToPx(mContext, 290f) * imageSize.getWidth() / imageSize.getHeight();
                params.g = DeviceUtils.dpToPx(mContext, 290f);
            }
            ImageLoader.getInstance().displayImage(mContext, iv, url,params , null);
        }

        // The null check inside onClick still honours a listener that is cleared later.
        if (mOnItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Reports the data index, not the pager page index.
                        mOnItemClickListener.onItemClick(realPosition);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getRealCount() {
        return mData.size();
    }

    /**
     * 获取实际绑定的数据所在的position
     * @param position 在存在循环的情况下整个item的position
     * @return
     */
    public int getRealPosition(int position) {
        int realCount = getRealCount();
        // An empty list returns 0 to avoid a division by zero. For example, page 10 with 4 items
        // gives 2.
        return realCount == 0 ? 0 : position % realCount;
    }

    /**
     * 获取实际绑定的数据
     * @param position 在存在循环的情况下整个item的position
     * @return
     */
    public Object getItem(int position) {
        // Any failure, such as an index out of range, returns an empty CRModel instead of
        // throwing.
        try {
            return mData.get(getRealPosition(position));
        } catch (Exception e) {
            return new CRModel();
        }
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }
}
