/*
 * Backs a list of brand-sale activity rows. Each BrandItemModel is bound into one inflated layout
 * that holds both a single-banner section and a three-picture section, and the row's area_style (1
 * or 2) decides which section is visible. Recycled row views keep a ViewHolder in their tag. Every
 * bind reapplies skin resources, switches section visibility, fills texts, resizes and loads
 * pictures, and replaces click listeners. Pixel sizes come from the screen width computed once in
 * the constructor, except the banner size, which each style-1 row recomputes from its image URL
 * into shared fields just before loading. Clicks log a statistics event and open
 * SpecialConcertActivity for the row's brand area on the adapter's channel.
 */
package com.quavolix.ecoucoin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.model.BrandItemModel;
import com.quavolix.ecoucoin.ui.SpecialConcertActivity;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.UrlUtil;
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

public class HuodongListAdapter extends BaseAdapter {
	private static final String TAG = "BrandItemListAdapter";
	/**
	 * Holds the constructor's list by reference, so the caller's later changes show up once the
	 * adapter is notified.
	 */
	private List<BrandItemModel> items = new ArrayList<BrandItemModel>();
	private Context context;
	/**第2种活动类型底部子view的尺寸*/
	private int margin,screenWidth, smallPicSize, gap,halfSmallPicSize;
	//第1种活动类型的图片尺寸,可变
	private int picWidth, picHeight;
	/**
	 * Forwarded to every SpecialConcertActivity launch; stays 0 when the two-argument constructor
	 * is used.
	 */
	private int channelId;
	private String source = "";

	/**
	 * Delegates list storage and sizing to the two-argument constructor, then sets the channel
	 * that the click handlers pass on.
	 */
	public HuodongListAdapter(List<BrandItemModel> items, Context context,int channelId) {
		this(items, context);
		this.channelId = channelId;
	}

	public HuodongListAdapter(List<BrandItemModel> items, Context context) {
		super();
		this.items = items;
		this.context = context;


		// Precomputes pixel sizes from the application context: a 10dp side margin, the display
		// width, default banner sizes that style-1 rows overwrite, and a 6dp gap between the left
		// and right pictures of style 2.
		margin = DeviceUtils.dpToPx(this.context.getApplicationContext(),
				10);
		screenWidth = DeviceUtils.getDisplayWidth(this.context.getApplicationContext());
		picWidth = screenWidth - margin * 2;
		picHeight = DeviceUtils.dpToPx(this.context.getApplicationContext(),
				110);

		//第二种活动类型底部子view的尺寸
		gap = DeviceUtils.dpToPx(this.context.getApplicationContext(),
				6);
		// Splits the width inside the margins, minus the gap, so the left picture gets two thirds,
		// and each of the two stacked right pictures gets half of that, which makes the right
		// column as tall as the left picture. Example: a 1080 px screen at density 3 gives margin
		// 30 and gap 18, smallPicSize (1080-60-18)*2/3 = 668 and half 334; 668 + 18 + 334 = 1020,
		// the width inside the margins.
		smallPicSize = (screenWidth - margin * 2 - gap) * 2 / 3;
		halfSmallPicSize = smallPicSize / 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.d(TAG, "getView position:" + position);
		final BrandItemModel item = items.get(position);
		BrandItemModel nextItem = null;
		if (position + 1 < getCount()) {
			nextItem = items.get(position);
		}

		ViewHolder holder;
		// A new row inflates the layout once and caches its children in a ViewHolder tag. A
		// recycled row reuses that holder and may still show another row's data, so every value
		// below must be set again for each position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ecou_sale_area_style_1, null);
			holder = new ViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, new or recycled, and styles the views of both sections whatever the
		// row's style.
		applySkin(holder);
		//第1种活动类型的子view
		LogUtils.d(TAG, "area_style:" + item.area_style);
		// Rows whose area_style is neither 1 nor 2 skip both branches and keep the visibility,
		// texts and listeners left by the last row bound to this view, or the layout defaults for
		// a new view.
		if (1 == item.area_style) {
			holder.showStyleOne();

			// The shangxin strip is shown or hidden in both styles, so a recycled view never keeps
			// the previous row's setting.
			if (item.isShowShangxin) {
				holder.shangxinText.setText(item.shangxinName);
				holder.shangxinLayout.setVisibility(View.VISIBLE);
			} else {
				holder.shangxinLayout.setVisibility(View.GONE);
			}

			holder.remainTime.setText(item.remain_time);
			holder.headerTitle.setText(item.name);
			holder.headerDiscount.setText(item.description);

			// Only the first two tags are shown. With no tags both labels are hidden, with one tag
			// the second is hidden, and any tags after the second are ignored.
			if (item.tag.size() == 0) {
				holder.leftTag1.setVisibility(View.GONE);
				holder.leftTag2.setVisibility(View.GONE);
			} else if (item.tag.size() == 1) {
				holder.leftTag1.setText(item.tag.get(0));
				holder.leftTag1.setVisibility(View.VISIBLE);
				holder.leftTag2.setVisibility(View.GONE);
			} else {
				holder.leftTag1.setText(item.tag.get(0));
				holder.leftTag2.setText(item.tag.get(1));
				holder.leftTag1.setVisibility(View.VISIBLE);
				holder.leftTag2.setVisibility(View.VISIBLE);
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.mainPic.getLayoutParams();

			//获取活动banner图片的宽高
			int[] ret = UrlUtil.parseImageSize(item.one_item_pic);
			// The code treats ret[0] as the image width and ret[1] as its height. The banner fills
			// the width inside the margins and keeps the image's aspect ratio. Example: a 1080 px
			// screen with 30 px margins and a 750x300 image give width 1020 and height
			// 1020*300/750 = 408.
			if (ret != null && ret.length == 2) {
				LogUtils.d("获取图片宽高为："+ret[0]+"<-->"+ret[1]);
				//根据图片实际的比例设置图片的宽高
				params.width = screenWidth - margin * 2;
				params.height = params.width*ret[1]/ret[0];
				LogUtils.d("转换后图片宽高为："+params.width+"<-->"+params.height);

				// These shared fields carry the size into loadImage below. Each style-1 row writes
				// both before they are read, so an earlier row's size never carries over.
				picWidth = params.width;
				picHeight = params.height;
			} else {
				// Without a usable size, the banner gets MATCH_PARENT width and a fixed 110dp
				// height, and loadImage receives these same values.
				picWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
				picHeight = DeviceUtils.dpToPx(this.context.getApplicationContext(),
						110);

				params.width = picWidth;
				params.height = picHeight;
			}

			// A popularity of exactly "0" is treated like an empty one and hides the whole
			// popularity block.
			if (StringUtils.isEmpty(item.popularity)
					|| item.popularity.equals("0")) {
				holder.popularityLayout.setVisibility(View.GONE);
			} else {
				holder.popularityLayout.setVisibility(View.VISIBLE);
				holder.popularity.setText(item.popularity);
			}

			// INVISIBLE rather than GONE keeps the custom tag's space in the layout when it has no
			// text.
			if(StringUtils.isEmpty(item.custom_tag)){
				holder.customTag.setVisibility(View.INVISIBLE);
			}else{
				holder.customTag.setVisibility(View.VISIBLE);
				holder.customTag.setText(item.custom_tag);
			}
			loadImage(picWidth, picHeight, holder.mainPic, item.one_item_pic, item, nextItem);

			// Banner and header both open the activity with the left item id as the picture id.
			// The listener is replaced on each bind, so a recycled view never opens the previous
			// row's area.
			bindStatClick(holder.mainPic, item.brand_area_id, item.activity_id, item.left_item_id, position, item.id);
			bindStatClick(holder.headerOne, item.brand_area_id, item.activity_id, item.left_item_id, position, item.id);

		} else if (2 == item.area_style) {
			holder.showStyleTwo();

			if (item.isShowShangxin) {
				holder.shangxinText.setText(item.shangxinName);
				holder.shangxinLayout.setVisibility(View.VISIBLE);
			} else {
				holder.shangxinLayout.setVisibility(View.GONE);
			}


			//第2种活动类型的子view
			int logoHeightW = (int) context.getResources().getDimension(
					R.dimen.list_icon_height_80);
			int logoHeightH = (int) context.getResources().getDimension(
					R.dimen.space_xxl);
			UrlUtil.getThumbUrl(context.getApplicationContext(),
					item.logo, logoHeightW, logoHeightH);

			// In this style the remaining time goes to the label on the right of the title instead
			// of the header description.
			holder.titleRightDesc.setText(item.remain_time);
			holder.titleTop.setText(item.name);
			holder.titleBottom.setText(item.description);

			// Prices are turned into strings before formatting. The left price is prefixed with
			// the row's left_item_tag and then the ¥ sign; the right prices carry only ¥.
			holder.leftPrice.setText(item.left_item_tag + "¥" +
					EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + item.left_item_price)));

			holder.rightTopPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + item.rt_item_price)));

			holder.rightBottomPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + item.rb_item_price)));

			//加载图片
			loadImage(smallPicSize, smallPicSize, holder.leftPic, item.left_item_pic, item, nextItem);

			// Each picture passes its own item id (left, right-top or right-bottom) to the
			// activity, while the header reuses the left item's id.
			bindStatClick(holder.leftPic, item.brand_area_id, item.activity_id, item.left_item_id, position, item.id);

			loadImage(halfSmallPicSize, halfSmallPicSize, holder.rightOnePic, item.rt_item_pic, item, nextItem);

			bindStatClick(holder.rightOnePic, item.brand_area_id, item.activity_id, item.rt_item_id, position, item.id);

			loadImage(halfSmallPicSize, halfSmallPicSize, holder.rightTwoPic, item.rb_item_pic, item, nextItem);

			bindStatClick(holder.rightTwoPic, item.brand_area_id, item.activity_id, item.rb_item_id, position, item.id);

			bindStatClick(holder.headerTwo, item.brand_area_id, item.activity_id, item.left_item_id, position, item.id);
		}
		return convertView;
	}

	public void setSource(String source) {
		this.source = source;
	}

	private void bindItemClick(View convertView, final BrandItemModel item, final int position) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SpecialConcertActivity.a(
						context,
						item.brand_area_id,
						channelId,0,source, "");
			}
		});
	}

	/**
	 * Replaces the view's click listener with one that logs a statistics event and then opens
	 * SpecialConcertActivity. getView passes brand_area_id as itemId, activity_id as huoDongId, a
	 * picture's item id as bannerId, the list position as wizItemID and the model id as runtime.
	 */
	private void bindStatClick(View convertView, final int itemId, final int huoDongId, final int bannerId, final int wizItemID, final int runtime) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Fills the map returned by the statistics manager with the area and activity ids
				// as strings, then records event "001000" with the row position, before the
				// activity is launched.
				Map maps = EcoStatisticsManager.a().l();
				maps.put("brand_area_id", itemId + "");
				maps.put("activity_id", huoDongId + "");
				EcoStatisticsManager.a().a("001000", wizItemID, maps);


				// The picture's item id goes in as the fourth argument; both trailing strings are
				// empty.
				SpecialConcertActivity.a(
						context,
						itemId,
						channelId,bannerId, "", "");
			}
		});
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Uses the model's own id rather than the position as the row id.
	 */
	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	private void setHighlightedText(TextView textView, String tvString) {
		String digital = extractFirstNumber(tvString);
		if (StringUtils.isEmpty(digital)) {
			textView.setText(tvString);
		} else {
			// Highlight the first number
			textView.setText(Helper.a(this.context, tvString,
					digital, R.color.red_b));
		}
	}

	/**
	 * Returns the first run of digits 0-9 in str, or an empty string when there is none. For
	 * example, "Save 20 on 199" gives "20". The pattern is compiled again on every call.
	 */
	public String extractFirstNumber(String str) {
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(str);

		if (matcher.find()) {
			return matcher.group(0);
		} else {
			return "";
		}
	}

	/**
	 * Forces both the picture and its parent container to width x height. It then requests a
	 * thumbnail URL for that size and hands it to the shared ImageLoader with placeholder
	 * drawables, a color resource and the same target size, so the request matches the view's
	 * slot.
	 */
	public void loadImage(int width, int height, LoaderImageView imageView, String url,
							  final BrandItemModel item, BrandItemModel nextItem) {
		// getParent() is cast to ViewGroup, so a parent, when present, must be one and must
		// already have layout params. A picture without a parent only gets its own size set.
		if(imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).getLayoutParams().width = width;
			((ViewGroup) imageView.getParent()).getLayoutParams().height = height;
			((ViewGroup) imageView.getParent()).requestLayout();
		}

		imageView.getLayoutParams().width = width;
		imageView.getLayoutParams().height = height;
		imageView.requestLayout();

		String realUrl = UrlUtil.getThumbUrl(context.getApplicationContext(), url,
				width, height);
		ImageLoader.getInstance().displayImage(context.getApplicationContext(), imageView, realUrl,
				R.drawable.apk_quavolix_two,
				R.drawable.apk_remind_noimage,
				R.drawable.apk_quavolix_two,
				R.color.black_f, false, width, height, null);
	}

	/**
	 * Pushes skin backgrounds and text colors onto views of both sections through SkinEngine,
	 * using the application context. Any exception is caught and printed, so a skin failure leaves
	 * the row with its current look instead of aborting getView.
	 */
	@SuppressLint("ResourceAsColor")
	private void applySkin(ViewHolder holder){
		try {
			SkinEngine.getInstance().a(context.getApplicationContext(), holder.styleOneRoot, R.drawable.apk_all_white);
			SkinEngine.getInstance().a(context.getApplicationContext(), holder.shangxinDivider, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().setTextColor(context.getApplicationContext(), holder.headerTitle, R.color.black_a);
			// The shangxin icon is set directly rather than through the skin engine.
			holder.shangxinIcon.setImageResource(R.drawable.apk_mall_redline);
			SkinEngine.getInstance().setTextColor(context.getApplicationContext(), holder.leftTag1, R.color.white_a);
			SkinEngine.getInstance().a(context.getApplicationContext(), (View) holder.leftTag1, R.drawable.apk_bg_b2c_redad);
			SkinEngine.getInstance().setTextColor(context.getApplicationContext(), holder.leftTag2, R.color.white_a);
			SkinEngine.getInstance().a(context.getApplicationContext(), (View) holder.leftTag2, R.drawable.apk_bg_b2c_orangead);
			SkinEngine.getInstance().a(context.getApplicationContext(), holder.dividerOne, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().a(context.getApplicationContext(), (View) holder.popularityTip, R.drawable.apk_ic_b2c_moods);
			SkinEngine.getInstance().setTextColor(context.getApplicationContext(), holder.customTag, R.color.white_a);
			SkinEngine.getInstance().a(context.getApplicationContext(), (View) holder.customTag, R.drawable.apk_bg_b2c_redflag);
			SkinEngine.getInstance().a(context.getApplicationContext(), holder.popularityLayout, R.drawable.apk_bg_b2c_moods);
			SkinEngine.getInstance().setTextColor(context.getApplicationContext(), holder.titleTop, R.color.black_a);
			SkinEngine.getInstance().a(context.getApplicationContext(), holder.lineThree, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().a(context.getApplicationContext(), holder.lineFour, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().a(context.getApplicationContext(), holder.dividerTwo, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().a(context.getApplicationContext(), holder.itemLayout, R.drawable.apk_all_white);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches the child views of one inflated row, found once in bindViews, and switches between
	 * the two sections.
	 */
	private class ViewHolder {
		/**
		 * Hides the style-2 header, pictures and divider and shows the style-1 ones. Both switch
		 * methods set all six views, so a view recycled from the other style is fully switched.
		 */
		public void showStyleOne() {
			headerTwo.setVisibility(View.GONE);
			picturesTwo.setVisibility(View.GONE);
			dividerTwo.setVisibility(View.GONE);

			dividerOne.setVisibility(View.VISIBLE);
			headerOne.setVisibility(View.VISIBLE);
			picturesOne.setVisibility(View.VISIBLE);
		}

		public void showStyleTwo() {
			headerTwo.setVisibility(View.VISIBLE);
			picturesTwo.setVisibility(View.VISIBLE);
			dividerTwo.setVisibility(View.VISIBLE);

			headerOne.setVisibility(View.GONE);
			picturesOne.setVisibility(View.GONE);
			dividerOne.setVisibility(View.GONE);
		}

		/**
		 * 第1种活动类型的子view
		 */
		LinearLayout styleOneRoot;
		RelativeLayout headerOne;
		TextView headerTitle;
		TextView headerDiscount, remainTime;
		RelativeLayout picturesOne;
		LinearLayout leftUpTag;
		TextView leftTag1;
		TextView leftTag2;
		LoaderImageView mainPic;
		View dividerOne;
		TextView popularity;
		ImageView popularityTip;
		TextView customTag;
		LinearLayout popularityLayout;

		/**
		 * 第2种活动类型的子view
		 */
		RelativeLayout headerTwo;
		TextView titleTop;
		TextView titleBottom;
		LinearLayout picturesTwo;
		RelativeLayout leftLayout;
		LoaderImageView leftPic;
		TextView leftPrice;
		View lineThree;
		LinearLayout rightLayout;
		RelativeLayout rightOneLayout;
		LoaderImageView rightOnePic;
		TextView rightTopPrice;
		View lineFour;
		RelativeLayout rightTwoLayout;
		LoaderImageView rightTwoPic;
		TextView rightBottomPrice;
		View dividerTwo;

		/**
		 * Used outside the two sections: the remaining-time label filled by style 2, the shangxin
		 * strip, and the outer row container that applySkin styles.
		 */
		TextView titleRightDesc;
		RelativeLayout shangxinLayout;
		ImageView shangxinIcon;
		TextView shangxinText;
		View shangxinDivider;

		LinearLayout itemLayout;



		/**
		 * Looks up every child by its id in the inflated layout. Each cast must match the view
		 * type declared in that layout, or a ClassCastException is thrown on the first bind.
		 */
		private void bindViews(View view) {
			styleOneRoot = (LinearLayout) view.findViewById(R.id.brand_item_style1);
			/**
			 * 第一种
			 */
			headerOne = (RelativeLayout) view.findViewById(R.id.brand_item_header_one);
			headerTitle = (TextView) view.findViewById(R.id.brand_item_header_title);
			headerDiscount = (TextView) view.findViewById(R.id.brand_item_header_discount);
			remainTime = (TextView) view.findViewById(R.id.brand_item_header_des);
			picturesOne = (RelativeLayout) view.findViewById(R.id.brand_item_pictures_one);
			leftUpTag = (LinearLayout) view.findViewById(R.id.left_up_tag);
			leftTag1 = (TextView) view.findViewById(R.id.left_up_tag_1);
			leftTag2 = (TextView) view.findViewById(R.id.left_up_tag_2);
			mainPic = (LoaderImageView) view.findViewById(R.id.pic);
			dividerOne = view.findViewById(R.id.divider_item_one);
			popularity = (TextView) view.findViewById(R.id.ren_qi);
			popularityTip = (ImageView) view.findViewById(R.id.ren_qi_tip);
			customTag = (TextView) view.findViewById(R.id.choazhi);
			popularityLayout = (LinearLayout) view.findViewById(R.id.popular_ly);

			/**
			 * 第二种
			 */
			headerTwo = (RelativeLayout) view.findViewById(R.id.brand_item_header_two);
			titleTop = (TextView) view.findViewById(R.id.title_top);
			titleBottom = (TextView) view.findViewById(R.id.title_bottom);
			picturesTwo = (LinearLayout) view.findViewById(R.id.brand_item_pictures_two);
			leftLayout = (RelativeLayout) view.findViewById(R.id.rl_left);
			leftPic = (LoaderImageView) view.findViewById(R.id.rl_left_iv);
			leftPrice = (TextView) view.findViewById(R.id.left_price_tv);
			lineThree = view.findViewById(R.id.line3);
			rightLayout = (LinearLayout) view.findViewById(R.id.right);
			rightOneLayout = (RelativeLayout) view.findViewById(R.id.right1);
			rightOnePic = (LoaderImageView) view.findViewById(R.id.right_1_iv);
			rightTopPrice = (TextView) view.findViewById(R.id.right_top_price_tv);
			lineFour = view.findViewById(R.id.line4);
			rightTwoLayout = (RelativeLayout) view.findViewById(R.id.right2);
			rightTwoPic = (LoaderImageView) view.findViewById(R.id.right_2_iv_2);
			rightBottomPrice = (TextView) view.findViewById(R.id.right_bottom_price_tv);
			dividerTwo = view.findViewById(R.id.divider_item_two);
			titleRightDesc = (TextView) view.findViewById(R.id.title_right_des);

			shangxinLayout = (RelativeLayout) view.findViewById(R.id.rl_shangxin);
			shangxinIcon = (ImageView) view.findViewById(R.id.iv_shangxin_red);
			shangxinText = (TextView) view.findViewById(R.id.tv_shagnxin);
			shangxinDivider = view.findViewById(R.id.divider_shangxin);

			itemLayout = (LinearLayout) view.findViewById(R.id.brand_item_ly);

			}

	}
}
