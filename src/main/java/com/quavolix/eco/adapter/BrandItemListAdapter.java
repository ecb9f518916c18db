/*
 * Backs a list that mixes brand rows and sale-item rows, each wrapped in a TodaySaleTempModel
 * whose sortIndex marks the kind (1 for a sale item, 0 for a brand). The constructors and
 * resetData fill brandItems and saleItems, and initLayoutMetrics joins them into displayItems in
 * the order set by the display type. It then computes pixel sizes and refreshes the countdown
 * positions. getView inflates one shared layout for every row and switches its sections by row
 * kind. Binding is split between this adapter and BrandItemAdaperController, and click listeners
 * record statistics and then open a detail screen, web page or item page.
 */
package com.quavolix.eco.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.controller.BrandItemAdaperController;
import com.quavolix.eco.event.GoodRecommendEvent;
import com.quavolix.eco.model.BrandItemModel;
import com.quavolix.eco.model.GoodRecommendModel;
import com.quavolix.eco.model.TodaySaleTempModel;
import com.quavolix.eco.ui.SpecialConcertActivity;
import com.quavolix.eco.ui.TimerController;
import com.quavolix.eco.ui.TodaySaleController;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.ecotae.AliTaeActivityLiftcycleListener;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.model.TodaySaleItemModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 品牌适配器
 */
public class BrandItemListAdapter extends BaseAdapter {

    private static final String TAG = "BrandItemListAdapter";
	
	/**
	 * Display types for initLayoutMetrics and filterDisplayItems, setting which source lists go
	 * into displayItems and in what order.
	 */
	public static final int TYPE_BRAND_ONLY = 0;
	public static final int TYPE_SALE_ONLY = 1;
	public static final int TYPE_SALE_FIRST = 2;
	public static final int TYPE_BRAND_FIRST = 3;

    /**
     * Assigned in initLayoutMetrics and used by getView, the click handlers and
     * refreshTimerPositions, so an instance is unusable until initLayoutMetrics has run, which
     * every constructor and resetData do.
     */
    private Activity activity;
    /**
     * Starts as the padded screen width and a 110dp height, but getView overwrites both for each
     * style-one brand row just before passing them to resizeImage.
     */
    private int itemWidth;
    private int itemHeight;
    private int screenWidth;
    private int horizontalPadding;
    /**
     * Rows actually shown, always built from brandItems and saleItems. getCount, getItem and every
     * position passed to getView index into this list.
     */
    private List<TodaySaleTempModel> displayItems = new ArrayList<TodaySaleTempModel>();
    /**
     * Brand rows with sortIndex 0, kept apart from sales so filterDisplayItems can rebuild
     * displayItems without reloading data.
     */
    private List<TodaySaleTempModel> brandItems = new ArrayList<TodaySaleTempModel>();
    /**
     * Sale rows with sortIndex 1. The container click handler indexes this list with a sale-only
     * position, not a display position.
     */
    private List<TodaySaleTempModel> saleItems = new ArrayList<TodaySaleTempModel>();
    /**
     * Passed to the controller's slogan binding together with recommendList, and wrapped into the
     * event posted when the recommend layout is closed. Both are set from outside through their
     * setters.
     */
    private GoodRecommendModel goodRecommend;
    private List<TodaySaleTempModel> recommendList;
    private BrandItemAdaperController brandController;
    private int imageHeight;
    private int columnWidth;
    private int halfColumnWidth;
    private int spacing;
    private int titleTextSize;
    private int tagHeight;
    private int bottomHeight;
    private int extraHeight;
    /**
     * Equals brandItems.size() after each initLayoutMetrics. Used to turn a display position into
     * a sale index and to find the last brand row.
     */
    private int brandCount = 0;
    /**
     * Count of sale items with sttag_type 5, rebuilt by buildSaleItems and subtracted from click
     * positions in the statistics events.
     */
    private int todayTagCount = 0;

	/**
	 * Count of sale items with promotion_type 4, rebuilt by buildSaleItems and also subtracted
	 * from click positions when reporting.
	 */
	private int groupBuyCount= 0;
	/**
	 * Appended as the source query parameter to web redirect URLs and passed to AliTaeUtil.
	 * Defaults to an empty string until setSource is called.
	 */
	private String source = "";

    // 需要倒计时的位置
    private ArrayList<Integer> timerPositions = new ArrayList<Integer>();

	/**
	 * Wraps raw brand and sale models into TodaySaleTempModel rows, then lays them out according
	 * to displayType. Null lists are treated as empty.
	 */
	public BrandItemListAdapter(List<BrandItemModel> brandItemList, List<TodaySaleItemModel> items, Activity context, int displayType) {
		// On a new instance the field is always null, so the controller is always created here.
		// The second constructor creates it as well, since getView for a sale row calls the
		// controller.
		if (brandController == null) {
			brandController = new BrandItemAdaperController(context);
		}
		// On a fresh instance the lists are already empty, so these clears only matter if the body
		// is ever reused, as resetData does.
		brandItems.clear();
		saleItems.clear();
		displayItems.clear();
		if (brandItemList != null) {
			for (int i = 0; i < brandItemList.size(); ++i) {
				TodaySaleTempModel itemModel = new TodaySaleTempModel();
				// sortIndex 0 marks a brand row. getView, bindPromotionTag, hasActiveTimer and
				// refreshTimerPositions all branch on sortIndex == 1, so any other value is
				// handled as a brand.
				itemModel.sortIndex = 0;
				itemModel.brandItem = brandItemList.get(i);
				brandItems.add(itemModel);
			}
		}
		// Must come before initLayoutMetrics, which copies saleItems into displayItems.
		buildSaleItems(items);
		initLayoutMetrics(context, displayType);
	}

	/**
	 * Takes rows that are already wrapped, so sortIndex must already be set by the caller.
	 * buildSaleItems is not called here, so todayTagCount and groupBuyCount stay 0 and no
	 * isVisible flags are set.
	 */
	public BrandItemListAdapter(List<TodaySaleTempModel> brandTempList, List<TodaySaleTempModel> saleTempList, Activity context, int displayType,
			int mode) {
		brandController = new BrandItemAdaperController(context);
		brandItems.clear();
		saleItems.clear();
		displayItems.clear();
		if (brandTempList != null) {
			// The wrapper objects are shared with the caller's lists, so later changes to them
			// show in this adapter.
			brandItems.addAll(brandTempList);
		}
		if (saleTempList != null) {
			saleItems.addAll(saleTempList);
		}
		initLayoutMetrics(context, displayType);
	}

	/**
	 * Replaces all data in place, in the same steps as the first constructor, so the list view can
	 * keep this adapter instance. The caller still has to call notifyDataSetChanged, since
	 * initLayoutMetrics does so only when it zeroes countdowns while offline.
	 */
	public void resetData(Activity context, List<BrandItemModel> brandItemList, List<TodaySaleItemModel> items, int displayType) {
		brandItems.clear();
		saleItems.clear();
		displayItems.clear();
		if (brandItemList != null) {
			for (int i = 0; i < brandItemList.size(); ++i) {
				TodaySaleTempModel itemModel = new TodaySaleTempModel();
				itemModel.sortIndex = 0;
				itemModel.brandItem = brandItemList.get(i);
				brandItems.add(itemModel);
			}
		}
		buildSaleItems(items);
		initLayoutMetrics(context, displayType);
	}

	/**
	 * Wraps each sale item with sortIndex 1 and counts the sttag_type 5 and promotion_type 4 items
	 * for later position arithmetic. A null list returns before the counters are reset.
	 */
	private void buildSaleItems(List<TodaySaleItemModel> items) {
		if (items == null) {
			return;
		}
		// Reset here because the counts are totals over the whole new list and are recomputed from
		// scratch on every call.
		todayTagCount = 0;
		groupBuyCount = 0;
    	Log.e("AAA","sList size:" + items.size());
		for (int i = 0; i < items.size(); ++i) {
			TodaySaleTempModel itemModel = new TodaySaleTempModel();
			itemModel.sortIndex = 1;
			itemModel.item = items.get(i);
            // Counts feed the position offsets in bindClickListeners, which subtract them from the
            // sale index before reporting.
            if (itemModel.item.sttag_type == 5) {
            	todayTagCount++;
            }
			if (itemModel.item.promotion_type == 4){
				groupBuyCount ++;
			}
			// Only from index 11 onward: an item is flagged visible when it does not have
			// sttag_type 5 and the item right before it does. For example, type 5 at index 11 and
			// type 0 at index 12 makes index 12 visible. Indices 0 to 10 keep whatever flag they
			// already had.
			if (i > 10){
				if (itemModel.item.sttag_type != 5 && items.get(i -1).sttag_type == 5){
					itemModel.item.setIsVisible(true);
				}else{
					itemModel.item.setIsVisible(false);
				}
			}
			// Items are stored in input order. bindPromotionTag's neighbour checks depend on that
			// order surviving into displayItems.
			saleItems.add(itemModel);
		}
	}

	/**
	 * Appends to displayItems without clearing it, so every caller clears it first. It then
	 * derives all pixel sizes from the screen width and density.
	 */
	private void initLayoutMetrics(Activity context, int displayType) {
		// Type 0 shows only brands, type 1 only sales, type 2 sales then brands, and any other
		// value brands then sales.
		if (displayType == TYPE_BRAND_ONLY) {
			displayItems.addAll(brandItems);
		} else if (displayType == TYPE_SALE_ONLY) {
			displayItems.addAll(saleItems);
		} else if (displayType == TYPE_SALE_FIRST) {
			displayItems.addAll(saleItems);
			displayItems.addAll(brandItems);
		} else {
			displayItems.addAll(brandItems);
			displayItems.addAll(saleItems);
		}
        // activity has to be set before refreshTimerPositions below, which passes it to the
        // network check.
        activity = context;
        horizontalPadding = DeviceUtils.dip2px(activity.getApplicationContext(), 10);
        screenWidth = DeviceUtils.getScreenWidth(activity.getApplicationContext());
        itemWidth = screenWidth - (horizontalPadding * 2);
        itemHeight = DeviceUtils.dip2px(activity.getApplicationContext(), 110);
        spacing = DeviceUtils.dip2px(activity.getApplicationContext(), 6);
        // Two-thirds of the inner width after subtracting the gap between columns, with the
        // multiply done before the integer divide. For example, a 1080px screen, 30px padding and
        // 18px spacing gives (1080 - 60 - 18) * 2 / 3 = 668.
        columnWidth = (screenWidth - (horizontalPadding * 2) - spacing) * 2 / 3;
        // Size of the two stacked right-hand images in style two, so two of them fill the left
        // image's height. For example, 668 / 2 = 334.
        halfColumnWidth = columnWidth / 2;
        imageHeight = DeviceUtils.dip2px(activity.getApplicationContext(), 150);
        titleTextSize = context.getResources().getDimensionPixelOffset(R.dimen.text_size_s);
        tagHeight = DeviceUtils.dip2px(activity.getApplicationContext(), 45);
        bottomHeight = DeviceUtils.dip2px(activity.getApplicationContext(), 105);
        refreshTimerPositions();
        // brandCount is taken from brandItems, not from displayItems. getView uses it to turn a
        // row position into a sale-only index, which it does only when brands come before sales.
        brandCount = brandItems.size();
    }

    /**
     * Returns the live list rather than a copy, so callers that change it change what the adapter
     * shows.
     */
    public List<TodaySaleTempModel> getDisplayItems() {
        return displayItems;
    }

    public List<TodaySaleTempModel> getBrandItems() {
        return brandItems;
    }

	/**
	 * The position argument does not affect the result.
	 */
	public void showBrandOnly(int position) {
		filterDisplayItems(TYPE_BRAND_ONLY);
	}

	public void showSaleOnly() {
		filterDisplayItems(TYPE_SALE_ONLY);
	}

	public void showAll() {
		filterDisplayItems(TYPE_SALE_FIRST);
	}

	/**
	 * Rebuilds displayItems from the two source lists. Any type other than TYPE_BRAND_ONLY or
	 * TYPE_SALE_ONLY, TYPE_SALE_FIRST included, puts brands before sales. brandCount is not
	 * recomputed here.
	 */
	public void filterDisplayItems(int displayType) {
		displayItems.clear();
		if (displayType == TYPE_BRAND_ONLY) {
			displayItems.addAll(brandItems);
		} else if (displayType == TYPE_SALE_ONLY) {
			displayItems.addAll(saleItems);
		} else {
			displayItems.addAll(brandItems);
			displayItems.addAll(saleItems);
		}
		// refreshTimerPositions then rescans the new displayItems and may call
		// notifyDataSetChanged again if the device is offline.
		notifyDataSetChanged();
		refreshTimerPositions();
	}

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever filterDisplayItems reorders or
        // filters the rows.
        return position;
    }

    /**
     * 获取位置
     * 
     * @param id
     *            品牌ID或商品ID
     * @param flag
     *            3:品牌 2:商品
     * @return int
     */
    public int findItemPosition(int id, int flag) {
        // Linear scan returning the first display position whose brand_area_id (flag 3) or item id
        // (flag 2) equals id. Any other flag, or no match, gives -1. Rows of the other kind are
        // skipped through the null checks.
        for (int i = 0; i < displayItems.size(); i++) {
            boolean ok = false;
			if (flag == 3) {
				if (displayItems.get(i) != null) {
					if (displayItems.get(i).getBrandItem() != null) {
						ok = displayItems.get(i).getBrandItem().brand_area_id == id;
					}
				}
			} else if (flag == 2) {
				if (displayItems.get(i) != null) {
					if (displayItems.get(i).getItem() != null) {
						ok = displayItems.get(i).getItem().id == id;
					}
				}
			}
            if (ok) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 for an empty list or a brand row, otherwise the sale item's sttag_type. A
     * non-empty list with pos out of range throws IndexOutOfBoundsException.
     */
    public int getSttagType(int pos) {
        // 判断列表是否为空
        if (displayItems == null || displayItems.size() == 0) {
            return -1;
        }
        int sttagType = -1;
        // The pos bounds are not checked, only emptiness.
        TodaySaleTempModel temp = displayItems.get(pos);
        TodaySaleItemModel model = temp.getItem();
        // 判断是否是商品
        if (model == null) {
            return sttagType;
        }
        return model.sttag_type;

    }

	/**
	 * Only affects URLs and item pages opened by clicks bound after the value is set, since the
	 * handlers read the field when they run.
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Every row uses the same layout, so a recycled view can hold either kind. Each branch has to
	 * reset every view whose visibility or text it depends on.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

		LogUtils.debug(TAG,"getView position:" + position);

        ViewHolder viewHolder;
        // View holder pattern: views are looked up once per inflated row and reused through the
        // tag on later binds.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.today_sale_area_style_1, null);
            viewHolder = new ViewHolder();
            viewHolder.bindStyleOneViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TodaySaleTempModel adapterModel = displayItems.get(position);

		// sortIndex 1 means a sale item, anything else a brand row.
		if (adapterModel.sortIndex == 1) {
			// 商品
			viewHolder.showLoading();
			try {
                TodaySaleItemModel itemModel = adapterModel.item;
				{
					bindPromotionTag(viewHolder, position, itemModel);
					brandController.layoutPicture(viewHolder, itemModel, imageHeight);
					brandController.bindPromotionImages(viewHolder, itemModel, tagHeight, bottomHeight);
                    // An item with id 0 or below keeps its space but is drawn invisible, so the
                    // list height does not change.
                    if (itemModel.id > 0) {
                        viewHolder.baseLayout.setVisibility(View.VISIBLE);
                        // Receives both lists and the recommend data so the controller can decide
                        // the slogan and recommend sections from the row's neighbours.
                        brandController.bindSloganState(brandItems, displayItems, goodRecommend, recommendList, viewHolder, itemModel, position);
                        brandController.bindItem(viewHolder, itemModel, position);
						// When a brand is at display position 0, sale rows come after brandCount
						// brands, so subtracting brandCount gives the index into saleItems. For
						// example, with 3 brands, display row 5 maps to saleItems index 2. When
						// sales come first, the display position already equals the sale index.
						if (position >= brandCount && displayItems.get(0).sortIndex != 1) {
							bindClickListeners(viewHolder, itemModel, position - brandCount);
						} else {
							bindClickListeners(viewHolder, itemModel, position);
						}
						// Runs after bindItem so the countdown visibility set here wins over
						// anything bindItem set on the same views.
						bindCountdown(viewHolder, itemModel, position);
						brandController.bindItemCountMsg(viewHolder, itemModel);
					} else {
						// 隐藏商品内容
						viewHolder.baseLayout.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
            // 品牌
            BrandItemModel model = adapterModel.brandItem;
            LogUtils.debug(TAG,"area_style:" + model.area_style);
			// Style 1 is a single wide picture. Style 2 is one large picture on the left and two
			// small ones on the right.
			if (model.area_style == 1) {
				viewHolder.showStyleOne();

                if (model.isShowShangxin && !StringUtils.isNull(model.shangxinName)) {
                    viewHolder.shangxinText.setText(model.shangxinName);
                    viewHolder.shangxinLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.shangxinLayout.setVisibility(View.GONE);
                }
				// 头部
				viewHolder.headerDesc.setText(model.remain_time);
				viewHolder.headerTitle.setText(model.name);
				if (StringUtils.isNull(model.description)) {
					viewHolder.headerDiscount.setVisibility(View.GONE);
				} else {
					viewHolder.headerDiscount.setVisibility(View.VISIBLE);
					viewHolder.headerDiscount.setText(model.description);
				}
				
				// 左上角标签
				if(model.tag_icons.size()>0){
					viewHolder.leftUpTag1.setVisibility(View.GONE);
					viewHolder.leftUpTag2.setVisibility(View.GONE);
					if (model.tag_icons.size() == 1) {
						// 只有一个左上角标签
						if (StringUtils.isNull(model.tag_icons.get(0))) {
							viewHolder.leftUpTagImage1.setVisibility(View.GONE);
						} else {
							viewHolder.leftUpTagImage1.setVisibility(View.VISIBLE);
							// The icon's width and height come from its URL, so the view is
							// resized before the image loads. requestLayout applies the new size.
							int[] arr = UrlUtil.getIconSize(model.tag_icons.get(0));
							viewHolder.leftUpTagImage1.getLayoutParams().width=arr[0];
							viewHolder.leftUpTagImage1.getLayoutParams().height=arr[1];
							viewHolder.leftUpTagImage1.requestLayout();
							ImageLoader.getInstance().displayImage(activity.getApplicationContext(), viewHolder.leftUpTagImage1, model.tag_icons.get(0), 0, 0,
							        0, 0, false, 0, 0, null);
						}
						viewHolder.leftUpTagImage2.setVisibility(View.GONE);
						
					} else {
						// 显示两个图片
						viewHolder.leftUpTagImage1.setVisibility(View.VISIBLE);
						viewHolder.leftUpTagImage2.setVisibility(View.VISIBLE);
						
						int[] arr = UrlUtil.getIconSize(model.tag_icons.get(0));
        				viewHolder.leftUpTagImage1.getLayoutParams().width=arr[0];
        				viewHolder.leftUpTagImage1.getLayoutParams().height=arr[1];
						viewHolder.leftUpTagImage1.requestLayout();
						
						int[] arr2 = UrlUtil.getIconSize(model.tag_icons.get(1));
						viewHolder.leftUpTagImage2.getLayoutParams().width=arr2[0];
						viewHolder.leftUpTagImage2.getLayoutParams().height=arr2[1];
						viewHolder.leftUpTagImage2.requestLayout();
						
						ImageLoader.getInstance().displayImage(activity.getApplicationContext(), viewHolder.leftUpTagImage1, model.tag_icons.get(0), 0, 0, 0, 0, false, 0, 0, null);
						ImageLoader.getInstance().displayImage(activity.getApplicationContext(), viewHolder.leftUpTagImage2, model.tag_icons.get(1), 0, 0, 0, 0, false, 0, 0, null);
					}
				}else{
					//左上角文字标签
					viewHolder.leftUpTagImage1.setVisibility(View.GONE);
					viewHolder.leftUpTagImage2.setVisibility(View.GONE);
					
					// Text tags are used only when there are no icon tags. With more than two
					// entries, only the first two are shown.
					if (model.tag.size() == 0) {
						// 没有左上角标签
						viewHolder.leftUpTag1.setVisibility(View.GONE);
						viewHolder.leftUpTag2.setVisibility(View.GONE);
					} else if (model.tag.size() == 1) {
						// 只有一个左上角标签
						if (StringUtils.isNull(model.tag.get(0))) {
							viewHolder.leftUpTag1.setVisibility(View.GONE);
						} else {
							viewHolder.leftUpTag1.setText(model.tag.get(0));
							viewHolder.leftUpTag1.setVisibility(View.VISIBLE);
						}
						viewHolder.leftUpTag2.setVisibility(View.GONE);
					} else {
						// 显示两个标签
						viewHolder.leftUpTag1.setText(model.tag.get(0));
						viewHolder.leftUpTag2.setText(model.tag.get(1));
						viewHolder.leftUpTag1.setVisibility(View.VISIBLE);
						viewHolder.leftUpTag2.setVisibility(View.VISIBLE);
					}
				}

                // 主要图片
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.picImageOne.getLayoutParams();
                // Reads the image's natural size from its URL. A null or wrongly sized array means
                // the size is unknown and a placeholder size is used.
                int[] lpImageWidth = UrlUtil.getImageSize(model.one_item_pic);
                if (lpImageWidth == null || lpImageWidth.length != 2) {
                    // Placeholder case: full width and a fixed 110dp height. These are written
                    // into the shared itemWidth and itemHeight fields that resizeImage reads
                    // below.
                    itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    itemHeight = DeviceUtils.dip2px(activity.getApplicationContext(), 110); // 占位符高度
                    linearParams.width = itemWidth;
                    linearParams.height = itemHeight;
                } else {
                    LogUtils.debug("获取图片宽高为：" + lpImageWidth[0] + "<-->" + lpImageWidth[1]);
                    linearParams.width = screenWidth - (horizontalPadding * 2);
                    // Keeps the aspect ratio at the padded screen width. For example, a 750x300
                    // image at width 1020 gives 1020 * 300 / 750 = 408. The product is formed
                    // before dividing so integer truncation happens only once.
                    linearParams.height = linearParams.width * lpImageWidth[1] / lpImageWidth[0];
                    LogUtils.debug("转换后图片宽高为：" + linearParams.width + "<-->" + linearParams.height);
                    itemWidth = linearParams.width;
                    itemHeight = linearParams.height;
                }
                
				// 人气值
				if (StringUtils.isNull(model.popularity) || model.popularity.equals("0")) {
					viewHolder.popularLayout.setVisibility(View.GONE);
				} else {
					viewHolder.popularLayout.setVisibility(View.VISIBLE);
					viewHolder.popularityText.setText(model.popularity);
				}
				// 自定义标签
				if (StringUtils.isNull(model.custom_tag)) {
					viewHolder.customTagText.setVisibility(View.INVISIBLE);
				} else{
					viewHolder.customTagText.setVisibility(View.VISIBLE);
					viewHolder.customTagText.setText(model.custom_tag);
				}
				
				
				// Uses the itemWidth and itemHeight just computed for this row, so these fields
				// must be set before this call.
				brandController.resizeImage(itemWidth, itemHeight, viewHolder.picImageOne, model.one_item_pic, model);
				// The picture and the header open the same brand detail, with left_item_id as the
				// item to show.
				bindItemClick(model.id, viewHolder.picImageOne, model.brand_area_id, model.activity_id, model.left_item_id, position);
				bindItemClick(model.id, viewHolder.headerOneLayout, model.brand_area_id, model.activity_id, model.left_item_id, position);

			} else if (model.area_style == 2) {
				viewHolder.showStyleTwo();

                if (model.isShowShangxin && !StringUtils.isNull(model.shangxinName)) {
                    viewHolder.shangxinText.setText(model.shangxinName);
                    viewHolder.shangxinLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.shangxinLayout.setVisibility(View.GONE);
                }
				int left_icon_margin = (int) activity.getResources().getDimension(R.dimen.list_icon_height_80);
				int right_icon_margin = (int) activity.getResources().getDimension(R.dimen.space_xxl);

				// 头部分
				bindBrandClick(viewHolder.headerTwoLayout, model, position);
				viewHolder.rightDesc.setText(model.remain_time);
				viewHolder.titleTop.setText(model.name);
				if (StringUtils.isNull(model.description)) {
					// The description is hidden when it is empty and shown again otherwise.
					viewHolder.titleBottom.setVisibility(View.GONE);
				} else {
					viewHolder.titleBottom.setVisibility(View.VISIBLE);
					viewHolder.titleBottom.setText(model.description);
				}
				// Prices go through formatPrice and then subZeroAndDot, and a "¥" sign is placed
				// in front. The left price also gets left_item_tag placed before the sign.
				viewHolder.leftPrice.setText(model.left_item_tag + "¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.left_item_price)));
				viewHolder.rightTopPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.rt_item_price)));
				viewHolder.rightBottomPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.rb_item_price)));

				// 左图
				brandController.resizeImage(columnWidth, columnWidth, viewHolder.leftImage, model.left_item_pic, model);
				bindItemClick(model.id, viewHolder.leftImage, model.brand_area_id, model.activity_id, model.left_item_id, position);

				// 右上图
				brandController.resizeImage(halfColumnWidth, halfColumnWidth, viewHolder.rightTopImage, model.rt_item_pic, model);
				bindItemClick(model.id, viewHolder.rightTopImage, model.brand_area_id, model.activity_id, model.rt_item_id, position);

				// 右下图
				brandController.resizeImage(halfColumnWidth, halfColumnWidth, viewHolder.rightBottomImage, model.rb_item_pic, model);
				bindItemClick(model.id, viewHolder.rightBottomImage, model.brand_area_id, model.activity_id, model.rb_item_id, position);
			}
		}

		// The last row hides its bottom dividers. All other rows turn them back on because the
		// view may be recycled from a former last row.
		if (position + 1 == getCount()) {
			viewHolder.dividerTwo.setVisibility(View.INVISIBLE);
			viewHolder.hideDivider.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.dividerTwo.setVisibility(View.VISIBLE);
			viewHolder.hideDivider.setVisibility(View.VISIBLE);
		}
		if (brandItems != null && brandItems.size() > 0) {
			// 最后一个品牌
            if (adapterModel.sortIndex != 1 && position + 1 == brandCount) {
				viewHolder.dividerOne.setVisibility(View.GONE);
				viewHolder.dividerTwo.setVisibility(View.GONE);
			}
		}

        return convertView;
    }

	/**
	 * Decides the group-buy header and divider for promotion_type 4 items from their neighbours in
	 * displayItems. Other items have all three views hidden.
	 */
	private void bindPromotionTag(ViewHolder viewHolder, int position, TodaySaleItemModel itemModel) {
		if (itemModel != null && itemModel.promotion_type == 4) {
			// 根据上一个item决定是否显示顶部标签
			if (position != 0 && (position - 1 < 0 || displayItems.get(position - 1).sortIndex == 1) && (position - 1 < 0 || (displayItems.get(position - 1).sortIndex != 1 || displayItems.get(position - 1).item.promotion_type == 4))) {
				viewHolder.topTagLayout.setVisibility(View.GONE);
			} else {
				viewHolder.topTagLayout.setVisibility(View.VISIBLE);
			}
			viewHolder.specTagIcon.setVisibility(View.VISIBLE);
			// True when a next row exists, i.e. position + 1 < size. On the last row
			// specHideDivider keeps the visibility it had from its previous bind.
			if (position + 2 <= displayItems.size()) {
				// Brand rows have a null item, so the null check sends them to the hidden-divider
				// branch.
				TodaySaleItemModel nextModel = (TodaySaleItemModel) displayItems.get(position + 1).item;
				if (nextModel != null && nextModel.promotion_type != 4) {
					viewHolder.specHideDivider.setVisibility(View.VISIBLE);
				} else {
					viewHolder.specHideDivider.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.specTagIcon.setVisibility(View.GONE);
			viewHolder.topTagLayout.setVisibility(View.GONE);
			viewHolder.specHideDivider.setVisibility(View.GONE);
		}
	}

    /**
     * 显示商品数量提示
     * 
     * @param viewHolder
     * @param itemModel
     */
    private void bindItemCountMessage(ViewHolder viewHolder, TodaySaleItemModel itemModel) {

        // A non-empty count message takes over the time layout: it is centred, the countdown view
        // is hidden, and the base layout gets a stroked background. Otherwise only the plain
        // background is set.
        if (!TextUtils.isEmpty(itemModel.item_count_msg)) {
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
            viewHolder.timeLayout.setGravity(Gravity.CENTER);
            viewHolder.countdownTimer.setVisibility(View.GONE);
            viewHolder.timeTagText.setVisibility(View.VISIBLE);
            viewHolder.timeTagText.setText(itemModel.item_count_msg);
            viewHolder.timeLayout.setBackgroundColor(activity.getResources().getColor(R.color.new_sepc_dialog_bg));
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.baseLayout, R.drawable.apk_all_white_stroke_selector);
        } else {
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.baseLayout, R.drawable.apk_all_white_selector);
        }
    }

    /**
     * 倒计时
     * 
     * @param viewHolder
     * @param itemModel
     * @param position
     */
	private void bindCountdown(ViewHolder viewHolder, TodaySaleItemModel itemModel, final int position) {
        // promotion_type 3 uses the countTimeLayout/countTimeView pair. All other types use
        // timeLayout/countdownTimer.
        if (itemModel.promotion_type == 3) {
			viewHolder.timeLayout.setVisibility(View.GONE);
			// A finished or negative countdown is still shown, set to 0.
			if (itemModel.down_count <= 0) {
				viewHolder.leftTopTag.setText("结束");
				viewHolder.leftTopTag.setVisibility(View.GONE);
				SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.leftTopTag, R.drawable.apk_bg_b2c_blacktab);
				viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
				viewHolder.countTimeView.setTime(0);
			} else {
				viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
				viewHolder.countTimeView.setTime(itemModel.down_count);
				// timer_type 2 gets the 剩余 label and one background. Any other value gets 距开始 and
				// the other background.
				if (itemModel.timer_type == 2) {
					SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.countTimeLayout, R.drawable.apk_b2c_tag_miaosha);
					viewHolder.timeTagText.setText("剩余");
				} else {
					SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.countTimeLayout, R.drawable.apk_b2c_tag_jijiang);
					viewHolder.timeTagText.setText("距开始");
				}
			}
        } else {

            // timer_type 0 means no countdown for types other than 3. Any nonzero timer_type
            // reaches the visible branch.
            if (itemModel.timer_type == 0) {
				viewHolder.timeLayout.setVisibility(View.GONE);
			} else {
				viewHolder.timeLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);// 靠右,垂直居中
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                viewHolder.countdownTimer.setVisibility(View.VISIBLE);
				viewHolder.leftTopTag.setVisibility(View.GONE);
				viewHolder.timeLayout.setBackgroundColor(activity.getResources().getColor(R.color.count_down_timer_layout_background));
				// Here a count of 0 or below hides the whole time layout instead of showing zero.
				if (itemModel.down_count <= 0) {
					viewHolder.leftTopTag.setText("结束");
					SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.leftTopTag, R.drawable.apk_bg_b2c_blacktab);
					viewHolder.timeLayout.setVisibility(View.GONE);
				} else {
					viewHolder.timeLayout.setVisibility(View.VISIBLE);
					viewHolder.countdownTimer.setTime(itemModel.down_count);
					// timer_type 1 labels the countdown 距开始. Every other nonzero type gets 剩余.
					if (itemModel.timer_type == 1) {
						viewHolder.timeTagText.setText("距开始");
					} else {
						viewHolder.timeTagText.setText("剩余");
					}
				}
			}
        }
    }

    /**
     * True as soon as any displayed sale item has a nonzero down_count and timer_type 1 or 2.
     * Brand rows are skipped through the sortIndex check.
     */
    private boolean hasActiveTimer() {
        for (TodaySaleTempModel temp : getDisplayItems()) {
            if (temp.sortIndex == 1) {
                TodaySaleItemModel itemModel = (TodaySaleItemModel) temp.item;
                // A negative down_count also counts as active, since the test is != 0.
                if (itemModel.down_count != 0 && (itemModel.timer_type == 1 || itemModel.timer_type == 2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据当前列表刷新需要倒计时的item位置
     */
    private void refreshTimerPositions() {
        // Three outcomes: offline stops the timer and zeroes every displayed countdown; online
        // with an active timer records up to four timer positions; otherwise the timer is stopped.
        final List<TodaySaleTempModel> list = getDisplayItems();
        Log.e("BrandItemListAdapter", "isTimerStart());" + hasActiveTimer());
        // With no network, the shared TimerController is stopped and the countdowns are frozen at
        // zero so rows do not show stale times.
        if (!NetWorkStatusUtil.isNetworkAvailable(activity)) {
            TimerController.getInstance().stop();
            for (TodaySaleTempModel temp : list) {
                if (temp.sortIndex == 1) {
                    TodaySaleItemModel itemModel = (TodaySaleItemModel) temp.item;
                    // This changes the shared item models, so the zero stays even after the
                    // display type changes.
                    itemModel.down_count = 0;
                }
            }
            // Redraws so the zeroed counts reach the rows already on screen.
            notifyDataSetChanged();
        } else if (hasActiveTimer()) {
            // Rebuilt from scratch each time because positions change whenever displayItems is
            // refiltered.
            timerPositions.clear();
            for (int i = 0; i < list.size(); i++) {
                TodaySaleTempModel temp = list.get(i);
				if (temp.sortIndex == 1) {
                    TodaySaleItemModel itemModel = (TodaySaleItemModel) temp.item;
                    if (itemModel.timer_type == 1 || itemModel.timer_type == 2) {
                        // At most the first four timer rows in display order are kept. For
                        // example, timers at rows 2, 5, 7, 9 and 12 keep 2, 5, 7 and 9.
                        if (timerPositions.size() < 4) {
                            timerPositions.add(i);
                            LogUtils.debug("倒计时出现位置: " + i);
                        }
                    }
                }
            }
        } else {
            // The timer is stopped here when no displayed item has an active countdown.
            TimerController.getInstance().stop();
        }
    }

	/**
	 * pos is the index among sale rows, and the click handler reads the row from saleItems with
	 * it.
	 */
	private void bindClickListeners(ViewHolder holder, final TodaySaleItemModel item, final int pos) {
        // The recommend icon and the change layout both ask TodaySaleController to load
        // recommendations into this adapter. They differ only in the analytics event they send.
        holder.recommendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TodaySaleController.getInstance().loadGoodRecommend(activity, BrandItemListAdapter.this, false);
                MobclickAgent.onEvent(activity, "zxtm-sqtj");
            }
        });

        // Closing posts a GoodRecommendEvent built from the current goodRecommend with selected
        // set to true, so subscribers on the default EventBus handle the close.
        holder.closeRecommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // goodRecommend is read when the click happens, not when the listener is bound.
                GoodRecommendEvent event = new GoodRecommendEvent(goodRecommend, false);
                event.setSelected(true);
                EventBus.getDefault().post(event);
            }
        });
        holder.changeRecommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(activity, "zxtm-hyp");
                TodaySaleController.getInstance().loadGoodRecommend(activity, BrandItemListAdapter.this, false);
            }
        });

		// Handles a tap on the item: it records statistics, then either opens the brand detail
		// screen or, by redirect_type, a web page or item page.
		holder.containerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(activity, "zxtm-spxq");
				EcoStatisticsManager.getInstance().setCurrentPage("002");
				// The parameter map from buildItemParams is extended with the brand area and, in
				// some branches below, with the redirect URL's query parameters.
				Map abTestExtraData = EcoStatisticsManager.getInstance().buildItemParams(item.id + "");
				abTestExtraData.put("brand_area_id", item.brand_area_id + "");
				// pos must be a valid saleItems index, which the caller ensures by subtracting
				// brandCount when brands come first.
				TodaySaleTempModel temp = saleItems.get(pos);
				// A pendingCount of 1 sends one more event. Its reported index is pos - 1, e.g.
				// pos 3 records index 2.
				if (temp.pendingCount == 1) {
					MobclickAgent.onEvent(activity, "hhtj-sp");
					if (item.redirect_brand_area_id != 0) {
						// The reported index subtracts one more place from pos.
						EcoStatisticsManager.getInstance().recordClick("017000", pos - 1, abTestExtraData);
					} else {
						Map extra = EcoStringUtils.parseUrlParams(item.redirect_url);
						abTestExtraData.putAll(extra);
						EcoStatisticsManager.getInstance().recordClick("017000", pos - 1, abTestExtraData);
					}
				}
				// A nonzero redirect_brand_area_id takes priority over redirect_type and opens the
				// brand detail with the tag "item".
				if (item.redirect_brand_area_id != 0) {
					if (item.sttag_type == 5) {
						MobclickAgent.onEvent(activity,"zxtm-jrsx");
						// Reported positions subtract group-buy items. For example, pos 4 with
						// groupBuyCount 2 sends event suffix 3 and index 2.
						MobclickAgent.onEvent(activity, "jrsx-wz" + (pos + 1 - groupBuyCount));
						EcoStatisticsManager.getInstance().recordClick("012000", pos - groupBuyCount, abTestExtraData);
					} else {
						MobclickAgent.onEvent(activity, "zxtm-lssp");
						MobclickAgent.onEvent(activity, "lssp-wz" + (pos + 1 - todayTagCount));
						EcoStatisticsManager.getInstance().recordClick("013000", pos - groupBuyCount, abTestExtraData);
					}
					SpecialConcertActivity.start(activity, item.redirect_brand_area_id, item.activity_id, 0, "", "item");
				} else if (item.sttag_type != 6) {
					// Without a brand area, sttag_type 6 items only record the statistics above
					// and open nothing. Every other type adds the URL's query parameters before
					// reporting.
					Map extra = EcoStringUtils.parseUrlParams(item.redirect_url);
					abTestExtraData.putAll(extra);
					if (item.sttag_type == 5) {
						MobclickAgent.onEvent(activity, "zxtm-jrsx");
						MobclickAgent.onEvent(activity, "jrsx-wz" +(pos + 1 - groupBuyCount));
						EcoStatisticsManager.getInstance().recordClick(item.promotion_type == 4?"015000":"012000", pos - groupBuyCount, abTestExtraData);
					} else {
						MobclickAgent.onEvent(activity, "zxtm-lssp");
						MobclickAgent.onEvent(activity, "lssp-wz" + (pos + 1 - todayTagCount - groupBuyCount));
						// Group-buy items report their raw pos. Others subtract both counters,
						// e.g. pos 7 with todayTagCount 3 and groupBuyCount 2 reports index 2.
						EcoStatisticsManager.getInstance().recordClick(item.promotion_type == 4?"015000":"013000", item.promotion_type == 4?pos:pos - todayTagCount - groupBuyCount, abTestExtraData);
					}
					// redirect_type 1 and 3 open the same web view. 2 and 4 open the item page,
					// passing 1 or 2 as the flag. Any other value opens nothing.
					if (item.redirect_type == 1) {
						String url = item.redirect_url;
						// The source parameter is added only if "source" appears nowhere in the
						// URL, and "?" or "&" is chosen by whether a query exists. For example,
						// "a/b" becomes "a/b?source=S&tab=item".
						if (!item.redirect_url.contains("source")) {
							if (item.redirect_url.contains("?")) {
								url = item.redirect_url + "&source=" + source;
							} else {
								url = item.redirect_url + "?source=" + source;
							}
						}
						// "&tab=item" is always added, even when the URL has no query yet.
						url += "&tab=item";
						String title = item.shop_type == 1 ? "淘宝商品" : "天猫商品";
						EcoWebViewActivity.enterActivity(activity
                            .getApplicationContext(), url, title, false, true, true, true);
					} else if (item.redirect_type == 2) {
						// For group-buy items, the listener gets the item id as order key before
						// the item page opens. Both branches then make the same call.
						if (item.promotion_type == 4) {
							AliTaeActivityLiftcycleListener.getInstance().setOrderKey(item.id + "");
							AliTaeUtil.openItemPageWithFlag(activity, item.item_id, item.item_shop_type, 1, AliTaeUtil.getPlatformName(item.item_shop_type), source, true);
						} else {
							AliTaeUtil.openItemPageWithFlag(activity, item.item_id, item.item_shop_type, 1, AliTaeUtil.getPlatformName(item.item_shop_type), source, true);
						}
					} else if (item.redirect_type == 3) {
						String url = item.redirect_url;
						if (!item.redirect_url.contains("source")) {
							if (item.redirect_url.contains("?")) {
								url = item.redirect_url + "&source=" + source;
							} else {
								url = item.redirect_url + "?source=" + source;
							}
						}
						url += "&tab=item";
						String title = item.shop_type == 1 ? "淘宝商品" : "天猫商品";
						EcoWebViewActivity.enterActivity(activity
                            .getApplicationContext(), url, title, false, true, true, true);
					} else if (item.redirect_type == 4) {
						if (item.promotion_type == 4) {
							AliTaeActivityLiftcycleListener.getInstance().setOrderKey(item.id + "");
							AliTaeUtil.openItemPageWithFlag(activity, item.item_id, item.item_shop_type, 2, AliTaeUtil.getPlatformName(item.item_shop_type), source, true);
						} else {
							AliTaeUtil.openItemPageWithFlag(activity, item.item_id, item.item_shop_type, 2, AliTaeUtil.getPlatformName(item.item_shop_type), source, true);
						}
                	}
            	}
	        }
	    });
	}

	/**
	 * Fills the sale-item views: slogan state, the flag set by buildSaleItems, title icon, prices,
	 * promotion layout and tip texts, then style labels and the count message.
	 */
	private void bindSaleItem(ViewHolder viewHolder, TodaySaleItemModel itemModel, int position) {
		brandController.bindSloganState(brandItems, displayItems, goodRecommend, recommendList, viewHolder, itemModel, position);
		// isVisible is the flag set in buildSaleItems for the first non-5 item after an sttag_type
		// 5 item.
		if (itemModel.isVisible) {
			viewHolder.missText.setText(EcoController.getInstance(activity).getMissText(activity));
			viewHolder.missText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.missText.setVisibility(View.GONE);
		}
		if (StringUtils.isNull(itemModel.brand_area_tag)) {
			viewHolder.brandItemTag.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.brandItemTag.setText(itemModel.brand_area_tag);
			viewHolder.brandItemTag.setVisibility(View.VISIBLE);
		}

		// shop_type takes priority over sttag_type for the title icon. An sttag_type 5 item with
		// shop_type 1 or 2 gets the shop icon, not the tag.
		if (itemModel.shop_type == 2) {
			SpannableUtil.setIconTitle(activity, viewHolder.titleText, itemModel.name, R.drawable.tmail_icon, "");
		} else if (itemModel.shop_type == 1) {
			SpannableUtil.setIconTitle(activity, viewHolder.titleText, itemModel.name, R.drawable.taobao_icon, "");
		} else if (itemModel.sttag_type == 5) {
			SpannableUtil.setTagTitle(activity, viewHolder.titleText, itemModel.name, "今日", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
		} else {
			viewHolder.titleText.setText(itemModel.name);
		}
		// Group-buy items hide the struck-through original price. Others show it with a
		// strike-through paint flag.
		if (itemModel.promotion_type == 4){
			viewHolder.originalPriceText.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.originalPriceText.setVisibility(View.VISIBLE);
			viewHolder.originalPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + itemModel.original_price)));
			viewHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.originalPriceText.getPaint().setAntiAlias(true);
		}
		viewHolder.priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + itemModel.vip_price)));
		// Each promotion_type sets the visibility of the buy button, count layout, count view and
		// overlay. Types outside 0 to 5 leave them as recycled.
		if(itemModel.promotion_type == 0 || itemModel.promotion_type == 4) {
			viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
			viewHolder.buyButton.setVisibility(View.VISIBLE);
			viewHolder.countTimeLayout.setBackgroundResource(0);
			viewHolder.buyButton.setBackgroundResource(0);
			viewHolder.buyButton.setTextColor(activity.getResources().getColor(R.color.black_b));
			viewHolder.countTimeView.setVisibility(View.GONE);
            ViewUtil.setVisible(false, new View[]{viewHolder.overlayImage});
		} else if (itemModel.promotion_type == 1) {
			// 秒杀
			viewHolder.buyButton.setVisibility(View.VISIBLE);
			viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
			viewHolder.countTimeView.setVisibility(View.GONE);
			viewHolder.countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
			viewHolder.buyButton.setTextColor(activity.getResources().getColor(R.color.red_b));
            ViewUtil.setVisible(false, new View[]{viewHolder.overlayImage});
		} else if (itemModel.promotion_type == 2) {
			// 爆款
			viewHolder.buyButton.setVisibility(View.VISIBLE);
			viewHolder.countTimeView.setVisibility(View.GONE);
			viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
			viewHolder.countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
			viewHolder.buyButton.setTextColor(activity.getResources().getColor(R.color.red_b));
            ViewUtil.setVisible(false, new View[]{viewHolder.overlayImage});
		} else if (itemModel.promotion_type == 3) {
			// 即将开始
			viewHolder.timeLayout.setVisibility(View.GONE);
			viewHolder.buyButton.setVisibility(View.GONE);
			viewHolder.countTimeView.setVisibility(View.VISIBLE);
			viewHolder.countTimeLayout.setVisibility(View.VISIBLE);
			viewHolder.countTimeLayout.setBackgroundResource(R.drawable.apk_b2c_tag_jijiang);
			viewHolder.buyButton.setTextColor(activity.getResources().getColor(R.color.black_b));
            ViewUtil.setVisible(false, new View[]{viewHolder.overlayImage});
		} else if (itemModel.promotion_type == 5){
			// promotion_type 5 is the only branch here that shows overlayImage. The others hide
			// it.
			viewHolder.countTimeLayout.setVisibility(View.GONE);
			viewHolder.buyButton.setVisibility(View.GONE);
			viewHolder.countTimeLayout.setBackgroundResource(0);
			viewHolder.buyButton.setBackgroundResource(0);
			viewHolder.buyButton.setTextColor(activity.getResources().getColor(R.color.black_b));
			viewHolder.countTimeView.setVisibility(View.GONE);
			ViewUtil.setVisible(true, new View[]{viewHolder.overlayImage});
		}
		// The footer image is shown for every promotion type.
		ViewUtil.setVisible(true, new View[]{viewHolder.footerImage});


		viewHolder.buyButton.setText(itemModel.purchase_btn);

		// One entry shows only the first tip, or hides it if it is blank. Two or more show the
		// first two and ignore the rest. A null or empty list hides both.
		if (itemModel.promotion_text_arr != null && itemModel.promotion_text_arr.size() > 0) {
			if (itemModel.promotion_text_arr.size() == 1) {
				viewHolder.tipText1.setVisibility(View.VISIBLE);
				viewHolder.tipText2.setVisibility(View.INVISIBLE);
				if(StringUtils.isNull(itemModel.promotion_text_arr.get(0))){
					viewHolder.tipText1.setVisibility(View.INVISIBLE);
				}else{
					viewHolder.tipText1.setVisibility(View.VISIBLE);
					viewHolder.tipText1.setText(itemModel.promotion_text_arr.get(0));
				}
			} else {
				viewHolder.tipText1.setVisibility(View.VISIBLE);
				viewHolder.tipText2.setVisibility(View.VISIBLE);
				viewHolder.tipText1.setText(itemModel.promotion_text_arr.get(0));
				viewHolder.tipText2.setText(itemModel.promotion_text_arr.get(1));
				LogUtils.debug("model.promotion_text_arr.get(1)"+itemModel.promotion_text_arr.get(1));
			}
		} else {
			viewHolder.tipText1.setVisibility(View.INVISIBLE);
			viewHolder.tipText2.setVisibility(View.INVISIBLE);
		}

		bindStyleLabels(viewHolder, itemModel);
		bindItemCountMessage(viewHolder, itemModel);
	}

	/**
	 * 设置售罄、活动结束样式
	 *
	 * @param viewHolder
	 * @param itemModel
	 */
	public void bindStyleLabels(ViewHolder viewHolder, TodaySaleItemModel itemModel) {
		// Hides the shade and resets the price colour to red first, so a view recycled from a case
		// 6 row does not keep its colours.
		viewHolder.shadeLayout.setVisibility(View.GONE);
		if (StringUtils.isNull(itemModel.sttag_text)) {
			viewHolder.leftTopTag.setVisibility(View.GONE);
		} else {
			viewHolder.leftTopTag.setVisibility(View.GONE);
			viewHolder.leftTopTag.setText(itemModel.sttag_text);
		}
		viewHolder.offLineText.setText(itemModel.sttag_text);
		// Done before the switch so the price is red for every case except 6, which recolours it
		// through SkinEngine.
		viewHolder.priceText.setTextColor(activity.getResources().getColor(R.color.red_b));
		// Sets the buy button colour and tag background per promotion_type. Only cases 4 and 6 end
		// with the shade layout visible.
		switch (itemModel.promotion_type) {
			case 1:
				viewHolder.shadeLayout.setVisibility(View.GONE);
				viewHolder.leftTopTag.setVisibility(View.GONE);
				viewHolder.buyButton.setTextColor(activity.getResources().getColor(R.color.red_b));
				SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
				break;
			case 2:
				viewHolder.leftTopTag.setVisibility(View.GONE);
				viewHolder.shadeLayout.setVisibility(View.GONE);
				viewHolder.buyButton.setTextColor(activity.getResources().getColor(R.color.red_b));
				SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
				break;
			case 3:
				viewHolder.shadeLayout.setVisibility(View.VISIBLE);
				viewHolder.offLineText.setText("已抢光");
				viewHolder.leftTopTag.setVisibility(View.GONE);
				viewHolder.shadeLayout.setVisibility(View.GONE);
				viewHolder.buyButton.setTextColor(activity.getResources().getColor(R.color.black_b));
				SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
				break;
			case 4:
				viewHolder.leftTopTag.setVisibility(View.GONE);
				viewHolder.shadeLayout.setVisibility(View.VISIBLE);
				viewHolder.buyButton.setTextColor(activity.getResources().getColor(R.color.black_b));
				SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
				break;
			case 5:
				viewHolder.leftTopTag.setVisibility(View.GONE);
				viewHolder.shadeLayout.setVisibility(View.GONE);
				viewHolder.buyButton.setTextColor(activity.getResources().getColor(R.color.black_b));
				SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
				break;
			case 6:
				viewHolder.shadeLayout.setVisibility(View.VISIBLE);
				viewHolder.leftTopTag.setVisibility(View.GONE);
				viewHolder.buyButton.setTextColor(activity.getResources().getColor(R.color.black_b));
				SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), viewHolder.priceText, R.color.black_a);
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the brand detail screen for the whole brand, recording a click at the row position.
	 * Unlike bindItemClick, it passes 0 as the item id.
	 */
	private void bindBrandClick(View brandView, final BrandItemModel item, final int pos) {
        brandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "zxtm-pp");
                EcoStatisticsManager.getInstance().setCurrentPage("002");
                Map data =   EcoStatisticsManager.getInstance().buildItemParams(item.id+"");
                data.put("brand_area_id", item.brand_area_id + "");
                data.put("activity_id", item.activity_id + "");
                EcoStatisticsManager.getInstance().recordClick("003000",pos,data);

                EventsUtils.getInstance().trackEvent(activity, "zxtm-pp", -334, "");
                SpecialConcertActivity.start(activity, item.brand_area_id, item.activity_id, 0, "", "brand_area");
            }
        });
    }

	/**
	 * Same statistics as bindBrandClick, but opens the brand detail at item_id, so each picture
	 * can lead to its own item. pos is the display row position.
	 */
	private void bindItemClick(final int id, View itemView, final int brand_area_id, final int activity_id, final int item_id, final int pos) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "zxtm-pp");
                EcoStatisticsManager.getInstance().setCurrentPage("002");
                Map data =   EcoStatisticsManager.getInstance().buildItemParams(id+"");
                data.put("brand_area_id", brand_area_id + "");
                data.put("activity_id", activity_id + "");
                EcoStatisticsManager.getInstance().recordClick("003000",pos,data);

                EventsUtils.getInstance().trackEvent(activity, "zxtm-pp", -334, "");
                SpecialConcertActivity.start(activity, brand_area_id, activity_id, item_id, "", "brand_area");
            }
        });
    }

    /**
     * Plain accessors for the recommend data read by getView and the close handler. The setters do
     * not redraw, so the caller has to notify the adapter.
     */
    public GoodRecommendModel getGoodRecommend() {
        return goodRecommend;
    }

    public void setGoodRecommend(GoodRecommendModel goodRecommend) {
        this.goodRecommend = goodRecommend;
    }

    public List<TodaySaleTempModel> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<TodaySaleTempModel> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * Applies skin backgrounds and text colours to the brand sections and then to the sale section
     * through applySaleSkin. The first exception stops the remaining calls and is printed.
     */
    @SuppressLint("ResourceAsColor")
    private void applyBaseSkin(ViewHolder viewHolder) {
        try {
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.itemLayout, R.drawable.apk_all_white);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.styleOneLayout, R.drawable.apk_all_white);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.shangxinRoot.findViewById(R.id.divider_shangxin), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.shangxinLayout.findViewById(R.id.divider_shangxin), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.shangxinDivider, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), viewHolder.headerTitle, R.color.black_a);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), viewHolder.leftUpTag1, R.color.white_a);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.leftUpTag1, R.drawable.apk_bg_b2c_redad);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), viewHolder.leftUpTag2, R.color.white_a);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.leftUpTag2, R.drawable.apk_bg_b2c_orangead);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.dividerOne, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.popularityIcon, R.drawable.apk_ic_b2c_moods);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), viewHolder.customTagText, R.color.white_a);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.customTagText, R.drawable.apk_bg_b2c_redflag);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.popularLayout, R.drawable.apk_bg_b2c_moods);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), viewHolder.titleTop, R.color.black_a);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.line3Divider, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.line4Divider, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.dividerTwo, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), viewHolder.rightDesc, R.color.colour_b);
            applySaleSkin(activity.getApplicationContext(), viewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skin settings for the sale-item views, using the application context. As in applyBaseSkin,
     * an exception skips the remaining calls in the try block.
     */
    @SuppressLint("ResourceAsColor")
    private void applySaleSkin(Context context, ViewHolder viewHolder) {
        try {
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.shadeLayout, R.color.count_down_timer_layout_background);
           SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.offLineText, R.color.white_a);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.originalPriceText, R.color.black_b);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.titleText, R.color.black_a);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.buyButton, R.color.black_b);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.divider, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.tipText1, R.drawable.red_round_stroke);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.tipText2, R.drawable.red_round_stroke);

            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.timeLayout, R.color.count_down_timer_layout_background);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.timeTagText, R.color.white_a);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.infoLayout, R.drawable.apk_all_white_selector);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.shangxinRedImage, R.drawable.apk_ic_mark);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), viewHolder.hideDivider, R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), viewHolder.tipText1, R.color.red_b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds every view of the shared row layout. getView fills it once per inflated view, and the
     * show methods switch between the sale section and the two brand styles.
     */
    public class ViewHolder {

        /** 基础数据 */
        public TextView titleText;
        public TextView priceText;
        public TextView originalPriceText;
        public RelativeLayout baseLayout;
        public LinearLayout saleItemLayout, infoLayout;
        public TextView offLineText;
        public LoaderImageView footerImage;
        public LoaderImageView overlayImage;
        /** 品牌 */
        public TextView brandTitle;
        public View shangxinDividerTop;
        public RelativeLayout shangxinRoot;
        /** 容器 */
        public LinearLayout containerLayout;
        TextView rightDesc;// 右边头部描述
        RelativeLayout shangxinLayout;
        ImageView shangxinRedIcon;
        public ImageView shangxinRedImage;
        TextView shangxinText;
        public TextView closeRecommendText, changeRecommendText, recommendEndText;
        View shangxinDivider;
        /** 主要图片 */
        public LoaderImageView picImage;
		public TextView brandItemTag;
        public TextView leftTopTag;
		public TextView missText;
		public View divider;
        public RelativeLayout shadeLayout;
		public RelativeLayout closeRecommendLayout;
        public LinearLayout changeRecommendLayout;
        public RelativeLayout recommendFooter;
        public View recommendDivider;
		public LinearLayout timeLayout;
        public TextView tipText1;
        public TextView tipText2;
        public TextView buyButton;
        public LoaderImageView sloganImage;
        public ImageView recommendIcon;
        public TextView timeTagText;
        public CountDownTimerView countdownTimer;
        public LinearLayout countTimeLayout;
        public CountDownTimerView countTimeView;
		public View specTagIcon, specHideDivider;
		public LinearLayout topTagLayout;
		/** 底部分割条 */
        public View hideDivider;
        public LinearLayout itemCountLayout;
        public TextView itemCountText;

		/** 样式一 */
        LinearLayout styleOneLayout;

        // 头部1
        LinearLayout itemLayout;
        RelativeLayout headerOneLayout;
        TextView headerTitle;
        TextView headerDiscount;
        TextView headerDesc;
        // 主要图片1
        RelativeLayout picturesOneLayout;
		LinearLayout leftUpTagLayout;
		TextView leftUpTag1;// 第一个左上角标签
		TextView leftUpTag2;// 第二个左上角标签
		LoaderImageView leftUpTagImage1;// 第一个左上角标签图片
		LoaderImageView leftUpTagImage2;// 第二个左上角标签图片
        LoaderImageView picImageOne;
        TextView popularityText;
        ImageView popularityIcon;
        TextView customTagText;
        LinearLayout popularLayout;
        View dividerOne;

        /** 样式二 */
        // 头部2
        RelativeLayout headerTwoLayout;
        TextView titleTop;
        TextView titleBottom;
        LinearLayout picturesTwoLayout;
        RelativeLayout leftLayout;
        LoaderImageView leftImage;
        TextView leftPrice;
        View line3Divider;
        LinearLayout rightLayout;
        RelativeLayout rightTopLayout;
        LoaderImageView rightTopImage;
        TextView rightTopPrice;
        View line4Divider;
        RelativeLayout rightBottomLayout;
        LoaderImageView rightBottomImage;
        TextView rightBottomPrice;
        View dividerTwo;

        /**
         * Looks up the sale-item and recommend views. It is called from bindStyleOneViews, so one
         * holder has the views for every row kind.
         */
        public void bindCommonViews(View convertView) {
			topTagLayout = (LinearLayout) convertView.findViewById(R.id.t3_ll_new_spec_top_tag);
			specTagIcon = convertView.findViewById(R.id.t3_new_spec_tag_iv);
			specHideDivider = convertView.findViewById(R.id.t3_new_spec_hide_divider);

			saleItemLayout = (LinearLayout) convertView.findViewById(R.id.t3_ly);
            infoLayout = (LinearLayout) convertView.findViewById(R.id.t3_infoly);
            offLineText = (TextView) convertView.findViewById(R.id.t3_tv_off_line);

            containerLayout = (LinearLayout) convertView.findViewById(R.id.t3_llContainer);
            baseLayout = (RelativeLayout) convertView.findViewById(R.id.t3_ll_adapter_base_rly);
            shangxinRoot = (RelativeLayout) convertView.findViewById(R.id.t3_rl_shangxin);
            shadeLayout = (RelativeLayout) convertView.findViewById(R.id.t3_rl_shade);
            picImage = (LoaderImageView) convertView.findViewById(R.id.t3_iv_image_pic);

            leftTopTag = (TextView) convertView.findViewById(R.id.t3_tvTagsLeftTop);
			brandItemTag = (TextView) convertView.findViewById(R.id.t3_brand_item_tag);
			divider = convertView.findViewById(R.id.t3_divider);
			shangxinDividerTop = convertView.findViewById(R.id.t3_shangxin_divider);

			recommendIcon = (ImageView) convertView.findViewById(R.id.t3_good_recommend);
			closeRecommendLayout = (RelativeLayout) convertView.findViewById(R.id.t3_close_good_recommend);
            changeRecommendLayout= (LinearLayout) convertView.findViewById(R.id.t3_good_recommend_change);
            recommendFooter = (RelativeLayout) convertView.findViewById(R.id.t3_good_recommend_footer);
            recommendDivider = convertView.findViewById(R.id.t3_good_recommend_divider);
            closeRecommendText = (TextView) convertView.findViewById(R.id.close_good_recommend_text);
            changeRecommendText = (TextView) convertView.findViewById(R.id.good_recommend_change_text);
            recommendEndText = (TextView) convertView.findViewById(R.id.t3_good_recommend_end);

            sloganImage = (LoaderImageView) convertView.findViewById(R.id.t3_slogan);
            hideDivider = convertView.findViewById(R.id.t3_hide_divider);

            titleText = (TextView) convertView.findViewById(R.id.t3_title);
            priceText = (TextView) convertView.findViewById(R.id.t3_price);
            originalPriceText = (TextView) convertView.findViewById(R.id.t3_original_price);
            tipText1 = (TextView) convertView.findViewById(R.id.t3_product_tip_tv1);
            tipText2 = (TextView) convertView.findViewById(R.id.t3_product_tip_tv2);
            buyButton = (TextView) convertView.findViewById(R.id.t3_panic_buying_btv);
            brandTitle = (TextView) convertView.findViewById(R.id.t3_brand_title);
			missText = (TextView) convertView.findViewById(R.id.t3_miss_text);

            timeLayout = (LinearLayout) convertView.findViewById(R.id.rl_time);
			timeTagText = (TextView) convertView.findViewById(R.id.tvTimeTags);
            countdownTimer = (CountDownTimerView) convertView.findViewById(R.id.countdown_timer);

            countTimeLayout = (LinearLayout) convertView.findViewById(R.id.counttime_rly);
            countTimeView = (CountDownTimerView) convertView.findViewById(R.id.counttime_ctv);
			// The count view's text style is set once when the view is inflated, and not again on
			// each bind.
			countTimeView.setTextStyle(R.color.count_time_color, R.dimen.count_timer_textsize_12);

            itemCountLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_count);
            itemCountText = (TextView) convertView.findViewById(R.id.tv_item_count);
        }

        private void bindExtraViews(View view) {
        }

        /**
         * Shows the single-picture brand style and hides style two and the sale section. getView
         * later hides dividerTwo again on the last row.
         */
        public void showStyleOne() {
            styleOneLayout.setVisibility(View.VISIBLE);
            headerTwoLayout.setVisibility(View.GONE);
            picturesTwoLayout.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.VISIBLE);
            dividerOne.setVisibility(View.GONE);
            headerOneLayout.setVisibility(View.VISIBLE);
            picturesOneLayout.setVisibility(View.VISIBLE);
            saleItemLayout.setVisibility(View.GONE);
            shangxinDividerTop.setVisibility(View.GONE);
        }

        public void showStyleTwo() {
            styleOneLayout.setVisibility(View.VISIBLE);
            headerTwoLayout.setVisibility(View.VISIBLE);
            picturesTwoLayout.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(View.VISIBLE);
            headerOneLayout.setVisibility(View.GONE);
            picturesOneLayout.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
            saleItemLayout.setVisibility(View.GONE);
            shangxinDividerTop.setVisibility(View.GONE);
        }
        /**
         * Despite its name, this switches the row to the sale-item section, hiding both brand
         * styles. shangxinDividerTop keeps whatever it had from its previous bind.
         */
        public void showLoading() {
            styleOneLayout.setVisibility(View.GONE);
            headerTwoLayout.setVisibility(View.GONE);
            picturesTwoLayout.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            headerOneLayout.setVisibility(View.GONE);
            picturesOneLayout.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
            saleItemLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Looks up the brand-style views and then, through bindCommonViews, the sale views, so
         * getView needs only this one call.
         */
        private void bindStyleOneViews(View convertView) {
            styleOneLayout = (LinearLayout) convertView.findViewById(R.id.brand_item_style1);
            itemLayout = (LinearLayout) convertView.findViewById(R.id.brand_item_ly);
            headerOneLayout = (RelativeLayout) convertView.findViewById(R.id.brand_item_header_one);
            headerTitle = (TextView) convertView.findViewById(R.id.brand_item_header_title);
            headerDiscount = (TextView) convertView.findViewById(R.id.brand_item_header_discount);
            headerDesc = (TextView) convertView.findViewById(R.id.brand_item_header_des);
            picturesOneLayout = (RelativeLayout) convertView.findViewById(R.id.brand_item_pictures_one);
			leftUpTagLayout= (LinearLayout) convertView.findViewById(R.id.left_up_tag);
			leftUpTag1 = (TextView) convertView.findViewById(R.id.left_up_tag_1);
			leftUpTag2= (TextView) convertView.findViewById(R.id.left_up_tag_2);
			leftUpTagImage1= (LoaderImageView) convertView.findViewById(R.id.left_up_tag_img1);
			leftUpTagImage2= (LoaderImageView) convertView.findViewById(R.id.left_up_tag_img2);
            picImageOne = (LoaderImageView) convertView.findViewById(R.id.pic);
            dividerOne = convertView.findViewById(R.id.divider_item_one);
            popularityText = (TextView) convertView.findViewById(R.id.ren_qi);
            popularityIcon = (ImageView) convertView.findViewById(R.id.ren_qi_tip);
            customTagText = (TextView) convertView.findViewById(R.id.choazhi);
            popularLayout = (LinearLayout) convertView.findViewById(R.id.popular_ly);
            headerTwoLayout = (RelativeLayout) convertView.findViewById(R.id.brand_item_header_two);
            titleTop = (TextView) convertView.findViewById(R.id.title_top);
            titleBottom = (TextView) convertView.findViewById(R.id.title_bottom);
            picturesTwoLayout = (LinearLayout) convertView.findViewById(R.id.brand_item_pictures_two);
            leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left);
            leftImage = (LoaderImageView) convertView.findViewById(R.id.rl_left_iv);
            leftPrice = (TextView) convertView.findViewById(R.id.left_price_tv);
            line3Divider = convertView.findViewById(R.id.line3);
            rightLayout = (LinearLayout) convertView.findViewById(R.id.right);
            rightTopLayout = (RelativeLayout) convertView.findViewById(R.id.right1);
            rightTopImage = (LoaderImageView) convertView.findViewById(R.id.right_1_iv);
            rightTopPrice = (TextView) convertView.findViewById(R.id.right_top_price_tv);
            line4Divider = convertView.findViewById(R.id.line4);
            rightBottomLayout = (RelativeLayout) convertView.findViewById(R.id.right2);
            rightBottomImage = (LoaderImageView) convertView.findViewById(R.id.right_2_iv_2);
            rightBottomPrice = (TextView) convertView.findViewById(R.id.right_bottom_price_tv);
            dividerTwo = convertView.findViewById(R.id.divider_item_two);
            rightDesc = (TextView) convertView.findViewById(R.id.title_right_des);
            shangxinLayout = (RelativeLayout) convertView.findViewById(R.id.rl_shangxin);
            shangxinRedIcon = (ImageView) convertView.findViewById(R.id.iv_shangxin_red);
            shangxinRedImage = (ImageView) convertView.findViewById(R.id.t3_iv_shangxin_red);
            shangxinText = (TextView) convertView.findViewById(R.id.tv_shagnxin);
            shangxinDivider = convertView.findViewById(R.id.divider_shangxin);
            // Called last so that all holder fields are set before the holder is used in getView.
            bindCommonViews(convertView);
            bindExtraViews(convertView);

        }
    }
}
