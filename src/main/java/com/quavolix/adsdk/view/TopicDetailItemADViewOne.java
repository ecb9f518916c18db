/*
 * Holds the child views of the style-one ad card and keeps their skin colors current. The
 * constructor finds each view inside the ll_style_one layout of the given root and applies the
 * skin once. It then registers a listener on the request config that reapplies the skin on every
 * skin update. The fields are public so TopicDetailItemADView can fill them directly.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.adsdk.R;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.sdk.common.image.LoaderImageView;

public class TopicDetailItemADViewOne extends BaseView {
    /**
     * Kept for the SkinEngine calls in applySkin, which also run later from the skin-update
     * listener.
     */
    private Context context;

    // 第一种样式  视图
    public LinearLayout rootLayout; //根布局
    public LoaderImageView iconView; //ICON 图标
    public TextView titleView; //标题
    public TextView contentView; //内容简介
    public TextView descView; //描述
    public TextView downloadView; //下载
    public LoaderImageView imageView; //图片
    public TextView adTagView; //推广标签
    public ImageView closeView; //关闭按钮

    public TopicDetailItemADViewOne(Context context, ADRequestConfig requestConfig, View rootView) {
        this.context = context;

        // Every lookup starts from ll_style_one, so rootView must hold that id as a LinearLayout;
        // a null rootView throws here.
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_style_one);
        iconView = (LoaderImageView) rootLayout.findViewById(R.id.iv_icon);
        titleView = (TextView) rootLayout.findViewById(R.id.tv_title);
        contentView = (TextView) rootLayout.findViewById(R.id.tv_content);
        descView = (TextView) rootLayout.findViewById(R.id.tv_des);
        downloadView = (TextView) rootLayout.findViewById(R.id.tv_download);
        imageView = (LoaderImageView) rootLayout.findViewById(R.id.iv_image);
        adTagView = (TextView) rootLayout.findViewById(R.id.tv_tuiguang);
        closeView = (ImageView) rootLayout.findViewById(R.id.iv_close);

        applySkin();

        // Each constructed holder adds one more listener, and each listener keeps this holder and
        // its views reachable from requestConfig.
        requestConfig.addSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                applySkin();
            }
        });
    }

    @Override
    protected void applySkin() {
        // A skin failure is printed and swallowed so that super.applySkin still runs.
        try {
            SkinEngine.getInstance().setViewBackground(context, rootLayout, R.drawable.apk_all_white);
            SkinEngine.getInstance().setViewTextColor(context, titleView, R.color.xiyou_blue_diefloor);
            SkinEngine.getInstance().setViewTextColor(context, contentView, R.color.black_at);
            SkinEngine.getInstance().setViewTextColor(context, descView, R.color.black_b);
            SkinEngine.getInstance().setViewTextColor(context, adTagView, R.color.black_b);
            // The divider is looked up on each call instead of being kept in a field.
            View dividerView = rootLayout.findViewById(R.id.view_divider);
            SkinEngine.getInstance().setViewBackground(context, dividerView, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(context, (View) downloadView, R.drawable.apk_check_redbg_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.applySkin();
    }
}
