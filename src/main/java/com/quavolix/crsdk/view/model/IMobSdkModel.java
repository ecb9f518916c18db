/*
 * Fills home-feed and topic-detail ad rows for an InMobiNativeStrand, whose strand view carries
 * the ad's own content. Both home binds set the avatar, name, tag and close button from the
 * CRModel as the other models do. They then hide the holder's title, headline, badge and image
 * views and swap the strand view into llSdkContainer. bindTopicDetailItem only stores the config
 * and places the strand view. Every bind asks getStrandView(convertView, parent) for the view and
 * clears the container first.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiNativeStrand;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.StringUtils;

public class IMobSdkModel extends CRDataModel{

    /**
     * The strand whose view is placed into each row; assigned only in the constructor.
     */
    private InMobiNativeStrand nativeStrand;

    public IMobSdkModel(CRModel crModel, int itemPostion, InMobiNativeStrand nativeStrand) {
        super(crModel, itemPostion);
        this.nativeStrand = nativeStrand;
    }

    public InMobiNativeStrand getNativeStrand() {
        return nativeStrand;
    }

    /**
     * Binds a home row around the strand view. home_image_width, home_image_height, loadingId,
     * only_id and isOverseas are not read. Any exception is caught and printed, and the row stays
     * as far as it got.
     */
    @Override
    public void bindHomeItem(Context context, CRRequestConfig config, HomeItemCRManager.ViewHolder home_item_holder, View convertView, ViewGroup parent, final OnCRRemoveListener onCRRemoveListener, int home_image_width, int home_avatar_width, int home_image_height, int loadingId, int only_id, int isOverseas) {
        try {
            setRequestConfig(config);
            // Circle avatar at home_avatar_width on each side, with the bundled icon as
            // placeholder, failure image and fallback when there is no avatar URL.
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

            // The strand view supplies its own content, so hide the regular fields.
            home_item_holder.tvTitle.setVisibility(View.GONE);
            home_item_holder.tvHeadline.setVisibility(View.GONE);
            home_item_holder.vBadge.setVisibility(View.GONE);

            // ivImage is hidden too. bindHomeItemWithImage also hides ivImageSecond and
            // ivImageThird.
            home_item_holder.ivImage.setVisibility(View.GONE);
            home_item_holder.tvTag.setVisibility(View.VISIBLE);
            if(!StringUtils.isNull(crModel.tag_title)){
                home_item_holder.tvTag.setText(crModel.tag_title);
            } else {
                home_item_holder.tvTag.setText(R.string.tag_tuiguang_str);
            }


            // The close button shows only when has_shut_action is exactly 1.
            if(crModel.has_shut_action == 1) {
                home_item_holder.ivClose.setVisibility(View.VISIBLE);
                home_item_holder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCRRemoveListener != null) {
                            onCRRemoveListener.onRemove(itemPosition);
                        }

                        // closeAd gets a null config, and unlike bindHomeItemWithImage there is no
                        // inner try around this handler.
                        CRController.getInstance().closeAd(crModel, (CRRequestConfig) null);
                    }
                });
            } else {
                home_item_holder.ivClose.setVisibility(View.GONE);
            }

            home_item_holder.llSdkContainer.setVisibility(View.VISIBLE);
            // Clearing before adding means the container holds only this row's strand view when
            // the row is recycled. The strand view is laid out at full width and its own height.
            home_item_holder.llSdkContainer.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            home_item_holder.llSdkContainer.addView(nativeStrand.getStrandView(convertView, parent),params);

            // Any click listener left on the action area is removed, so taps are left to the
            // strand view.
            home_item_holder.vActionArea.setOnClickListener(null);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as bindHomeItem, except it also hides the second and third image views and wraps the
     * close handler in its own try block.
     */
    @Override
    public void bindHomeItemWithImage(Context context, CRRequestConfig config, HomeItemCRManager.ViewHolder home_item_holder, View convertView, ViewGroup parent, final OnCRRemoveListener onCRRemoveListener, int home_image_width, int home_avatar_width, int home_image_height, int loadingId, int only_id, int isOverseas) {
        try {
            setRequestConfig(config);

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

            // The strand view supplies its own content, so hide the regular fields.
            home_item_holder.tvTitle.setVisibility(View.GONE);
            home_item_holder.tvHeadline.setVisibility(View.GONE);
            home_item_holder.vBadge.setVisibility(View.GONE);
            home_item_holder.ivImageSecond.setVisibility(View.GONE);
            home_item_holder.ivImageThird.setVisibility(View.GONE);
            home_item_holder.ivImage.setVisibility(View.GONE);
            home_item_holder.tvTag.setVisibility(View.VISIBLE);
            if(!StringUtils.isNull(crModel.tag_title)){
                home_item_holder.tvTag.setText(crModel.tag_title);
            } else {
                home_item_holder.tvTag.setText(R.string.tag_tuiguang_str);
            }


            if(crModel.has_shut_action == 1) {
                home_item_holder.ivClose.setVisibility(View.VISIBLE);
                home_item_holder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (onCRRemoveListener != null) {
                                onCRRemoveListener.onRemove(itemPosition);
                            }
                            CRController.getInstance().closeAd(crModel, (CRRequestConfig) null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                home_item_holder.ivClose.setVisibility(View.GONE);
            }

            // As in bindHomeItem, the container is shown, cleared, and then given this strand's
            // view at full width.
            home_item_holder.llSdkContainer.setVisibility(View.VISIBLE);
            home_item_holder.llSdkContainer.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            home_item_holder.llSdkContainer.addView(nativeStrand.getStrandView(convertView, parent),params);

            home_item_holder.vActionArea.setOnClickListener(null);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only stores the config and swaps the strand view into llSdkContainer; no holder text or
     * visibility is touched. With no try block here, a failure from getStrandView or addView
     * reaches the caller.
     */
    @Override
    public void bindTopicDetailItem(Context context, CRRequestConfig config, TopicDetailItemCRManager topicDetailManager, TopicDetailItemCRManager.ViewHolder holder, final int position, View convertView, ViewGroup parent, OnCRRemoveListener onCRRemoveListener, int topic_detail_image_width, int topic_detail_ad_count, int data_id, int only_id, int isOverseas) {
        setRequestConfig(config);

        holder.llSdkContainer.removeAllViews();
        // MATCH_PARENT and WRAP_CONTENT are inherited from ViewGroup.LayoutParams, so reading them
        // through RelativeLayout gives the same values for these LinearLayout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        holder.llSdkContainer.addView(nativeStrand.getStrandView(convertView, parent), params);
    }
}
