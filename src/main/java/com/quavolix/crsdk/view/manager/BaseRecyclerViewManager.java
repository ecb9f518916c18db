/*
 * Base manager for ad items in a RecyclerView adapter. The ad view type is the container layout's
 * resource id. getRecyclerViewHolder inflates any layout into a RecyclerViewHolder, and
 * onBindCRViewHolder hands binding to the subclass. Position hooks such as getRealPosition,
 * checkIsCurrentItem and getPostKucunPosition have defaults that subclasses may override.
 * doPostkucunStatics combines the subclass page and pos ids with an ordinal into a CRPositionModel
 * for CRController. Swapping the config releases the outgoing config's video state first.
 */
package com.quavolix.crsdk.view.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.dialog.CallPhoneDialog;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.skin.ViewFactory;

import java.util.List;

/**
 * 所有广告 以及 组件 对象必须存在的状态管理器
 */
public abstract class BaseRecyclerViewManager {
    protected Context mContext;
    protected final int ITEM_TYPE_AD_NORMAL;//广告的item
    protected CRRequestConfig mCRRequestConfig;
    protected FeedsRecyclerAdapter mFeedsAdapter;

    public BaseRecyclerViewManager(Context ctx, CRRequestConfig crRequestConfig, FeedsRecyclerAdapter feedsAdapter) {
        mContext = ctx;
        mCRRequestConfig = crRequestConfig;
        mFeedsAdapter = feedsAdapter;
        // The layout resource id doubles as the view type. isCRView compares against it, so any
        // other view type equal to this id would be treated as an ad.
        ITEM_TYPE_AD_NORMAL = R.layout.ad_feeds_item_container;
        mCRRequestConfig.addSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                mFeedsAdapter.notifyDataSetChanged();
                BaseRecyclerViewManager.this.onSkinUpdate();
            }
        });
    }

    public final void setCRRequestConfig(CRRequestConfig requestConfig) {
        // The old config is null only after releaseAll. Otherwise its video state is released and
        // the media manager reset before the switch.
        if(mCRRequestConfig != null){
            mCRRequestConfig.releaseVideoStatus();
            // The reset uses the unique video id of the outgoing config.
            JCMediaManager.resetMediaManagerStatus(mCRRequestConfig.getUniqueVideoId(),false);
        }
        mCRRequestConfig = requestConfig;
        mCRRequestConfig.addSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                mFeedsAdapter.notifyDataSetChanged();
                BaseRecyclerViewManager.this.onSkinUpdate();
            }
        });

    }

    public CRRequestConfig getCRRequestConfig(){
        return mCRRequestConfig;
    }

    public final void releaseAll() {
        mCRRequestConfig = null;
        mContext = null;
        mFeedsAdapter = null;
    }

    public void onSkinUpdate() {

    }

    public final int getCRViewItemType(List<CRDataModel> item) {
        return ITEM_TYPE_AD_NORMAL;
    }

    public final RecyclerView.ViewHolder getRecyclerViewHolder(ViewGroup viewGroup, int layout) {
        View view = null;
        // Passing the parent with attachToRoot false lets the layout params come from the parent;
        // RecyclerView attaches the view itself.
        if(mCRRequestConfig.getLayoutInflater() == null){
            view = LayoutInflater.from(mContext).inflate(layout, viewGroup, false);
        }else{
            view = mCRRequestConfig.getLayoutInflater().inflate(layout, viewGroup, false);
        }
        // The holder type is fixed, so subclasses can cast it to RecyclerViewHolder when binding.
        RecyclerView.ViewHolder viewHolder = new RecyclerViewHolder(view);
        return viewHolder;
    }

    public final void onBindCRViewHolder(RecyclerView.ViewHolder viewHolder, List<CRDataModel> crDataModels, int position) {
        doCustomBindCRViewHolder(viewHolder, crDataModels, position);
    }

    public abstract void doCustomBindCRViewHolder(RecyclerView.ViewHolder viewHolder, List<CRDataModel> crDataModels, int position);

    public int getHeaderCount() {
        return 0;
    }

    /**
     * The default ignores both the item and position and returns startPosition.
     */
    public int getRealPosition(CRDataModel crDataModel, int startPosition, int position) {
        return startPosition;
    }

    public boolean checkIsCurrentItem(CRDataModel crDataModel, int startPosition, int position) {
        // By default, an item is current when its stored position equals startPosition.
        return startPosition == crDataModel.getPosition();
    }

    public abstract int getCr_PageId(int startPosition, int position);

    public abstract int getCr_PosId(int startPosition, int position);

    public final void doPostkucunStatics(int startPosition, int position) {
        try {
            // Both ids must be positive. The id hooks are called again while building, so they
            // must return the same values on each call.
            if (mCRRequestConfig != null && getCr_PageId(startPosition, position) > 0 && getCr_PosId(startPosition, position) > 0) {
                CRPositionModel positionVirAdByPage = CRPositionModel.newBuilder()
                        .withPage_id(getCr_PageId(startPosition, position))
                        .withPos_id(getCr_PosId(startPosition, position))
                        .withOrdinal("" + (getPostKucunPosition(startPosition, position) + 1))
                        .withlocalKey(mCRRequestConfig.getLocalKucunKey())
                        .build();
                CRController.getInstance().handleCheckNeedToPostKucunStatics(positionVirAdByPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getPostKucunPosition(int startPosition, int position) {
        return startPosition;
    }

    public final boolean isCRView(int viewType) {
        return viewType == ITEM_TYPE_AD_NORMAL;
    }

    public boolean isNeedRealPositionKey(int startPosition, int position) {
        return false;
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout feedsItemContainer;

        public RecyclerViewHolder(View rootView) {
            super(rootView);
            feedsItemContainer = (LinearLayout) rootView.findViewById(R.id.feeds_item_container);
        }

        /**
         * Inflates a fresh layout on each call and empties the container. The view is added unless
         * isDoNotAddSelf is true; it stays unattached if there is no container.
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
            if (feedsItemContainer != null) {
                feedsItemContainer.removeAllViews();
            }
        }

        public final void addView(View view) {
            if(feedsItemContainer != null){
                feedsItemContainer.addView(view);
            }
        }

        /**
         * 获取第一个子View
         */
        public final View getFirstChildView(){
            // Returns null both when the container is missing and when it has no children.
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
            // With no model or no call icon, nothing is changed and no listener is set.
            if (crModel == null || ivCallPhone == null)
                return;
            // The icon is hidden for an empty telephone or for image_style 4, and shown otherwise.
            if (TextUtils.isEmpty(crModel.telephone)) {
                ivCallPhone.setVisibility(View.GONE);
            }else if(crModel.image_style == 4){
                ivCallPhone.setVisibility(View.GONE);
            } else {
                ivCallPhone.setVisibility(View.VISIBLE);
            }

            View lvCallPhone = item.findViewById(R.id.lvCallPhone);
            // The listener is only set for an Activity context, since CallPhoneDialog is built
            // with an Activity.
            if (context instanceof Activity) {
                View.OnClickListener mCallListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The CALL_PHONE statistic is posted before the dialog opens.
                        CRController.getInstance().postStatics(crModel, ACTION.CALL_PHONE);
                        new CallPhoneDialog((Activity) context, "提醒",
                                context.getString(R.string.call_phone_desc) + crModel.telephone).initData(crModel).show();
                    }
                };

                // The wrapper lvCallPhone receives clicks if the layout has one; otherwise the
                // icon does.
                if(lvCallPhone != null){
                    lvCallPhone.setOnClickListener(mCallListener);
                }else{
                    ivCallPhone.setOnClickListener(mCallListener);
                }
            }
        }
    }
}
