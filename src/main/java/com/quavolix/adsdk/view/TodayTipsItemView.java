/*
 * Card view for a "today tips" ad. The constructor inflates the layout, looks up its child views,
 * applies skin colours and registers with the request config so colours are applied again on each
 * skin update. bindData fills the texts and sets up an optional close button, which removes the
 * row from the adapter and closes the ad through ADController. It also loads the first image or a
 * default one. A click on the container notifies the config's listener and posts a click statistic
 * for a copy of the model whose missing forum and topic ids come from the config.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 今日贴士卡片
 */
public class TodayTipsItemView extends BaseView {

    private Context context;

    private View view;
    private TextView titleView;
    private TextView contentView;
    private TextView imageDesView;
    private LoaderImageView imageView;
    private TextView promoteView;
    private ImageView closeView;
    private RelativeLayout containerView;
    private View dividerView;
    private static final String TAG = "TopicItemADView";

    /**
     * Supplies the optional inflater, the skin update hook, the click listener and the fallback
     * forum and topic ids.
     */
    ADRequestConfig adConfig;

    public TodayTipsItemView(Context context, ADRequestConfig adConfig) {
        super();
        this.context = context;
        this.adConfig = adConfig;
        // Uses the config's inflater when it has one, otherwise an inflater from the passed
        // context.
        if(this.adConfig.getLayoutInflater()==null)
            view = LayoutInflater.from(this.context).inflate(R.layout.ad_todaytips_item, null);
        else{
            view = this.adConfig.getLayoutInflater().inflate(R.layout.ad_todaytips_item,null);
        }
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        imageDesView = (TextView) view.findViewById(R.id.tv_image_des);
        imageView = (LoaderImageView) view.findViewById(R.id.iv_image);
        promoteView = (TextView) view.findViewById(R.id.tv_tuiguang);
        closeView = (ImageView) view.findViewById(R.id.iv_close);
        containerView = (RelativeLayout) view.findViewById(R.id.rl_container);
        dividerView = view.findViewById(R.id.view_divider);
        // Applied once here so the first display already has skin colours; the listener below
        // reapplies them on each update.
        onSkinChanged();
        adConfig.setOnSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                onSkinChanged();
            }
        });
    }

    @Override
    protected void onSkinChanged() {
        try {
            // Any skin exception is printed, and the base skin handling below still runs.
            SkinEngine.getInstance().setViewBackground(context, containerView, R.drawable.apk_all_white_selector);
            SkinEngine.getInstance().setTextColor(context, contentView, R.color.black_b);
            SkinEngine.getInstance().setTextColor(context, titleView, R.color.black_a);
            SkinEngine.getInstance().setTextColor(context, promoteView, R.color.black_b);
            SkinEngine.getInstance().setViewBackground(context, dividerView, R.drawable.apk_all_lineone);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSkinChanged();
    }

    public View getView() {
        return view;
    }

    /**
     * Any exception while binding is printed, so the views set before the failure keep their new
     * values.
     */
    public void bindData(final int position, final FeedsAdapter adapter, final ADModel model) {
        // 初始化adView信息
        try {
            titleView.setText(model.getTitle());
            contentView.setText(model.getContent());
            // Only the value 1 shows the close button; every other value hides it.
            if (model.has_shut_action == 1) {
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without an adapter the row stays, but closeAD still runs.
                        if (adapter != null)
                            adapter.removeItem(position);
                        // 屏蔽操作
                        ADController.getInstance().closeAD(model);
                    }

                });
            } else
                closeView.setVisibility(View.GONE);

            // Only the first image is shown; a null or empty list falls back to the default
            // drawable.
            if (model.images != null && model.images.size() > 0) {
                String imageUrl = model.images.get(0);
                ImageLoadParams params = new ImageLoadParams();
                params.defaultHolder = R.drawable.apk_quavolix_two;
                params.bgHolder = R.color.dynamic_image_bg;
                // The requested size is 80 by 60 dp, converted to pixels for the device.
                params.width = DeviceUtils.dip2px(context.getApplicationContext(), 80.0F);
                params.height = DeviceUtils.dip2px(context.getApplicationContext(), 60.0F);
                ImageLoader.getInstance().displayImage(context, imageView, imageUrl, params, null);
            } else {
                imageView.setImageResource(R.drawable.apk_quavolix_two);
            }

            containerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The listener is optional and gets the original model before any
                        // statistic is posted.
                        if (adConfig.getOnAdClickListener() != null) {
                            adConfig.getOnAdClickListener().onClick(model);
                        }

                        // Works on a new ADModel built from the bound one, so the ids filled in
                        // below are set on that copy rather than on model.
                        ADModel cModel = new ADModel(model);
                        // Zero or negative ids count as missing and take the config's forum and
                        // topic ids.
                        if (cModel.getForum_id() <= 0)
                            cModel.setForum_id(adConfig.getForumId());// 小组id
                        if (cModel.getTopic_id() <= 0)
                            cModel.setTopic_id(adConfig.getTopicId());// 话题id

                        // The click statistic is sent with the filled-in copy.
                        ADController.getInstance().postStatics(cModel, ACTION.CLICK);

                        // The click tracking URL is reported only for the "liebao" source.
                        if (cModel.source.equals("liebao"))
                            ADController.getInstance().reportTrackingUrl(cModel.click_tracking_url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
