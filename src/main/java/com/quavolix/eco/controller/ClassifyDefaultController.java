/*
 * Binds product data onto the list item views of the second-level classify screen, using one set
 * of methods for a single-column holder and another for a two-column holder. Each bind method
 * reads fields of SecondClassifyItemModel, chiefly promotion_type, timer_type, down_count,
 * shop_type and the promotion text list. It then sets visibility, text, colors and tag drawables
 * on the holder's views. Some methods overwrite what others set, such as the promotion tag
 * background, so the order in which a caller runs them matters. Pixel sizes come from dip values
 * converted with the application context.
 */
package com.quavolix.eco.controller;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolix.eco.R;
import com.quavolix.eco.holder.DefaultDoubleHolder;
import com.quavolix.eco.holder.DefaultSingleHolder;
import com.quavolix.eco.model.SecondClassifyModle.SecondClassifyItemModel;
import com.quavolix.eco.util.SpannableUtil;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class ClassifyDefaultController {

	/**
	 * Used for resources and colors; dip conversions and image loading go through its application
	 * context.
	 */
	private Context context;

	public ClassifyDefaultController(Context context) {
		this.context = context;
	}
	
	/**
	 * 两列，设置左右上下外间距
	 */
	public void applyDoubleItemMargins(DefaultDoubleHolder holder, int position) {
	    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
	    // position+1 is even for odd positions (1, 3, ...), which form the right column: a 10dp
	    // outer right margin and a 5dp inner left margin. Position 0 gets left 10dp and right 5dp,
	    // so two neighbours leave a 10dp gap, matching the width formula in bindDoubleImage.
	    if((position+1)%2==0) {
	        int leftMargin = DeviceUtils.dip2px(context.getApplicationContext(), 10.0F);
	        lp.rightMargin = leftMargin;
	        lp.leftMargin = DeviceUtils.dip2px(context.getApplicationContext(), 5.0F);
	    } else {
	        int rightMargin = DeviceUtils.dip2px(context.getApplicationContext(), 10.0F);
	        lp.leftMargin = rightMargin;
	        lp.rightMargin = DeviceUtils.dip2px(context.getApplicationContext(), 5.0F);
	    }
	    lp.bottomMargin = DeviceUtils.dip2px(context.getApplicationContext(), 10.0F);
	    // The layout params are changed in place, so a layout request is needed for the new
	    // margins to take effect.
	    holder.itemLayout.requestLayout();
	}
	
	/**
	 * 单列，促销标签及购买按钮
	 */
	public void bindSinglePromotionTag(DefaultSingleHolder holder, SecondClassifyItemModel itemModel, int position) {
	    // Types 0 and 4 show a blank tag and a black purchase button, types 1 and 2 show their tag
	    // drawables with red text, type 3 swaps the button for the tag countdown, and type 5 hides
	    // both the button and the countdown. Any other value leaves every view as a previous bind
	    // set it and only updates the button text.
	    if(itemModel.promotion_type == 0 || itemModel.promotion_type == 4) {
	        holder.ivPromotionTag.setVisibility(View.VISIBLE);
	        holder.tvPurchase.setVisibility(View.VISIBLE);
	        holder.ivPromotionTag.setBackgroundResource(0);
	        holder.ivPromotionTag.setImageResource(0);
	        holder.tvPurchase.setBackgroundResource(0);
	        holder.tvPurchase.setTextColor(context.getResources().getColor(R.color.black_b));
	        holder.tagCountDownView.setVisibility(View.GONE);
	    } else if(itemModel.promotion_type == 1) {
	        holder.tvPurchase.setVisibility(View.VISIBLE);
	        holder.ivPromotionTag.setVisibility(View.VISIBLE);
	        holder.tagCountDownView.setVisibility(View.GONE);
	        holder.ivPromotionTag.setImageResource(0);
	        holder.ivPromotionTag.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
	        holder.tvPurchase.setTextColor(context.getResources().getColor(R.color.red_b));
	    } else if(itemModel.promotion_type == 2) {
	        holder.tvPurchase.setVisibility(View.VISIBLE);
	        holder.tagCountDownView.setVisibility(View.GONE);
	        holder.ivPromotionTag.setVisibility(View.VISIBLE);
	        holder.ivPromotionTag.setImageResource(0);
	        holder.ivPromotionTag.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
	        holder.tvPurchase.setTextColor(context.getResources().getColor(R.color.red_b));
	    } else if(itemModel.promotion_type == 3) {
	        // For this type bindSingleCountDown also keeps the countdown bar hidden and drives
	        // tagCountDownView instead.
	        holder.countDownLayout.setVisibility(View.GONE);
	        holder.tvPurchase.setVisibility(View.GONE);
	        holder.tagCountDownView.setVisibility(View.VISIBLE);
	        holder.ivPromotionTag.setVisibility(View.VISIBLE);
	        holder.ivPromotionTag.setImageResource(0);
	        holder.ivPromotionTag.setBackgroundResource(R.drawable.apk_b2c_tag_jijiang);
	        holder.tvPurchase.setTextColor(context.getResources().getColor(R.color.black_b));
	    } else if(itemModel.promotion_type == 5) {
	        holder.tvPurchase.setVisibility(View.GONE);
	        holder.tagCountDownView.setVisibility(View.GONE);
	        holder.ivPromotionTag.setVisibility(View.VISIBLE);
	        holder.ivPromotionTag.setBackgroundResource(0);
	        new ImageLoadParams();
	        holder.tvPurchase.setTextColor(context.getResources().getColor(R.color.red_b));
	    }
	    // Set for every type, including those where the button is hidden.
	    holder.tvPurchase.setText(itemModel.purchase_btn);
	}
	
	/**
	 * 单列，原价
	 */
	public void bindSingleOriginalPrice(DefaultSingleHolder holder, SecondClassifyItemModel itemModel, int position) {
	    // INVISIBLE rather than GONE keeps the price's space, so the row layout does not shift for
	    // type 4.
	    if(itemModel.promotion_type == 4) {
	        holder.tvOriginalPrice.setVisibility(View.INVISIBLE);
	    } else {
	        holder.tvOriginalPrice.setVisibility(View.VISIBLE);
	        holder.tvOriginalPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal("" + itemModel.original_price)));
	        // setFlags replaces all paint flags and so clears anti-aliasing, which is why it is
	        // turned back on right after.
	        holder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	        holder.tvOriginalPrice.getPaint().setAntiAlias(true);//抗锯齿
	    }
	}
	
	/**
	 * 单列，活动提示
	 */
	public void bindSinglePromotionTexts(DefaultSingleHolder holder, SecondClassifyItemModel itemModel, int position) {
	    // A null or empty list hides both lines with INVISIBLE, which keeps their space.
	    if(itemModel.promotion_text_arr == null || itemModel.promotion_text_arr.size() <= 0) {
	        holder.tvPromotionFirst.setVisibility(View.INVISIBLE);
	        holder.tvPromotionSecond.setVisibility(View.INVISIBLE);
	        return;
	    }
	    // With one entry, the first line shows only if that text is non-empty, and the second line
	    // stays hidden.
	    if(itemModel.promotion_text_arr.size() == 1) {
	        holder.tvPromotionFirst.setVisibility(View.VISIBLE);
	        holder.tvPromotionSecond.setVisibility(View.INVISIBLE);
			if(StringUtils.isEmpty(itemModel.promotion_text_arr.get(0))) {
				holder.tvPromotionFirst.setVisibility(View.INVISIBLE);
			} else {
				holder.tvPromotionFirst.setVisibility(View.VISIBLE);
		        holder.tvPromotionFirst.setText(itemModel.promotion_text_arr.get(0));
			}
	    } else {
	        // Two or more entries show the first two texts without an emptiness check; entries
	        // after index 1 are ignored.
	        holder.tvPromotionFirst.setVisibility(View.VISIBLE);
	        holder.tvPromotionSecond.setVisibility(View.VISIBLE);
	        holder.tvPromotionFirst.setText(itemModel.promotion_text_arr.get(0));
	        holder.tvPromotionSecond.setText(itemModel.promotion_text_arr.get(1));
	    }
	}
	
	/**
	 * 单列，倒计时布局
	 */
	public void bindSingleCountDown(DefaultSingleHolder holder, SecondClassifyItemModel itemModel, int position) {
	    // For type 3 the countdown runs inside the tag view and the normal countdown bar stays
	    // hidden; a zero or negative down_count shows the tag with time 0.
	    if(itemModel.promotion_type == 3) {
	        holder.countDownLayout.setVisibility(View.GONE);
	        if(itemModel.down_count <= 0) {
	            holder.ivPromotionTag.setVisibility(View.VISIBLE);
	            holder.tagCountDownView.setTime(0);
	        } else {
	            holder.ivPromotionTag.setVisibility(View.VISIBLE);
	            holder.tagCountDownView.setTime(itemModel.down_count);
	            // timer_type 2 uses the miaosha drawable and the 'remaining' label, and any other
	            // value uses the jijiang drawable and the 'until start' label. This background
	            // replaces the one bindSinglePromotionTag sets for type 3, so if that method runs
	            // afterwards it resets the tag to the jijiang drawable.
	            if(itemModel.timer_type == 2){
		            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.ivPromotionTag, R.drawable.apk_b2c_tag_miaosha);    
	                holder.tvCountDownLabel.setText("剩余");
	            } else {
	            	SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.ivPromotionTag, R.drawable.apk_b2c_tag_jijiang);
	                holder.tvCountDownLabel.setText("距开始");
	            }            
	        }
	    } else {
	        // Outside type 3, timer_type 0 means no countdown bar. Otherwise the bar is
	        // right-aligned and shown, then hidden again when down_count is zero or negative.
	        // Example: timer_type 1 with down_count 3600 shows the bar labelled 'until start', and
	        // timer_type 2 with the same count shows 'remaining'.
	        if(itemModel.timer_type == 0){
	            holder.countDownLayout.setVisibility(View.GONE);
	        }else {
	            holder.countDownLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
	            holder.countDownLayout.setVisibility(View.VISIBLE);
	            holder.countDownView.setVisibility(View.VISIBLE);
	            holder.countDownLayout.setBackgroundColor(context.getResources().getColor(R.color.count_down_timer_layout_background));
                if(itemModel.down_count <= 0) {
                    holder.countDownLayout.setVisibility(View.GONE);
                } else {
                    holder.countDownLayout.setVisibility(View.VISIBLE);
                    holder.countDownView.setTime(itemModel.down_count);
                    if(itemModel.timer_type == 1) {
                        holder.tvCountDownLabel.setText("距开始");       
                    } else {
                        holder.tvCountDownLabel.setText("剩余");
                    }
                }
	        }
	    }
	}
	
	/**
	 * 单列，商品名
	 */
	public void bindSingleShopIcon(DefaultSingleHolder holder, SecondClassifyItemModel itemModel) {
		// sttag_type 5 takes precedence over shop_type and prefixes the name with a '今日' text tag
		// in red on its tag background color. shop_type 2 and 1 each prefix a different shop icon
		// drawable, and any other case shows the plain name.
		if (itemModel.sttag_type == 5) {
			SpannableUtil.setTextWithTag(context, holder.tvName, itemModel.name, "今日", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
		} else if (itemModel.shop_type == 2) {
			SpannableUtil.setTextWithIcon(context, holder.tvName, itemModel.name, R.drawable.tmail_icon, "");
		} else if (itemModel.shop_type == 1) {
			SpannableUtil.setTextWithIcon(context, holder.tvName, itemModel.name, R.drawable.taobao_icon, "");
		} else {
			holder.tvName.setText(itemModel.name);
		}
	}
	

	/**
	 * 两列（两个相邻），图片
	 */
	public void bindDoubleImage(DefaultDoubleHolder holder, SecondClassifyItemModel itemModel) {
	    RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) holder.ivPicture
	            .getLayoutParams();
	    // The width of one square image is the screen width minus a 10dp outer margin on each side
	    // and the 10dp column gap, halved. Example: a 1080px screen at 3x density gives (1080 - 60
	    // - 30) / 2 = 495px.
	    int width = (DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils.dip2px(context.getApplicationContext(),10.0F) * 2 - DeviceUtils.dip2px(context.getApplicationContext(),10.0F)) / 2;
	    itemParams.width = width;
	    itemParams.height = width;
	    holder.ivPicture.requestLayout();
	    // coverView is given the same LayoutParams instance, so the cover lies over the picture at
	    // the same size.
	    holder.coverView.setLayoutParams(itemParams);
	    // The thumbnail URL is requested at the displayed size, and the loader receives the same
	    // width and height.
	    String link = UrlUtil.getThumbUrl(context.getApplicationContext(), itemModel.picture, width, itemParams.height);
	    ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.ivPicture, link, R.color.bg_transparent, R.color.bg_transparent, R.color.bg_transparent, R.color.black_f,false, width, itemParams.height, null);
	}
	
	/**
	 * 两列（两个相邻），商品名
	 */
	public void bindDoubleText(DefaultDoubleHolder holder, SecondClassifyItemModel itemModel) {
	    // Makes the same shop icon choice as the single-column name, but without the sttag_type
	    // check.
	    if(itemModel.shop_type == 2) {
	        SpannableUtil.setTextWithIcon(context, holder.tvName, itemModel.name,
		            R.drawable.tmail_icon, "");
	    } else if(itemModel.shop_type == 1) {
	        SpannableUtil.setTextWithIcon(context, holder.tvName, itemModel.name,
		            R.drawable.taobao_icon, "");
	    } else {
	        holder.tvName.setText(itemModel.name);
	    }
	    
	    // Both prices use the same decimal formatting and zero trimming; the anti-aliasing call
	    // follows setFlags for the same reason as in the single-column original price.
	    holder.tvOriginalPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal("" + itemModel.original_price)));
	    holder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	    holder.tvOriginalPrice.getPaint().setAntiAlias(true);//抗锯齿
	    holder.tvVipPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal("" + itemModel.vip_price)));
	}
	
	/**
	 * 两列（两个相邻），活动提示
	 */
	public void bindDoublePromotion(DefaultDoubleHolder holder, SecondClassifyItemModel itemModel) {
        // Resets the cover and the original price first, so every branch starts from a known state
        // even when an earlier bind hid the price.
        holder.coverView.setVisibility(View.GONE);
        holder.tvOriginalPrice.setVisibility(View.VISIBLE);
        // A null list, an empty list and an empty first text all clear the promotion view and hide
        // it with INVISIBLE.
        if(itemModel.promotion_text_arr == null){
            holder.tvPromotion.setText("");
            holder.tvPromotion.setVisibility(View.INVISIBLE);
        }else if (itemModel.promotion_text_arr.size() < 1) {
			holder.tvPromotion.setText("");
            holder.tvPromotion.setVisibility(View.INVISIBLE);
		} else if (StringUtils.isEmpty(itemModel.promotion_text_arr.get(0))) {
			holder.tvPromotion.setText("");
			holder.tvPromotion.setVisibility(View.INVISIBLE);
		} else {
            holder.tvPromotion.setVisibility(View.VISIBLE);
	        holder.tvPromotion.setText(itemModel.promotion_text_arr.get(0));
	        // A first text of five or more characters after trimming hides the original price with
	        // GONE; for example, a 6-character text hides it and a 4-character text keeps it.
	        if(itemModel.promotion_text_arr.get(0).trim().length() >= 5){
	            holder.tvOriginalPrice.setVisibility(View.GONE);
	        }else{
	            holder.tvOriginalPrice.setVisibility(View.VISIBLE);
	        }
		}
	    // Set without a condition, so the VIP price is red for every item.
	    holder.tvVipPrice.setTextColor(context.getResources().getColor(R.color.red_b));
	}
}
