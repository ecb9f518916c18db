/*
 * Wraps an already inflated layout for the third topic-detail ad style: it looks up the child
 * views inside the ll_style_three container and colours them through SkinEngine. It also
 * re-applies those colours whenever the ADRequestConfig reports a skin change.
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
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.image.LoaderImageView;

public class TopicDetailItemADViewThree extends BaseView {
    public LinearLayout rootLayout; //根布局
    public LoaderImageView ivIcon;   //图标
    public LoaderImageView ivImage; //图片
    public TextView tvTitle;  //标题
    public TextView tvContent;  //内容
    public TextView tvTuiguang; //推广
    public TextView tvExtra;
    public ImageView ivClose; //关闭按钮
    public MeasureGridView gvImage;
    private Context context;

    public TopicDetailItemADViewThree(Context context, ADRequestConfig config, View view){
        this.context = context;
        // Every later lookup searches only inside this container, so if the passed view has no
        // ll_style_three child, rootLayout is null and the next lookup throws.
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_style_three);
        ivIcon = (LoaderImageView) rootLayout.findViewById(R.id.iv_icon);
        ivImage = (LoaderImageView) rootLayout.findViewById(R.id.iv_image);
        tvTitle = (TextView) rootLayout.findViewById(R.id.tv_title);
        tvContent = (TextView) rootLayout.findViewById(R.id.tv_content);
        tvTuiguang = (TextView) rootLayout.findViewById(R.id.tv_tuiguang);
        ivClose = (ImageView) rootLayout.findViewById(R.id.iv_close);
        gvImage = (MeasureGridView)rootLayout.findViewById(R.id.gvImage);
        // Skin is applied once here and then again on each skin update the config delivers, so the
        // colours follow theme switches without rebuilding the view.
        applySkin();
        config.addSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                applySkin();
            }
        });
    }

    @Override
    protected void applySkin() {
        // Any failure while colouring, for example a missing divider view, is only logged. Views
        // coloured before the failure keep their new look, the rest keep the old one, and
        // super.applySkin still runs.
        try {
            SkinEngine.getInstance().setViewBackground(context, rootLayout, R.drawable.apk_all_white);
            SkinEngine.getInstance().setViewTextColor(context, tvTitle, R.color.xiyou_blue_diefloor);
            SkinEngine.getInstance().setViewTextColor(context, tvContent, R.color.black_at);
            SkinEngine.getInstance().setViewTextColor(context, tvTuiguang, R.color.black_b);
            SkinEngine.getInstance().setViewBackground(context, rootLayout.findViewById(R.id.view_divider), R.drawable.apk_all_lineone);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.applySkin();
    }
}
