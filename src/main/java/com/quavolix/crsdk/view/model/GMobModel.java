/*
 * Fills the SDK's list-row view holders from a Google Mobile Ads NativeContentAd for two home-feed
 * variants, the topic list, topic detail and the community gallery. Each bind method casts
 * convertView to NativeContentAdView, registers holder views as the ad's asset views, attaches the
 * ad with setNativeAd, then sets text, images and visibility from the ad and from the CRModel kept
 * by CRDataModel. Most bind methods first store the request config with setRequestConfig. When
 * has_shut_action is 1 the close button calls the remove listener with itemPosition and then
 * reports the close. Every bind body sits in a try block, so a failure part-way leaves the row
 * partly filled and only prints the stack trace.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.manager.AdmobManager;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.Fglass;
import com.quavolix.crsdk.view.manager.CommunityGalleryItemCRManager;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * GoolgleMob数据填充
 */
public class GMobModel extends CRDataModel{

    /**
     * The ad drawn by every bind method; assigned only in the constructor and handed out unchanged
     * by getContentAd.
     */
    private NativeContentAd contentAd;

    /**
     * crModel and itemPostion go to CRDataModel; contentAd stays here for the bind methods.
     */
    public GMobModel(CRModel crModel, int itemPostion, NativeContentAd contentAd) {
        super(crModel, itemPostion);
        this.contentAd = contentAd;
    }

    public NativeContentAd getContentAd(){
        return contentAd;
    }
    /**
     * Binds the home-feed row. convertView must be a NativeContentAdView, or the first cast throws
     * and the catch block ends binding with nothing set. The ad body is shown in tvHeadline and
     * the headline in tvTitle, while tvBody, registered as the body view, is hidden and the action
     * label is filled but hidden. home_image_height, loadingId, only_id and isOverseas are not
     * read.
     */
    @Override
    public void bindHomeItem(Context context, CRRequestConfig config, HomeItemCRManager.ViewHolder home_item_holder, View convertView, ViewGroup parent, final OnCRRemoveListener onCRRemoveListener, int home_image_width, int home_avatar_width, int home_image_height, int loadingId, int only_id, int isOverseas) {
        try {
            // The config is stored before any view work, so it is kept even if a later step
            // throws.
            setRequestConfig(config);

            // Register the asset views with the ad view.
            ((NativeContentAdView) convertView).setHeadlineView(home_item_holder.tvHeadline);
            ((NativeContentAdView) convertView).setImageView(home_item_holder.ivImage);
            ((NativeContentAdView) convertView).setBodyView(home_item_holder.tvBody);
            ((NativeContentAdView) convertView).setCallToActionView(home_item_holder.vActionArea);

            // With a user avatar URL the image loads as a circle, home_avatar_width on each side,
            // with the same bundled icon as placeholder and failure image. Without one that icon
            // is set directly, so a recycled row does not keep another ad's avatar.
            if (crModel.user != null && !StringUtils.isNull(crModel.user.avatar)){
                ImageLoadParams params = new ImageLoadParams();
                params.placeholder = R.drawable.apk_first_meetyouicon_home;
                params.failholder = R.drawable.apk_first_meetyouicon_home;
                params.width = home_avatar_width;
                params.height = home_avatar_width;
                params.isCircle = true;

                ImageLoader.getInstance().displayImage(context, home_item_holder.ivAvatar, crModel.user.avatar, params, null);
            } else {
                home_item_holder.ivAvatar.setImageResource(R.drawable.apk_first_meetyouicon_home);
            }

            // Falls back to a fixed name when the user or screen_name is missing.
            if (crModel != null && crModel.user != null && !StringUtils.isNull(crModel.user.screen_name)){
                home_item_holder.tvName.setText(crModel.user.screen_name);
            } else {
                home_item_holder.tvName.setText("青禾");
            }

            // tvTag is made visible on every bind. Its text falls back to a string resource when
            // tag_title is empty.
            home_item_holder.tvTag.setVisibility(View.VISIBLE);
            if(!StringUtils.isNull(crModel.tag_title)){
                home_item_holder.tvTag.setText(crModel.tag_title);
            } else {
                home_item_holder.tvTag.setText(R.string.tag_tuiguang_str);
            }

            // Body text is always hidden in this layout; the content from getHeadline() goes into tvTitle
            // instead.
            home_item_holder.tvBody.setVisibility(View.GONE);
            // getHeadline() and getBody() are used without a null check, so a null return throws and ends binding
            // in the catch block.
            if (!StringUtils.isNull(this.contentAd.getHeadline().toString())){
                home_item_holder.tvTitle.setVisibility(View.VISIBLE);
                home_item_holder.tvTitle.setText(this.contentAd.getHeadline().toString());
            } else {
                    home_item_holder.tvTitle.setVisibility(View.GONE);
            }

            if (!StringUtils.isNull(this.contentAd.getBody().toString())) {
                home_item_holder.tvHeadline.setVisibility(View.VISIBLE);
                home_item_holder.tvHeadline.setText(this.contentAd.getBody().toString());
            } else {
                home_item_holder.tvHeadline.setVisibility(View.GONE);
            }

            // Taps on the action area still reach the ad, because vActionArea is registered above
            // as the call-to-action view.
            home_item_holder.tvAction.setVisibility(View.GONE);
            home_item_holder.tvAction.setText("立即查看");

            // Only the first image is used, and an empty list hides ivImage.
            List<NativeAd.Image> images = this.contentAd.getImages();
            // When there are no images ivImage is hidden, so a recycled row does not keep an
            // image from a previous ad.
            if (images.size() > 0){
                home_item_holder.ivImage.setVisibility(View.VISIBLE);
                // Scale the image to a 640:300 aspect ratio.
                LinearLayout.LayoutParams image_paramst = (LinearLayout.LayoutParams) home_item_holder.ivImage.getLayoutParams();
                image_paramst.width = home_image_width;
                // Multiplying before dividing keeps precision, since 300 / 640 alone would be 0 in
                // integer math. Example: a width of 1080 gives 1080 * 300 / 640 = 506, with the
                // .25 dropped.
                image_paramst.height = home_image_width * 300 / 640;
                home_item_holder.ivImage.setLayoutParams(image_paramst);
                home_item_holder.ivImage.setImageDrawable(images.get(0).getDrawable());
            } else {
                home_item_holder.ivImage.setVisibility(View.GONE);
            }

            // The close button shows only when has_shut_action is exactly 1; any other value hides
            // it.
            if(crModel.has_shut_action == 1) {
                home_item_holder.ivClose.setVisibility(View.VISIBLE);
                home_item_holder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCRRemoveListener != null) {
                            // itemPosition is read when the button is tapped, not when the row is
                            // bound. The row is removed through the listener before the close is
                            // reported.
                            onCRRemoveListener.onRemove(itemPosition);
                        }
                        // reportClose gets the config passed to this bind call, captured by the
                        // click handler.
                        AdmobManager.reportClose(crModel, config);
                    }
                });
            } else {
                home_item_holder.ivClose.setVisibility(View.GONE);
            }

            ((NativeContentAdView) convertView).setNativeAd(this.contentAd);

        } catch (Exception e){
            // The caller gets no signal of the failure; views keep whatever was set before the
            // exception.
            e.printStackTrace();
        }
    }

    /**
     * Binds the same home row as bindHomeItem with three differences. tvTitle, tvBody and the
     * action label are not touched, so they keep their state from any earlier binding of this
     * view. The close goes through CRController.closeAd with a null config inside its own try
     * block, instead of through AdmobManager.reportClose.
     */
    @Override
    public void bindHomeItemWithImage(Context context, CRRequestConfig config, HomeItemCRManager.ViewHolder home_item_holder, View convertView, ViewGroup parent, final OnCRRemoveListener onCRRemoveListener, int home_image_width, int home_avatar_width, int home_image_height, int loadingId, int only_id, int isOverseas) {
        try {
            setRequestConfig(config);
            // Register the asset views with the ad view.
            ((NativeContentAdView) convertView).setHeadlineView(home_item_holder.tvHeadline);
            ((NativeContentAdView) convertView).setImageView(home_item_holder.ivImage);
            ((NativeContentAdView) convertView).setBodyView(home_item_holder.tvBody);
            ((NativeContentAdView) convertView).setCallToActionView(home_item_holder.vActionArea);

            if (crModel.user != null && !StringUtils.isNull(crModel.user.avatar)){
                ImageLoadParams params = new ImageLoadParams();
                params.placeholder = R.drawable.apk_first_meetyouicon_home;
                params.failholder = R.drawable.apk_first_meetyouicon_home;
                params.width = home_avatar_width;
                params.height = home_avatar_width;
                params.isCircle = true;

                ImageLoader.getInstance().displayImage(context, home_item_holder.ivAvatar, crModel.user.avatar, params, null);
            } else {
                home_item_holder.ivAvatar.setImageResource(R.drawable.apk_first_meetyouicon_home);
            }

            if (crModel != null && crModel.user != null && !StringUtils.isNull(crModel.user.screen_name)){
                home_item_holder.tvName.setText(crModel.user.screen_name);
            } else {
                home_item_holder.tvName.setText("青禾");
            }

            home_item_holder.tvTag.setVisibility(View.VISIBLE);
            if(!StringUtils.isNull(crModel.tag_title)){
                home_item_holder.tvTag.setText(crModel.tag_title);
            } else {
                home_item_holder.tvTag.setText(R.string.tag_tuiguang_str);
            }

            // As in bindHomeItem, the ad body goes into tvHeadline, which is registered as the
            // headline view.
            if (!StringUtils.isNull(this.contentAd.getBody().toString())) {
                home_item_holder.tvHeadline.setVisibility(View.VISIBLE);
                home_item_holder.tvHeadline.setText(this.contentAd.getBody().toString());
            } else {
                home_item_holder.tvHeadline.setVisibility(View.GONE);
            }

            List<NativeAd.Image> images = this.contentAd.getImages();

            if (images.size() > 0){
                home_item_holder.ivImage.setVisibility(View.VISIBLE);
                // Scale the image to a 640:300 aspect ratio.
                LinearLayout.LayoutParams image_paramst = (LinearLayout.LayoutParams) home_item_holder.ivImage.getLayoutParams();
                image_paramst.width = home_image_width;
                // Same 640:300 rule: a width of 720 gives 720 * 300 / 640 = 337.
                image_paramst.height = home_image_width * 300 / 640;
                home_item_holder.ivImage.setLayoutParams(image_paramst);
                home_item_holder.ivImage.setImageDrawable(images.get(0).getDrawable());
            } else {
                home_item_holder.ivImage.setVisibility(View.GONE);
            }

            if(crModel.has_shut_action == 1) {
                home_item_holder.ivClose.setVisibility(View.VISIBLE);
                home_item_holder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The inner try stops a failure in the listener or in closeAd from leaving
                        // the click handler.
                        try {
                            if (onCRRemoveListener != null) {
                                onCRRemoveListener.onRemove(itemPosition);
                            }
                            // closeAd is given a null config here, not the config stored at bind
                            // time.
                            CRController.getInstance().closeAd(crModel, (CRRequestConfig) null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                home_item_holder.ivClose.setVisibility(View.GONE);
            }

            ((NativeContentAdView) convertView).setNativeAd(this.contentAd);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds the topic-list row. Unlike the home methods, setNativeAd runs right after the asset
     * views are registered, before any text is filled. The headline goes into tvTitle on a single
     * line and tvContent is hidden. The first ad image, if there is one, fills ivImage; otherwise
     * the ad logo or a bundled icon goes into ivIcon. loadingId, only_id and data_id are not read.
     */
    @Override
    public void bindTopicItem(Context context, CRRequestConfig config, TopicItemCRManager.ViewHolder topic_item_holder, View convertView, ViewGroup parent, final OnCRRemoveListener onCRRemoveListener, int topic_image_width, int loadingId, int only_id, int data_id) {
        try {
            setRequestConfig(config);
            ((NativeContentAdView) convertView).setHeadlineView(topic_item_holder.tvTitle);
            ((NativeContentAdView) convertView).setImageView(topic_item_holder.ivImage);
            ((NativeContentAdView) convertView).setBodyView(topic_item_holder.tvContent);
            ((NativeContentAdView) convertView).setCallToActionView(topic_item_holder.vActionArea);
            ((NativeContentAdView) convertView).setNativeAd(this.contentAd);

            if(!StringUtils.isNull(crModel.tag_title)){
                topic_item_holder.tvTag.setText(crModel.tag_title);
            } else {
                topic_item_holder.tvTag.setText(R.string.tag_tuiguang_str);
            }

            if (crModel != null && crModel.user != null && !StringUtils.isNull(crModel.user.screen_name)){
                topic_item_holder.tvName.setText(crModel.user.screen_name);
            } else {
                // The fallback label here differs from the one the home rows use.
                topic_item_holder.tvName.setText("admob");
            }


            // ivImage is hidden first and shown again only when the ad has an image, so a recycled
            // row starts from a known state.
            topic_item_holder.ivImage.setVisibility(View.GONE);
            if (!StringUtils.isNull(this.contentAd.getHeadline().toString())) {
                topic_item_holder.tvTitle.setVisibility(View.VISIBLE);
                topic_item_holder.tvTitle.setSingleLine(true);
                topic_item_holder.tvTitle.setText(this.contentAd.getHeadline().toString());
            } else {
                topic_item_holder.tvTitle.setVisibility(View.GONE);
            }
            topic_item_holder.tvContent.setVisibility(View.GONE);
            List<NativeAd.Image> images = this.contentAd.getImages();
            if (images.size() > 0) {
                topic_item_holder.ivImage.setVisibility(View.VISIBLE);
                // FIT_XY stretches the drawable to the box computed below, so the 640:300 size
                // sets the shape whatever the source image's ratio. For example, a width of 640
                // gives a height of 300.
                topic_item_holder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // Scale the image to a 640:300 aspect ratio.
                RelativeLayout.LayoutParams paramss = (RelativeLayout.LayoutParams) topic_item_holder.ivImage.getLayoutParams();
                paramss.width = topic_image_width;
                paramss.height = topic_image_width * 300 / 640;
                topic_item_holder.ivImage.setLayoutParams(paramss);

                topic_item_holder.ivImage.setImageDrawable(images.get(0).getDrawable());
            } else {
                // getLogo() may return null when the ad has no logo object, so it is checked
                // before its drawable is read.
                if (this.contentAd.getLogo() != null && this.contentAd.getLogo().getDrawable() != null){
                    topic_item_holder.ivIcon.setVisibility(View.VISIBLE);
                    topic_item_holder.ivIcon.setImageDrawable(this.contentAd.getLogo().getDrawable());
                } else {
                    // The fallback icon is set without changing ivIcon's visibility. When the ad
                    // has images, ivIcon is not touched at all.
                    topic_item_holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.apk_first_meetyouicon_home));
                }
            }


            // Same close flow as bindHomeItem, reporting through AdmobManager with this call's
            // config.
            if(crModel.has_shut_action == 1) {
                topic_item_holder.ivClose.setVisibility(View.VISIBLE);
                topic_item_holder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCRRemoveListener != null) {
                            onCRRemoveListener.onRemove(itemPosition);
                        }
                        AdmobManager.reportClose(crModel, config);
                    }
                });
            } else {
                topic_item_holder.ivClose.setVisibility(View.GONE);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds the ad row inside a topic detail list. vNormalContent is hidden and the ad body fills
     * tvContent, capped at two lines; no headline view is registered with the ad. position,
     * topicDetailManager, topic_detail_ad_count, data_id, only_id and isOverseas are not read, and
     * the close handler uses itemPosition instead.
     */
    @Override
    public void bindTopicDetailItem(Context context, CRRequestConfig config, TopicDetailItemCRManager topicDetailManager, TopicDetailItemCRManager.ViewHolder holder, final int position, View convertView, ViewGroup parent, OnCRRemoveListener onCRRemoveListener, int topic_detail_image_width, int topic_detail_ad_count, int data_id, int only_id, int isOverseas) {
        try {

            setRequestConfig(config);
            // ivImage is shown first and hidden again below if the ad has no images.
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.vNormalContent.setVisibility(View.GONE);
            ((NativeContentAdView) convertView).setImageView(holder.ivImage);
            ((NativeContentAdView) convertView).setBodyView(holder.tvContent);
            ((NativeContentAdView) convertView).setCallToActionView(holder.vActionArea);
            ((NativeContentAdView) convertView).setNativeAd(this.contentAd);

            if (crModel.user != null){
                if (!StringUtils.isNull(crModel.user.avatar)){
                    holder.ivAvatar.setVisibility(View.VISIBLE);
                    ImageLoadParams params = new ImageLoadParams();
                    params.placeholder = R.drawable.apk_first_meetyouicon_home;
                    params.failholder = R.drawable.apk_first_meetyouicon_home;
                    params.isCircle = true;
                    // The avatar size is fixed at 40dp converted to pixels rather than taken from
                    // a parameter, for example about 120 px on a screen with density 3.0.
                    params.width = DeviceUtils.dip2px(context, 40);
                    params.height =  DeviceUtils.dip2px(context, 40);
                    ImageLoader.getInstance().displayImage(context, holder.ivAvatar, crModel.user.avatar, params, null);
                } else {
                    holder.ivAvatar.setVisibility(View.GONE);
                }
                // screen_name is set without an empty check; a null value leaves TextView blank.
                holder.tvName.setText(crModel.user.screen_name);
            } else {
                // When there is no user, tvName is cleared so no text from a recycled row
                // remains.
                holder.ivAvatar.setVisibility(View.GONE);
                holder.tvName.setText("");
            }

            if (!StringUtils.isNull(this.contentAd.getBody().toString())) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(this.contentAd.getBody().toString());
                holder.tvContent.setMaxLines(2);
            } else {
                holder.tvContent.setVisibility(View.GONE);
            }

            List<NativeAd.Image> images = this.contentAd.getImages();
            if (images.size() > 0){
                holder.ivImage.setVisibility(View.VISIBLE);
                // Scale the image to a 640:300 aspect ratio.
                LinearLayout.LayoutParams image_paramst = (LinearLayout.LayoutParams) holder.ivImage.getLayoutParams();
                image_paramst.width = topic_detail_image_width;
                // Same 640:300 rule, here applied to topic_detail_image_width: 960 gives 960 * 300
                // / 640 = 450.
                image_paramst.height = topic_detail_image_width * 300 / 640;
                holder.ivImage.setLayoutParams(image_paramst);
                holder.ivImage.setImageDrawable(images.get(0).getDrawable());
            } else {
                holder.ivImage.setVisibility(View.GONE);
            }

            if(crModel.has_shut_action == 1) {
                holder.ivClose.setVisibility(View.VISIBLE);
                holder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCRRemoveListener != null) {
                            onCRRemoveListener.onRemove(itemPosition);
                        }
                        // As in the other rows, the listener removes the row first and then
                        // AdmobManager reports the close with this call's config.
                        AdmobManager.reportClose(crModel, config);
                    }
                });
            } else {
                holder.ivClose.setVisibility(View.GONE);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds the gallery card. ivLogo is registered as the ad's logo view but is filled with the
     * first ad image, not with the ad logo. ivImage shows a blurred copy of that image as a
     * centre-cropped background. No request config is stored by this method.
     */
    @Override
    public void bindCommunityGalleryItem(Context context, CRRequestConfig config, CommunityGalleryItemCRManager.ViewHolder gallery_item_holder, View convertView, ViewGroup parent) {
        try {
            ((NativeContentAdView) convertView).setHeadlineView(gallery_item_holder.tvTitle);
            ((NativeContentAdView) convertView).setImageView(gallery_item_holder.ivImage);
            ((NativeContentAdView) convertView).setBodyView(gallery_item_holder.tvContent);
            ((NativeContentAdView) convertView).setCallToActionView(gallery_item_holder.vActionArea);
            ((NativeContentAdView) convertView).setLogoView(gallery_item_holder.ivLogo);
            ((NativeContentAdView) convertView).setNativeAd(this.contentAd);

            List<NativeAd.Image> images = this.contentAd.getImages();

            // CENTER_CROP is set before the image check, so it applies on every bind.
            gallery_item_holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (images.size() > 0){
                gallery_item_holder.ivImage.setVisibility(View.VISIBLE);

                // Prefer a blurred copy of the ad image as the background.
                Bitmap bitmap = Fglass.blur(context, images.get(0).getDrawable());

                // When blur returns null, the unblurred drawable is shown instead.
                if (bitmap != null){
                    gallery_item_holder.ivImage.setImageBitmap(bitmap);
                } else {
                    gallery_item_holder.ivImage.setImageDrawable(images.get(0).getDrawable());
                }

                // ivLogo gets the same drawable, drawn as a rounded rectangle with 15dp corners
                // and stretched with FIT_XY. With no drawable it falls back to a bundled image.
                if (images.get(0).getDrawable() != null){
                    gallery_item_holder.ivLogo.setVisibility(View.VISIBLE);
                    gallery_item_holder.ivLogo.setCornerRadius(DeviceUtils.dip2px(context, 15));
                    gallery_item_holder.ivLogo.setOval(false);
                    gallery_item_holder.ivLogo.setScaleType(ImageView.ScaleType.FIT_XY);
                    gallery_item_holder.ivLogo.setImageDrawable(images.get(0).getDrawable());
                } else {
                    gallery_item_holder.ivLogo.setImageResource(R.drawable.apk_quavolix_two);
                }

            } else {
                gallery_item_holder.ivImage.setVisibility(View.GONE);
                // With no images, ivLogo still gets the bundled image, so a recycled card does not
                // keep a previous ad's picture there.
                gallery_item_holder.ivLogo.setImageResource(R.drawable.apk_quavolix_two);
            }

            // Headline and body are shown only when their text is non-empty; empty ones are hidden
            // so the card leaves no blank line.
            if (!StringUtils.isNull(this.contentAd.getHeadline().toString())) {
                gallery_item_holder.tvTitle.setVisibility(View.VISIBLE);
                gallery_item_holder.tvTitle.setText(this.contentAd.getHeadline().toString());
            } else {
                gallery_item_holder.tvTitle.setVisibility(View.GONE);
            }

            if (!StringUtils.isNull(this.contentAd.getBody().toString())) {
                gallery_item_holder.tvContent.setVisibility(View.VISIBLE);
                gallery_item_holder.tvContent.setText(this.contentAd.getBody().toString());
            } else {
                gallery_item_holder.tvContent.setVisibility(View.GONE);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
