/*
 * Fills the views of a brand-list row holder from a sale item model: it sizes and loads the
 * product picture, shows promotion images, decides header and recommend-footer visibility from the
 * row's position, and sets the name, prices, promotion tags, stock tag and item count text.
 * bindItem is the main entry for an item's text and state. It calls bindSttag and then
 * bindItemCountMsg, so their later writes override visibility and colours set earlier. Views that
 * a taken branch does not touch keep their previous state. Every method first checks the static
 * changeQuickRedirect through PatchProxy and, when a patch reports support for that method's
 * number, runs the patch instead of its own body.
 */
package com.quavolix.eco.controller;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolix.eco.R;
import com.quavolix.eco.adapter.BrandItemListAdapter;
import com.quavolix.eco.model.BrandItemModel;
import com.quavolix.eco.model.GoodRecommendModel;
import com.quavolix.eco.model.TodaySaleTempModel;
import com.quavolix.eco.ui.TodaySaleController;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.model.TodaySaleItemModel;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class BrandItemAdaperController {
    /**
     * Static patch hook shared by all instances. While it is null, every method runs its own body.
     * When it is set, PatchProxy.isSupport decides per call, keyed by the integer each method
     * passes (2288 to 2294 here).
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept for resources, preferences, skin calls and image loads. Most image loads pass its
     * application context, while bindSloganState and SpannableUtil receive it directly.
     */
    private Context context;
    public BrandItemAdaperController(Context context) {
        this.context = context;
    }

    public void resizeImage(int width, int height, LoaderImageView imageView, String picture, BrandItemModel model) {
        // When a patch is installed and supports this method, the call and its boxed arguments go
        // to the patch and the body below is skipped.
        if (changeQuickRedirect!= null&&PatchProxy.isSupport(new Object[]{new Integer(width),new Integer(height),imageView,picture,model},this,changeQuickRedirect,false,2289)){
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(width),new Integer(height),imageView,picture,model},this,changeQuickRedirect,false,2289);
        }else{
            // The cast assumes the parent is a ViewGroup with layout params. A view with no parent
            // skips this step and only its own size changes.
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).getLayoutParams().width = width;
                ((ViewGroup) imageView.getParent()).getLayoutParams().height = height;
                ((ViewGroup) imageView.getParent()).requestLayout();
            }

            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = height;
            imageView.requestLayout();
            // The loader gets the same width and height as its request size, so the request
            // matches the box just set. Transparent colour is used for placeholder, failure and
            // retry, with black_f behind and no animation.
            ImageLoader.getInstance().displayImageWithSize(context.getApplicationContext(), imageView, picture, R.color.bg_transparent, R.color.bg_transparent, R.color.bg_transparent, R.color.black_f, false, width, height, null);
        }
    }

    public void layoutPicture(BrandItemListAdapter.ViewHolder viewHolder, TodaySaleItemModel itemModel, int loadImageSize) {
        if (changeQuickRedirect!= null&&PatchProxy.isSupport(new Object[]{viewHolder,itemModel,new Integer(loadImageSize)},this,changeQuickRedirect,false,2290)){
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder,itemModel,new Integer(loadImageSize)},this,changeQuickRedirect,false,2290);
        }else{
        // The cast assumes ivPicture sits in a RelativeLayout; any other parent type would throw
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivPicture.getLayoutParams();
        layoutParams.height = loadImageSize;
        layoutParams.width = loadImageSize;
        viewHolder.ivPicture.requestLayout();
        // soldOutLayout receives the very same LayoutParams object, so it covers exactly the
        // square picture area, and any later change to these params moves both views together.
        viewHolder.soldOutLayout.setLayoutParams(layoutParams);
        // The count strip is matched to the picture width. For example, loadImageSize 300 gives a
        // 300x300 picture and a 300-wide strip.
        viewHolder.itemCountLayout.getLayoutParams().width = loadImageSize;
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.placeholder = R.color.bg_transparent;
        loadParams.failure = R.color.bg_transparent;
        loadParams.retry = R.color.bg_transparent;
        loadParams.background = R.color.black_f;
        loadParams.animate = false;
        loadParams.width = loadImageSize;
        loadParams.height = loadImageSize;
        // FIT_XY stretches the image to fill the square, so a non-square picture is distorted
        // rather than cropped.
        loadParams.scaleType=ImageView.ScaleType.FIT_XY;
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.ivPicture, itemModel.picture, loadParams, null);
        }
    }

    public void bindPromotionImages(BrandItemListAdapter.ViewHolder viewHolder, final TodaySaleItemModel itemModel, int footerImageSize, int overlayImageSize) {
        if (changeQuickRedirect!= null&&PatchProxy.isSupport(new Object[]{viewHolder,itemModel,new Integer(footerImageSize),new Integer(overlayImageSize)},this,changeQuickRedirect,false,2291)){
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder,itemModel,new Integer(footerImageSize),new Integer(overlayImageSize)},this,changeQuickRedirect,false,2291);
        }else{
        // One params object serves both loads below. The tag image uses it as a footerImageSize
        // square, and then only the width is changed for the overlay.
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.placeholder = R.color.trans_color;
        loadParams.failure = R.color.trans_color;
        loadParams.retry = R.color.trans_color;
        loadParams.background = R.color.trans_color;
        loadParams.animate = false;
        loadParams.scaleType = ImageView.ScaleType.CENTER;
        loadParams.width = footerImageSize;
        loadParams.height = footerImageSize;

        // TextUtils.isEmpty treats null and "" alike; either one hides the tag view instead of
        // loading it.
        if(!TextUtils.isEmpty(itemModel.promotion_tag)){
            ViewUtil.setVisible(true,new View[]{viewHolder.ivPromotionTag});
            ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.ivPromotionTag, itemModel.promotion_tag, loadParams, null);
        }else{
            ViewUtil.setVisible(false,new View[]{viewHolder.ivPromotionTag});
        }

        // Height stays at footerImageSize. For example, footer 40 and overlay 200 request the
        // promotion image at 200x40.
        loadParams.width = overlayImageSize;
        // The overlay appears only for promotion type 5 with a non-empty URL, the same type for
        // which bindItem shows ivPromotionImage.
        if(itemModel.promotion_type==5&&!TextUtils.isEmpty(itemModel.promotion_image)){
            ViewUtil.setVisible(true,new View[]{viewHolder.ivPromotionImage});
            ImageLoader.getInstance().displayImage(context.getApplicationContext(),viewHolder.ivPromotionImage, itemModel.promotion_image, loadParams, null);
        }else{
            ViewUtil.setVisible(false,new View[]{viewHolder.ivPromotionImage});
        }
        }
    }

    /**
     * Header rows are position 0 and position brandList.size(). The footer row is the last of
     * item_list.size() rows counted after the brandList rows.
     */
    public void bindSloganState(List<TodaySaleTempModel> brandList, List<TodaySaleTempModel> list, GoodRecommendModel goodRecommendModel, List<TodaySaleTempModel> saleModels, BrandItemListAdapter.ViewHolder viewHolder, TodaySaleItemModel saleItem, int PostionInList) {
        if (changeQuickRedirect!= null&&PatchProxy.isSupport(new Object[]{brandList,list,goodRecommendModel,saleModels,viewHolder,saleItem,new Integer(PostionInList)},this,changeQuickRedirect,false,2288)){
            PatchProxy.accessDispatchVoid(new Object[]{brandList,list,goodRecommendModel,saleModels,viewHolder,saleItem,new Integer(PostionInList)},this,changeQuickRedirect,false,2288);
        }else{
        // A non-blank slogan picture takes the slogan path, which skips the more-item switch and
        // all recommend-footer logic, so those views keep their earlier state for such rows.
        if (!StringUtils.isBlank(saleItem.slogan_picture)) {
            // Example: with 10 brand rows, positions 0 and 10 show the header and every other
            // position hides titleLayout.
            if (PostionInList == 0 || PostionInList == brandList.size()) {
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
                viewHolder.ivSlogan.setVisibility(View.VISIBLE);
                viewHolder.ivTitleMark.setVisibility(View.GONE);
                viewHolder.tvUpdateMsg.setVisibility(View.GONE);
                viewHolder.moreItemLayout.setVisibility(View.GONE);
                viewHolder.tvBrandAreaTag.setVisibility(View.GONE);
                ImageLoadParams imageLoadParams = new ImageLoadParams();
                // Only a failure drawable and FIT_CENTER are set here; unlike the other loads in
                // this class, no width or height is given.
                imageLoadParams.failure = R.drawable.slogan_failure;
                imageLoadParams.scaleType = ImageView.ScaleType.FIT_CENTER;

                ImageLoader.getInstance().displayImage(context, viewHolder.ivSlogan, saleItem.slogan_picture, imageLoadParams, null);
            } else {
                viewHolder.titleLayout.setVisibility(View.GONE);
            }
        } else {
            // The more-item row follows the boolean preference more_item_switch, which reads as
            // false when unset.
            if (!Pref.getBoolean(context, "more_item_switch", false)) {
                viewHolder.moreItemLayout.setVisibility(View.GONE);
            } else {
                viewHolder.moreItemLayout.setVisibility(View.VISIBLE);
            }
            if (PostionInList == 0 || PostionInList == brandList.size()) {
                // The header shows when the item has an update message or recommend data is
                // present; if neither holds, the title views are not touched here.
                if (!StringUtils.isBlank(saleItem.update_msg) || goodRecommendModel != null) {
                    viewHolder.titleLayout.setVisibility(View.VISIBLE);
                    viewHolder.ivSlogan.setVisibility(View.GONE);
                    viewHolder.tvUpdateMsg.setVisibility(View.VISIBLE);
                    viewHolder.tvUpdateMsg.setText(saleItem.update_msg);
                    if (goodRecommendModel != null) {
                        // With recommend data, the text comes from the combined list at
                        // saleModels.size() + brandList.size(). For example, 3 sale rows and 10
                        // brand rows read list.get(13). The list must be longer than that index,
                        // or get throws IndexOutOfBoundsException.
                        String updateMsg = list.get(saleModels.size() + brandList.size()).item.update_msg;
                        viewHolder.tvUpdateMsg.setText(updateMsg);
                    } else {
                        viewHolder.tvUpdateMsg.setText(saleItem.update_msg);
                    }
                    // Title background, text colour and mark drawable go through SkinEngine, so
                    // the current skin supplies them.
                    SkinEngine.getInstance().setViewBackground(context, viewHolder.titleLayout, R.drawable.title_new_bg);
                    SkinEngine.getInstance().setTextColor(context, viewHolder.tvUpdateMsg, R.color.title_new_text_color);
                    SkinEngine.getInstance().setViewBackground(context, viewHolder.ivTitleMark, R.drawable.apk_ic_mark);
                }
            } else {
                viewHolder.titleLayout.setVisibility(View.GONE);
            }

            // The footer logic needs a non-null, non-empty item_list; otherwise both footer
            // layouts are hidden.
            if (goodRecommendModel != null && goodRecommendModel.item_list != null && goodRecommendModel.item_list.size() != 0) {
                // The footer goes on the last recommended row: 10 brand rows and 6 recommended
                // items put it at 10 + 6 - 1 = 15.
                if (PostionInList == brandList.size() + goodRecommendModel.item_list.size() - 1) {
                    viewHolder.recommendFooterLayout.setVisibility(View.VISIBLE);
                    viewHolder.recommendButtonLayout.setVisibility(View.VISIBLE);
                    viewHolder.tvLeftButton.setText(goodRecommendModel.left_button_text);
                    // True when the controller's current page equals the recommend model's
                    // next_page.
                    boolean nextPage = TodaySaleController.getInstance().getCurrentPage(context) == goodRecommendModel.next_page;
                    if (nextPage && TodaySaleController.getInstance().hasNextUpdate(goodRecommendModel)) {
                        viewHolder.tvNextUpdateMsg.setVisibility(View.VISIBLE);
                        viewHolder.tvNextUpdateMsg.setText(goodRecommendModel.next_update_msg);
                        // INVISIBLE rather than GONE keeps the right button's space in the layout
                        // while the next-update message is shown.
                        viewHolder.rightButtonLayout.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.tvNextUpdateMsg.setVisibility(View.GONE);
                        viewHolder.rightButtonLayout.setVisibility(View.VISIBLE);
                        viewHolder.tvRightButton.setText(goodRecommendModel.right_button_text);
                    }
                } else {
                    viewHolder.recommendFooterLayout.setVisibility(View.GONE);
                    viewHolder.recommendButtonLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.recommendFooterLayout.setVisibility(View.GONE);
                viewHolder.recommendButtonLayout.setVisibility(View.GONE);
            }
        }
        }
    }

    /**
     * Sets the stock-tag text and purchase-button colour from promotion_type. It runs after
     * bindItem's promotion branch, so for types 1 to 6 its colour choice is the final one. tvSttag
     * ends hidden on every path, though its text and the sold-out text are still set from
     * sttag_text.
     */
    private void bindSttag(BrandItemListAdapter.ViewHolder viewHolder, TodaySaleItemModel itemModel) {
        if (changeQuickRedirect!= null&&PatchProxy.isSupport(new Object[]{viewHolder,itemModel},this,changeQuickRedirect,false,2292)){
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder,itemModel},this,changeQuickRedirect,false,2292);
        }else{
        viewHolder.soldOutLayout.setVisibility(View.GONE);
        if (StringUtils.isBlank(itemModel.sttag_text)) {
            viewHolder.tvSttag.setVisibility(View.GONE);
        } else {
            viewHolder.tvSttag.setVisibility(View.GONE);
            viewHolder.tvSttag.setText(itemModel.sttag_text);
        }
        viewHolder.tvSoldOut.setText(itemModel.sttag_text);
        // The VIP price colour is reset before the switch so that the type-6 colour from an
        // earlier binding of the same holder does not carry over.
        viewHolder.tvVipPrice.setTextColor(context.getResources().getColor(R.color.red_b));
        // Types outside 1 to 6, such as 0, match no case and keep the defaults set above,
        // including the button colour set in bindItem.
        switch (itemModel.promotion_type) {
            case 1:
                viewHolder.soldOutLayout.setVisibility(View.GONE);
                viewHolder.tvSttag.setVisibility(View.GONE);
                viewHolder.tvPurchaseBtn.setTextColor(context.getResources().getColor(R.color.red_b));
                SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.tvSttag, R.drawable.apk_bg_b2c_redprice);
                break;
            case 2:
                viewHolder.tvSttag.setVisibility(View.GONE);
                viewHolder.soldOutLayout.setVisibility(View.GONE);
                viewHolder.tvPurchaseBtn.setTextColor(context.getResources().getColor(R.color.red_b));
                SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.tvSttag, R.drawable.apk_bg_b2c_redprice);
                break;
            // Type 3 sets the literal sold-out text and shows the layout, then hides it again
            // within the same case, so the layout ends hidden with that text kept.
            case 3:
                viewHolder.soldOutLayout.setVisibility(View.VISIBLE);
                viewHolder.tvSoldOut.setText("已抢光");
                viewHolder.tvSttag.setVisibility(View.GONE);
                viewHolder.soldOutLayout.setVisibility(View.GONE);
                viewHolder.tvPurchaseBtn.setTextColor(context.getResources().getColor(R.color.black_b));
                SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.tvSttag, R.drawable.apk_bg_b2c_redprice);
                break;
            // Types 4 and 6 are the only cases that leave soldOutLayout visible.
            case 4:
                viewHolder.tvSttag.setVisibility(View.GONE);
                viewHolder.soldOutLayout.setVisibility(View.VISIBLE);
                viewHolder.tvPurchaseBtn.setTextColor(context.getResources().getColor(R.color.black_b));
                SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.tvSttag, R.drawable.apk_bg_b2c_redprice);
                break;
            case 5:
                viewHolder.tvSttag.setVisibility(View.GONE);
                viewHolder.soldOutLayout.setVisibility(View.GONE);
                viewHolder.tvPurchaseBtn.setTextColor(context.getResources().getColor(R.color.black_b));
                SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.tvSttag, R.drawable.apk_bg_b2c_redprice);
                break;
            case 6:
                viewHolder.soldOutLayout.setVisibility(View.VISIBLE);
                viewHolder.tvSttag.setVisibility(View.GONE);
                viewHolder.tvPurchaseBtn.setTextColor(context.getResources().getColor(R.color.black_b));
                // Type 6 also recolours the VIP price through SkinEngine, the only case that
                // changes it.
                SkinEngine.getInstance().setTextColor(context.getApplicationContext(),viewHolder.tvVipPrice,R.color.black_a);
                break;
        }
        }
    }

    /**
     * Binds the stamp, name, prices, promotion views and promotion texts, then calls bindSttag and
     * bindItemCountMsg, whose later writes win over this method's.
     */
    public void bindItem(BrandItemListAdapter.ViewHolder viewHolder, final TodaySaleItemModel itemModel, int position) {
        if (changeQuickRedirect!= null&&PatchProxy.isSupport(new Object[]{viewHolder,itemModel,new Integer(position)},this,changeQuickRedirect,false,2293)){
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder,itemModel,new Integer(position)},this,changeQuickRedirect,false,2293);
        }else{
        String curStamp;
        // The stamp text comes from EcoController's current stamp only when isVisible is set;
        // otherwise the view is removed from the layout.
        if(itemModel.isVisible){
            curStamp = EcoController.getInstance(context).getCurrentStamp(context);
            viewHolder.tvStamp.setText(curStamp);
            viewHolder.tvStamp.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvStamp.setVisibility(View.GONE);
        }

        viewHolder.tvBrandAreaTag.setVisibility(View.VISIBLE);
        // A blank tag leaves the view INVISIBLE, keeping its space, and its old text is not
        // cleared.
        if (StringUtils.isBlank(itemModel.brand_area_tag)) {
            viewHolder.tvBrandAreaTag.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvBrandAreaTag.setText(itemModel.brand_area_tag);
        }

        // Shop type is checked before sttag_type, so an item with shop type 1 or 2 never gets the
        // tag prefix, even when its sttag_type is 5.
        if (itemModel.shop_type == 2) {
            SpannableUtil.setIconText(context, viewHolder.tvName, itemModel.name, R.drawable.tmail_icon, "");
        } else if (itemModel.shop_type == 1) {
            SpannableUtil.setIconText(context, viewHolder.tvName, itemModel.name, R.drawable.taobao_icon, "");
        }else if(itemModel.sttag_type==5){
            SpannableUtil.setTagText(context,viewHolder.tvName,itemModel.name,"今日", R.color.red_b, R.color.xiyou_tag_today_bg,8);
        }else{
            viewHolder.tvName.setText(itemModel.name);
        }
        // Type 4 hides the original price but keeps its space; every other type shows it struck
        // through.
        if (itemModel.promotion_type == 4) {
            viewHolder.tvOriginalPrice.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
            // original_price becomes a string by concatenation with an empty string, is formatted,
            // then is trimmed by subZeroAndDot before the currency sign is prefixed.
            viewHolder.tvOriginalPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice(itemModel.original_price + "")));
            // setFlags replaces all paint flags with strike-through alone, which clears
            // anti-aliasing, so setAntiAlias must come after it.
            viewHolder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tvOriginalPrice.getPaint().setAntiAlias(true);
        }
        viewHolder.tvVipPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice(itemModel.vip_price + "")));

        // Each promotion type picks the tag background, the purchase button and the upcoming view.
        // A type with no branch, such as 6, leaves these views as the last binding set them.
        if(itemModel.promotion_type==0||itemModel.promotion_type==4){
            viewHolder.promotionTagView.setVisibility(View.VISIBLE);
            viewHolder.tvPurchaseBtn.setVisibility(View.VISIBLE);
            viewHolder.promotionTagView.setBackgroundResource(0);
            viewHolder.tvPurchaseBtn.setBackgroundResource(0);
            viewHolder.tvPurchaseBtn.setTextColor(context.getResources().getColor(R.color.black_b));
            viewHolder.upcomingView.setVisibility(View.GONE);
            ViewUtil.setVisible(false,new View[]{viewHolder.ivPromotionImage});
        }else if(itemModel.promotion_type==1){
            viewHolder.tvPurchaseBtn.setVisibility(View.VISIBLE);
            viewHolder.promotionTagView.setVisibility(View.VISIBLE);
            viewHolder.upcomingView.setVisibility(View.GONE);
            viewHolder.promotionTagView.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
            viewHolder.tvPurchaseBtn.setTextColor(context.getResources().getColor(R.color.red_b));
            ViewUtil.setVisible(false,new View[]{viewHolder.ivPromotionImage});
        }else if(itemModel.promotion_type==2){
            viewHolder.tvPurchaseBtn.setVisibility(View.VISIBLE);
            viewHolder.upcomingView.setVisibility(View.GONE);
            viewHolder.promotionTagView.setVisibility(View.VISIBLE);
            viewHolder.promotionTagView.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
            viewHolder.tvPurchaseBtn.setTextColor(context.getResources().getColor(R.color.red_b));
            ViewUtil.setVisible(false,new View[]{viewHolder.ivPromotionImage});
        }else if(itemModel.promotion_type==3){
            // Type 3 hides itemCountLayout, but bindItemCountMsg below shows it again when
            // item_count_msg is non-empty.
            viewHolder.itemCountLayout.setVisibility(View.GONE);
            viewHolder.tvPurchaseBtn.setVisibility(View.GONE);
            viewHolder.upcomingView.setVisibility(View.VISIBLE);
            viewHolder.promotionTagView.setVisibility(View.VISIBLE);
            viewHolder.promotionTagView.setBackgroundResource(R.drawable.apk_b2c_tag_jijiang);
            viewHolder.tvPurchaseBtn.setTextColor(context.getResources().getColor(R.color.black_b));
            ViewUtil.setVisible(false,new View[]{viewHolder.ivPromotionImage});
        }else if(itemModel.promotion_type==5){
            viewHolder.promotionTagView.setVisibility(View.GONE);
            viewHolder.tvPurchaseBtn.setVisibility(View.GONE);
            viewHolder.promotionTagView.setBackgroundResource(0);
            viewHolder.tvPurchaseBtn.setBackgroundResource(0);
            viewHolder.tvPurchaseBtn.setTextColor(context.getResources().getColor(R.color.black_b));
            viewHolder.upcomingView.setVisibility(View.GONE);
            ViewUtil.setVisible(true,new View[]{viewHolder.ivPromotionImage});
        }

        // The promotion tag view is always shown here, while bindPromotionImages hides it when
        // promotion_tag is empty, so the outcome depends on which of the two runs later.
        ViewUtil.setVisible(true,new View[]{viewHolder.ivPromotionTag});
        viewHolder.tvPurchaseBtn.setText(itemModel.purchase_btn);

        // A null or empty list hides both text views while keeping their space. One entry shows
        // the first view only if that entry is non-blank. Two or more entries show the first two
        // and ignore the rest; three entries still show only the first two.
        if(itemModel.promotion_text_arr==null||itemModel.promotion_text_arr.size()<=0){
            viewHolder.tvPromotionText1.setVisibility(View.INVISIBLE);
            viewHolder.tvPromotionText2.setVisibility(View.INVISIBLE);
        }else if(itemModel.promotion_text_arr.size()==1){
            viewHolder.tvPromotionText1.setVisibility(View.VISIBLE);
            viewHolder.tvPromotionText2.setVisibility(View.INVISIBLE);
            if(StringUtils.isBlank(itemModel.promotion_text_arr.get(0))){
                viewHolder.tvPromotionText1.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.tvPromotionText1.setVisibility(View.VISIBLE);
                viewHolder.tvPromotionText1.setText(itemModel.promotion_text_arr.get(0));
            }
        }else{
            viewHolder.tvPromotionText1.setVisibility(View.VISIBLE);
            viewHolder.tvPromotionText2.setVisibility(View.VISIBLE);
            viewHolder.tvPromotionText1.setText(itemModel.promotion_text_arr.get(0));
            viewHolder.tvPromotionText2.setText(itemModel.promotion_text_arr.get(1));
        }

        // Runs after the promotion branch so its colours and visibility override those set above.
        bindSttag(viewHolder, itemModel);

        bindItemCountMsg(viewHolder, itemModel);
        }
    }

    /**
     * A non-empty count message shows the centred count strip with its text and background colour
     * and hides the default view. An empty or null message only swaps the root layout drawable and
     * leaves the count views as they were.
     */
    public void bindItemCountMsg(BrandItemListAdapter.ViewHolder viewHolder, TodaySaleItemModel itemModel) {
        if (changeQuickRedirect!= null&&PatchProxy.isSupport(new Object[]{viewHolder,itemModel},this,changeQuickRedirect,false,2294)){
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder,itemModel},this,changeQuickRedirect,false,2294);
        }else {
            if (!TextUtils.isEmpty(itemModel.item_count_msg)) {
                viewHolder.itemCountLayout.setVisibility(View.VISIBLE);
                viewHolder.itemCountLayout.setGravity(Gravity.CENTER);

                viewHolder.itemCountDefaultView.setVisibility(View.GONE);

                viewHolder.tvItemCountMsg.setVisibility(View.VISIBLE);
                viewHolder.tvItemCountMsg.setText(itemModel.item_count_msg);
                viewHolder.itemCountLayout.setBackgroundColor(context.getResources().getColor(R.color.new_sepc_dialog_bg));
            }else{
            // SkinManager applies the white selector to the whole row root in this case.
            SkinManager.getInstance().setDrawable(viewHolder.itemRootLayout, R.drawable.apk_all_white_selector);
        }
        }
    }
}
