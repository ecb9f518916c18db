/*
 * Wraps one ad record (a CRModel plus its list position) and turns it into item views for the
 * placements that show ads. Text and image accessors return empty strings or empty lists instead
 * of nulls, and the view builders read them when binding. Most placement handlers follow one
 * order: return null when the close flag is set or the source does not match the placement, ask
 * FeedsViewFactory for a layout id, then try a React Native ad view, then a live-stream view, then
 * one view class per layout id. A view of the matching class is reused, otherwise a new one is
 * inflated. The recycler-based handlers instead reset the holder and bind helper holders in place,
 * and afterwards drop stale React Native views from the host's caches.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.quavolix.android.react.host.VelmefenReactHost;
import com.quavolix.android.react.view.ReactView;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.adapter.NewsRecommendCRLGAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.listener.OnRNShowListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.view.FeedsRNAdView;
import com.quavolix.crsdk.view.FeedsRectItemView;
import com.quavolix.crsdk.view.FeedsRectVideoItemView;
import com.quavolix.crsdk.view.FeedsVTItemView;
import com.quavolix.crsdk.view.FeedsVTVideoItemView;
import com.quavolix.crsdk.view.PregnancyFeedsRNAdView;
import com.quavolix.crsdk.view.RightPicTextItemView;
import com.quavolix.crsdk.view.SponsorTopDownItemView;
import com.quavolix.crsdk.view.SponsorTopImgItemView;
import com.quavolix.crsdk.view.SponsorTopVideoItemView;
import com.quavolix.crsdk.view.base.AdBaseItemView;
import com.quavolix.crsdk.view.holder.FeedsIconHolder;
import com.quavolix.crsdk.view.holder.FeedsNoSponsorHolder;
import com.quavolix.crsdk.view.holder.FeedsRecommendHolder;
import com.quavolix.crsdk.view.holder.FeedsRectHolder;
import com.quavolix.crsdk.view.holder.FeedsViewFactory;
import com.quavolix.crsdk.view.holder.RecyclerRectVideoholder;
import com.quavolix.crsdk.view.live.AdLiveItemView;
import com.quavolix.crsdk.view.live.AdNoImageLiveItemView;
import com.quavolix.crsdk.view.live.AdPeriodLiveItemView;
import com.quavolix.crsdk.view.live.AdPregnancyLiveItemView;
import com.quavolix.crsdk.view.manager.BaseGalleryViewManager;
import com.quavolix.crsdk.view.manager.BaseRecyclerViewManager;
import com.quavolix.crsdk.view.manager.BaseViewManager;
import com.quavolix.crsdk.view.manager.NewsRecommendItmeCRManager;
import com.quavolix.crsdk.view.tabvideo.FeedsTabVideoItemView;
import com.quavolix.crsdk.view.topdetail.SponsorTopDetailItemStyle5;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图管理层
 */
public class CRDataModel extends AbDataModel {
    /**
     * Log tag for the two debug lines in onLiveView.
     */
    private static final String TAG = "CRDataModel";

    /**
     * Hands the ad record and its slot index to the superclass; the handlers below read them back
     * as mCRModel and mPosition.
     */
    public CRDataModel(CRModel model, int position) {
        super(model, position);
    }

    /**
     * Returns the ad user's avatar, or an empty string when the record has no user. mCRModel
     * itself is dereferenced without a check here.
     */
    @Override
    public String getUserAvatar() {
        if (mCRModel.user != null) {
            return mCRModel.user.avatar;
        }
        return "";
    }

    /**
     * Unlike the other accessors, this one also checks mCRModel for null, and it uses an emptiness
     * test rather than a null test. So a user whose screen_name is "" also gets the fixed fallback
     * name.
     */
    @Override
    public String getUserName() {
        // 取服务端返回的screen_name
        if (mCRModel != null && mCRModel.user != null && !StringUtils.isEmpty(mCRModel.user.screen_name)) {
            return mCRModel.user.screen_name;
        }
        // The fallback is what the React Native show callbacks put in the name label. The
        // pregnancy variant puts it in the title slot for non-"myad" sources.
        return "示例";
    }

    /**
     * A null title becomes "", which lets the React Native callbacks hide the title row with a
     * single TextUtils.isEmpty check.
     */
    @Override
    public String getTitle() {
        if (mCRModel.getTitle() != null) {
            return mCRModel.getTitle();
        }
        return "";
    }

    /**
     * Same null-to-empty rule as getTitle, applied to the body text.
     */
    @Override
    public String getContent() {
        if (mCRModel.getContent() != null) {
            return mCRModel.getContent();
        }
        return "";
    }

    /**
     * 得到大图url(返回第一张)
     */
    @Override
    public String getMainImageUrl() {
        // The size check keeps get(0) from throwing on an empty list. A null list and an empty
        // list both yield "".
        if (mCRModel.images != null && mCRModel.images.size() > 0) {
            return mCRModel.images.get(0);
        }
        return "";
    }

    /**
     * Always returns a new list, never null. Callers can change it without touching the model's
     * images, and a null image list gives an empty result.
     */
    @Override
    public List<String> getGridImageUrls() {
        List<String> urls = new ArrayList<>();
        if (mCRModel.images != null) {
            urls.addAll(mCRModel.images);
        }
        return urls;
    }

    /**
     * Home feed handler. After the close and source gate, the steps are the layout id, then the
     * React Native ad, then the live view, then matching the layout id. Each earlier step that
     * returns a view ends the call, so a React Native ad is never shown as a live item even when
     * image_style is 11.
     */
    @Override
    public View handleHomeItemView(Context context, View convertView, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, OnCRRemoveListener onCRRemoveListener, int mListImageWidth, int mSmallImageWidth, int mSmallImageHeight, int iconWH, int mRoundedCornersRadius, int mBorderWidth, int mMarginBottom) {
        // 已关闭或非首页广告来源时不显示
        boolean hidden = mIsClose || !CRSource.isHomeItemSDKSource(mCRModel);
        // Returning null tells the adapter there is nothing to show for this ad.
        if (hidden) {
            return null;
        }

        // The same layout id also drives setDivider inside the React Native show callback, so it
        // is needed even when no layout-based view is built.
        int layoutId = FeedsViewFactory.getHomeFeedsLayoutId(this, crRequestConfig);

        // 3.rn 广告加载
        View rnView = checkAddRNView(context, feedsAdapter, crRequestConfig, iconWH, onCRRemoveListener, true, layoutId);
        // A React Native ad ignores convertView. checkAddRNView builds a new FeedsRNAdView on
        // every call and also reports a show at that time.
        if (rnView != null) {
            return rnView;
        }

        // 直播view加载
        View adBaseItmeView = onLiveView(context, convertView, feedsAdapter, crRequestConfig, onCRRemoveListener, mListImageWidth, layoutId, false);
        // isForceTag is false on the home feed, so the live tag moves right only when
        // tips_position is 4.
        if (adBaseItmeView != null){
            return adBaseItmeView;
        }

        // The current and _old layouts share one view class; the layoutId given to the constructor
        // picks which XML gets inflated.
        if (layoutId == R.layout.ad_feeds_rect_item || layoutId == R.layout.ad_feeds_rect_item_old) {
            FeedsRectItemView.Params feedsRectTextItemViewParams = new FeedsRectItemView.Params();
            feedsRectTextItemViewParams.data = this;
            feedsRectTextItemViewParams.feedsAdapter = feedsAdapter;
            feedsRectTextItemViewParams.crRequestConfig = crRequestConfig;
            feedsRectTextItemViewParams.onCRRemoveListener = onCRRemoveListener;
            feedsRectTextItemViewParams.imageWidth = mListImageWidth;
            feedsRectTextItemViewParams.mSmallImageWidth = mSmallImageWidth;
            feedsRectTextItemViewParams.mSmallImageHeight = mSmallImageHeight;
            feedsRectTextItemViewParams.iconWH = iconWH;
            FeedsRectItemView rectView;
            // Reuse is decided by class alone, not by layoutId. A recycled view keeps the layout
            // it was first inflated with, even if this ad maps to the other variant.
            if (convertView instanceof FeedsRectItemView) {
                rectView = (FeedsRectItemView) convertView;
            } else {
                rectView = new FeedsRectItemView(context, layoutId);
            }
            rectView.setData(feedsRectTextItemViewParams);
            return rectView;

        } else if (layoutId == R.layout.ad_feeds_rect_video_item || layoutId == R.layout.ad_feeds_rect_video_item_old) { // 中横滑动视频
            // Horizontally scrolling video item. It needs an image size to size its media, worked
            // out just below.
            FeedsRectVideoItemView.Params rectVideoItemViewParams = new FeedsRectVideoItemView.Params();
            rectVideoItemViewParams.data = this;
            rectVideoItemViewParams.feedsAdapter = feedsAdapter;
            rectVideoItemViewParams.crRequestConfig = crRequestConfig;
            rectVideoItemViewParams.onCRRemoveListener = onCRRemoveListener;
            // 服务端未配置大图宽度时
            if (mCRModel.getBigImageMaxWidth() == 0 && mCRModel.getImages().size() > 0) {
                // 取图片url中的宽高
                rectVideoItemViewParams.imageSize = UrlUtil.getImageWHByUrl(mCRModel.getImages().get(0));
            } else {
                // Reached when the server set a max width, or when it is 0 but there are no
                // images. getBigImageSize then supplies the size. Only the home feed has the
                // URL-parsing branch; the community and topic handlers always use getBigImageSize.
                rectVideoItemViewParams.imageSize = getBigImageSize(mCRModel);
            }
            rectVideoItemViewParams.imageWidth = mListImageWidth;
            rectVideoItemViewParams.iconWH = iconWH;
            // The corner radius and border width are passed as rangStart and rangEnd, and the
            // bottom margin as bottomMargin. Only the video params carry these three values.
            rectVideoItemViewParams.rangStart = mRoundedCornersRadius;
            rectVideoItemViewParams.rangEnd = mBorderWidth;
            rectVideoItemViewParams.bottomMargin = mMarginBottom;
            FeedsRectVideoItemView rectVideoView;
            if (convertView instanceof FeedsRectVideoItemView) {
                rectVideoView = (FeedsRectVideoItemView) convertView;
            } else {
                rectVideoView = new FeedsRectVideoItemView(context, layoutId);
            }
            rectVideoView.setData(rectVideoItemViewParams);
            return rectVideoView;

        } else if (layoutId == R.layout.ad_feeds_vt_item || layoutId == R.layout.ad_feeds_vt_item_old) { // 双图
            // Two-image item. Unlike the rect params, these carry mPosition, and the small-image
            // sizes are not passed.
            FeedsVTItemView.Params vtItemViewParams = new FeedsVTItemView.Params();
            vtItemViewParams.data = this;
            vtItemViewParams.feedsAdapter = feedsAdapter;
            vtItemViewParams.crRequestConfig = crRequestConfig;
            vtItemViewParams.onCRRemoveListener = onCRRemoveListener;
            vtItemViewParams.imageWidth = mListImageWidth;
            vtItemViewParams.iconWH = iconWH;
            // The slot index is also what setDivider uses to decide whether this two-image item is
            // last.
            vtItemViewParams.position = mPosition;
            FeedsVTItemView vtView;
            if (convertView instanceof FeedsVTItemView) {
                vtView = (FeedsVTItemView) convertView;
            } else {
                vtView = new FeedsVTItemView(context, layoutId);
            }
            vtView.setData(vtItemViewParams);
            return vtView;

        } else if (layoutId == R.layout.ad_feeds_vt_video_item || layoutId == R.layout.ad_feeds_vt_video_item_old) { // 双图视频
            // Two-image video carries both sets of values: the image width and icon size, plus
            // corner, border, margin and position.
            FeedsVTVideoItemView.Params vtVideoItemViewParams = new FeedsVTVideoItemView.Params();
            vtVideoItemViewParams.data = this;
            vtVideoItemViewParams.feedsAdapter = feedsAdapter;
            vtVideoItemViewParams.crRequestConfig = crRequestConfig;
            vtVideoItemViewParams.onCRRemoveListener = onCRRemoveListener;
            vtVideoItemViewParams.imageWidth = mListImageWidth;
            vtVideoItemViewParams.iconWH = iconWH;
            vtVideoItemViewParams.rangStart = mRoundedCornersRadius;
            vtVideoItemViewParams.rangEnd = mBorderWidth;
            vtVideoItemViewParams.bottomMargin = mMarginBottom;
            vtVideoItemViewParams.position = mPosition;
            FeedsVTVideoItemView vtVideoView;
            if (convertView instanceof FeedsVTVideoItemView) {
                vtVideoView = (FeedsVTVideoItemView) convertView;
            } else {
                vtVideoView = new FeedsVTVideoItemView(context, layoutId);
            }
            vtVideoView.setData(vtVideoItemViewParams);
            return vtVideoView;
        }
        // Any layout id not matched above gives null, the same result as a hidden ad.
        return null;
    }

    /**
     * Video-tab handler. It has the same close and source gate as the home feed but no factory
     * lookup, no React Native step and no live step. Only image_style decides the view: 1 picks
     * the two-image item with the tab layout, and every other value picks FeedsTabVideoItemView.
     */
    public View handleTabVideoView(Context context, View convertView, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, OnCRRemoveListener onCRRemoveListener, int mListImageWidth, int mSmallImageWidth, int mSmallImageHeight, int iconWH, int mRoundedCornersRadius, int mBorderWidth, int mMarginBottom) {
        // 视频tab
        boolean hidden = mIsClose || !CRSource.isHomeItemSDKSource(mCRModel);
        if (hidden) {
            return null;
        }

        // 视频tab
        if (mCRModel.image_style == 1) {
            // Same fields as the home two-image params. Only the layout passed when inflating
            // differs.
            FeedsVTItemView.Params vtItemViewParams = new FeedsVTItemView.Params();
            vtItemViewParams.data = this;
            vtItemViewParams.feedsAdapter = feedsAdapter;
            vtItemViewParams.crRequestConfig = crRequestConfig;
            vtItemViewParams.onCRRemoveListener = onCRRemoveListener;
            vtItemViewParams.imageWidth = mListImageWidth;
            vtItemViewParams.iconWH = iconWH;
            vtItemViewParams.position = mPosition;
            FeedsVTItemView vtView;
            if (convertView instanceof FeedsVTItemView) {
                vtView = (FeedsVTItemView) convertView;
            } else {
                // A FeedsVTItemView recycled from elsewhere is reused as is, because reuse checks
                // the class and not the layout.
                vtView = new FeedsVTItemView(context, R.layout.ad_video_tab_item);
            }
            vtView.setData(vtItemViewParams);
            // Runs after setData, so the tab list ends with the divider hidden whatever setData
            // did to it.
            vtView.v_divider.setVisibility(View.GONE);
            return vtView;
        } else {
            // Covers every image_style other than 1, including 11, so live ads in the video tab
            // use the tab video view.
            FeedsTabVideoItemView.Params tabVideoItmeViewParams = new FeedsTabVideoItemView.Params();
            tabVideoItmeViewParams.data = this;
            tabVideoItmeViewParams.feedsAdapter = feedsAdapter;
            tabVideoItmeViewParams.crRequestConfig = crRequestConfig;
            tabVideoItmeViewParams.onCRRemoveListener = onCRRemoveListener;
            tabVideoItmeViewParams.imageWidth = mListImageWidth;
            tabVideoItmeViewParams.iconWH = iconWH;
            tabVideoItmeViewParams.rangStart = mRoundedCornersRadius;
            tabVideoItmeViewParams.rangEnd = mBorderWidth;
            tabVideoItmeViewParams.bottomMargin = mMarginBottom;
            tabVideoItmeViewParams.position = mPosition;
            FeedsTabVideoItemView tabVideoView;
            if (convertView instanceof FeedsTabVideoItemView) {
                tabVideoView = (FeedsTabVideoItemView) convertView;
            } else {
                // The layout is fixed here and never comes from the factory.
                tabVideoView = new FeedsTabVideoItemView(context, R.layout.ad_feeds_tab_video_item);
            }
            tabVideoView.setData(tabVideoItmeViewParams);
            // Hidden after binding for the same reason as the two-image branch above.
            tabVideoView.v_divider.setVisibility(View.GONE);
            return tabVideoView;
        }
    }

    /**
     * Builds a live-stream item only when image_style is 11; any other style, or a null model,
     * returns null so the caller goes on to layout matching. isForceTag lets non-home placements
     * right-align the tag whatever tips_position is.
     */
    public View onLiveView(Context context, View convertView, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, OnCRRemoveListener onCRRemoveListener, int imageWidth, int layoutId,boolean isForceTag){
        // 直播
        if (getCRModel() != null && getCRModel().image_style == 11) {
            AdBaseItemView adBaseItmeView;
            // One params object serves both live variants. imageWidth is filled in only for the
            // image variant.
            AdBaseItemView.Params liveItemViewParams = new AdBaseItemView.Params();
            liveItemViewParams.data = this;
            liveItemViewParams.feedsAdapter = feedsAdapter;
            liveItemViewParams.crRequestConfig = crRequestConfig;
            liveItemViewParams.onCRRemoveListener = onCRRemoveListener;

            // The no-image variant needs both conditions. For example, a request that hides images
            // while the global show_picture_in_text_circle is 1 still gets the image variant.
            if (crRequestConfig.isHideImage() && CRController.getInstance().getCRCacheManager().getADConfig().getShow_picture_in_text_circle() == 0) {
                // 无图或者有图但是不显示
                if (convertView instanceof AdNoImageLiveItemView) {
                    adBaseItmeView = (AdNoImageLiveItemView) convertView;
                } else {
                    adBaseItmeView = new AdNoImageLiveItemView(context, R.layout.ad_no_image_live_item);
                }
            } else {
                // Only the image variant needs the list image width.
                liveItemViewParams.imageWidth = imageWidth;
                if (convertView instanceof AdLiveItemView) {
                    adBaseItmeView = (AdPeriodLiveItemView) convertView;
                    // checkData runs only on a recycled view, before initData below rebinds it
                    // with this ad.
                    adBaseItmeView.checkData();
                    // The two debug lines differ only by marker 1 (recycled) or 2 (new), and both
                    // print the bvLive child's hash so the two paths can be told apart in the log.
                    LogUtils.d(TAG,"...convertView......1........>"+adBaseItmeView.findViewById(R.id.bvLive).hashCode());
                } else {
                    adBaseItmeView = new AdPeriodLiveItemView(context, R.layout.ad_live_item);
                    LogUtils.d(TAG,"....convertView....2........>"+adBaseItmeView.findViewById(R.id.bvLive).hashCode());
                }
            }
            // Right-aligns the tag only when the built view is an AdPregnancyLiveItemView, and
            // either tips_position is 4 or the caller forces it.
            if ((mCRModel.tips_position == 4 || isForceTag) && adBaseItmeView instanceof AdPregnancyLiveItemView) {
                // 社区直播标签样式居右
                ((AdPregnancyLiveItemView) adBaseItmeView).setTagGravity(Gravity.RIGHT);
            }
            // Data is bound last, after the gravity tweak, and the same view is returned to the
            // caller.
            adBaseItmeView.initData(liveItemViewParams);
            return adBaseItmeView;
        }
        return null;
    }

    /**
     * Community home handler with the same order as the home feed. It passes isHomeItem false to
     * the React Native builder and forces the right-aligned live tag. Only the current rect and
     * rect-video layouts are matched; the _old and two-image layouts fall through to null.
     */
    @Override
    public View handleCommunityHomeItemView(Context context, View convertView, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, OnCRRemoveListener onCRRemoveListener, int mListImageWidth, int mSmallImageWidth, int mSmallImageHeight, int iconWH, int mRoundedCornersRadius, int mBorderWidth, int mMarginBottom) {
        // 社区首页
        boolean hidden = mIsClose || !CRSource.isCommunityHomeItemSDKSource(mCRModel);
        if (hidden) {
            return null;
        }
        // 0.获取广告样式
        int layoutId = FeedsViewFactory.getCommunityHomeFeedsLayoutId(this, crRequestConfig);

        // 3.rn 广告加载
        View rnView = checkAddRNView(context, feedsAdapter, crRequestConfig, iconWH, onCRRemoveListener, false, layoutId);
        if (rnView != null) {
            return rnView;
        }

        // 直播view加载
        View adBaseItmeView = onLiveView(context, convertView, feedsAdapter, crRequestConfig, onCRRemoveListener, mListImageWidth, layoutId,true);
        if (adBaseItmeView != null){
            return adBaseItmeView;
        }

        // The fields match the home rect item. Only the order they are set in differs.
        if (layoutId == R.layout.ad_feeds_rect_item) { // 中图
            FeedsRectItemView.Params rectTextItemViewParams = new FeedsRectItemView.Params();
            rectTextItemViewParams.data = this;
            rectTextItemViewParams.feedsAdapter = feedsAdapter;
            rectTextItemViewParams.crRequestConfig = crRequestConfig;
            rectTextItemViewParams.onCRRemoveListener = onCRRemoveListener;
            rectTextItemViewParams.mSmallImageWidth = mSmallImageWidth;
            rectTextItemViewParams.mSmallImageHeight = mSmallImageHeight;
            rectTextItemViewParams.imageWidth = mListImageWidth;
            rectTextItemViewParams.iconWH = iconWH;
            FeedsRectItemView rectView;
            if (convertView instanceof FeedsRectItemView) {
                rectView = (FeedsRectItemView) convertView;
            } else {
                rectView = new FeedsRectItemView(context, layoutId);
            }
            rectView.setData(rectTextItemViewParams);
            return rectView;

        } else if (layoutId == R.layout.ad_feeds_rect_video_item) { // 中横滑动视频
            FeedsRectVideoItemView.Params rectVideoItemViewParams = new FeedsRectVideoItemView.Params();
            rectVideoItemViewParams.data = this;
            rectVideoItemViewParams.feedsAdapter = feedsAdapter;
            rectVideoItemViewParams.crRequestConfig = crRequestConfig;
            rectVideoItemViewParams.onCRRemoveListener = onCRRemoveListener;
            // Here the size always comes from getBigImageSize, even when the server max width is
            // 0.
            rectVideoItemViewParams.imageSize = getBigImageSize(mCRModel);
            rectVideoItemViewParams.imageWidth = mListImageWidth;
            rectVideoItemViewParams.iconWH = iconWH;
            rectVideoItemViewParams.rangStart = mRoundedCornersRadius;
            rectVideoItemViewParams.rangEnd = mBorderWidth;
            rectVideoItemViewParams.bottomMargin = mMarginBottom;
            FeedsRectVideoItemView rectVideoView;
            if (convertView instanceof FeedsRectVideoItemView) {
                rectVideoView = (FeedsRectVideoItemView) convertView;
            } else {
                rectVideoView = new FeedsRectVideoItemView(context, layoutId);
            }
            rectVideoView.setData(rectVideoItemViewParams);
            return rectVideoView;
        }
        // Two-image and other layouts from the factory are not handled for community and return
        // null.
        return null;
    }

    /**
     * Topic list handler. It is structured like the community handler but gated by the topic
     * source check and the topic layout lookup.
     */
    @Override
    public View handleTopicItemView(Context context, View convertView, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, OnCRRemoveListener onCRRemoveListener, int mListImageWidth, int mSmallImageWidth, int mSmallImageHeight, int iconWH, int mRoundedCornersRadius, int mBorderWidth, int mMarginBottom) {
        // 话题接入
        boolean hidden = mIsClose || !CRSource.isTopicItemSDKSource(mCRModel);
        if (hidden) {
            return null;
        }
        // 0.获取广告样式
        int layoutId = FeedsViewFactory.getTopicItemFeedsLayoutId(this, crRequestConfig);

        // 3.rn 广告加载
        View rnView = checkAddRNView(context, feedsAdapter, crRequestConfig, iconWH, onCRRemoveListener, false,layoutId);
        if (rnView != null) {
            return rnView;
        }

        // 直播view加载
        View adBaseItmeView = onLiveView(context, convertView, feedsAdapter, crRequestConfig, onCRRemoveListener, mListImageWidth, layoutId,true);
        if (adBaseItmeView != null){
            return adBaseItmeView;
        }

        if (layoutId == R.layout.ad_feeds_rect_item) { // 中图
            FeedsRectItemView.Params rectTextItemViewParams = new FeedsRectItemView.Params();
            rectTextItemViewParams.data = this;
            rectTextItemViewParams.feedsAdapter = feedsAdapter;
            rectTextItemViewParams.crRequestConfig = crRequestConfig;
            rectTextItemViewParams.onCRRemoveListener = onCRRemoveListener;
            rectTextItemViewParams.imageWidth = mListImageWidth;
            rectTextItemViewParams.mSmallImageWidth = mSmallImageWidth;
            rectTextItemViewParams.mSmallImageHeight = mSmallImageHeight;
            rectTextItemViewParams.iconWH = iconWH;
            FeedsRectItemView rectView;
            if (convertView instanceof FeedsRectItemView) {
                rectView = (FeedsRectItemView) convertView;
            } else {
                rectView = new FeedsRectItemView(context, layoutId);
            }
            rectView.setData(rectTextItemViewParams);
            return rectView;

        } else if (layoutId == R.layout.ad_feeds_rect_video_item) { // 中横滑动视频
            FeedsRectVideoItemView.Params rectVideoItemViewParams = new FeedsRectVideoItemView.Params();
            rectVideoItemViewParams.data = this;
            rectVideoItemViewParams.feedsAdapter = feedsAdapter;
            rectVideoItemViewParams.crRequestConfig = crRequestConfig;
            rectVideoItemViewParams.onCRRemoveListener = onCRRemoveListener;
            // No fallback to the width and height parsed from the URL in this placement.
            rectVideoItemViewParams.imageSize = getBigImageSize(mCRModel);
            rectVideoItemViewParams.imageWidth = mListImageWidth;
            rectVideoItemViewParams.iconWH = iconWH;
            rectVideoItemViewParams.rangStart = mRoundedCornersRadius;
            rectVideoItemViewParams.rangEnd = mBorderWidth;
            rectVideoItemViewParams.bottomMargin = mMarginBottom;
            FeedsRectVideoItemView rectVideoView;
            if (convertView instanceof FeedsRectVideoItemView) {
                rectVideoView = (FeedsRectVideoItemView) convertView;
            } else {
                rectVideoView = new FeedsRectVideoItemView(context, layoutId);
            }
            rectVideoView.setData(rectVideoItemViewParams);
            return rectVideoView;

        }
        // Unmatched layouts give null, so the topic list shows nothing for this ad.
        return null;
    }

    /**
     * Topic detail handler. It has no React Native step and no icon size, and it maps four sponsor
     * layouts to their views. The first three bind with setData; style 5 binds with initData
     * through the base params.
     */
    @Override
    public View handleTopicDetailItemView(Context context, View convertView, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, OnCRRemoveListener onCRRemoveListener, int mListImageWidth, int mRoundedCornersRadius, int mBorderWidth, int mMarginBottom) {
        // 话题详情
        boolean hidden = mIsClose || !CRSource.isTopicDetailItemSDKSource(mCRModel);
        if (hidden) {
            return null;
        }

        // 0.获取广告样式
        int layoutId = FeedsViewFactory.getTopicDetailItemFeedsLayoutId(this, crRequestConfig);

        // 直播view加载
        View adBaseItmeView = onLiveView(context, convertView, feedsAdapter, crRequestConfig, onCRRemoveListener, mListImageWidth, layoutId,true);
        if (adBaseItmeView != null){
            return adBaseItmeView;
        }

        if (layoutId == R.layout.ad_sponsor_top_style_img) { // 中图
            SponsorTopImgItemView.Params sponsorTopImgItemViewParams = new SponsorTopImgItemView.Params();
            sponsorTopImgItemViewParams.data = this;
            sponsorTopImgItemViewParams.feedsAdapter = feedsAdapter;
            sponsorTopImgItemViewParams.crRequestConfig = crRequestConfig;
            sponsorTopImgItemViewParams.onCRRemoveListener = onCRRemoveListener;
            sponsorTopImgItemViewParams.imageWidth = mListImageWidth;
            // Every sponsor item here receives the slot index.
            sponsorTopImgItemViewParams.position = mPosition;
            SponsorTopImgItemView sponsorTopImgView;
            if (convertView instanceof SponsorTopImgItemView) {
                sponsorTopImgView = (SponsorTopImgItemView) convertView;
            } else {
                sponsorTopImgView = new SponsorTopImgItemView(context, layoutId);
            }
            sponsorTopImgView.setData(sponsorTopImgItemViewParams);
            return sponsorTopImgView;
        } else if (layoutId == R.layout.ad_sponsor_top_style_download) { // 中图 下载
            // The download variant takes the same fields as the plain image variant.
            SponsorTopDownItemView.Params sponsorTopImgItemViewParams = new SponsorTopDownItemView.Params();
            sponsorTopImgItemViewParams.data = this;
            sponsorTopImgItemViewParams.feedsAdapter = feedsAdapter;
            sponsorTopImgItemViewParams.crRequestConfig = crRequestConfig;
            sponsorTopImgItemViewParams.onCRRemoveListener = onCRRemoveListener;
            sponsorTopImgItemViewParams.imageWidth = mListImageWidth;
            sponsorTopImgItemViewParams.position = mPosition;
            SponsorTopDownItemView sponsorTopImgView;
            if (convertView instanceof SponsorTopDownItemView) {
                sponsorTopImgView = (SponsorTopDownItemView) convertView;
            } else {
                sponsorTopImgView = new SponsorTopDownItemView(context, layoutId);
            }
            sponsorTopImgView.setData(sponsorTopImgItemViewParams);
            return sponsorTopImgView;
        } else if (layoutId == R.layout.ad_sponsor_top_style_video) { // 中横滑动视频
            SponsorTopVideoItemView.Params sponsorTopVideoItemViewParams = new SponsorTopVideoItemView.Params();
            sponsorTopVideoItemViewParams.data = this;
            sponsorTopVideoItemViewParams.feedsAdapter = feedsAdapter;
            sponsorTopVideoItemViewParams.crRequestConfig = crRequestConfig;
            sponsorTopVideoItemViewParams.onCRRemoveListener = onCRRemoveListener;
            sponsorTopVideoItemViewParams.imageWidth = mListImageWidth;
            // Only the video sponsor item gets the corner, border and margin values.
            sponsorTopVideoItemViewParams.rangStart = mRoundedCornersRadius;
            sponsorTopVideoItemViewParams.rangEnd = mBorderWidth;
            sponsorTopVideoItemViewParams.bottomMargin = mMarginBottom;
            sponsorTopVideoItemViewParams.position = mPosition;
            SponsorTopVideoItemView sponsorTopVideoView;
            if (convertView instanceof SponsorTopVideoItemView) {
                sponsorTopVideoView = (SponsorTopVideoItemView) convertView;
            } else {
                sponsorTopVideoView = new SponsorTopVideoItemView(context, layoutId);
            }
            sponsorTopVideoView.setData(sponsorTopVideoItemViewParams);
            return sponsorTopVideoView;
        } else if (layoutId == R.layout.ad_sponsor_top_detail_style_5) {
            // Style 5 uses the base AdBaseItemView params, with image width and position.
            AdBaseItemView.Params liveItemViewParams = new AdBaseItemView.Params();
            liveItemViewParams.data = this;
            liveItemViewParams.feedsAdapter = feedsAdapter;
            liveItemViewParams.crRequestConfig = crRequestConfig;
            liveItemViewParams.onCRRemoveListener = onCRRemoveListener;
            liveItemViewParams.imageWidth = mListImageWidth;
            liveItemViewParams.position = mPosition;
            AdBaseItemView itemView;
            if (convertView instanceof SponsorTopDetailItemStyle5) {
                itemView = (SponsorTopDetailItemStyle5) convertView;
            } else {
                itemView = new SponsorTopDetailItemStyle5(context, layoutId);
            }
            // initData, not setData, because the view is handled as an AdBaseItemView.
            itemView.initData(liveItemViewParams);
            return itemView;
        }
        return null;
    }

    /**
     * Today-recommend handler. convertView is never consulted, so each call inflates a new
     * RightPicTextItemView. Only the right-picture layout is handled, and radius is passed
     * straight to the view.
     */
    public View handlePregnancyTodayItemView(Context context, View convertView, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, OnCRRemoveListener onCRRemoveListener, int radius) {
        // 孕期今日推荐
        boolean hidden = mIsClose || !CRSource.isPregnancyTodayItemSDKSource(mCRModel);
        if (hidden) {
            return null;
        }
        // 0.获取广告样式
        int layoutId = FeedsViewFactory.getTodaySuggestItemFeedsLayoutId(this, crRequestConfig);

        if (layoutId == R.layout.ad_feeds_right_pic_text_item) { // 右图
            RightPicTextItemView.Params rightPicTextItemViewParams = new RightPicTextItemView.Params();
            rightPicTextItemViewParams.data = this;
            rightPicTextItemViewParams.feedsAdapter = feedsAdapter;
            rightPicTextItemViewParams.crRequestConfig = crRequestConfig;
            rightPicTextItemViewParams.onCRRemoveListener = onCRRemoveListener;
            rightPicTextItemViewParams.radius = radius;
            rightPicTextItemViewParams.position = mPosition;
            // A new view every time, even when convertView already holds one of this class.
            RightPicTextItemView rightPicTextItemView = new RightPicTextItemView(context, layoutId);
            rightPicTextItemView.setData(rightPicTextItemViewParams);
            return rightPicTextItemView;
        }
        return null;
    }

    /**
     * News-detail handler. It works on a recycled holder instead of returning a view: the holder
     * is reset whether or not the ad is shown, and only the recommend layout is bound. Callers get
     * no return value, so hiding is carried out by the holder itself.
     */
    public void handleNewsDetailItemView(Context context, NewsRecommendCRLGAdapter adapter, CRRequestConfig crRequestConfig, NewsRecommendItmeCRManager.FeedsViewHolder holder,
                                         OnCRRemoveListener onCRRemoveListener, int mListImageWidth, int iconWH) {
        // 新闻详情页底部广告接入
        boolean hidden = mIsClose || !CRSource.isNewsDetailItemSDKSource(mCRModel);

        // 0.获取广告样式
        int layoutId = FeedsViewFactory.getNewsDetailItemFeedsLayoutId(this, crRequestConfig);

        // Called before the hidden check so the holder is reset in both cases, with the hidden
        // flag passed through to it.
        View itemView = holder.resetView(context, layoutId, hidden);
        if (hidden) {
            return;
        }
        if (layoutId == R.layout.ad_feeds_news_recommend_item) {
            FeedsRecommendHolder recommendHolder = new FeedsRecommendHolder(itemView, crRequestConfig, mListImageWidth, iconWH);
            // The second-to-last argument is true unless this position is the last one for its
            // planid. The last argument is true when the item above was the original list's last
            // item. Both feed divider decisions inside the helper.
            handleFeedsNewsRecommendItemView(context, adapter, crRequestConfig, recommendHolder, crRequestConfig.getOnCRClickListener(), onCRRemoveListener, mListImageWidth, iconWH, !adapter.currentIsLast(mPosition, mCRModel.planid), adapter.upIsOrginalLastItem(mPosition));
        }
    }


    /**
     * Recycler handler for the pregnancy home feed. The layout is looked up first because the
     * source check depends on it. Then comes the React Native path, or else the holder reset and
     * binding of one of four helper holders. Stale React Native views are cleared on both paths.
     */
    @Override
    public void handlePregnancyHomeItemView(FeedsRecyclerAdapter recyclerAdapter, Context context, CRRequestConfig crRequestConfig, BaseRecyclerViewManager.RecyclerViewHolder holder, OnCRRemoveListener onCRRemoveListener, int mImageHeight, int listPosition, int mListImageWidth, int mSmallImageWidth, int mSmallImageHeight, int iconWH, int mRoundedCornersRadius, int mBorderWidth, int mMarginBottom) {
        // 0.获取广告样式
        int layoutId = FeedsViewFactory.getPregnancyHomeItemFeedsLayoutId(this, crRequestConfig);

        boolean hidden = mIsClose;
        if (!hidden) {
            // For example, the no-sponsor layout is checked with isPregnancyHomeItemSDKSource, and
            // any other layout with isPregnancyHomeTopicItemSDKSource.
            hidden = layoutId == R.layout.ad_feeds_no_sponsor_new_item ? !CRSource.isPregnancyHomeItemSDKSource(mCRModel) : !CRSource.isPregnancyHomeTopicItemSDKSource(mCRModel);
        }

        // 3.rn 广告加载
        if (checkAddPregnancyRNView(context, hidden, recyclerAdapter, crRequestConfig, false, holder, iconWH, onCRRemoveListener, layoutId)) {
            removeOldRNViewFromMemory(holder);
            return;
        }

        // Non-React Native path: the holder gets the layout's view, or a hidden state, and hands
        // back the view to bind into.
        View convertView = holder.resetView(context, layoutId, hidden);
        // Cleanup runs before the hidden check so the host caches are trimmed even when nothing is
        // shown.
        removeOldRNViewFromMemory(holder);
        if (hidden) {
            return;
        }


        if (layoutId == R.layout.ad_feeds_no_sponsor_new_item) {
            FeedsNoSponsorHolder noSponsorHolder = new FeedsNoSponsorHolder(convertView, crRequestConfig);
            handleNoSponsorItemView(recyclerAdapter, context, crRequestConfig, noSponsorHolder, crRequestConfig.getOnCRClickListener(), onCRRemoveListener, listPosition);
        } else if (layoutId == R.layout.ad_feeds_rect_item) {
            FeedsRectHolder rectHolder = new FeedsRectHolder(convertView, crRequestConfig, mSmallImageWidth, mSmallImageHeight);
            handleRecyclerFeedsRectItemView(context, recyclerAdapter, crRequestConfig, rectHolder, crRequestConfig.getOnCRClickListener(), onCRRemoveListener, mListImageWidth, mSmallImageWidth, mSmallImageHeight, iconWH, false);
            // The bottom divider stays only for the topic-item slot id; every other position id
            // hides it.
            if (getCRModel().position != CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()) {
                rectHolder.setBottomDivider(View.GONE);
            }
        } else if (layoutId == R.layout.ad_recycler_rect_video_item) {
            RecyclerRectVideoholder recyclerRectVideoholder = new RecyclerRectVideoholder(convertView, crRequestConfig);
            // The last two arguments carry the same "not last" and "item above was the original
            // last" flags as the news-detail call, here taken from the recycler adapter.
            handleRecyclerRectVideoItemView(context, recyclerAdapter, crRequestConfig, recyclerRectVideoholder, crRequestConfig.getOnCRClickListener(), onCRRemoveListener, mImageHeight, mListImageWidth, iconWH, mRoundedCornersRadius, mBorderWidth, mMarginBottom, !recyclerAdapter.currentIsLast(mPosition), recyclerAdapter.upIsOrginalLastItem(mPosition));
        } else if (layoutId == R.layout.ad_pregnancy_live_item) {
            // 直播
            AdBaseItemView.Params params = new AdBaseItemView.Params();
            params.data = this;
            params.recyclerAdapter = recyclerAdapter;
            params.crRequestConfig = crRequestConfig;
            params.onCRRemoveListener = onCRRemoveListener;
            params.imageWidth = mListImageWidth;
            // The live view wraps the holder's existing view instead of inflating a new one, so
            // nothing is returned; binding happens in place.
            AdPregnancyLiveItemView itemView = new AdPregnancyLiveItemView(context, convertView);
            itemView.initData(params);
        }
    }

    /**
     * 备孕首页icon 流数据广告视图创建
     */
    public static void handlePregnancyHomeIconItemView(FeedsRecyclerAdapter recyclerAdapter, Context context, CRRequestConfig crRequestConfig, BaseRecyclerViewManager.RecyclerViewHolder holder,
                                                       List<CRDataModel> sourceData, int listPosition) {
        // 0.获取广告样式
        int layoutId = FeedsViewFactory.getPregnancyHomeIconItemFeedsLayoutId(crRequestConfig);
        // Static and ungated: no close or source check, and hidden is always false. The icon row
        // is built from the whole sourceData list rather than from one ad.
        View convertView = holder.resetView(context, layoutId, false);

        // Only the icon layout is bound; any other layout id leaves the reset holder empty.
        if (layoutId == R.layout.ad_feeds_icon_item) {
            FeedsIconHolder feedsIconHolder = new FeedsIconHolder(convertView, crRequestConfig);
            handleFeedsIconItemView(recyclerAdapter, context, crRequestConfig, sourceData, feedsIconHolder, crRequestConfig.getOnCRClickListener(), listPosition);
        }
    }

    /**
     * Builds a React Native ad view when the record is one. Labels, dividers, avatar, tag, close
     * button and colours are all applied in onRNShow, so they take effect only once the React
     * Native content reports it is shown. Returns null for other ads.
     */
    private View checkAddRNView(Context context, FeedsAdapter feedsAdapter, CRRequestConfig crRequestConfig, int iconWH, OnCRRemoveListener onCRRemoveListener, boolean isHomeItem, int layoutId) {
        if (mCRModel.isRNAd()) {
            FeedsRNAdView rnView = new FeedsRNAdView(context, crRequestConfig.isVideoTab());
            rnView.setData(mCRModel, isHomeItem, new OnRNShowListener() {
                @Override
                public void onRNShow() {
                    // The lookups below reach into rnView's own children, which is why they sit
                    // inside the callback.
                    TextView nameView = rnView.getNameView();
                    TextView tuiguangView = rnView.getTuiguangView();
                    TextView titleView = rnView.getTitleView();
                    String title = getTitle();
                    if (TextUtils.isEmpty(title)) {
                        titleView.setVisibility(View.GONE);
                    } else {
                        titleView.setText(title);
                        titleView.setVisibility(View.VISIBLE);
                    }
                    // The layout id and adapter captured from the caller decide which of the four
                    // dividers this feed style shows.
                    setDivider(layoutId, feedsAdapter, rnView.getNarrowTopDivider(), rnView.getWideTopDivider(), rnView.getNarrowBottomDivider(), rnView.getWideBottomDivider());
                    // -1 skips the avatar setup; the handlers above pass the icon size they were
                    // given.
                    if (iconWH != -1) {
                        setIvAvatar(context, rnView.getAvatarView(), crRequestConfig.isShowIcon(), iconWH);
                    }
                    nameView.setText(getUserName());
                    // A 17dp size is passed with the title so the tag can be placed next to it.
                    setTuiguangTag(context, tuiguangView, true, titleView, title, DeviceUtils.dpToPx(context, 17));
                    setCloseImageView(rnView.getCloseView(), crRequestConfig, onCRRemoveListener);

                    // Greys out name, tag and title only when the ad was clicked and the global
                    // clicked_gray switch is 1. Otherwise the title uses a darker colour than the
                    // name and tag.
                    if (mCRModel.isClicked && CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
                        nameView.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
                        tuiguangView.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
                        titleView.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
                    } else {
                        nameView.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
                        tuiguangView.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
                        titleView.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
                    }
                    // Revealed last, after all labels are set.
                    rnView.getBottomView().setVisibility(View.VISIBLE);
                }
            });
            // The show is reported as soon as the view is created, not when onRNShow fires, and
            // with no statistics switch check.
            reportShow(null, crRequestConfig);
            return rnView;
        }
        return null;
    }

    /**
     * Pregnancy-feed React Native path. For a React Native ad the holder is always cleared and the
     * method returns true. The new view is added only when not hidden, so a hidden React Native ad
     * leaves an empty slot. Returns false for other ads, and the caller then takes the normal
     * path.
     */
    private boolean checkAddPregnancyRNView(Context context, boolean hidden, FeedsRecyclerAdapter recyclerAdapter, CRRequestConfig crRequestConfig, boolean firstChildRNShow, BaseRecyclerViewManager.RecyclerViewHolder holder, int iconWH, OnCRRemoveListener onCRRemoveListener, int layoutId) {
        if (mCRModel.isRNAd()) {
            // Clears the holder first, so no old child is left beside the new view or in a hidden
            // slot.
            holder.removeAll();
            if (!hidden) {
                View convertView = holder.feedsItemContainer;
                PregnancyFeedsRNAdView rnView = new PregnancyFeedsRNAdView(convertView.getContext());
                // Read once at build time; the callback and setData both use this value.
                boolean isYbb4HomeNew = crRequestConfig.isYbb4HomeNew();
                rnView.setData(mCRModel, true, new OnRNShowListener() {
                    @Override
                    public void onRNShow() {
                        setDivider(layoutId, recyclerAdapter, rnView.getNarrowTopDivider(), rnView.getWideTopDivider(), rnView.getNarrowBottomDivider(), rnView.getWideBottomDivider());
                        // In the new home style the wide dividers are always hidden, and the
                        // narrow ones are set from the neighbours. This overrides whatever
                        // setDivider chose just before.
                        if (isYbb4HomeNew) {
                            rnView.getWideTopDivider().setVisibility(View.GONE);
                            rnView.getWideBottomDivider().setVisibility(View.GONE);
                            // The narrow top divider is hidden for the first ad; the narrow bottom
                            // divider shows only when the next item is the first business item.
                            rnView.getNarrowTopDivider().setVisibility(recyclerAdapter.checkCurrentIsfirstAd(mPosition) ? View.GONE : View.VISIBLE);
                            rnView.getNarrowBottomDivider().setVisibility(recyclerAdapter.nextIsFirstBusinessData(mPosition) ? View.VISIBLE : View.GONE);
                        }
                        TextView titleView = rnView.getTitleView();
                        // "myad" ads show their title; any other source shows the user name in the
                        // title slot. source must be non-null for equals to be called.
                        if (mCRModel.source.equals("myad")) {
                            titleView.setText(getTitle());
                        } else {
                            titleView.setText(getUserName()); // 站内,name显示在title位置
                        }
                        titleView.setVisibility(View.VISIBLE);
                        // Passing false, an empty title and a 0 size means the tag is placed
                        // without reference to any title text.
                        setTuiguangTag(context, rnView.getTuiguangView(), false, titleView, "", 0);
                        setCloseImageView(rnView.getCloseView(), crRequestConfig, onCRRemoveListener);
                        rnView.setPaddingZero();
                    }
                }, isYbb4HomeNew);
                holder.addView(rnView);
                // Unlike checkAddRNView, the show is reported only when the request enables
                // automatic statistics.
                if (crRequestConfig.isNeedAutoStatistics()) {
                    // 如果开启打点
                    reportShow(null, crRequestConfig);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Drops the holder's old React Native view from the React host's caches. The host must be the
     * container's context. The view list and the instance-manager list are treated as parallel by
     * index: the view and the manager at the matched index are removed together, and that manager
     * is destroyed.
     */
    private void removeOldRNViewFromMemory(BaseViewManager.FeedsViewHolder holder) {
        View childView = holder.getFirstChildView();
        // 从 React 宿主缓存中移除旧的 RN 视图并销毁对应实例
        if ((childView instanceof FeedsRNAdView) && holder.feedsItemContainer.getContext() instanceof VelmefenReactHost) {
            VelmefenReactHost reactHost = (VelmefenReactHost) holder.feedsItemContainer.getContext();
            List<ReactInstanceManager> cacheIm = reactHost.getReactInstanceManagers();
            List<ReactView> cacheRx = reactHost.getReactViews();
            if (cacheIm != null && cacheRx != null) {
                int size = cacheRx.size();
                for (int i = 0; i < size; i++) {
                    // A match is found by hash code, comparing the holder's first child with each
                    // cached view.
                    if (childView.hashCode() == cacheRx.get(i).hashCode()) {
                        cacheRx.remove(i);
                        // Guards against the manager list being shorter than the view list; then
                        // only the view entry is removed.
                        if (cacheIm.size() > i) {
                            ReactInstanceManager manager = cacheIm.remove(i);
                            if (manager != null) {
                                manager.destroy();
                            }
                        }
                        // Stops after the first match. After the removal the saved size is one too
                        // large, so continuing the loop could index past the end.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same cache cleanup as the overload above, for recycler holders. Its only shown caller is
     * handlePregnancyHomeItemView.
     */
    private void removeOldRNViewFromMemory(BaseRecyclerViewManager.RecyclerViewHolder holder) {
        View childView = holder.getFirstChildView();
        // 从 React 宿主缓存中移除旧的 RN 视图并销毁对应实例
        if ((childView instanceof FeedsRNAdView) && holder.feedsItemContainer.getContext() instanceof VelmefenReactHost) {
            VelmefenReactHost reactHost = (VelmefenReactHost) holder.feedsItemContainer.getContext();
            List<ReactInstanceManager> cacheIm = reactHost.getReactInstanceManagers();
            List<ReactView> cacheRx = reactHost.getReactViews();
            if (cacheIm != null && cacheRx != null) {
                int size = cacheRx.size();
                for (int i = 0; i < size; i++) {
                    if (childView.hashCode() == cacheRx.get(i).hashCode()) {
                        cacheRx.remove(i);
                        if (cacheIm.size() > i) {
                            ReactInstanceManager manager = cacheIm.remove(i);
                            if (manager != null) {
                                manager.destroy();
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Divider rule for the list-adapter feeds. Rect, rect-video and square layouts hand all four
     * dividers to setDividerView. Two-image layouts use only the wide ones: bottom when this ad is
     * not last, top based on whether the item above was the original last. Any other layout leaves
     * the dividers untouched.
     */
    public void setDivider(int layoutId, FeedsAdapter feedsAdapter, View narrowTopDivider, View wideTopDivider, View narrowBottomDivider, View wideBottomDivider) {

        if (layoutId == R.layout.ad_feeds_rect_item || layoutId == R.layout.ad_feeds_rect_item_old || layoutId == R.layout.ad_feeds_rect_video_item || layoutId == R.layout.ad_feeds_rect_video_item_old || layoutId == R.layout.ad_feeds_square_item || layoutId == R.layout.ad_feeds_rect_video_old_square_item) {
            setDividerView(feedsAdapter, narrowBottomDivider, narrowTopDivider, wideBottomDivider, wideTopDivider);
        } else if (layoutId == R.layout.ad_feeds_vt_item || layoutId == R.layout.ad_feeds_vt_item_old || layoutId == R.layout.ad_feeds_vt_video_item || layoutId == R.layout.ad_feeds_vt_video_item_old) {// 双图和双图视频
            setDividerView(!feedsAdapter.currentIsLast(mPosition), wideBottomDivider, feedsAdapter.upIsOrginalLastItem(mPosition), wideTopDivider);
        }
    }

    /**
     * Recycler version. No-sponsor items show the wide top divider unless this is the first ad.
     * Rect items use the four-view helper. Recycler rect video uses the narrow pair with the same
     * last-item flags as above.
     */
    private void setDivider(int layoutId, FeedsRecyclerAdapter recyclerAdapter, View narrowTopDivider, View wideTopDivider, View narrowBottomDivider, View wideBottomDivider) {

        if (layoutId == R.layout.ad_feeds_no_sponsor_new_item) {
            wideTopDivider.setVisibility(recyclerAdapter.checkCurrentIsfirstAd(mPosition) ? View.GONE : View.VISIBLE);
        } else if (layoutId == R.layout.ad_feeds_rect_item) {
            setDividerView(recyclerAdapter, narrowBottomDivider, narrowTopDivider, wideBottomDivider, wideTopDivider);
        } else if (layoutId == R.layout.ad_recycler_rect_video_item) {
            setDividerView(!recyclerAdapter.currentIsLast(mPosition), narrowBottomDivider, recyclerAdapter.upIsOrginalLastItem(mPosition), narrowTopDivider);
        }
    }

    /**
     * Standalone React Native view builder, like checkAddRNView but with isHomeItem false and a
     * fixed 32dp avatar. It has no divider handling and reports no show. Closing removes the ad
     * through the given adapter.
     */
    public FeedsRNAdView getRNView(Context context, CRRequestConfig crRequestConfig, FeedsAdapter feedsAdapter) {
        FeedsRNAdView rnView = new FeedsRNAdView(context, crRequestConfig.isVideoTab());
        rnView.setData(mCRModel, false, new OnRNShowListener() {
            @Override
            public void onRNShow() {
                TextView nameView = rnView.getNameView();
                TextView tuiguangView = rnView.getTuiguangView();
                TextView titleView = rnView.getTitleView();
                String title = getTitle();
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setText(title);
                    titleView.setVisibility(View.VISIBLE);
                }
                // The icon size is fixed here rather than taken from the caller, so the avatar is
                // always set up.
                int iconWH = DeviceUtils.dpToPx(context, 32);
                setIvAvatar(context, rnView.getAvatarView(), crRequestConfig.isShowIcon(), iconWH);
                nameView.setText(getUserName());
                setTuiguangTag(context, tuiguangView, true, titleView, title, DeviceUtils.dpToPx(context, 17));

                // A fresh listener forwards the removed position to the adapter. The null check
                // makes closing a no-op when no adapter was given.
                setCloseImageView(rnView.getCloseView(), crRequestConfig, new OnCRRemoveListener() {
                    @Override
                    public void onRemoveAD(int pos) {
                        if (feedsAdapter != null) {
                            feedsAdapter.removeAD(pos);
                        }
                    }
                });
                // Same clicked-grey rule as in checkAddRNView.
                if (mCRModel.isClicked && CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
                    nameView.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
                    tuiguangView.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
                    titleView.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
                } else {
                    nameView.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
                    tuiguangView.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
                    titleView.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
                }

                // Shown only after every label and colour has been applied.
                rnView.getBottomView().setVisibility(View.VISIBLE);
            }
        });

        // Returned at once; its contents fill in later, when onRNShow fires.
        return rnView;
    }

    /**
     * Touches neither context, config nor holder, so a gallery holder keeps whatever content it
     * already had.
     */
    public void handleCommunityGalleryView(Context context, CRRequestConfig crRequestConfig, BaseGalleryViewManager.GalleryViewHolder holder) {
        // 空实现
    }
}
