/*
 * Renders a list of brand-sale rows, each drawn in one of two layouts chosen by the model's
 * area_style, and tracks how often each row is shown. getView reuses a ViewHolder that caches
 * every view for both layouts, then applies the skin and fills either the single-picture layout or
 * the large-plus-two-small picture layout. Click listeners on pictures and headers report a
 * statistics event and then start SpecialConcertActivity. Every getView call adds one to the row
 * model's exposure count, and collectExposureRecords gathers the positive counts and resets them
 * to zero. The fields itemWidth and itemHeight are shared across rows and rewritten while each
 * single-picture row is bound.
 */
package com.quavolix.eco.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.BrandItemModel;
import com.quavolix.eco.ui.SpecialConcertActivity;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 活动列表用的适配器
 * 支持两种专场样式
 */
public class HuodongListAdapter extends BaseAdapter {

	/**
	 * Log tag used by the debug lines in getView.
	 */
	private static final String TAG = "BrandItemListAdapter";
	/**
	 * The constructor replaces this list with the caller's own list, so the caller and adapter
	 * share the same models, including their mutable exposure counts.
	 */
	private List<BrandItemModel> brandItems = new ArrayList<BrandItemModel>();

	/**
	 * Used to inflate rows, read dimensions and resources, and start the detail activity; any
	 * Context works, not only an Activity.
	 */
	private Context activity;
	/** 屏幕宽 */
	private int screenWidth;

	/** 列表项的宽 */
	private int itemWidth;

	/** 列表项的高 */
	private int itemHeight;

	/**
	 * 单品图片间距
	 */
	private int spacing;
	/** 左侧大图的宽 */
	private int columnWidth;
	/** 右侧小图的宽，也是正方形 */
	private int halfColumnWidth;
	/**左右的间距 */
	private int horizontalPadding;
	/**
	 * 打开专场页时传入的类型
	 */
	private int type;

	/**
	 * 打开专场页时传入的来源
	 */
	private String source = "";

	/**
	 * Precomputes pixel sizes once per adapter. For example, with a 1080px screen, 30px padding
	 * and 18px spacing: itemWidth = 1080 - 60 = 1020, columnWidth = (1020 - 18) * 2 / 3 = 668 and
	 * halfColumnWidth = 334.
	 */
	public HuodongListAdapter(List<BrandItemModel> brandItems, Context activity) {
		this.brandItems = brandItems;
		this.activity = activity;
		horizontalPadding = DeviceUtils.dip2px(this.activity
				.getApplicationContext(), 10);
		screenWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
		itemWidth = screenWidth - 2 * horizontalPadding;
		itemHeight = DeviceUtils.dip2px(this.activity.getApplicationContext(), 110);
		spacing = DeviceUtils.dip2px(this.activity.getApplicationContext(), 6);
		// Multiplying before dividing keeps integer precision. The left square takes two thirds of
		// the inner width after spacing, and the two stacked half squares on the right match its
		// height (2 × 334 = 668). So 668 + 18 + 334 fills the 1020px row.
		columnWidth = (screenWidth - 2 * horizontalPadding - spacing)*2 / 3;
		halfColumnWidth = columnWidth / 2;
	}

	/**
	 * The type is forwarded unchanged to SpecialConcertActivity.start on every click; it stays 0
	 * when the two-argument constructor is used.
	 */
	public HuodongListAdapter(List<BrandItemModel> brandItems,
			Context activity, int type) {
		this(brandItems, activity);
		this.type = type;
	}

	/**
	 * The source only reaches the activity through bindBrandClick; bindStatClick always passes an
	 * empty string instead.
	 */
	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public int getCount() {
		return brandItems.size();
	}

	@Override
	public Object getItem(int position) {
		return brandItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The model's id is widened to long as the adapter item id.
		return brandItems.get(position).id;
	}

	/**
	 * Binds one row in a fixed order: count the exposure, get or create the holder, reapply the
	 * skin, then fill the layout that matches area_style.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtils.debug(TAG, "getView position:" + position);
		final BrandItemModel model = brandItems.get(position);
        //记录曝光
		recordExposure(position);
		// Holds the following row's model, or null for the last row; it is passed on to bindImage.
		final BrandItemModel next;
		if ((position + 1) < getCount()) {
			next = brandItems.get(position + 1);
		} else {
			next = null;
		}
		ViewHolder mHolder;
		// One layout contains both styles, so any recycled view can serve any row; the holder
		// stores the findViewById results on the view's tag.
		if (convertView == null) {
			convertView = View.inflate(activity,
					R.layout.today_sale_area_style_1, null);

			mHolder = new ViewHolder();
			mHolder.initViews(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Reapplied on every bind so recycled views pick up the current skin resources.
		applyBaseSkin(mHolder);

		LogUtils.debug(TAG, "area_style:" + model.area_style);

		// A row whose area_style is neither 1 nor 2 gets no visibility or data changes, so a
		// recycled view keeps its previous content.
		if (model.area_style == 1) {

			mHolder.showStyleOne();
			if (model.isShowShangxin) {
				mHolder.tvShangxin.setText(model.shangxinName);
				mHolder.rlShangxin.setVisibility(View.VISIBLE);
			} else {
				mHolder.rlShangxin.setVisibility(View.GONE);
			}
			mHolder.headerDes.setText(model.remain_time);
			mHolder.headerTitle.setText(model.name);
			mHolder.headerDiscount.setText(model.description);

			// Shows at most two tags; entries after the second are ignored.
			if (model.tag.size() == 0) {
				mHolder.leftUpTag1.setVisibility(View.GONE);
				mHolder.leftUpTag2.setVisibility(View.GONE);
			} else if (model.tag.size() == 1) {
				mHolder.leftUpTag1.setText(model.tag.get(0));
				mHolder.leftUpTag1.setVisibility(View.VISIBLE);
				mHolder.leftUpTag2.setVisibility(View.GONE);
			} else {
				mHolder.leftUpTag1.setText(model.tag.get(0));
				mHolder.leftUpTag2.setText(model.tag.get(1));
				mHolder.leftUpTag1.setVisibility(View.VISIBLE);
				mHolder.leftUpTag2.setVisibility(View.VISIBLE);
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.pic
					.getLayoutParams();
			// When the picture URL yields both dimensions, the picture spans the inner width and
			// keeps its aspect ratio. For example, with a 750×500 image and a 1020px width, the
			// height is 1020 * 500 / 750 = 680.
			int[] wh = UrlUtil.getImageWidthHeight(model.one_item_pic);
			if (wh != null && wh.length == 2) {
				LogUtils.debugMessage("获取图片宽高为：" + wh[0] + "<-->" + wh[1]);
				// Recomputed here because an earlier row may have left itemWidth at MATCH_PARENT.
				itemWidth = screenWidth - 2 * horizontalPadding;
				params.width = itemWidth;
				params.height = itemWidth * wh[1] / wh[0];
				LogUtils.debugMessage("转换后图片宽高为：" + params.width + "<-->" + params.height);
				// These fields are overwritten per row and give the size bindImage loads below.
				itemWidth = params.width;
				itemHeight = params.height;
			} else {
				// With no size in the URL, the row falls back to parent width and a fixed 110dp
				// height.
				itemWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
				itemHeight = DeviceUtils.dip2px(
						activity.getApplicationContext(), 110);
				params.width = itemWidth;
				params.height = itemHeight;
			}
            //人气
			if(StringUtils.isNull(model.popularity) || model.popularity.equals("0")) {
				mHolder.popularLy.setVisibility(View.GONE);
			} else {
				mHolder.popularLy.setVisibility(View.VISIBLE);
				mHolder.renQi.setText(model.popularity);
			}

            //潮知
			if(StringUtils.isNull(model.custom_tag)){
				// INVISIBLE rather than GONE keeps the tag's space in the layout when there is no
				// custom tag.
				mHolder.choazhi.setVisibility(View.INVISIBLE);
			}else{
				mHolder.choazhi.setVisibility(View.VISIBLE);
				mHolder.choazhi.setText(model.custom_tag);
			}

			// Both the picture and the header open the page with the left item's id.
			bindImage(itemWidth, itemHeight, mHolder.pic, model.one_item_pic,model,next);
			bindStatClick(mHolder.pic, model.brand_area_id,model.activity_id,model.left_item_id,position,model.id);
			bindStatClick(mHolder.headerOne, model.brand_area_id,model.activity_id,model.left_item_id,position,model.id);
		} else if (model.area_style == 2) {

			// This style shows one large square on the left and two half-size squares stacked on
			// the right, each with its own price.
			mHolder.showStyleTwo();
			if (model.isShowShangxin) {
				mHolder.tvShangxin.setText(model.shangxinName);
				mHolder.rlShangxin.setVisibility(View.VISIBLE);
			} else {
				mHolder.rlShangxin.setVisibility(View.GONE);
			}

            //品牌logo
			int logoHeight = (int)activity.getResources().getDimension(R.dimen.list_icon_height_80);
			int logoWidth = (int)activity.getResources().getDimension(R.dimen.space_xxl);
			UrlUtil.getThumbImageUrl(
					activity.getApplicationContext(), model.logo,
					logoHeight,
					logoWidth);


			mHolder.titleRightDes.setText(model.remain_time);
			mHolder.titleTop.setText(model.name);
			mHolder.titleBottom.setText(model.description);

			// Each price is formatted by formatPrice and then by subZeroAndDot; only the left
			// price is prefixed with left_item_tag.
			mHolder.leftPriceTv.setText(model.left_item_tag + "¥"
					+ EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.left_item_price)));
			mHolder.rightTopPriceTv.setText("¥"
					+ EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.rt_item_price)));
			mHolder.rightBottomPriceTv
					.setText("¥"
							+ EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.rb_item_price)));

            //绑定图片和点击

			bindImage(columnWidth, columnWidth, mHolder.rlLeftIv, model.left_item_pic,model,next);
			// Each picture opens the page focused on its own item id: left, right-top or
			// right-bottom.
			bindStatClick(mHolder.rlLeftIv, model.brand_area_id,model.activity_id,model.left_item_id,position,model.id);
			bindImage(halfColumnWidth, halfColumnWidth,
					mHolder.right1Iv, model.rt_item_pic, model, next);
			bindStatClick(mHolder.right1Iv, model.brand_area_id,model.activity_id,model.rt_item_id,position,model.id);

			bindImage(halfColumnWidth, halfColumnWidth,
					mHolder.right2Iv, model.rb_item_pic, model, next);
			bindStatClick(mHolder.right2Iv, model.brand_area_id,model.activity_id,model.rb_item_id,position,model.id);
			// The style-two header, like the style-one header, uses the left item's id.
			bindStatClick(mHolder.headerTwo, model.brand_area_id,model.activity_id,model.left_item_id,position,model.id);
		}

		return convertView;
	}

	/**
	 * Opens the page with item id 0 and the adapter's source, with no statistics report.
	 */
	private void bindBrandClick(View view, final BrandItemModel model,
			final int position) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SpecialConcertActivity.start(activity,
								model.brand_area_id, type, 0, source, "");
					}
				});
	}

	/**
	 * Each click first sets the page id to "004", then fills the shared statistics params with the
	 * area and activity ids, reports event "001000" with the row position, and only then starts
	 * the activity. The item id passed in here becomes the focused item on the opened page.
	 */
	private void bindStatClick(View view, final int brand_area_id,final int activity_id,final int left_item_id , final int position,final int id) {

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//点击统计
				EcoStatisticsManager.getInstance().setCurrentPageId("004");
				Map<String, String> l = EcoStatisticsManager.getInstance().getStatisticsParams();
				l.put("brand_area_id", brand_area_id+"");
				l.put("activity_id", activity_id+"");
				EcoStatisticsManager.getInstance().reportEvent("001000", position,l);

				SpecialConcertActivity.start(activity,
						brand_area_id, type, left_item_id, "", "");
			}
		});
	}

	/***
	 * 将文字中的第一段数字标红后显示
	 *
	 * @param view
	 * @param Text
	 */
	private void bindHighlightText(TextView view, String Text) {
		// Highlights the first run of digits in red_b. For example, in "满200减30" only "200" is
		// coloured; text with no digits is set unchanged.
		String haojia = extractDigits(Text);
		if (StringUtils.isNull(haojia)) {
			view.setText(Text);
		} else {
			view.setText(Helper.getHighlightText(
					activity, Text,
					haojia, R.color.red_b));
		}
	}

	/**
	 * 提取出字符串中的连续的数字,这里一般一次匹配出第一个连续数字,就退出
	 *
	 * @param Text
	 * @return
	 */
	public String extractDigits(String Text) {
		// Returns the first maximal run of 0-9 characters, or "" if there is none. For example,
		// "abc123de45" gives "123".
		String result = "";
		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher(Text);

		if (m.find()) {
			result = m.group(0);
		}

		return result;
	}

	/**
	 * 按给定宽高设置图片控件及其父布局的尺寸并加载图片
	 *
	 * @param imageUrl
	 */

	public void bindImage(int width, int height, LoaderImageView view,
			String imageUrl,final BrandItemModel bModel,final BrandItemModel next) {
		// The parent container is resized too, so its box matches the picture; the cast requires
		// the parent to be a ViewGroup.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).getLayoutParams().width = width;
			((ViewGroup) view.getParent()).getLayoutParams().height = height;
			((ViewGroup) view.getParent()).requestLayout();
		}

		// Setting the layout params is followed by requestLayout, so the new size takes effect
		// even on recycled views.
		view.getLayoutParams().width = width;
		view.getLayoutParams().height = height;
		view.requestLayout();

		// The thumbnail is requested at the exact target pixel size, and the same width and height
		// are passed to the loader. Transparent colours cover the states passed before the black_f
		// colour.
		String imageUrlScaled = UrlUtil.getThumbImageUrl(
				activity.getApplicationContext(), imageUrl, width, height);

		ImageLoader.getInstance().displayImage(
				activity.getApplicationContext(),
				view,
				imageUrlScaled,
				R.color.bg_transparent,
				R.color.bg_transparent,
				R.color.bg_transparent,
				R.color.black_f,
				false,
				width,
				height, null);


	}

	/**
	 * A single holder covers the views of both styles; showStyleOne and showStyleTwo switch which
	 * group is visible.
	 */
	private class ViewHolder {
		/**
		 * 专场类型为1
		 */
		LinearLayout brandItemStyle1;
		// 头部
		RelativeLayout headerOne;
		TextView headerTitle;
		TextView headerDiscount;
		TextView headerDes;

		RelativeLayout picturesOne;
		// 左上角标签
		LinearLayout leftUpTag;
		TextView leftUpTag1;
		TextView leftUpTag2;
		// 图片
		LoaderImageView pic;
		View dividerItemOne;

		//人气
		TextView renQi;
		ImageView renQiTip;
		//潮知
		TextView choazhi;
		LinearLayout popularLy;

		/**
		 * 专场类型为2
		 */
		RelativeLayout headerTwo;
		TextView titleTop;
		TextView titleBottom;

		LinearLayout picturesTwo;
		RelativeLayout rlLeft;
		LoaderImageView rlLeftIv;
		TextView leftPriceTv;
		View line3;
		LinearLayout right;
		RelativeLayout right1;
		LoaderImageView right1Iv;
		TextView rightTopPriceTv;
		View line4;
		RelativeLayout right2;
		LoaderImageView right2Iv;
		TextView rightBottomPriceTv;
		View dividerTwo;

		//剩余时间
		TextView titleRightDes;
		//上新提示
		RelativeLayout rlShangxin;
		ImageView ivShangxinRed;
		TextView tvShangxin;
		View dividerShangxin;
		LinearLayout brandItemLy;
		
		/**
		 * Only the style-specific groups are toggled here; shared views such as rlShangxin are set
		 * separately in getView.
		 */
		public void showStyleOne() {
			headerTwo.setVisibility(View.GONE);
			picturesTwo.setVisibility(View.GONE);
			dividerTwo.setVisibility(View.GONE);
			dividerItemOne.setVisibility(View.VISIBLE);
			headerOne.setVisibility(View.VISIBLE);
			picturesOne.setVisibility(View.VISIBLE);
			
		}
		
		/**
		 * This is the mirror of showStyleOne, so calling either one fully resets the visibility
		 * left by the other on a recycled view.
		 */
		public void showStyleTwo() {
			headerTwo.setVisibility(View.VISIBLE);
			picturesTwo.setVisibility(View.VISIBLE);
			dividerTwo.setVisibility(View.VISIBLE);
			headerOne.setVisibility(View.GONE);
			picturesOne.setVisibility(View.GONE);
			dividerItemOne.setVisibility(View.GONE);
		}

		/**
		 * Every id must exist in today_sale_area_style_1; findViewById returns null for a missing
		 * one, and getView would then throw when it uses that field.
		 */
		private void initViews(View convertView) {
			brandItemStyle1 = (LinearLayout) convertView
					.findViewById(R.id.brand_item_style1);

			headerOne = (RelativeLayout) convertView
					.findViewById(R.id.brand_item_header_one);
			headerTitle = (TextView) convertView
					.findViewById(R.id.brand_item_header_title);
			headerDiscount = (TextView) convertView
					.findViewById(R.id.brand_item_header_discount);
			headerDes = (TextView) convertView
					.findViewById(R.id.brand_item_header_des);

			picturesOne = (RelativeLayout) convertView
					.findViewById(R.id.brand_item_pictures_one);
			leftUpTag = (LinearLayout) convertView
					.findViewById(R.id.left_up_tag);
			leftUpTag1 = (TextView) convertView
					.findViewById(R.id.left_up_tag_1);
			leftUpTag2 = (TextView) convertView
					.findViewById(R.id.left_up_tag_2);
			pic = (LoaderImageView) convertView.findViewById(R.id.pic);
			dividerItemOne = convertView.findViewById(R.id.divider_item_one);

            //人气
			renQi = (TextView) convertView.findViewById(R.id.ren_qi);
			renQiTip = (ImageView) convertView.findViewById(R.id.ren_qi_tip);
			choazhi = (TextView) convertView.findViewById(R.id.choazhi);
            popularLy = (LinearLayout)convertView.findViewById(R.id.popular_ly);


			headerTwo = (RelativeLayout) convertView
					.findViewById(R.id.brand_item_header_two);
			titleTop = (TextView) convertView.findViewById(R.id.title_top);
			titleBottom = (TextView) convertView.findViewById(R.id.title_bottom);

			picturesTwo = (LinearLayout) convertView
					.findViewById(R.id.brand_item_pictures_two);
			rlLeft = (RelativeLayout) convertView.findViewById(R.id.rl_left);
			rlLeftIv = (LoaderImageView) convertView.findViewById(R.id.rl_left_iv);
			leftPriceTv = (TextView) convertView.findViewById(R.id.left_price_tv);
			line3 = convertView.findViewById(R.id.line3);
			right = (LinearLayout) convertView.findViewById(R.id.right);
			right1 = (RelativeLayout) convertView.findViewById(R.id.right1);
			right1Iv = (LoaderImageView) convertView
					.findViewById(R.id.right_1_iv);
			rightTopPriceTv = (TextView) convertView
					.findViewById(R.id.right_top_price_tv);
			line4 = convertView.findViewById(R.id.line4);
			right2 = (RelativeLayout) convertView.findViewById(R.id.right2);
			right2Iv = (LoaderImageView) convertView
					.findViewById(R.id.right_2_iv_2);
			rightBottomPriceTv = (TextView) convertView
					.findViewById(R.id.right_bottom_price_tv);
			dividerTwo = convertView.findViewById(R.id.divider_item_two);
			titleRightDes = (TextView) convertView.findViewById(R.id.title_right_des);
			rlShangxin = (RelativeLayout) convertView.findViewById(R.id.rl_shangxin);
			ivShangxinRed = (ImageView) convertView.findViewById(R.id.iv_shangxin_red);
			tvShangxin = (TextView) convertView.findViewById(R.id.tv_shagnxin);
			dividerShangxin = convertView.findViewById(R.id.divider_shangxin);
			brandItemLy = (LinearLayout) convertView.findViewById(R.id.brand_item_ly);
		}

	}

    /**
     * The lint suppression covers passing colour resource ids to the skin engine.
     */
    @SuppressLint("ResourceAsColor")
    private void applyBaseSkin(ViewHolder viewHolder) {
        // Any exception stops the remaining skin calls for this row but is only printed, so the
        // row still binds its data.
        try {
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.brandItemStyle1, R.drawable.apk_all_white);
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.dividerShangxin, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().setViewTextColor(activity.getApplicationContext(), viewHolder.headerTitle, R.color.black_a);
			viewHolder.ivShangxinRed.setImageResource(R.drawable.apk_mall_redline);
			SkinEngine.getInstance().setViewTextColor(activity.getApplicationContext(), viewHolder.leftUpTag1, R.color.white_a);
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) viewHolder.leftUpTag1, R.drawable.apk_bg_b2c_redad);
			SkinEngine.getInstance().setViewTextColor(activity.getApplicationContext(), viewHolder.leftUpTag2, R.color.white_a);
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) viewHolder.leftUpTag2, R.drawable.apk_bg_b2c_orangead);
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.dividerItemOne, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) viewHolder.renQiTip, R.drawable.apk_ic_b2c_moods);
			SkinEngine.getInstance().setViewTextColor(activity.getApplicationContext(), viewHolder.choazhi, R.color.white_a);
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) viewHolder.choazhi, R.drawable.apk_bg_b2c_redflag);
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.popularLy, R.drawable.apk_bg_b2c_moods);
			SkinEngine.getInstance().setViewTextColor(activity.getApplicationContext(), viewHolder.titleTop, R.color.black_a);
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.line3, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.line4, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.dividerTwo, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.brandItemLy, R.drawable.apk_all_white);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
	/**
	 * 通过位置更新曝光计数
	 *
	 * @param position
	 */
	private void recordExposure(int position) {
		// Both branches add one, so each call raises the count by exactly one.
		BrandItemModel bt = (BrandItemModel) getItem(position);
		if (bt.exposureTimes > 0) {
			bt.exposureTimes += 1;
		} else {
			bt.exposureTimes += 1;
		}
	}

	/**
	 * 收集当前列表中所有曝光数据，并清零计数
	 *
	 * @return
	 */
	public List<ExposureRecordDo> collectExposureRecords() {
		// Builds one record for each row whose count is positive, with ids converted to strings.
		// For example, a row shown three times since the last call yields times = 3.
		List<ExposureRecordDo> ec = new ArrayList<ExposureRecordDo>();
		int sz = getCount();
		for (int i = 0; i < sz; i++) {
			BrandItemModel bt = (BrandItemModel) getItem(i);
			if (bt.exposureTimes > 0) {
				ExposureRecordDo erd = new ExposureRecordDo();
				erd.times = bt.exposureTimes;
				erd.brand_area_id = bt.brand_area_id + "";
				erd.left_item_id = bt.left_item_id + "";
				erd.rb_item_id = bt.rb_item_id + "";
				erd.rt_item_id = bt.rt_item_id + "";
				ec.add(erd);
				// Resetting here means the next call reports only exposures that happened after
				// this one.
				bt.exposureTimes = 0;
			}

		}

		return ec;
	}
}
