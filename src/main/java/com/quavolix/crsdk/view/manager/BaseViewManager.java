/*
 * Base manager for ad items inside a FeedsAdapter list. It derives the ad view type from the
 * wrapped adapter's type count plus 30. It keeps a skin listener on the request config that
 * refreshes the adapter and runs the onSkinUpdate hook, skipping both once the adapter is
 * released. Subclasses build each ad row in createCustomCRView. getContext and callPhoneHandler
 * supply an Activity context and wire the call or download button on a row. Swapping configs or
 * releasing frees the video state held by the outgoing config, except on a config swap for
 * video-topic configs.
 */
package com.quavolix.crsdk.view.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.dialog.CallPhoneDialog;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 所有广告对象的状态管理器
 */
public abstract class BaseViewManager {
    /**
     * 0x1E is 30, the offset that lifts the ad type above the wrapped adapter's own types.
     */
    public final static int ITEM_TYPE_BASE = 0x1E;
    final protected int mNormalViewTypeCount;//普通item数量
    protected final int ITEM_TYPE_AD_NORMAL;//广告的item
    protected Context mContext;
    protected CRRequestConfig mCRRequestConfig;//数据
    protected FeedsAdapter mFeedsAdapter;

    public BaseViewManager(Context ctx, CRRequestConfig crRequestConfig, FeedsAdapter feedsAdapter) {
        mContext = ctx;
        mCRRequestConfig = crRequestConfig;
        mFeedsAdapter = feedsAdapter;
        mNormalViewTypeCount = mFeedsAdapter.getOrginalAdapter().getViewTypeCount();
        // Example: a wrapped adapter reporting 2 view types gives the ad type 32.
        ITEM_TYPE_AD_NORMAL = mNormalViewTypeCount + ITEM_TYPE_BASE;
        mCRRequestConfig.addSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                // Returning here also skips the subclass hook, so onSkinUpdate does not run after
                // release.
                if (mFeedsAdapter == null) return;
                mFeedsAdapter.notifyDataSetChanged();
                BaseViewManager.this.onSkinUpdate();
            }
        });
    }

    /**
     * 创建CR-View
     */
    public abstract View createCustomCRView(int position, CRDataModel crDataModel, View convertView);

    public final void setCRRequestConfig(CRRequestConfig requestConfig) {
        if(mCRRequestConfig != null ){
            // A video-topic config keeps its video state across a swap; any other config is
            // released and reset first.
            if(!mCRRequestConfig.isVideoTopic()){
                mCRRequestConfig.releaseVideoStatus();
                // The reset uses the outgoing config's unique video id.
                JCMediaManager.resetMediaManagerStatus(mCRRequestConfig.getUniqueVideoId(),false);
            }
        }
        mCRRequestConfig = requestConfig;
        mCRRequestConfig.addSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                if (mFeedsAdapter == null) return;
                mFeedsAdapter.notifyDataSetChanged();
                BaseViewManager.this.onSkinUpdate();
            }
        });

    }

    /**
     * 获取同一个适配器的请求参数
     */
    public final CRRequestConfig getCRRequestConfig(){
        return mCRRequestConfig;
    }

    /**
     * Video state is released before the reference is dropped; after this the skin listener skips
     * the null adapter.
     */
    public final void releaseAll() {
        if(mCRRequestConfig != null){
            mCRRequestConfig.releaseVideoStatus();
            mCRRequestConfig = null;
        }
        mContext = null;
        mFeedsAdapter = null;
    }

    /**
     * 皮肤更新回调
     */
    public void onSkinUpdate() {

    }

    /**
     * Fixed count; the adapters add it to the wrapped adapter's own count, so the ad type (that
     * count plus 30) stays below their total.
     */
    public final int getCRViewTypeCount() {
        return 32;
    }

    /**
     * 获取自定义ViewType
     */
    public final int getCRViewItemType(CRDataModel crDataModel) {
        return ITEM_TYPE_AD_NORMAL;
    }

    /**
     * Zero by default; subclasses may report a fixed row height.
     */
    public int getItemHeight() {
        return 0;
    }

    public int getRangeStart() {
        return 0;
    }

    /**
     * Reads the screen height through mContext, so it needs the manager not yet released.
     */
    public int getRangeEnd() {
        return DeviceUtils.getScreenHeight(mContext);
    }

    /**
     * Prefers the config's Activity, so callPhoneHandler gets the Activity context its click
     * listener requires. It falls back to mContext when there is none.
     */
    protected Context getContext() {
        Context context = mContext;
        if (mCRRequestConfig != null) {
            Activity activity = mCRRequestConfig.getActivity();
            if (activity != null) {
                context = activity;
            }
        }
        return context;
    }

    /**
     * CR View 重用方案的基础ViewHolder
     */
    public static class FeedsViewHolder {
        public LinearLayout feedsItemContainer;

        public final void init(View rootView) {
            feedsItemContainer = (LinearLayout) rootView.findViewById(R.id.feeds_item_container);
        }

        /**
         * Inflates a fresh layout on each call and clears the container. The view is attached
         * unless isDoNotAddSelf is true, or left unattached when the layout lacks a container.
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

        public final void removeAll() {
            if(feedsItemContainer != null){
                feedsItemContainer.removeAllViews();
            }
        }

        public final void addView(View view) {
            if(feedsItemContainer != null){
                feedsItemContainer.addView(view);
            }
        }

        public final View getFirstChildView(){
            if(feedsItemContainer != null){
                if(feedsItemContainer.getChildCount() > 0){
                    return feedsItemContainer.getChildAt(0);
                }else {
                    return null;
                }
            }
            return null;
        }


    }

    protected void callPhoneHandler(final Context context, View item,final CRModel crModel) {
        if (item != null) {
            ImageView ivCallPhone = (ImageView) item.findViewById(R.id.ivCallPhone);
            if (crModel == null || ivCallPhone == null)
                return;
            // The call icon is set for a telephone unless image_style is 4 or 5. The download icon
            // is set afterwards, so it wins when both are present.
            if (!TextUtils.isEmpty(crModel.telephone)
                    && crModel.image_style != 4
                    && crModel.image_style != 5) {
                ivCallPhone.setImageResource(R.drawable.ad_btn_callout_feeds);
            }
            if(!TextUtils.isEmpty(crModel.download_scheme_uri)){
                ivCallPhone.setImageResource(R.drawable.ad_btn_download_pink);
            }

            // With neither telephone nor download uri, the icon is hidden and no listener is set.
            // Style 4 hides the icon, but a listener is still attached.
            if (TextUtils.isEmpty(crModel.telephone) && TextUtils.isEmpty(crModel.download_scheme_uri)) {
                ivCallPhone.setVisibility(View.GONE);
                return;
            } else if(crModel.image_style == 4){
                ivCallPhone.setVisibility(View.GONE);
            }else {
                ivCallPhone.setVisibility(View.VISIBLE);
            }

            final int style = crModel.image_style;
            View lvCallPhone = item.findViewById(R.id.lvCallPhone);
            if (context instanceof Activity) {
                if (lvCallPhone == null && ivCallPhone == null) return;
                if (TextUtils.isEmpty(crModel.telephone) && TextUtils.isEmpty(crModel.download_scheme_uri)) {
                    return;
                }
                View.OnClickListener mCallListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 有电话时优先打电话，否则走下载
                        if (!TextUtils.isEmpty(crModel.telephone)) {
                            // With both a telephone and a download uri, the click opens the call
                            // dialog, even though the icon shown is the download one.
                            CRController.getInstance().postStatics(crModel, ACTION.CALL_PHONE);
                            new CallPhoneDialog((Activity) context, "提醒",
                                    context.getString(R.string.call_phone_desc) + crModel.telephone).initData(crModel).show();
                        } else if (!TextUtils.isEmpty(crModel.download_scheme_uri)) {//下载样式
                            // The download click posts CLICK_DOWNLOAD, then passes the uri to
                            // QuavolixDilutions.
                            CRController.getInstance().postStatics(crModel, ACTION.CLICK_DOWNLOAD);
                            QuavolixDilutions.getInstance().handleUri(crModel.download_scheme_uri);
                        }
                    }
                };

                if(lvCallPhone != null){
                    lvCallPhone.setOnClickListener(mCallListener);
                }else{
                    ivCallPhone.setOnClickListener(mCallListener);
                }
            }
        }
    }

    /**
     * Empty by default; HomeItemCRManager calls it after callPhoneHandler for each row.
     */
    protected void newsCallDownSytle(final Context context, View item,final CRModel crModel) {
    }


}
