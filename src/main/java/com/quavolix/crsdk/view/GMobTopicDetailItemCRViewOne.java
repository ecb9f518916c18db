/*
 * Looks up the style-one child views of an ad layout and keeps the skin colors and backgrounds on
 * them current. The constructor finds ll_style_one inside the given root and then every other view
 * inside that layout, so the root must contain ll_style_one or the constructor fails on the next
 * lookup. Callers read the public fields directly, as the header view does when it binds a native
 * ad to content, description, image and layout.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.image.LoaderImageView;

public class GMobTopicDetailItemCRViewOne extends BaseView {
    public ImageView closeIcon;
    public LinearLayout layout;
    public LoaderImageView icon;
    public TextView title;
    public TextView content;
    public TextView description;
    public TextView downloadButton;
    public RoundedImageView image;
    public View titleContainer;
    public TextView promotionLabel;
    private Context context;

    public GMobTopicDetailItemCRViewOne(Context context, CRRequestConfig builder , final View rootView) {
        this.context = context;
        // The cast needs ll_style_one to be a LinearLayout; each lookup after it searches only
        // inside that layout, not the whole root.
        layout = (LinearLayout) rootView.findViewById(R.id.ll_style_one);
        icon = layout.findViewById(R.id.iv_icon);
        title = layout.findViewById(R.id.tv_title);
        content = layout.findViewById(R.id.tv_content);
        description = layout.findViewById(R.id.tv_des);
        downloadButton = layout.findViewById(R.id.tv_download);
        image = layout.findViewById(R.id.iv_image);
        titleContainer = layout.findViewById(R.id.include_title);
        promotionLabel = layout.findViewById(R.id.tv_tuiguang);
        closeIcon = layout.findViewById(R.id.iv_close);
        // The skin is applied once here and again on each skin update signalled through the
        // builder.
        applySkin();
        builder.setOnSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                applySkin();
            }
        });

    }

    @Override
    protected void applySkin() {
        // Any exception from the skin engine skips the remaining settings in this try but is
        // printed and swallowed, so super.applySkin still runs; the divider is looked up on every
        // call rather than kept in a field.
        try {
            SkinEngine.getInstance().setBackground(context, layout, R.drawable.apk_all_white);
            SkinEngine.getInstance().setTextColor(context, title, R.color.xiyou_blue_diefloor);
            SkinEngine.getInstance().setTextColor(context, content, R.color.black_at);
            SkinEngine.getInstance().setTextColor(context, description, R.color.black_b);
            SkinEngine.getInstance().setTextColor(context, promotionLabel, R.color.black_b);
            SkinEngine.getInstance().setBackground(context, layout.findViewById(R.id.view_divider), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setBackground(context, (View) downloadButton, R.drawable.apk_check_redbg_selector);
            SkinEngine.getInstance().setTextColorSelector(context, downloadButton, R.color.add_community_color_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.applySkin();
    }
}
