/*
 * Base manager that lets a gallery adapter show ad items alongside the wrapped adapter's own
 * items. The constructor derives the ad view type from the wrapped adapter's type count. It also
 * registers a skin listener on the request config that refreshes the adapter and then runs the
 * overridable onSkinUpdate hook. createCRView inflates or reuses the shared container layout,
 * stores its holder in mHolder, and then hands off to createCustomCRView, which subclasses
 * implement by filling mHolder. createCRView needs the context and config, so it has to run before
 * releaseAll clears them.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.ExGalleryAdapter;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.skin.ViewFactory;

/**
 * 所有广告 以及 组件 对象必须存在的状态管理器
 */
public abstract class BaseGalleryViewManager {
    /**
     * Offset added to the wrapped adapter's type count so the ad type sits above the normal types;
     * 0x1E is 30.
     */
    public final static int ITEM_TYPE_BASE = 0x1E;
    protected Context mContext;
    protected final int ITEM_TYPE_AD_NORMAL;//广告的item
    protected final int mNormalViewTypeCount;//普通item数量
    protected CRRequestConfig mCRRequestConfig;//数据
    protected ExGalleryAdapter mGalleryAdapter;

    protected GalleryViewHolder mHolder;

    public BaseGalleryViewManager(Context ctx, CRRequestConfig requestConfig, ExGalleryAdapter galleryAdapter) {
        mContext = ctx;
        mCRRequestConfig = requestConfig;
        mGalleryAdapter = galleryAdapter;
        // Read once here; the ad type is not recomputed if the wrapped adapter's count changes
        // later.
        mNormalViewTypeCount = mGalleryAdapter.getOrginalAdapter().getViewTypeCount();
        // Example: a wrapped adapter with 3 view types gives the ad type 33.
        ITEM_TYPE_AD_NORMAL = mNormalViewTypeCount + ITEM_TYPE_BASE;
        mCRRequestConfig.addSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                // Refresh first so rows rebind with the new skin, then the subclass hook runs.
                mGalleryAdapter.notifyDataSetChanged();
                BaseGalleryViewManager.this.onSkinUpdate();
            }
        });
    }

    /**
     * The new config gets its own skin listener, with the same refresh-then-hook order as the
     * constructor's.
     */
    public final void setCRRequestConfig(CRRequestConfig requestConfig) {
        mCRRequestConfig = requestConfig;
        mCRRequestConfig.addSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                mGalleryAdapter.notifyDataSetChanged();
                BaseGalleryViewManager.this.onSkinUpdate();
            }
        });

    }

    public final void releaseAll() {
        mCRRequestConfig = null;
        mContext = null;
        mGalleryAdapter = null;
    }

    public void onSkinUpdate() {

    }

    public final int getCRViewTypeCount() {
        return 32;
    }

    public final int getCRViewItemType(CRDataModel item) {
        // Every ad item shares one type, so any recycled convertView passed in for an ad is the
        // container layout.
        return ITEM_TYPE_AD_NORMAL;
    }

    public final View createCRView(int position, CRDataModel item, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new GalleryViewHolder();
            // The config's inflater takes precedence; without it, the skin framework's inflater
            // built from mContext is used.
            if (mCRRequestConfig.getLayoutInflater() == null) {
                convertView = ViewFactory.from(mContext).createLayoutInflater(mContext).inflate(R.layout.ad_feeds_item_container, null);
            } else {
                convertView = mCRRequestConfig.getLayoutInflater().inflate(R.layout.ad_feeds_item_container, null);
            }
            mHolder.init(convertView);
            // The tag carries the holder so recycled views skip findViewById.
            convertView.setTag(mHolder);
        } else {
            // mHolder is overwritten on each call and only reflects the row being built right now.
            mHolder = (GalleryViewHolder) convertView.getTag();
        }

        // The subclass works through mHolder and does not receive the view itself.
        createCustomCRView(position, item);

        return convertView;
    }

    public abstract void createCustomCRView(int position, CRDataModel item);

    public static class GalleryViewHolder {
        public LinearLayout feedsItemContainer;

        public final void init(View rootView) {
            feedsItemContainer = (LinearLayout) rootView.findViewById(R.id.feeds_item_container);
        }

        /**
         * Inflates a fresh layout on each call and clears the container. The new view is added
         * unless isDoNotAddSelf is true, in which case the caller gets a detached view. If the
         * layout has no container, the view is returned unattached.
         */
        public final View resetView(Context context, int layout, boolean isDoNotAddSelf) {
            View view = ViewFactory.from(context).createLayoutInflater(context).inflate(layout, null);
            if (feedsItemContainer != null) {
                feedsItemContainer.removeAllViews();
                if (!isDoNotAddSelf) {
                    feedsItemContainer.addView(view);
                }
            }
            return view;
        }


    }
}
