/*
 * Binds Baidu native feed ads to two kinds of list item: a topic-detail row and a pregnancy-home
 * banner. Each bind method reports the impression, then fills the views from the first
 * NativeResponse. It then installs close and click listeners that tell the SDK response about the
 * click and report CLICK or close events through CRController. The impression step runs at most
 * once per instance because it sets the inherited reported flag. Any exception is caught and
 * printed, which can leave a view only partly bound.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.NativeResponse;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.GridViewAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class BaiduModel extends CRDataModel {

    /**
     * Ad responses for this slot. Only the first drives text, clicks and single images. The whole
     * list is used for impression reports and the multi-image grid. An empty list makes get(0)
     * throw inside the bind try blocks, so binding stops right after the impression step.
     */
    private List<NativeResponse> responses;

    public BaiduModel(CRModel model, int position, List<NativeResponse> responses) {
        super(model, position);
        this.responses = responses;
    }

    public List<NativeResponse> getResponses ( ) {
        return responses;
    }

    //对百度广告的名称进行截取
    private String truncateTitle(NativeResponse nrAd) {
        // Returns this empty string if anything throws, for example when both brand name and title
        // are null and length() fails.
        String text = "";

        try {
            String adTitle;
            if (StringUtils.isNull(nrAd.getBrandName())) {
                adTitle = nrAd.getTitle();
            } else {
                adTitle = nrAd.getBrandName();
            }
            // Keeps at most seven characters: "ABCDEFGHIJ" becomes "ABCDEFG...", while a
            // seven-character name is shown whole.
            if (adTitle.length() > 7) {
                text = adTitle.substring(0, 7) + "...";
            } else {
                text = adTitle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * 针对百度广告进行展现日志上报
     */
    protected void reportImpression(CRRequestConfig config, View container) {
        try {
            // The inherited flag is set before the loop, so a failure partway through is not
            // retried and later binds of the same instance report nothing.
            if (!reported) {
                reported = true;
                for (NativeResponse response: responses) {
                    // Each response gets its own copy of the model, so the forum, topic and
                    // display fields set below never alter the shared model.
                    CRModel event = new CRModel(model);

                    // Forum and topic ids from the config fill in only when the model's own value
                    // is zero or negative.
                    if(event.getForum_id()<=0)
                        event.setForum_id( config.getForumId() );
                    if(event.getTopic_id() <= 0)
                        event.setTopic_id( config.getTopicId() );

                    event.source = "baidu";
                    event.title = response.getTitle();
                    event.image = response.getImageUrl();
                    event.id = "0";
                    event.price=model.price;
                    CRController.getInstance().reportAction(event, ACTION.SHOW);
                    // Besides the app's own SHOW event, the SDK response records its impression
                    // against the given container view.
                    response.recordImpression(container);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 帖子详情针对百度广告的样式进行设置
     */
    @Override
    public void bindTopicDetailItem(Context context, final CRRequestConfig config, TopicDetailItemCRManager itemCRManager, TopicDetailItemCRManager.ViewHolder holder, int position, final View container, ViewGroup extraContainer, final OnCRRemoveListener listener, final int gridViewWidth, int marginMedium, int gapMini, int imageMaxWidth, int gapMicro2) {
        try{
            // The impression is reported before any view work, so it still goes out if later
            // binding throws.
            reportImpression(config, container);

            final NativeResponse response = responses.get(0);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Only whether user is non-null matters here; none of its fields are read. It decides
            // if the avatar and truncated name are shown.
            if (model.user != null) {
                holder.avatarView.setVisibility(View.VISIBLE);
                // The icon URL decides whether a network image is loaded, and that icon is the
                // image displayed.
                if (!StringUtils.isNull(response.getIconUrl())) {
                    ImageLoadParams params = new ImageLoadParams();
                    params.loadingRes = R.drawable.apk_first_meetyouicon_home;// 设置加载过程中的图片
                    params.failRes = R.drawable.apk_first_meetyouicon_home;// 设置加载失败的图片
                    params.round = true;
                    params.width = DeviceUtils.dip2px(context, 40.0F);// 设置图片的宽度
                    params.height = DeviceUtils.dip2px(context, 40.0F);// 设置图片的高度

                    imageLoader.displayImage(context, holder.avatarView, response.getIconUrl(), params, null);
                } else {
                    holder.avatarView.setImageResource(R.drawable.apk_first_meetyouicon_home);
                }
                // The name uses the truncated brand name or title.
                holder.nameView.setText(truncateTitle(response));
            } else {
                holder.avatarView.setVisibility(View.GONE);
            }

            // The description becomes the title text, capped at two lines; for the first position
            // it is refitted below.
            if(!StringUtils.isNull(response.getDesc())) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(response.getDesc());
                holder.titleView.setMaxLines(2);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }


            // 不感兴趣图标
            if(model.has_shut_action==1) {
                holder.closeView.setVisibility(View.VISIBLE);
                holder.closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the instance's stored position, not the position parameter of this
                        // method, which names the list row.
                        if(listener!=null)
                            listener.onRemoveAd( BaiduModel.this.position );
                        // Closing passes the original model and the request config, unlike the
                        // banner close, which sends a modified copy and no config.
                        CRController.getInstance().closeAd(model,config);
                    }
                });
            } else {
                holder.closeView.setVisibility(View.GONE);
            }

            //整个view的点击响应
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The SDK handles the click first; the app's CLICK report follows and
                        // carries the full brand name or title, not the truncated one.
                        response.handleClick(container);

                        CRModel event = new CRModel(model);
                        String newText = "";
                        if (StringUtils.isNull(response.getBrandName())){
                            newText = response.getTitle();
                        }else {
                            newText = response.getBrandName();
                        }

                        event.title = newText;
                        event.image = response.getImageUrl();

                        if (event.getForum_id() <= 0) {
                            event.setForum_id(config.getForumId());
                        }
                        if (event.getTopic_id() <= 0) {
                            event.setTopic_id(config.getTopicId());
                        }

                        CRController.getInstance().reportAction(event, ACTION.CLICK);
                    } catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });


            //第一个广告长图样式的展现
            if(position==itemCRManager.firstPosition) {

                holder.descView.setVisibility(View.GONE);
                //立即下载标识
                if(model.image_style == 4) {
                    //立即下载标识
                    holder.downloadView.setVisibility(View.VISIBLE);
                    // Style 4 adds the download label in this first-position layout only.
                    holder.downloadView.setText("立即下载");
                } else {
                    holder.downloadView.setVisibility(View.GONE);
                }

                // When fitting uses two lines, the title text is replaced with an ellipsized
                // version of the description.
                int maxLines = ViewUtil.fitText(holder.titleView, response.getDesc(), marginMedium, true);
                if (maxLines==2) {
                    //末位添加省略号
                    String ellipsize = ViewUtil.ellipsize(holder.titleView, response.getDesc(), marginMedium);
                    holder.titleView.setText(ellipsize);
                }
                //标题展现方式的判断
                ViewUtil.fitText(holder.descView,response.getDesc(), marginMedium, maxLines < 2);
                //展现广告图片
                holder.imageView.setVisibility(View.VISIBLE);
                ImageLoadParams params = new ImageLoadParams();
                params.bgColorRes = R.color.xiyou_bg_color;
                params.scaleType = ImageView.ScaleType.FIT_XY;
                imageLoader.displayImage(context.getApplicationContext(), holder.imageView, response.getImageUrl(), params, null);

            } else {

                //除开第一个帖子，其他帖子的展现样式
                if(model.image_style == 0) {
                    //针对单图样式进行设置
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.gridView.setVisibility(View.GONE);
                    // Dimensions come from the image URL when available, otherwise 640x300. The
                    // view height keeps that aspect at the given width: for gridViewWidth 600 the
                    // fallback gives 600*300/640 = 281 after integer division.
                    ImageSize imageSize = UrlUtil.getImageSize(response.getImageUrl());
                    if(imageSize==null) {
                        imageSize = new ImageSize(640, 300);
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                    layoutParams.width = gridViewWidth;
                    // Multiplying before dividing keeps integer precision; dividing first would
                    // give 0 for any image shorter than it is wide.
                    layoutParams.height = gridViewWidth * imageSize.getHeight() / imageSize.getWidth();
                    holder.imageView.requestLayout();
                    ImageLoadParams params = new ImageLoadParams();
                    params.bgColorRes = R.color.xiyou_bg_color;
                    params.scaleType = ImageView.ScaleType.FIT_XY;
                    imageLoader.displayImage(context.getApplicationContext(), holder.imageView, response.getImageUrl(), params, null);
                } else {
                    //针对多图样式进行设置
                    holder.imageView.setVisibility(View.GONE);
                    holder.gridView.setVisibility(View.VISIBLE);
                    // One URL per response, so the grid shows as many images as the list holds,
                    // and each may be null if a response has no image.
                    List<String> urls = new ArrayList<>();
                    for(NativeResponse nativeResponse : responses ) {
                        urls.add(nativeResponse.getImageUrl());
                    }
                    final GridViewAdapter adapter = new GridViewAdapter(context, urls);
                    holder.gridView.setAdapter(adapter);
                }
            }


        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 针对百度广告孕期顶部banner图进行设置
     */
    @Override
    public void bindPregnancyHomeItem(final Context context, final CRRequestConfig config, final PregnancyHomeItemCRManager.ViewHolder holder, final OnCRRemoveListener listener, int gridViewWidth) {
        try {
            // The impression is reported against the item container, which is also the view handed
            // to the SDK click below.
            reportImpression(config, holder.itemContainer);
            holder.topBadge.setVisibility(View.GONE);
            holder.bottomBadge.setVisibility(View.GONE);
            // These visibilities are reset on every bind, because the holder may be reused from
            // another ad type; tipsView is then reassigned by tips_position.
            holder.tipsView.setVisibility(View.VISIBLE);
            holder.ribbonView.setVisibility(View.GONE);
            holder.hintView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams)holder.tipsView.getLayoutParams();
            // A tips_position of 1 aligns the tip left, 0 hides it, and any other value aligns it
            // right. Each branch clears the opposite rule with 0 so a reused layout never keeps
            // both.
            if(model.tips_position == 1) {
                holder.tipsView.setVisibility(View.VISIBLE);
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else  if(model.tips_position == 0) {
                holder.tipsView.setVisibility(View.GONE);
            } else {
                holder.tipsView.setVisibility(View.VISIBLE);
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,  RelativeLayout.TRUE);
            }
            holder.tipsView.setLayoutParams(adLayoutParams);

            final NativeResponse response = responses.get(0);
            String adUrl = response.getImageUrl();
            holder.bannerImage.setVisibility(View.VISIBLE);
            holder.bannerImage.setBackgroundColor(context.getResources().getColor(R.color.black_i));
            ImageSize imageSize = UrlUtil.getImageSize(adUrl);
            if(imageSize==null) {
                // Banner fallback is 640x96; for gridViewWidth 720 the height becomes 720*96/640 =
                // 108.
                imageSize = new ImageSize(640, 96);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.bannerImage.getLayoutParams();
            layoutParams.width = gridViewWidth;
            layoutParams.height = gridViewWidth*imageSize.getHeight()/imageSize.getWidth();
            holder.bannerImage.setLayoutParams(layoutParams);
            ImageLoadParams params = new ImageLoadParams();
            params.scaleType = ImageView.ScaleType.FIT_XY;
            ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.bannerImage, adUrl, params, null);

            if(model.has_shut_action==1) {
                holder.closeButton.setVisibility(View.VISIBLE);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null)
                            listener.onRemoveAd(position);

                        // A separate analytics event records the banner close alongside the
                        // CRController close.
                        AnalysisClickAgent.onEvent(context, "hbanner-gb");

                        // The close sends a copy with content_type forced to 0 and no request
                        // config, leaving the bound model untouched.
                        CRModel model = new CRModel(BaiduModel.this.model);
                        model.content_type = 0;
                        CRController.getInstance().closeAd(model,(CRRequestConfig)null);
                    }
                });
            } else {
                holder.closeButton.setVisibility(View.GONE);
            }


            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The click is handed to the SDK with the same container used for the
                        // impression, then reported in the same way as the topic-detail click.
                        response.handleClick(holder.itemContainer);

                        CRModel event = new CRModel(model);
                        String newText = "";
                        if (StringUtils.isNull(response.getBrandName())){
                            newText = response.getTitle();
                        }else {
                            newText = response.getBrandName();
                        }

                        event.title = newText;
                        event.image = response.getImageUrl();

                        if (event.getForum_id() <= 0) {
                            event.setForum_id(config.getForumId());
                        }
                        if (event.getTopic_id() <= 0) {
                            event.setTopic_id(config.getTopicId());
                        }

                        CRController.getInstance().reportAction(event, ACTION.CLICK);
                    } catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
