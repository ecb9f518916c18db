/*
 * Renders a product list as two-column cards and opens a product page when a card is tapped.
 * getView reuses or inflates a row, restyles it through ViewHolder.applySkin, sets margins by
 * column, then binds the image, title, prices, countdown and tags in that order. Later binders
 * overwrite views that earlier steps set, so that order matters. Rows whose id is not positive
 * stay as blank placeholders. A tap logs statistics and hands the item's redirect fields to
 * openRedirectTarget, which uses the source and tab values given to setSourceAndTab.
 */
package com.quavolix.eco.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.EcoCatelogChildItemDO;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.view.SpecialConcertCountDownTimerView;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 商品列表item适配类
 */
public class EcoCatelogListAdapter extends BaseAdapter {
	/**
	 * When set, each guarded method passes its arguments to PatchProxy.accessDispatch or
	 * accessDispatchVoid and returns that result instead of running its own body, but only if
	 * PatchProxy.isSupport reports support for that method's numeric id.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * Kept as an Activity because MobclickAgent and AliTaeUtil are given it directly, while view
	 * lookups and the skin engine get its application context.
	 */
	private Activity context;
	/**
	 * Stored as the caller's list reference; a null list makes getCount throw.
	 */
	private List<EcoCatelogChildItemDO> items; 
	private LayoutInflater inflater;
	/**
	 * Both start empty, so until setSourceAndTab is called redirect URLs get "source=" and type-3
	 * URLs get "tab=" with no value.
	 */
	private String sourceParam = "";
	private String tabParam = "";
	private int screenWidth;
	private int horizontalPadding;
	private int gapWidth;
	/**
	 * Side length in pixels of each square product image, shared by bindImage for the picture,
	 * shade and timer widths.
	 */
	private int itemWidth;
	
	public EcoCatelogListAdapter(List<EcoCatelogChildItemDO> items,Activity context) {
		this.context=context;
		this.items=items;
		inflater = (LayoutInflater) this.context.getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);		
		screenWidth = DeviceUtils.getScreenWidth(context.getApplicationContext());
		horizontalPadding =  DeviceUtils.dip2px(context.getApplicationContext(), 10.0F);
		gapWidth = DeviceUtils.dip2px(context.getApplicationContext(), 10.0F);
		// Two columns share the width left after both side paddings and one gap: if the screen is
		// 1080 px wide and dip2px(10) gives 30, the result is (1080 - 60 - 30) / 2 = 495.
		itemWidth = (screenWidth-horizontalPadding*2-gapWidth)/2;
	}

	/**
	 * Only affects redirects opened after this call; no rows are rebound.
	 */
	public void setSourceAndTab(String source,String tab) {
		sourceParam = source;
		tabParam = tab;
	}
	
	/**
	 * Replaces the backing list and asks the attached list view to redraw every row.
	 */
	public void setItems(List<EcoCatelogChildItemDO> items){
         if(changeQuickRedirect!=null){
            if(PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, 2243)){
                PatchProxy.accessDispatchVoid(new Object[]{items}, this, changeQuickRedirect, false, 2243);
                return;
            }
        }

		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
        if(changeQuickRedirect!=null){
            if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2244)){
                return ((Integer)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2244)).intValue();
            }
        }

		return items.size();
	}

	@Override
	public Object getItem(int position) {
        if(changeQuickRedirect!=null){
            if(PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2245)){
                return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2245);
            }
        }

		return items.get(position);
	}

	/**
	 * Ids are just positions, so they change whenever setItems supplies a list in a different
	 * order.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        if(changeQuickRedirect!=null){
            if(PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2246)){
                return (View)PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2246);
            }
        }

		EcoCatelogChildItemDO eccido = items.get(position);
		// 1.get view holder
		ViewHolder holder = null;
		// A view without a tag is treated as fresh and gets a new holder, so the reuse branch only
		// ever casts a tag this adapter set.
		if(convertView == null || convertView.getTag() == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.category_list_item, null);
			holder.findViews(context.getApplicationContext(), convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, not just on inflate, so a recycled row gets its default skin back
		// before the binders below change tag backgrounds and colours.
		holder.applySkin(context);
		
		// 2.layout margin
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) holder.rootLayout.getLayoutParams(); 
		// Even positions (0, 2, …) fall to the else branch and get 10 dp on the left and 5 dp on
		// the right; odd positions get the mirror, so the outer edges get 10 dp and neighbouring
		// cards get 5 dp each.
		if((position+1)%2==0){
			lp.rightMargin =  DeviceUtils.dip2px(context.getApplicationContext(), 10.0F);
			lp.leftMargin =  DeviceUtils.dip2px(context.getApplicationContext(), 5.0F);
		}else{
			lp.leftMargin =  DeviceUtils.dip2px(context.getApplicationContext(), 10.0F);
			lp.rightMargin =  DeviceUtils.dip2px(context.getApplicationContext(), 5.0F);
		}
		lp.bottomMargin =  DeviceUtils.dip2px(context.getApplicationContext(), 10.0F);
		// Needed because the margins were changed in place on the existing LayoutParams object.
		holder.rootLayout.requestLayout();
		
		// Any exception while binding is printed and the row is still returned, possibly half
		// bound.
		try {
			// 3.bind layout
			// 3.1 image
			bindImage(holder,eccido,position);
			// The image is bound even for placeholders, but text, tags and the click listener are
			// bound only for positive ids.
			if(eccido.getId()>0){
				holder.containerLayout.setVisibility(View.VISIBLE);
				// 3.2 title and price
				bindTitleAndPrice(holder,eccido,position);
				// 3.3 bind item click
				bindItemClick(holder,eccido,position);
			}else{// item id <= 0则空站位
				// INVISIBLE rather than GONE keeps the card's space so the two-column grid stays
				// aligned; the previous click listener of a recycled row stays attached to the
				// hidden container.
				holder.containerLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Sets a new listener on every bind, replacing the one left by the row's previous item.
	 */
	private void bindItemClick(ViewHolder holder, final EcoCatelogChildItemDO eccido, final int position) {
        if(changeQuickRedirect!=null){
            if(PatchProxy.isSupport(new Object[]{holder, eccido, new Integer(position)}, this, changeQuickRedirect, false, 2247)){
                PatchProxy.accessDispatchVoid(new Object[]{holder, eccido, new Integer(position)}, this, changeQuickRedirect, false, 2247);
                return;
            }
        }

		holder.containerLayout.setOnClickListener(new View.OnClickListener() {
			public static ChangeQuickRedirect changeQuickRedirect;
			
			@Override
			public void onClick(View v) {
                if(changeQuickRedirect!=null){
                    if(PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2240)){
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2240);
                        return;
                    }
                }

				// This analytics event is sent on every tap, including sold-out items that then go
				// nowhere.
				MobclickAgent.onEvent(context, "ppzc-spxq");
				// Items with sttag_type 6, the same value bindTags shows as sold out with a shade,
				// do nothing beyond the event above.
				if(eccido.getSttag_type() != 6){				
					EcoStatisticsManager.getInstance().setCurrentPage("005");
					// The parameter map is keyed by the row's numeric id and also carries the
					// item_id, and the event records the list position.
					Map<String, Object> m = EcoStatisticsManager.getInstance().buildParamsMap(""+eccido.getId());
					m.put("item_id", eccido.getItem_id());
					EcoStatisticsManager.getInstance().onEvent("001000", position, m);
					openRedirectTarget(eccido.getRedirect_type(), eccido.getRedirect_url(), eccido.getItem_id(), eccido.getShop_type());
				}
			}
		});
	}

	/**
	 * Types 1 and 3 open a web page, 2 and 4 open the item through AliTaeUtil with flag 1 or 2,
	 * and any other type does nothing.
	 */
	private void openRedirectTarget(int redirectType,String url,String itemId ,int shopType) {
        if(changeQuickRedirect!=null){
            if(PatchProxy.isSupport(new Object[]{new Integer(redirectType), url, itemId, new Integer(shopType)}, this, changeQuickRedirect, false, 2248)){
                PatchProxy.accessDispatchVoid(new Object[]{new Integer(redirectType), url, itemId, new Integer(shopType)}, this, changeQuickRedirect, false, 2248);
                return;
            }
        }

		if(redirectType == 1){
			String openUrl = "";
			// The check is a plain substring match, so any URL containing "source" anywhere, even
			// inside a path, is left without the added parameter; a null url throws here.
			if(!url.contains("source")){
				if(url.contains("?")){
					// With sourceParam "S", url "p?a=1" becomes "p?a=1&source=S" and url "p"
					// becomes "p?source=S".
					openUrl = url+"&source="+sourceParam;
				}else{
					openUrl = url+"?source="+sourceParam;
				}
			}else{
				openUrl = url;
			} 
			
			// The tab is joined with "&", or with "?" when the URL has no query part yet.
			openUrl = openUrl+(openUrl.contains("?") ? "&" : "?")+"tab=item";
			// shopType 1 selects the second title; every other shop type keeps the first.
			String title = "天猫商品";
			if(shopType == 1)
				title = "淘宝商品";
			// The last four flags are passed unchanged by both web-page branches.
			EcoWebViewActivity.enterActivity(context.getApplicationContext(), openUrl, title, false, true, true, true);
		}else if(redirectType == 2){
			// Opens by itemId, so url is not used on this path.
			AliTaeUtil.openItemPageWithFlag(context, itemId, shopType, 1,AliTaeUtil.getPlatformName(shopType),sourceParam,true);
		}else if(redirectType == 3){
			// Same source handling as type 1; only the tab value differs.
			String openUrl = "";
			if(!url.contains("source")){
				if(url.contains("?")){
					openUrl = url+"&source="+sourceParam;
				}else{
					openUrl = url+"?source="+sourceParam;
				}
			}else{
				openUrl = url;
			} 
			// Uses the tab value from setSourceAndTab rather than the fixed "item", e.g.
			// "p?source=S" with tab "T" gives "p?source=S&tab=T".
			openUrl = openUrl+(openUrl.contains("?") ? "&" : "?")+"tab="+tabParam;
			String title = "天猫商品";
			if(shopType == 1)
				title = "淘宝商品";
			EcoWebViewActivity.enterActivity(context.getApplicationContext(), openUrl, title, false, true, true, true);
		}else if(redirectType == 4){
			AliTaeUtil.openItemPageWithFlag(context, itemId, shopType, 2,AliTaeUtil.getPlatformName(shopType),sourceParam,true);
		}
	}

	/**
	 * shop_type 2 and 1 prefix the title with different icons; any other type shows plain text.
	 */
	private void bindTitleAndPrice(ViewHolder holder, EcoCatelogChildItemDO eccido, int position) {
        if(changeQuickRedirect!=null){
            if(PatchProxy.isSupport(new Object[]{holder, eccido, new Integer(position)}, this, changeQuickRedirect, false, 2249)){
                PatchProxy.accessDispatchVoid(new Object[]{holder, eccido, new Integer(position)}, this, changeQuickRedirect, false, 2249);
                return;
            }
        }

		if(eccido.getShop_type()==2){
			SpannableUtil.setTextWithIcon(context,holder.titleText, eccido.getName(), R.drawable.tmail_icon, "");
		}else if(eccido.getShop_type() == 1){
			SpannableUtil.setTextWithIcon(context,holder.titleText, eccido.getName(), R.drawable.taobao_icon, "");
		}else{
			holder.titleText.setText(eccido.getName());
		}
		
		// Prices are turned into strings, passed through StringUtils.formatPrice and
		// EcoUtil.subZeroAndDot, then prefixed with a yuan sign.
		holder.originalPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice(""+eccido.getOriginal_price())));
		// Paint.setFlags replaces the whole flag set, so the strike-through wipes any earlier
		// flags.
		holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Puts back the anti-alias flag that the setFlags call above cleared.
		holder.originalPriceText.getPaint().setAntiAlias(true);
		holder.priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice(""+eccido.getVip_price())));
		bindCountDown(holder,eccido);
		
		// Runs after the countdown so its tag text and visibility overwrite what bindCountDown set
		// on the same left-top tag.
		bindTags(holder,eccido);
	}

	/**
	 * timer_type 0 hides the timer; otherwise a non-positive down_count marks the item ended and a
	 * positive one shows the countdown.
	 */
	private void bindCountDown(ViewHolder holder, EcoCatelogChildItemDO eccido) {
        if(changeQuickRedirect!=null){
            if(PatchProxy.isSupport(new Object[]{holder, eccido}, this, changeQuickRedirect, false, 2250)){
                PatchProxy.accessDispatchVoid(new Object[]{holder, eccido}, this, changeQuickRedirect, false, 2250);
                return;
            }
        }

		// 是否有倒计时
		if(eccido.getTimer_type() == 0){//无倒计时
			holder.timeLayout.setVisibility(View.GONE);
		}else{//有倒计时
			// 判断是否结束
			if( eccido.getDown_count()<=0){
				// Sets the "ended" text and black background, but bindTags then replaces the text
				// with sttag_text or hides the tag, and its switch resets the background to red
				// for sttag_type 1 to 5.
				holder.tagLeftTopText.setText("结束");
				SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.tagLeftTopText, R.drawable.apk_bg_b2c_blacktab);
				holder.timeLayout.setVisibility(View.GONE);
			}else{
				holder.timeLayout.setVisibility(View.VISIBLE);
				// The countdown view is given the raw down_count value.
				holder.countDownTimer.setTime(eccido.getDown_count());
				// timer_type 1 labels the count as time until the start; any other non-zero type
				// labels it as time remaining.
				if(eccido.getTimer_type() == 1){
					holder.timeTagText.setText("距开始");
				}else{
					holder.timeTagText.setText("剩余");
				}
			}
		}
	}
	
	/**
	 * Sets defaults first, then the switch on sttag_type overrides visibility; a type outside 1 to
	 * 6 keeps the defaults.
	 */
	public void bindTags(ViewHolder holder, EcoCatelogChildItemDO eccido) {
        if(changeQuickRedirect!=null){
            if(PatchProxy.isSupport(new Object[]{holder, eccido}, this, changeQuickRedirect, false, 2251)){
                PatchProxy.accessDispatchVoid(new Object[]{holder, eccido}, this, changeQuickRedirect, false, 2251);
                return;
            }
        }

		holder.shadeLayout.setVisibility(View.GONE);// 阴影不显示，售罄会显示阴影
		
		// An empty status text hides the left-top tag, and the same text feeds offLineText below.
		if(StringUtils.isEmpty(eccido.getSttag_text())){
			holder.tagLeftTopText.setVisibility(View.GONE);
		}else{
			holder.tagLeftTopText.setVisibility(View.VISIBLE);
			holder.tagLeftTopText.setText(eccido.getSttag_text());
		}
		
		// 促销标签 这里显示第一个标签
		holder.originalPriceText.setVisibility(View.VISIBLE);
		// Only the first promotion text is shown; a null list, an empty list or an empty first
		// entry all leave the tag blank and INVISIBLE so it keeps its space.
		if(eccido.getPromotion_text_arr() == null){
			holder.tagRightBottomText.setText(""); //无右下角的角标
			holder.tagRightBottomText.setVisibility(View.INVISIBLE);//优惠
		}else if(eccido.getPromotion_text_arr().size()<1){
			holder.tagRightBottomText.setText(""); //无右下角的角标
			holder.tagRightBottomText.setVisibility(View.INVISIBLE);//优惠
		}else{
			if(StringUtils.isEmpty(eccido.getPromotion_text_arr().get(0))){
				holder.tagRightBottomText.setText(""); //无右下角的角标
				holder.tagRightBottomText.setVisibility(View.INVISIBLE);//优惠
			}else{
				holder.tagRightBottomText.setVisibility(View.VISIBLE);
				holder.tagRightBottomText.setText(eccido.getPromotion_text_arr().get(0));//优惠
				// 角标文字较长时隐藏原价
				if(eccido.getPromotion_text_arr().get(0).trim().length() >= 5) {
					// A trimmed first promotion of five or more characters hides the original
					// price, e.g. a four-character label keeps it and a five-character one removes
					// it.
					holder.originalPriceText.setVisibility(View.GONE);
				} else {
					holder.originalPriceText.setVisibility(View.VISIBLE);
				}
			}
		}
		
		holder.offLineText.setText(eccido.getSttag_text());
		// Red is restored on every bind because case 6 below switches the price colour and
		// recycled rows would keep it.
		holder.priceText.setTextColor(context.getResources().getColor(R.color.red_b));
		
		// Cases 1, 2 and 5 show both tags without the shade; 3 shows the shade and hides the
		// left-top tag; 4 and 6 show the shade and hide both tags, with 6 also changing the price
		// colour.
		switch (eccido.getSttag_type()) {
		case 1:// 秒抢倒计时
			holder.shadeLayout.setVisibility(View.GONE);
			holder.tagLeftTopText.setVisibility(View.VISIBLE);
			holder.tagRightBottomText.setVisibility(View.VISIBLE);
			SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.tagLeftTopText, R.drawable.apk_bg_b2c_redprice);
			break;
		case 2:// 直降
			holder.tagLeftTopText.setVisibility(View.VISIBLE);
			holder.tagRightBottomText.setVisibility(View.VISIBLE);
			holder.shadeLayout.setVisibility(View.GONE);
			SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.tagLeftTopText, R.drawable.apk_bg_b2c_redprice);
			break;
		case 3:// 返
			holder.shadeLayout.setVisibility(View.VISIBLE);
			 
			holder.tagLeftTopText.setVisibility(View.GONE);
			holder.tagRightBottomText.setVisibility(View.VISIBLE);
			 
			// The background is set even though this tag was just hidden, so it is ready if a
			// later bind shows it.
			SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.tagLeftTopText, R.drawable.apk_bg_b2c_redprice);
			break;
		case 4:// 抢罄
			holder.tagLeftTopText.setVisibility(View.GONE);
			holder.shadeLayout.setVisibility(View.VISIBLE);
			holder.tagRightBottomText.setVisibility(View.INVISIBLE);
			SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.tagLeftTopText, R.drawable.apk_bg_b2c_redprice);
			break;
		case 5://新品
			holder.tagLeftTopText.setVisibility(View.VISIBLE);
			holder.tagRightBottomText.setVisibility(View.VISIBLE);
			holder.shadeLayout.setVisibility(View.GONE);
			SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.tagLeftTopText, R.drawable.apk_bg_b2c_redprice);
			break;
		case 6://售罄
			holder.shadeLayout.setVisibility(View.VISIBLE);
			 
			holder.tagLeftTopText.setVisibility(View.GONE);
			holder.tagRightBottomText.setVisibility(View.INVISIBLE);
			 
			SkinEngine.getInstance().setTextColor(context.getApplicationContext(), (TextView) holder.priceText, R.color.black_a);
			break;
		}
	}

	/**
	 * Sizes the picture to an itemWidth square and loads an image resized to those dimensions.
	 */
	public void bindImage(ViewHolder holder, EcoCatelogChildItemDO eccido,int position) {
        if(changeQuickRedirect!=null){
            if(PatchProxy.isSupport(new Object[]{holder, eccido, new Integer(position)}, this, changeQuickRedirect, false, 2252)){
                PatchProxy.accessDispatchVoid(new Object[]{holder, eccido, new Integer(position)}, this, changeQuickRedirect, false, 2252);
                return;
            }
        }

		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) holder.pictureView.getLayoutParams(); 
		lp.width = itemWidth;
		lp.height = itemWidth;
		holder.pictureView.requestLayout();
		
		// Passes the same LayoutParams object to the shade, so the shade covers exactly the
		// picture's square.
		holder.shadeLayout.setLayoutParams(lp);
		// Mutated in place without requestLayout; it takes effect on the next layout pass that
		// reaches this view.
		holder.timeLayout.getLayoutParams().width = itemWidth;
		// Both sides of the requested image use itemWidth, since lp.height was just set to it.
		String url = UrlUtil.getResizedImageUrl(context.getApplicationContext(), eccido.getPicture(), itemWidth, lp.height);
		ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.pictureView, url, R.color.bg_transparent,R.color.bg_transparent,R.color.bg_transparent,R.color.black_f,false,itemWidth, lp.height, null);
	}
	
	/**
	 * Caches the row's child views once per inflated row so binding avoids repeated findViewById
	 * calls; it is kept in the row's tag.
	 */
	private static class ViewHolder{
		public static ChangeQuickRedirect changeQuickRedirect;		
		private RelativeLayout rootLayout;
		private LinearLayout containerLayout;
		private LoaderImageView pictureView;
		private TextView tagLeftTopText;
		private View divider;
		private TextView titleText;
		private TextView priceText;
		private TextView originalPriceText;
		private TextView tagRightBottomText;
		private TextView offLineText;
		
		private RelativeLayout shadeLayout;
		private LinearLayout timeLayout;
		private TextView timeTagText;
		private SpecialConcertCountDownTimerView countDownTimer;
		
		/**
		 * Needs a view inflated from category_list_item; it looks up each id once, including
		 * divider, which only applySkin uses.
		 */
		public void findViews(Context context,View convertView) {
            if(changeQuickRedirect!=null){
                if(PatchProxy.isSupport(new Object[]{context, convertView}, this, changeQuickRedirect, false, 2241)){
                    PatchProxy.accessDispatchVoid(new Object[]{context, convertView}, this, changeQuickRedirect, false, 2241);
                    return;
                }
            }

			rootLayout = (RelativeLayout)convertView.findViewById(R.id.ll_adapter_base_rly1);
			containerLayout = (LinearLayout)convertView.findViewById(R.id.llContainer);
			pictureView = (LoaderImageView)convertView.findViewById(R.id.iv_image_pic);
			shadeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_shade);
			tagLeftTopText = (TextView)convertView.findViewById(R.id.tvTagsLeftTop);
			divider = (View)convertView.findViewById(R.id.divider);
			titleText = (TextView)convertView.findViewById(R.id.title);
			priceText = (TextView)convertView.findViewById(R.id.price);
			originalPriceText = (TextView)convertView.findViewById(R.id.original_price);
			tagRightBottomText = (TextView)convertView.findViewById(R.id.tvTagsRightBottom);
			offLineText = (TextView)convertView.findViewById(R.id.tv_off_line);
			timeLayout = (LinearLayout)convertView.findViewById(R.id.rl_time);
			timeTagText = (TextView)convertView.findViewById(R.id.tvTimeTags);
			countDownTimer = (SpecialConcertCountDownTimerView)convertView.findViewById(R.id.countdown_timer);
		}
		
		@SuppressWarnings("deprecation")
        private void applySkin(Context ctx){
            if(changeQuickRedirect!=null){
                if(PatchProxy.isSupport(new Object[]{ctx}, this, changeQuickRedirect, false, 2242)){
                    PatchProxy.accessDispatchVoid(new Object[]{ctx}, this, changeQuickRedirect, false, 2242);
                    return;
                }
            }

			// A failure in any single skin call skips the remaining ones and is only printed.
			try {
				SkinEngine.getInstance().setViewBackground(ctx.getApplicationContext(), rootLayout, R.drawable.apk_all_white_selector);
				SkinEngine.getInstance().setViewBackground(ctx.getApplicationContext(), shadeLayout, R.color.count_down_timer_layout_background);
				SkinEngine.getInstance().setTextColor(ctx.getApplicationContext(), offLineText, R.color.white_a);
				SkinEngine.getInstance().setViewBackground(ctx.getApplicationContext(), (View) tagLeftTopText, R.drawable.apk_bg_b2c_blacktab);
				SkinEngine.getInstance().setTextColor(ctx.getApplicationContext(), tagLeftTopText, R.color.white_a);
				SkinEngine.getInstance().setViewBackground(ctx.getApplicationContext(), timeLayout, R.color.count_down_timer_layout_background);
				SkinEngine.getInstance().setTextColor(ctx.getApplicationContext(), timeTagText, R.color.white_a);
				SkinEngine.getInstance().setTextColor(ctx.getApplicationContext(), titleText, R.color.black_a);
				SkinEngine.getInstance().setTextColor(ctx.getApplicationContext(), originalPriceText, R.color.black_b);
				SkinEngine.getInstance().setViewBackground(ctx.getApplicationContext(), divider, R.drawable.apk_all_lineone);
				
				SkinEngine.getInstance().setViewBackground(ctx.getApplicationContext(), (View) tagRightBottomText, R.drawable.red_round_stroke);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
