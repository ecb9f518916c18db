/*
 * Binds one coin-mall product card in a recycler list. initView looks up the child views once.
 * updateView then takes the TodaySaleItemModel at the given position and runs a fixed chain of
 * handlers that size and load the picture, set the title badge, the prices, the promotion badge,
 * the discount tags, the sold-out shade and the countdown background, and finally attach the click
 * handler. Several handlers write the same views (the original-price text, the shade and the
 * countdown layout), so the call order decides what is finally shown. When PatchProxy reports a
 * call as supported, each method returns without running its own body.
 */
package com.quavolix.ecoucoin.model;

import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.ecoucoin.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class CoinMallViewHolder<Ad extends BaseRecyclerAdapter> extends BaseViewHolder {

	public static ChangeQuickRedirect changeQuickRedirect;
    private RelativeLayout rlRoot;
    private RelativeLayout rlMain;
    private LoaderImageView ivMain;// 商品主图
	private TextView tvTitle;
	private TextView tvPrice;
	private ImageView ivCoin;
	private TextView tvOriginalPrice;
	private RelativeLayout rlOffLineShade;
	private TextView tvOffLine;
	private TextView tvDiscount;// 0.3折
	private TextView tvDiscount2;
    private RelativeLayout counttimeRly;//倒计时布局
    private TextView tvPanicBuying;//抢购按钮
    
	/**
	 * Side length in pixels of the square main picture. initParams sets it on every bind, before
	 * handleImage reads it.
	 */
	private int mT3ImageViewWidth;

	public CoinMallViewHolder(View convertView) {
		super(convertView);
	}
    
	@Override
	public void initView(View root) {
		if (PatchProxy.proxy(new Object[]{root}, this, changeQuickRedirect, false, 130, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
        // Each lookup returns null if the inflated layout lacks that id, and the later binds would
        // then fail with a NullPointerException.
        rlRoot = (RelativeLayout) root.findViewById(R.id.item_coin);
        rlMain = (RelativeLayout) root.findViewById(R.id.rl_main);
        ivMain = (LoaderImageView) root.findViewById(R.id.iv_coin_pic);
        rlOffLineShade = (RelativeLayout) root.findViewById(R.id.rl_coin_off_line_shade);
        tvOffLine = (TextView) root.findViewById(R.id.tv_coin_off_line);
        tvTitle = (TextView) root.findViewById(R.id.tv_coin_title);
        tvPrice = (TextView) root.findViewById(R.id.tv_coin_price);
        ivCoin = (ImageView) root.findViewById(R.id.iv_coin_tag);
        tvDiscount = (TextView) root.findViewById(R.id.tv_good_discount);
        tvDiscount2 = (TextView) root.findViewById(R.id.tv_good_discount2);
        tvOriginalPrice = (TextView) root.findViewById(R.id.tv_coin_original_price);
        counttimeRly = (RelativeLayout) root.findViewById(R.id.counttime_rly);
        tvPanicBuying = (TextView) root.findViewById(R.id.tv_panic_buying);
	}

	public void updateView(BaseRecyclerAdapter adapter, int position) {
		if (PatchProxy.proxy(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect, false, 131, new Class[]{BaseRecyclerAdapter.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// The cast requires the adapter's item at this position to be a TodaySaleItemModel; any
		// other type throws ClassCastException.
		TodaySaleItemModel model = (TodaySaleItemModel)adapter.a(position);//每个item 内容
		// initParams has to run before handleImage, because handleImage sizes the picture from
		// mT3ImageViewWidth.
		initParams();
		handleImage(model);
		handleGoodsTag(model);
		// handleIvTagsBackGround runs later and rewrites the original-price view that
		// handleGoodsPrice sets here. handleCountDownTimerView can likewise replace the countdown
		// background that handleGoodsSecondKill sets. Reordering these calls changes the final
		// card.
		handleGoodsPrice(model);
		handleGoodsSecondKill(model);
		handleGoodsDsicount(model);
		handleIvTagsBackGround(model);
		handleCountDownTimerView(model);
		// Runs last and replaces any listener left on the recycled root view. The new listener
		// captures this bind's model and position.
		setListener(model, position);
	}
	
    private void setListener(final TodaySaleItemModel model, final int position) {
		if (PatchProxy.proxy(new Object[] { model, new Integer(position) }, this, changeQuickRedirect, false, 132, new Class[] { TodaySaleItemModel.class, Integer.TYPE }, Void.TYPE).isSupported) {
			return;
		}
    	rlRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When onMethodEnter returns true, onIntercept is called and the click does
				// nothing more. Every other way out of the handler calls onMethodExit.
				if (AnnaReceiver.onMethodEnter("com.quavolix.ecoucoin.model.CoinMallViewHolder$1", this, "onClick", new Object[] { v }, "V")) {
					AnnaReceiver.onIntercept("com.quavolix.ecoucoin.model.CoinMallViewHolder$1", this, "onClick", new Object[] { v }, "V");
					return;
				}
				if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 142, new Class[] { View.class }, Void.TYPE).isSupported) {
					AnnaReceiver.onMethodExit("com.quavolix.ecoucoin.model.CoinMallViewHolder$1", this, "onClick", null, "V");
					return;
				}
				// The "017" event is recorded on every click, before any check of the URL.
				EcoStatisticsManager.a().b("017");
				// Passing "" as the item id keeps item_id out of the map.
				Map<String, Object> map = getGoodsType(model.brand_area_id, "");
				// The first substring that matches picks the statistics sent with event "004000".
				// "/youbi/session" merges EcoStringUtils.f(redirect_url) and sends no item_type.
				// "/youbi/recharge" sends item_type 1 and click_id set to model.id. "/ebweb" sends
				// 2, and any other URL sends 3. A URL containing both "/youbi/session" and
				// "/ebweb" is counted as session.
				if (model.redirect_url != null) {
					if (model.redirect_url.contains("/youbi/session")) {
						MobclickAgent.onEvent(getContext(), "zxtm-zc");
						map.putAll(EcoStringUtils.f(model.redirect_url));
						EcoStatisticsManager.a().b( "004000", position, map);
					} else if (model.redirect_url.contains("/youbi/recharge")) {
						MobclickAgent.onEvent(getContext(), "zxtm-zc");
						map.put("item_type", String.valueOf(1));//商品类型（1-自营充值 2-淘宝 3-天猫）
						map.put("click_id", ""+ model.id);
						EcoStatisticsManager.a().b( "004000", position, map);
					} else if (model.redirect_url.contains("/ebweb")) {
						MobclickAgent.onEvent(getContext(), "zxtm-spxq");
						map.put("item_type", String.valueOf(2));
						map.putAll(EcoStringUtils.f(model.redirect_url));
						EcoStatisticsManager.a().b( "004000", position, map);
					} else {
						MobclickAgent.onEvent(getContext(), "zxtm-spxq");
						map.put("item_type", String.valueOf(3));
						map.putAll(EcoStringUtils.f(model.redirect_url));
						EcoStatisticsManager.a().b( "004000", position, map);
					}
				}
				// Navigation is attempted even when redirect_url is null; in that case only the
				// statistics above are skipped.
				EcoUriHelper.a(getContext(), model.redirect_url);
				AnnaReceiver.onMethodExit("com.quavolix.ecoucoin.model.CoinMallViewHolder$1", this, "onClick", null, "V");
			}
		});
	}
    /**
     * 获取商品统计参数
     * @param brand_area_id 品牌区域id
     * @param item_id 商品id，为空时不加入
     */
    private Map<String, Object> getGoodsType(long brand_area_id, String item_id) {
		PatchProxyResult result = PatchProxy.proxy(new Object[] { new Long(brand_area_id), item_id }, this, changeQuickRedirect, false, 133, new Class[] { Long.TYPE, String.class }, Map.class);
		if (result.isSupported) {
			return (Map<String, Object>) result.result;
		}
    	// Starts from the map that EcoStatisticsManager.a().m() returns and adds brand_area_id as
    	// a string, so 12 becomes "12". item_id is added only when it is non-empty.
    	Map<String, Object> map = EcoStatisticsManager.a().m();
    	map.put("brand_area_id", "" + brand_area_id);
    	if (!TextUtils.isEmpty(item_id)) {
    		map.put("item_id", item_id);
		}
		return map;
	}
	
    private void initParams(){
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 134, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
    	// Recomputed on every bind from 150dp, using the application context.
    	mT3ImageViewWidth = DeviceUtils.dpToPx(getContext().getApplicationContext(), 150.0f);
    }
    
    public void handleImage(TodaySaleItemModel model) {
		if (PatchProxy.proxy(new Object[] { model }, this, changeQuickRedirect, false, 135, new Class[] { TodaySaleItemModel.class }, Void.TYPE).isSupported) {
			return;
		}
    	// Forces the picture to a square of mT3ImageViewWidth. The same LayoutParams object is
    	// then set on the shade, so the shade takes the picture's size.
    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivMain.getLayoutParams();
    	layoutParams.height = mT3ImageViewWidth;
    	layoutParams.width = mT3ImageViewWidth;
    	ivMain.requestLayout();
    	rlOffLineShade.setLayoutParams(layoutParams);
		// On API 21 and above, fields a, b and c get color and drawable resources, along with o
		// and m. Below API 21, b and c get color resources instead. In both branches f and g
		// receive the square side, because the layout width and height were just set to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ImageLoadParams options = new ImageLoadParams();
			options.a = R.color.black_f;
			options.b = R.drawable.bg_transparent;
			options.c = R.drawable.bg_transparent;
			options.o = false;
			options.f = mT3ImageViewWidth;
			options.g = mT3ImageViewWidth;
			options.m = ImageView.ScaleType.FIT_XY; 
			ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), ivMain, model.picture, options, null);
		} else {
			ImageLoadParams options = new ImageLoadParams();
			options.a = R.color.black_f;
			options.b = R.color.bg_transparent;
			options.c = R.color.bg_transparent;
			options.f = layoutParams.width;
			options.g = layoutParams.height;
			ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), ivMain, model.picture, options, null);
		}
    }
    
    private void handleGoodsTag(TodaySaleItemModel model) {
		if (PatchProxy.proxy(new Object[] { model }, this, changeQuickRedirect, false, 136, new Class[] { TodaySaleItemModel.class }, Void.TYPE).isSupported) {
			return;
		}
    	// The shop type is checked before the new-item tag. shop_type 2 prefixes the tmail_icon
    	// drawable and 1 the taobao_icon drawable. Only when shop_type is neither does sttag_type
    	// 5 add the "新品" text badge; otherwise the plain name is shown.
    	if (model.shop_type == 2){
    		SpannableUtil.a(getContext(), tvTitle, model.name, R.drawable.tmail_icon, "");
    	}else if(model.shop_type ==  1){
    		SpannableUtil.a(getContext(), tvTitle, model.name, R.drawable.taobao_icon, "");
    	}else if (model.sttag_type == 5) {
    		SpannableUtil.a(getContext(), tvTitle, model.name, "新品", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
    	}else {
    		tvTitle.setText(model.name);
    	}
    }
    
    private void handleGoodsPrice(TodaySaleItemModel model) {
		if (PatchProxy.proxy(new Object[] { model }, this, changeQuickRedirect, false, 137, new Class[] { TodaySaleItemModel.class }, Void.TYPE).isSupported) {
			return;
		}
    	// With promotion_type 4 the original price is hidden but still holds its space
    	// (INVISIBLE). Otherwise it shows "¥" and the formatted original_price, struck through.
    	if (model.promotion_type == 4) {
    		tvOriginalPrice.setVisibility(View.INVISIBLE);
		}else {
	    	tvOriginalPrice.setVisibility(View.VISIBLE);
	    	tvOriginalPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice( (model.original_price) + "")));
			tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
			tvOriginalPrice.getPaint().setAntiAlias(true);// 抗锯齿
		}
    	
		// item_type 3 shows need_coin_amount and item_type 5 shows display_price, both with the
		// coin icon. Every other type shows "¥" and the formatted vip_price without the icon.
		if (model.item_type == 3) {// 优币的自营充值产品，显示所需优币数
			ivCoin.setVisibility(View.VISIBLE);
			tvPrice.setText((model.need_coin_amount) + "");
		} else if (model.item_type == 5) {// 体验活动
			ivCoin.setVisibility(View.VISIBLE);
			tvPrice.setText("" + (model.display_price));
		} else {
			ivCoin.setVisibility(View.GONE);
			tvPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice( (model.vip_price) + "")));
		}
	}
    
    private void handleGoodsSecondKill(TodaySaleItemModel model) {
		if (PatchProxy.proxy(new Object[] { model }, this, changeQuickRedirect, false, 138, new Class[] { TodaySaleItemModel.class }, Void.TYPE).isSupported) {
			return;
		}
		// Types 0 and 4 keep both views visible but clear their backgrounds. Types 1 and 2 set a
		// badge background and red button text. Type 3 hides the button and sets another badge.
		// For any other value, none of these views is touched here.
		if (model.promotion_type == 0 || model.promotion_type == 4) {// 普通活动，就不显示和倒计时相关的
			counttimeRly.setVisibility(View.VISIBLE);
			tvPanicBuying.setVisibility(View.VISIBLE);
			counttimeRly.setBackgroundResource(0);
			tvPanicBuying.setBackgroundResource(0);
		} else if (model.promotion_type == 1) {//秒杀活动
			tvPanicBuying.setVisibility(View.VISIBLE);//购买按钮
			counttimeRly.setVisibility(View.VISIBLE);//背景图标
			counttimeRly.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);//时间 图标
			tvPanicBuying.setTextColor(getContext().getResources().getColor(R.color.red_b));
			
		} else if(model.promotion_type == 2){//爆款活动
			tvPanicBuying.setVisibility(View.VISIBLE);
			counttimeRly.setVisibility(View.VISIBLE);
			counttimeRly.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
			tvPanicBuying.setTextColor(getContext().getResources().getColor(R.color.red_b));
		}else if (model.promotion_type == 3) {//仅倒计时
			tvPanicBuying.setVisibility(View.GONE);
			counttimeRly.setVisibility(View.VISIBLE);
			counttimeRly.setBackgroundResource(R.drawable.apk_b2c_tag_jijiang);
		}
		// The button text is set for every promotion type, including type 3, where the button is
		// hidden.
		tvPanicBuying.setText(model.purchase_btn);
		
	}
    
    private void handleGoodsDsicount(TodaySaleItemModel model) {
	    if (PatchProxy.proxy(new Object[] { model }, this, changeQuickRedirect, false, 139, new Class[] { TodaySaleItemModel.class }, Void.TYPE).isSupported) {
		    return;
	    }
	    // A null or empty list hides both tags. One entry fills the first view, which stays hidden
	    // if that text is empty. Two or more entries fill both views, and any beyond the second
	    // are ignored, so ["a","b","c"] shows a and b.
	    if (model.promotion_text_arr != null && model.promotion_text_arr.size() > 0) {
		    if (model.promotion_text_arr.size() == 1) {//单个tag，靠第一个
		    	tvDiscount.setVisibility(View.VISIBLE);
		    	tvDiscount2.setVisibility(View.INVISIBLE);
		    	if (StringUtils.isEmpty(model.promotion_text_arr.get(0))) {//空处理
					tvDiscount.setVisibility(View.INVISIBLE);
				}else {
					tvDiscount.setVisibility(View.VISIBLE);
					tvDiscount.setText(model.promotion_text_arr.get(0));
				}
			}else {
				tvDiscount.setVisibility(View.VISIBLE);//第一个靠左
				tvDiscount2.setVisibility(View.VISIBLE);//第二个靠右
				tvDiscount.setText(model.promotion_text_arr.get(0));
				tvDiscount2.setText(model.promotion_text_arr.get(1));
				LogUtils.d("model.promotion_text_arr.get(1)"+model.promotion_text_arr.get(1));
			}
		} else {
			tvDiscount.setVisibility(View.INVISIBLE);
			tvDiscount2.setVisibility(View.INVISIBLE);
		}
	}
    
    public void handleIvTagsBackGround(TodaySaleItemModel model) {
	    if (PatchProxy.proxy(new Object[] { model }, this, changeQuickRedirect, false, 140, new Class[] { TodaySaleItemModel.class }, Void.TYPE).isSupported) {
		    return;
	    }
	    // The shade starts hidden on each bind; the branches below may show it again.
	    rlOffLineShade.setVisibility(View.GONE);
	    // item_type 3 with sttag_text shows that text without strike-through, and 3 without text,
	    // or 5, hides the view. Every other type shows the struck-through "¥" original_price as
	    // VISIBLE, which replaces the INVISIBLE state handleGoodsPrice set for promotion_type 4.
	    if (model.item_type == 3 && !StringUtils.isEmpty(model.sttag_text)) {//优币自营充值
	    	tvOriginalPrice.setText(model.sttag_text);
			tvOriginalPrice.getPaint().setFlags(0); // 去掉中间横线
			tvOriginalPrice.getPaint().setAntiAlias(true);// 抗锯齿
		} else if(model.item_type == 3 && StringUtils.isEmpty(model.sttag_text)){// 自营充值
			tvOriginalPrice.setVisibility(View.GONE);
		} else if (model.item_type == 5) {// 体验活动
			tvOriginalPrice.setVisibility(View.GONE);
		}else {
			tvOriginalPrice.setVisibility(View.VISIBLE);
			tvOriginalPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice( (model.original_price) + "")));
			tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
			tvOriginalPrice.getPaint().setAntiAlias(true);// 抗锯齿
		}
	    // The shade label starts as sttag_text and the price color as red_b; the sold-out checks
	    // below may change them.
	    tvOffLine.setText(model.sttag_text);
	    tvPrice.setTextColor(getContext().getResources().getColor(R.color.red_b));
	    // item_type 3 never shows the shade. For other types, sttag_type 3 shows it with "已抢光",
	    // and 4 or 6 shows it with the sttag_text label and a black_a price through SkinEngine.
	    // Any other sttag_type hides it.
	    if (model.item_type == 3) {// 自营充值
	    	rlOffLineShade.setVisibility(View.GONE);
		}else {
			if (model.sttag_type == 3) {// 已抢光
				rlOffLineShade.setVisibility(View.VISIBLE);
		    	tvOffLine.setText("已抢光");
			} else if (model.sttag_type == 4 || model.sttag_type == 6) {
				rlOffLineShade.setVisibility(View.VISIBLE);
				SkinEngine.getInstance().setTextColor(getContext().getApplicationContext(), tvPrice,
						R.color.black_a);
			}else {
				rlOffLineShade.setVisibility(View.GONE);
			}
	    	if (model.item_type == 3 && !TextUtils.isEmpty(model.sttag_text)) {// 优币自营充值
				tvOriginalPrice.setText(model.sttag_text);
				tvOriginalPrice.getPaint().setFlags(0); // 去掉中间横线
				tvOriginalPrice.getPaint().setAntiAlias(true);// 抗锯齿
			}
		}
		
	}
    /**
     * 活动类型（1-秒杀 2-爆款 3-即将开抢）
     * @param model
     */
    private void handleCountDownTimerView(TodaySaleItemModel model) {
	    if (PatchProxy.proxy(new Object[] { model }, this, changeQuickRedirect, false, 141, new Class[] { TodaySaleItemModel.class }, Void.TYPE).isSupported) {
		    return;
	    }
	    // Only promotion_type 3 is handled here, and the countdown layout is shown whatever
	    // down_count is. When down_count is above 0, SkinEngine.getInstance().a is given the
	    // miaosha drawable for timer_type 2 and the jijiang drawable otherwise, for the background
	    // that handleGoodsSecondKill set.
	    if (model.promotion_type == 3) {
		    if (model.down_count <= 0) {
		    	
			    counttimeRly.setVisibility(View.VISIBLE);
		    } else {
			    counttimeRly.setVisibility(View.VISIBLE);
				    
			    if (model.timer_type == 2) {//秒杀
		    	SkinEngine.getInstance().a(getContext().getApplicationContext(), counttimeRly, R.drawable.apk_b2c_tag_miaosha);
			    }else {//即将开枪
		    	SkinEngine.getInstance().a(getContext().getApplicationContext(), counttimeRly, R.drawable.apk_b2c_tag_jijiang);
			    }
		    }
				
	    }
	    // Item types 3 and 5 always end with the shade hidden, including a type-5 item whose
	    // sttag_type 3, 4 or 6 made handleIvTagsBackGround show it.
	    if (model.item_type == 3 || model.item_type == 5) {// 自营充值||体验活动,它的倒计时时间当做0倒计时来展示
	    	rlOffLineShade.setVisibility(View.GONE);
	    }
    }

}
