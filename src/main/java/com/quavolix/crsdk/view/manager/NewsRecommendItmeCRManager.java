/*
 * Builds one ad item for a news recommend feed. createCRView inflates a container layout and wraps
 * it in a FeedsViewHolder, which it stores as the view's tag. It then hands the holder to
 * CRDataModel.handleNewsDetailItemView, together with image sizes fixed in the constructor. When
 * the ad carries a telephone number, callPhoneHandler wires the call button to a statistics post
 * and a confirmation dialog. The context, adapter and request config are shared by every item the
 * manager builds. releaseAll clears them, and createCRView reads the config without a null check,
 * so a config must be set again before building more items.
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
import com.quavolix.crsdk.adapter.NewsRecommendCRLGAdapter;
import com.quavolix.crsdk.dialog.CallPhoneDialog;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 头条视频推荐广告管理
 */
public class NewsRecommendItmeCRManager {
    protected Context mContext;
    protected NewsRecommendCRLGAdapter mFeedsAdapter;
    protected CRRequestConfig mCRRequestConfig;

    /**
     * Points at the holder of the most recently created item; each createCRView call replaces it.
     */
    protected FeedsViewHolder mHolder;

    public NewsRecommendItmeCRManager(Context context, CRRequestConfig mCRRequestConfig, NewsRecommendCRLGAdapter mFeedsAdapter) {
        this.mContext = context;
        this.mCRRequestConfig = mCRRequestConfig;
        this.mFeedsAdapter = mFeedsAdapter;
        // Three images share the display width minus 30dp of spacing; at 1080px and density 3 that
        // is (1080 - 90) / 3 = 330px.
        mImageWidth = (int) ((DeviceUtils.getDisplayWidth(mContext) - DeviceUtils.dpToPx(mContext, 30)) / 3.0f);
        // Height is two thirds of the width plus 25dp, so 330px gives 220 + 75 = 295px; the int is
        // doubled before the float division.
        mImageHeight = (int) (mImageWidth * 2 / 3f + DeviceUtils.dpToPx(mContext, 25));
    }

    public final void setCRRequestConfig(CRRequestConfig crRequestConfig) {
        // Video state is released only when the old config is not a video topic, and the media
        // manager is reset with the id of the outgoing config.
        if (mCRRequestConfig != null && !mCRRequestConfig.isVideoTopic()) {
            mCRRequestConfig.releaseVideoStatus();
            JCMediaManager.resetMediaManagerStatus(mCRRequestConfig.getUniqueVideoId(), false);
        }
        this.mCRRequestConfig = crRequestConfig;
    }

    public final CRRequestConfig getCRRequestConfig() {
        return mCRRequestConfig;
    }

    /**
     * Releases the config's video state before dropping the reference; afterwards the removal
     * callback sees a null adapter and does nothing.
     */
    public final void releaseAll() {
        if (mCRRequestConfig != null) {
            mCRRequestConfig.releaseVideoStatus();
            mCRRequestConfig = null;
        }
        mContext = null;
        mFeedsAdapter = null;
    }

    /**
     * Wraps the item's container; every method null-checks it, so calls before init, or on a
     * layout without feeds_item_container, leave the container alone.
     */
    public static class FeedsViewHolder {
        // 自定义信息流样式
        public LinearLayout feedsItemContainer;

        public final void init(View rootView) {
            feedsItemContainer = (LinearLayout) rootView.findViewById(R.id.feeds_item_container);
        }

        // 重置item view
        public final View resetView(Context context, int layoutId, boolean isAdd) {
            // Inflated with no parent, so the root's layout parameters are not applied until the
            // view is attached.
            View view = ViewFactory.from(context).createLayoutInflater(context).inflate(layoutId, null);
            if (feedsItemContainer != null) {
                feedsItemContainer.removeAllViews();
                // The container is always emptied first; with isAdd true the new view is returned
                // detached, for the caller to attach later, for example through addView.
                if (!isAdd) {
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
            if (feedsItemContainer != null) {
                feedsItemContainer.addView(view);
            }
        }
    }

    private int mImageWidth;
    private int mImageHeight;

    /**
     * convertView and position play no part in reuse: every call inflates a fresh container and
     * creates a new holder.
     */
    public final View createCRView(int position, CRDataModel crDataModel, View convertView) {
        mHolder = new FeedsViewHolder();

        View item;
        // An inflater supplied by the config takes precedence; otherwise the skin-aware inflater
        // from ViewFactory is used.
        if (mCRRequestConfig.getLayoutInflater() == null) {
            item = ViewFactory.from(mContext).createLayoutInflater(mContext).inflate(R.layout.ad_feeds_item_container, null);
        } else {
            item = mCRRequestConfig.getLayoutInflater().inflate(R.layout.ad_feeds_item_container, null);
        }
        mHolder.init(item);
        item.setTag(mHolder);

        createCustomCRView(mHolder, position, crDataModel);

        return item;
    }

    public void createCustomCRView(FeedsViewHolder holder, int position, CRDataModel model) {
        // The model fills the item through the field mHolder; when this is called from
        // createCRView, that is the same object as holder.
        model.handleNewsDetailItemView(mContext, mFeedsAdapter, mCRRequestConfig, mHolder, new OnCRRemoveListener() {
            @Override
            public void onRemoveAD(int adPosition) {
                // Null after releaseAll, so a late removal is ignored.
                if (mFeedsAdapter != null) {
                    mFeedsAdapter.removeAD(adPosition);
                }
            }
        }, mImageWidth, mImageHeight);
        // callPhoneHandler runs only when the ad has a non-empty number.
        if (model.getCRModel() != null && !TextUtils.isEmpty(model.getCRModel().telephone)) {
            callPhoneHandler(mContext, holder.feedsItemContainer, model.getCRModel());
        }
    }

    protected void callPhoneHandler(Context context, final View convertView, final CRModel crModel) {
        if (convertView != null) {
            ImageView ivCallPhone = (ImageView) convertView.findViewById(R.id.ivCallPhone);
            if (crModel != null && ivCallPhone != null) {
                // The icon is visible only when there is a number and the image style is not 4.
                if (TextUtils.isEmpty(crModel.telephone)) {
                    ivCallPhone.setVisibility(View.GONE);
                } else {
                    if (crModel.image_style == 4) {
                        // 样式4不显示电话按钮
                        ivCallPhone.setVisibility(View.GONE);
                    } else {
                        ivCallPhone.setVisibility(View.VISIBLE);
                    }
                }
                View callView = convertView.findViewById(R.id.lvCallPhone);
                // Click handling needs an Activity because the dialog is built on it; with any
                // other context no listener is set here.
                if (context instanceof Activity) {
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The statistic is posted on every click, before the dialog is shown,
                            // whether or not a call follows.
                            CRController.getInstance().postStatics(crModel, ACTION.CALL_PHONE);
                            CallPhoneDialog dialog = new CallPhoneDialog((Activity) context, "提醒", context.getString(R.string.call_phone_desc) + crModel.telephone);
                            dialog.initData(crModel);
                            dialog.show();
                        }
                    };
                    // The listener goes on lvCallPhone when the layout has that view, and on the
                    // icon otherwise.
                    if (callView != null) {
                        callView.setOnClickListener(onClickListener);
                    } else {
                        ivCallPhone.setOnClickListener(onClickListener);
                    }
                }
            }
        }
    }

    /**
     * @return 返回当前广告组件的可视范围的下边界 即屏幕高度
     */
    public int getRangeEnd() {
        // Reads from mContext, which releaseAll sets to null.
        return DeviceUtils.getScreenHeight(mContext);
    }

    /**
     * @return 返回当前广告组件的可视范围的上边界 固定为0
     */
    public int getRangeStart() {
        return 0;
    }

    /**
     * @return 返回广告组件一个ItemView的高度 固定为0
     */
    public int getItemHeight() {
        return 0;
    }
}
