/*
 * Maps an ad model and request config to the layout resource to inflate for each placement: home
 * feed, community, topic, topic detail header, news detail, today's suggestion, gallery and
 * pregnancy home. Each method tests the model's image_style, whether it is a video ad and whether
 * the config enables video ads, in a fixed order, and returns the first match. The order differs
 * between methods, so the same model can get different layouts on different screens. Several
 * placements return one fixed layout whatever the input.
 */
package com.quavolix.crsdk.view.holder;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.common.AppId;

public class FeedsViewFactory {

    /** 获取home tab的feeds信息流 */
    public static int getHomeFeedsLayoutId(CRDataModel crFeeds,CRRequestConfig config) {
        // The live style 11 is tested first, so a live ad that is also a video still gets the live
        // layout here.
        if(crFeeds.getCRModel().image_style==11 ){
            return R.layout.ad_live_item;
        }
        // App ids up to 1 get the current layouts, and any larger id gets the layouts with the
        // _old suffix. Either way, the video tab gets the vt variant. For example, appId 3 with a
        // video ad, video enabled and no video tab gives ad_feeds_rect_video_item_old.
        int appId = AppId.getAppId();
        if(crFeeds.getCRModel().isVideoType() && config.isEnableVideoAD()){
            if(appId<=1){
                return config.isVideoTab()?R.layout.ad_feeds_vt_video_item:R.layout.ad_feeds_rect_video_item;
            }else{
                return config.isVideoTab()?R.layout.ad_feeds_vt_video_item_old:R.layout.ad_feeds_rect_video_item_old;
            }
        }
        if(appId<=1){
            return config.isVideoTab()?R.layout.ad_feeds_vt_item:R.layout.ad_feeds_rect_item;
        }else{
            return config.isVideoTab()?R.layout.ad_feeds_vt_item_old:R.layout.ad_feeds_rect_item_old;
        }

    }

    /**
     * Returns 0 when the model is not live style. Since 0 is not a valid Android resource id,
     * callers must check for it before inflating.
     */
    public static int onLiveLayoutId(CRDataModel crFeeds, CRRequestConfig config) {
        if(crFeeds.getCRModel().image_style==11){
            return R.layout.ad_live_item;
        }
        return 0;
    }


    /** 获取社区的信息流广告 */
    public static int getCommunityHomeFeedsLayoutId(CRDataModel crFeeds,CRRequestConfig config) {
        // Unlike the home feed, the video test comes before the live test here. A style 11 video
        // ad with video enabled therefore gets the rect video layout.
        if(crFeeds.getCRModel().isVideoType() && config.isEnableVideoAD()){
            return  R.layout.ad_feeds_rect_video_item;
        }
        if(crFeeds.getCRModel().image_style==11 ){
            return R.layout.ad_live_item;
        }
        return R.layout.ad_feeds_rect_item;
    }

    /** 获取话题社区的信息流广告 */
    public static int getTopicItemFeedsLayoutId(CRDataModel crFeeds,CRRequestConfig config) {
        if(crFeeds.getCRModel().isVideoType() && config.isEnableVideoAD()){
            return  R.layout.ad_feeds_rect_video_item;
        }
        return R.layout.ad_feeds_rect_item;
    }

    /** 获取话题的头部广告 */
    public static int getTopicDetailItemFeedsLayoutId(CRDataModel crFeeds,CRRequestConfig config) {
        // Styles 1, 4 and 5 take priority over the video check, so a style 5 video ad gets the
        // style 5 layout.
        if(crFeeds.getCRModel().image_style ==1 || crFeeds.getCRModel().image_style==4){
            return R.layout.ad_sponsor_top_style_download;
        }else if(crFeeds.getCRModel().image_style ==5 ){
            return R.layout.ad_sponsor_top_detail_style_5;
        }
        if(crFeeds.getCRModel().isVideoType() && config.isEnableVideoAD()){
            return R.layout.ad_sponsor_top_style_video;
        }
        return R.layout.ad_sponsor_top_style_img;
    }

    /** 获取资讯详情的推荐广告 */
    public static int getNewsDetailItemFeedsLayoutId(CRDataModel crFeeds,CRRequestConfig config) {
        return  R.layout.ad_feeds_news_recommend_item;
    }

    /** 获取今日建议信息流广告 */
    public static int getTodaySuggestItemFeedsLayoutId(CRDataModel crFeeds,CRRequestConfig config) {
        return  R.layout.ad_feeds_right_pic_text_item;
    }


    /** 获取 Gallery Gmob item */
    public static int getGalleryGmobItemLayoutId(CRDataModel crFeeds,CRRequestConfig config) {
        return R.layout.ad_gallery_item;
    }

    /** 孕首条目  */
    public static int getPregnancyHomeItemFeedsLayoutId(CRDataModel crDataModel,CRRequestConfig config){
        // Only the topic item position gets rect layouts, using the recycler video variant for
        // enabled video ads. Every other position gets the pregnancy live layout for style 11, or
        // the no-sponsor layout otherwise.
        if(crDataModel.getCRModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()){
            if(crDataModel.getCRModel().isVideoType()&& config.isEnableVideoAD()){
                return R.layout.ad_recycler_rect_video_item;
            }
            return R.layout.ad_feeds_rect_item;
        }else{
            if(crDataModel.getCRModel().image_style==11 ){
                return R.layout.ad_pregnancy_live_item;
            }
            return R.layout.ad_feeds_no_sponsor_new_item;
        }

    }

    public static int getPregnancyHomeIconItemFeedsLayoutId(CRRequestConfig config) {
        return R.layout.ad_feeds_icon_item;
    }
}
