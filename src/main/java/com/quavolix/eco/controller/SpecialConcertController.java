/*
 * Binds the visuals of a brand area: one brand poster stretched to screen width and a row of
 * banner images sized by their own width-to-height ratio. Each image gets a click listener that
 * records the click through EcoStatisticsManager under page code 003 and event 001000, then jumps
 * through EcoController using the link fields of its model. firstSpecial and source only feed log
 * lines, and the enabled flag is stored but not read here.
 */
package com.quavolix.eco.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quavolix.eco.R;
import com.quavolix.eco.model.TaeItemHeadModel;
import com.quavolix.eco.model.TaeItemModel;
import com.oblatia.ecobase.view.ImageViewRatio;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialConcertController extends VelmefenController {

    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private boolean firstSpecial;
    private boolean enabled;
    private String source;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFirstSpecial(boolean firstSpecial) {
        this.firstSpecial = firstSpecial;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public SpecialConcertController(Context context) {
        this.context = context;
    }

    /**
     * 绑定品牌海报
     */
    public void bindBrandPicture(LoaderImageView level2final, final TaeItemModel taeItemModel, final int position, final int brandAreaId, int brandPostion) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{level2final, taeItemModel, new Integer(position), new Integer(brandAreaId), new Integer(brandPostion)}, this, changeQuickRedirect, false, 2312)) {
            PatchProxy.accessDispatchVoid(new Object[]{level2final, taeItemModel, new Integer(position), new Integer(brandAreaId), new Integer(brandPostion)}, this, changeQuickRedirect, false, 2312);
            return;
        }
        final LoaderImageView level2Pic = level2final;
        android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) level2Pic.getLayoutParams();
        int screentWidth = DeviceUtils.getScreenWidth(context);
        int height = 0;

        // Height follows the aspect ratio parsed from the picture URL: a 750x300 image on a
        // 1080-pixel screen gives 1080*300/750 = 432. Without a size pair the height comes from
        // dip2px of 0.
        int[] wh = UrlUtil.getImageSize(taeItemModel.brand_picture);
        if(wh!= null && wh.length == 2){ // 有宽高
            height = wh[1];
            height = screentWidth*height/wh[0];
        }else{
            height = DeviceUtils.dip2px(context,0.0F);
        }

        // The layout size is set before loading so the loader receives the same width and height
        // as the view.
        linearParams.height = height;
        linearParams.width = screentWidth;
        level2Pic.requestLayout();

        // 加载封面
        if (!StringUtils.isNull(taeItemModel.brand_picture)) {
            ImageLoader.getInstance().displayImage(context, level2Pic, taeItemModel.brand_picture, R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage, R.drawable.apk_quavolix_two, com.quavolix.eco.R.color.black_f, false, screentWidth, height, null);
        }
        // The listener is attached even when there is no picture URL, so the area stays clickable.
        level2Pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{arg0}, this, changeQuickRedirect, false, 2310)) {
                    PatchProxy.accessDispatchVoid(new Object[]{arg0}, this, changeQuickRedirect, false, 2310);
                    return;
                }
                MobclickAgent.onEvent(context, "ppzc-zcsm");
                LogUtils.logWithTag(getClass().getSimpleName(), "sends onClick: isFirstSpecial = " + firstSpecial + "   mSource = " + source + "  model.bp_link_type = " + taeItemModel.bp_link_type);
                EcoStatisticsManager.getInstance().setPageCode("003");
                Map<String,String> params = new HashMap<>();
                // The next brand area id is reported as brand_area_id, next to the id of the area
                // being shown.
                params.put("brand_area_id","" + taeItemModel.next_brand_area_id);
                params.put("cur_brand_area_id","" + brandAreaId);
                EcoStatisticsManager.getInstance().onClickEvent("001000", String.valueOf(taeItemModel.bp_link_type),
                        "" + position, 0, params);

                // context is cast to Activity here, so a non-Activity context would fail on click
                // with a ClassCastException.
                EcoController.getInstance(context).jump((Activity) context, StringUtils.toInt(taeItemModel.bp_link_type),
                        taeItemModel.bp_link_value, "", StringUtils.toInt(taeItemModel.bp_redirect_type),
                        taeItemModel.bp_link_value, taeItemModel.shop_type);
            }
        });
    }

    /**
     * 绑定品牌商品
     */
    public void bindBannerPictures(final LinearLayout linearLayout, final TaeItemModel taeItemModel, final int position, final int brandAreaId, int brandPostion) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{linearLayout, taeItemModel, new Integer(position), new Integer(brandAreaId), new Integer(brandPostion)}, this, changeQuickRedirect, false, 2313)) {
            PatchProxy.accessDispatchVoid(new Object[]{linearLayout, taeItemModel, new Integer(position), new Integer(brandAreaId), new Integer(brandPostion)}, this, changeQuickRedirect, false, 2313);
            return;
        }
        // Cleared on every call so binding again does not stack images onto the previous ones.
        linearLayout.removeAllViews();
        final List<TaeItemHeadModel> list = taeItemModel.banner_picture_array;
        int size = list == null ? 0 : list.size();
        if (size != 0) {
            for (int j = 0; j < size; j++) {
                TaeItemHeadModel detailModel = list.get(j);
                ImageViewRatio ratioImageView = new ImageViewRatio(context);
                LoaderImageView imageView = new LoaderImageView(context);

                // 宽高比
                String width = detailModel.width;
                String height = detailModel.height;
                // Entries with a missing width or height, or with non-digit values such as "12.5",
                // get no view at all.
                if(StringUtils.isNull(width) || StringUtils.isNull(height) || !TextUtils.isDigitsOnly(width) || !TextUtils.isDigitsOnly(height)){
                    continue;
                }
                // Example: width "640" and height "320" give a ratio of 2.0, which is passed to
                // the ImageViewRatio holding the image.
                float bi = Float.parseFloat(width)/Float.parseFloat(height);
                ratioImageView.setRelative(0);
                ratioImageView.setRatio(bi);
                // 封面
                ratioImageView.addView(imageView);
                linearLayout.addView(ratioImageView);

                ImageLoadParams params = new ImageLoadParams();
                ImageLoader.getInstance().loadImage(context, imageView, detailModel.picture, params, null);

                final TaeItemHeadModel headModel = list.get(j);
                // The tag is the index in banner_picture_array, not the child position; if entry 0
                // was skipped, the first visible image reports 1.
                int tag = j;
                imageView.setTag(tag);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{arg0}, this, changeQuickRedirect, false, 2311)) {
                            PatchProxy.accessDispatchVoid(new Object[]{arg0}, this, changeQuickRedirect, false, 2311);
                            return;
                        }
                        LogUtils.logWithTag(getClass().getSimpleName(), "sends setMoreHeadPic: isFirstSpecial = " + firstSpecial + "   mSource = " + source + "  headModel.link_type = " + headModel.link_type);
                        EcoStatisticsManager.getInstance().setPageCode("003");
                        // Click parameters start from those parsed out of redirect_url, then gain
                        // the id of the current brand area.
                        Map<String,String> params = EcoStringUtils.parseUrlParams(headModel.redirect_url);
                        params.put("cur_brand_area_id","" + brandAreaId);
                        // The index reported is the tag set above, read back from the clicked
                        // view.
                        EcoStatisticsManager.getInstance().onClickEvent("001000", String.valueOf(headModel.link_type), "" + position,
                                (Integer) arg0.getTag(), params);
                        EcoController.getInstance(context).jump((Activity) context, headModel.link_type,
                                headModel.link_value, "", headModel.redirect_type,
                                headModel.redirect_url, headModel.shop_type);
                    }
                });
            }
        }
    }
}
