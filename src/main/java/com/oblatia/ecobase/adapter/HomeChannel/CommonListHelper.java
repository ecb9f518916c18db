/*
 * Binds list-card data to Android views: cover and card images, titles with an inline icon, price
 * text, tag rows and live-stream badges. The constructor reads the pixel sizes for double and card
 * pictures once, and the image methods use them. Most image methods hide the target view when the
 * URL is empty; otherwise they pass a size and corner radius to the image loader. Price methods
 * build an optional prefix, a ¥ sign and a formatted amount, then add size, bold or strikethrough
 * spans. The live badge methods choose an icon URL from LiveConfigManager by a status code.
 */
package com.oblatia.ecobase.adapter.HomeChannel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.manager.LiveConfigManager;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.ItemTagsDo;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.view.TagViewGroup;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.DensityUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 瀑布流公共
 */
public class CommonListHelper {
	/**
	 * Used for resource lookups, screen width and image loading by every method that needs a
	 * Context.
	 */
	private Context context;
	/**
	 * Created on the first call to setPriceAndMeasure and reused after that; its text size is set
	 * before each measurement, so no earlier size carries over.
	 */
	private TextPaint paint;
	/**
	 * In pixels, read once in the constructor; getDimensionPixelOffset truncates the value to an
	 * int.
	 */
	public int defaultImageHeight; // 默认图片高度
	/**
	 * Pixel size used by loadDoubleImage, loadDoubleImageRadius and the card loaders without a
	 * card prefix; loadFixedTopRoundedImage also uses it as a square decode size.
	 */
	private int doublePicWidth; // 默认双图宽度
	private int doublePicHeight; // 默认双图高度
	/**
	 * Card sizes used only by loadCardImage and loadCardImageIfPresent.
	 */
	private int cardDoublePicWidth; // 卡片双图宽度
	private int cardDoublePicHeight; // 卡片双图高度

	/**
	 * All five sizes are resolved here against the given Context's resources, so a later change of
	 * configuration is not picked up by this instance.
	 */
	public CommonListHelper(Context context) {
		this.context = context;
		this.doublePicWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.common_double_pic_width);
		this.cardDoublePicWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.card_double_pic_width);
		this.doublePicHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.common_double_pic_height);
		this.cardDoublePicHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.card_double_pic_height);
		defaultImageHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.dp_value_140);
	}

	/**
	 * Passes no hide view, so only the text is set and no layout check is posted.
	 */
	public void setTextOnly(TextView textView, String text) {
		setTextHideOverlapView(textView, null, text);
	}

	/**
	 * The pattern is searched from the start of the string, so this returns true for any string
	 * whose first character is '0', such as "0", "0.00" or "05", and false for "10". Null or empty
	 * input returns false.
	 */
	private boolean startsWithZeros(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		Pattern pattern = Pattern.compile("^0+.*0*");
		return pattern.matcher(str).find();
	}

	/**
	 * Does nothing when textView is null; null content goes through nullToEmpty before display.
	 */
	public void setEcoText(TextView textView, String content) {
		if (textView != null)
			textView.setText(EcoStringUtils.nullToEmpty(content));
	}

	public void setEcoTextNullable(TextView textView, String content) {
		if (textView != null)
			textView.setText(EcoStringUtils.nullToEmpty(content));
	}

	/**
	 * Visibility depends on the list: null or empty hides the group. The group itself must be
	 * non-null because it is dereferenced right after.
	 */
	public void setHomeTags(HomeTagViewGroup tagViewGroup, List<PromotionTag> tags) {
		ViewUtil.setVisible(tagViewGroup, tags != null && tags.size() != 0);
		tagViewGroup.dynamicAddTagArrays(tags);
	}

	public void addCardTags(HomeTagViewGroup tagViewGroup, List<PromotionTag> tags) {
		ViewUtil.setVisible(tagViewGroup, tags != null && tags.size() != 0);
		tagViewGroup.addCardViewTagArrays(tags);
	}

	/**
	 * The tag list goes straight to the group, with no visibility change here.
	 */
	public void setItemTags(TagViewGroup tagViewGroup, List<ItemTagsDo> tags) {
		tagViewGroup.dynamicAddTagArrays(tags);
	}

	/**
	 * Rounds the image with a fixed radius of 8. An empty URL leaves the view untouched, including
	 * its visibility.
	 */
	public void loadImageWithSize(LoaderImageView imageView, String imageUrl, int width, int height) {
		if (!StringUtils.isNullOrEmpty(imageUrl))
			EcoImageLoaderUtils.loadRoundedImage(context, imageView, imageUrl, EcoImageLoaderUtils.getImageType(imageUrl), width, height, 8);
	}

	public void loadImageWithRadius(LoaderImageView imageView, String imageUrl, int width, int height, int radius) {
		if (!StringUtils.isNullOrEmpty(imageUrl))
			EcoImageLoaderUtils.loadRoundedImage(context, imageView, imageUrl, EcoImageLoaderUtils.getImageType(imageUrl), width, height, radius);
	}

	/**
	 * A null view returns at once. An empty URL hides the view; otherwise the view is shown and
	 * loaded as a top-rounded cover.
	 */
	public void loadCoverImage(LoaderImageView imageView, String imageUrl) {
		if (imageView == null)
			return;
		if (!StringUtils.isNullOrEmpty(imageUrl)) {
			ViewUtil.setVisible(imageView, true);
			loadTopRoundedImage(imageView, imageUrl);
		} else {
			ViewUtil.setVisible(imageView, false);
		}
	}

	public void loadCoverImageRadius(LoaderImageView imageView, String imageUrl, int radius) {
		if (imageView == null)
			return;
		if (!StringUtils.isNullOrEmpty(imageUrl)) {
			ViewUtil.setVisible(imageView, true);
			loadTopRoundedImageRadius(imageView, imageUrl, radius);
		} else {
			ViewUtil.setVisible(imageView, false);
		}
	}

	/**
	 * Same show-or-hide rule as loadCoverImage, but the image is loaded at the card double-picture
	 * size with radius 8.
	 */
	public void loadCardImage(LoaderImageView imageView, String imageUrl) {
		if (imageView == null)
			return;
		if (!StringUtils.isNullOrEmpty(imageUrl)) {
			ViewUtil.setVisible(imageView, true);
			loadImageWithSize(imageView, imageUrl, cardDoublePicWidth, cardDoublePicHeight);
		} else {
			ViewUtil.setVisible(imageView, false);
		}
	}

	/**
	 * Same show-or-hide rule, but the view is loaded through loadFixedTopRoundedImage, whose
	 * decode size is fixed.
	 */
	public void loadRoundedCoverImage(LoaderImageView imageView, String imageUrl) {
		if (imageView == null)
			return;
		if (!StringUtils.isNullOrEmpty(imageUrl)) {
			ViewUtil.setVisible(imageView, true);
			loadFixedTopRoundedImage(imageView, imageUrl);
		} else {
			ViewUtil.setVisible(imageView, false);
		}
	}

	/**
	 * 设置图片的地址，只留上方两角圆角
	 */
	public void loadTopRoundedImage(LoaderImageView imageView, String imageUrl) {
		// The cast requires the view's parent to be a RelativeLayout; any other parent type throws
		// ClassCastException.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		// The view height is set to half the usable screen width, and the decode size below is the
		// same square, so the cover shows as a square.
		lp.height = calcCoverWidth();
		imageView.setLayoutParams(lp);
		ImageLoadParams params = new ImageLoadParams();
		// Placeholder and error image share one colour, and the background is transparent.
		params.placeholder = params.errorholder = R.color.black_f2;
		params.bgholder = R.color.bg_transparent;
		params.imageType = EcoImageLoaderUtils.getImageType(imageUrl);
		params.width = calcCoverWidth();
		params.height = calcCoverWidth();
		params.radii = new int[] { 8, 8, 0, 0 };
		ImageLoader.getInstance().displayImage(context, imageView, imageUrl, params, null);
	}

	public void loadTopRoundedImageRadius(LoaderImageView imageView, String imageUrl, int radius) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		lp.height = calcCoverWidth();
		imageView.setLayoutParams(lp);
		ImageLoadParams params = new ImageLoadParams();
		// Unlike loadTopRoundedImage, this variant uses one colour for the placeholder, the error
		// image and the background.
		params.errorholder = params.placeholder = params.bgholder = R.color.black_fa;
		params.imageType = EcoImageLoaderUtils.getImageType(imageUrl);
		params.width = calcCoverWidth();
		params.height = calcCoverWidth();
		// Only the first two radii take the caller's radius; the last two are 0.
		params.radii = new int[] { radius, radius, 0, 0 };
		ImageLoader.getInstance().displayImage(context, imageView, imageUrl, params, null);
	}

	/**
	 * 设置图片的地址，只留上面两个角圆角
	 */
	public void loadFixedTopRoundedImage(LoaderImageView imageView, String imageUrl) {
		// The view height follows the screen-based cover width, but the image below is decoded at
		// a square of doublePicWidth, so view size and decode size can differ.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		lp.height = calcCoverWidth();
		imageView.setLayoutParams(lp);
		ImageLoadParams params = new ImageLoadParams();
		params.placeholder = params.errorholder = R.color.black_f2;
		params.bgholder = R.color.bg_transparent;
		params.imageType = EcoImageLoaderUtils.getImageType(imageUrl);
		params.height = params.width = doublePicWidth;
		params.radii = new int[] { 8, 8, 0, 0 };
		ImageLoader.getInstance().displayImage(context, imageView, imageUrl, params, null);
	}

	/**
	 * Returns half of the screen width minus the dp_value_21 margin, using integer division. For
	 * example, a 1080 px screen with a 60 px margin gives (1080 - 60) / 2 = 510.
	 */
	private int calcCoverWidth() {
		int screenWidth = DeviceUtils.getScreenWidth(context);
		int margin = (int) context.getResources().getDimension(R.dimen.dp_value_21);
		int itemWidth = screenWidth - margin;
		return itemWidth / 2;
	}

	/**
	 * Returns an empty SpannableString when text is null. Otherwise the first line is indented by
	 * offset px, plus a 4 dp gap when offset is non-zero. Later lines get no margin, so text wraps
	 * beneath an image placed on the first line.
	 */
	private SpannableString buildIndentedText(String text, int offset, boolean bold) {
		if (StringUtils.isNull(text)) {
			return new SpannableString("");
		}
		int marginLeft = offset;
		if (offset != 0) {
			marginLeft = offset + DeviceUtils.dip2px(QuavolixFramework.getContext(), 4.0F);
		}
		SpannableString styledString = new SpannableString(text);
		// The span covers the whole text; LeadingMarginSpan.Standard(first, rest) indents only the
		// first line by marginLeft.
		styledString.setSpan(new LeadingMarginSpan.Standard(marginLeft, 0), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		if (bold) {
			styledString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return styledString;
	}

	public void setTitleWithImage(TextView textView, LoaderImageView loaderImageView, String description, String imageUrl) {
		setTitleWithImageFit(textView, loaderImageView, description, imageUrl, false);
	}

	/**
	 * Sizes the image from the width and height that parseImageSize reads from the URL, keeps the
	 * view's current layout height and scales the width to match. It then indents the title by
	 * that width so the text starts after the image. Any failure on the way hides the image and
	 * shows the title with no indent.
	 */
	public void setTitleWithImageFit(TextView textView, LoaderImageView loaderImageView, String description, String imageUrl,
			boolean bold) {
		if (!TextUtils.isEmpty(imageUrl)) {
			int[] whs = UrlUtil.parseImageSize(imageUrl);
			// The current layout height is treated as fixed and becomes the target height for the
			// image.
			int defaultHeight = loaderImageView.getLayoutParams().height;
			if (whs != null && whs.length == 2) {
				int h0 = whs[1];
				if (h0 > 0) {
					int width;
					int w0 = whs[0];
					// Scales the width so the aspect ratio of the URL size is kept. For example, a
					// 48 px height and a 120x40 size give ceil(48 * 120 / 40) = 144 px.
					width = (int) Math.ceil(defaultHeight * 1f * w0 / h0);
					if (width > 0) {
						ViewGroup.LayoutParams params = loaderImageView.getLayoutParams();
						params.width = width;
						params.height = defaultHeight;
						// Width and height are written into the existing params object, so
						// requestLayout is enough to apply them without setLayoutParams.
						loaderImageView.requestLayout();
						ViewUtil.setVisible(loaderImageView, true);
						EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), loaderImageView, imageUrl, ImageView.ScaleType.FIT_XY, width, defaultHeight);
						// The indent is the image width, plus the 4 dp gap added in
						// buildIndentedText.
						textView.setText(buildIndentedText(description, width, bold));
						return;
					}
				}
			}
		}
		// Reached for an empty URL, an unparsable size, a height of 0 or below, or a computed
		// width of 0 or below.
		ViewUtil.setVisible(loaderImageView, false);
		textView.setText(buildIndentedText(description, 0, bold));
	}

	/**
	 * A null title hides the view. When iconUrl is non-empty, a space is put in front of the
	 * title, and the space becomes an image span if the icon size can be read from the URL. If the
	 * size cannot be read, the space stays as plain text.
	 */
	public void setTagTitle(TextView textView, String title, String iconUrl, boolean bold) {
		if (StringUtils.isNull(title)) {
			ViewUtil.setVisible(textView, false);
		} else {
			ViewUtil.setVisible(textView, true);
			StringBuilder spanSb = new StringBuilder();
			if (StringUtils.isNotEmpty(iconUrl)) {
				spanSb.append(" ");
			}
			spanSb.append(title);
			SpannableString ss = new SpannableString(spanSb.toString());
			if (bold) {
				ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (StringUtils.isNotEmpty(iconUrl)) {
				// The icon's width and height come from the URL itself; the drawable is created at
				// that size.
				int[] whs = UrlUtil.parseImageSize(iconUrl);
				if (whs != null && whs.length == 2) {
					URLImageSpanParser dexParser = new URLImageSpanParser(textView);
					Drawable drawable = dexParser.createDrawable(iconUrl, whs[0], whs[1]);
					// The span covers only index 0, which is the leading space added above.
					ss.setSpan(new UikitCenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setText(ss);
		}
	}

	/**
	 * Returns the pixel width of the styled price from setPriceAndMeasure. It returns 0 when
	 * textView is null, or when price is empty, in which case the view is set to GONE.
	 */
	public int setPriceMeasured(TextView textView, String price, String pricePrefix) {
		int width = 0;
		if (textView == null) {
			return width;
		}
		if (!StringUtils.isNullOrEmpty(price)) {
			width = setPriceAndMeasure(textView, price, pricePrefix, false);
		} else {
			textView.setVisibility(View.GONE);
		}
		return width;
	}

	/**
	 * Same as setPriceMeasured, but passes the bold flag through to setPriceAndMeasure.
	 */
	public int setPriceMeasuredBold(TextView textView, String price, String pricePrefix, boolean bolds) {
		int width = 0;
		if (textView == null) {
			return width;
		}
		if (!StringUtils.isNullOrEmpty(price)) {
			width = setPriceAndMeasure(textView, price, pricePrefix, bolds);
		} else {
			textView.setVisibility(View.GONE);
		}
		return width;
	}

	/**
	 * 设置文字前缀+¥+文字加粗
	 * 
	 * @param priceTv 价格控件
	 * @param price price
	 * @param pricePrefix 前缀
	 */
	public void setPriceSpans(TextView priceTv, String price, String pricePrefix) {
		// An empty price leaves priceTv unchanged. Otherwise the text is prefix + "¥" + formatted
		// price, and only the prefix and the sign get an absolute size; the digits keep the
		// TextView's own size.
		if (!TextUtils.isEmpty(price)) {
			price = StringUtil.formatPrice(price);
			price = EcoUtil.subZeroAndDot(price);
			int pricePrefixLength = 0;
			if (StringUtils.isNotEmpty(pricePrefix)) {
				pricePrefixLength = pricePrefix.length();
			}
			int symbolLength = 0;
			String priceSymbol = "¥";
			if (StringUtils.isNotEmpty(pricePrefix)) {
				priceSymbol = pricePrefix + priceSymbol;
			}
			symbolLength = priceSymbol.length();
			String priceStr = priceSymbol + price;
			SpannableString spannableString = new SpannableString(priceStr);
			// With no prefix the string starts with the sign, so only index 0 gets 12 sp.
			if (priceStr.startsWith("¥")) {
				spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtils.sp2px(QuavolixFramework.getContext(), 12.0F)), 0, 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				// With a prefix such as "From", "From¥99" puts 0..4 at 11 sp and the sign at 4..5
				// at 12 sp. indexOf finds the first "¥", so a prefix containing "¥" moves these
				// ranges.
				int rmbIndex = priceStr.indexOf("¥");
				spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtils.sp2px(QuavolixFramework.getContext(), 11.0F)), 0,
						rmbIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtils.sp2px(QuavolixFramework.getContext(), 12.0F)), rmbIndex, rmbIndex + 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			// The end index equals the full string length, so bold runs from the sign to the end.
			// In "From¥99" that is 4..7, and the prefix stays regular.
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), pricePrefixLength, symbolLength + price.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			priceTv.setText(spannableString);
		}
	}

	/**
	 * 设置文字前缀+¥+文字，可选加粗
	 * 
	 * @param priceTv 价格控件
	 * @param price price
	 * @param pricePrefix 前缀
	 */
	public void setPriceWithSizes(TextView priceTv, String price, String pricePrefix, int pricePrefixSize, int priceSize,
			boolean bold) {
		// An empty price leaves priceTv unchanged. The prefix and sign get pricePrefixSize sp and
		// the amount gets priceSize sp; both sizes are in sp and are converted to px here.
		if (!TextUtils.isEmpty(price)) {
			price = StringUtil.formatPrice(price);
			price = EcoUtil.subZeroAndDot(price);
			String priceSymbol = "¥";
			if (StringUtils.isNotEmpty(pricePrefix)) {
				priceSymbol = pricePrefix + priceSymbol;
			}
			String priceStr = priceSymbol + price;
			SpannableString spannableString = new SpannableString(priceStr);

			spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtils.sp2px(QuavolixFramework.getContext(), pricePrefixSize)), 0,
					priceSymbol.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtils.sp2px(QuavolixFramework.getContext(), priceSize)), priceSymbol.length(),
					priceStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			if (bold) {
				// When bold is set it covers the whole string, prefix included, since
				// priceSymbol.length() + price.length() is the full length.
				spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceSymbol.length() + price.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			priceTv.setText(spannableString);
		}
	}

	/**
	 * 设置文字前缀+¥文字
	 *
	 * @param priceSymbol priceSymbol
	 * @param pricePrefix pricePrefix
	 * @param price price
	 */
	public void setPriceParts(TextView priceSymbol, TextView priceTv, String price, String pricePrefix) {
		// The sign or prefix goes in priceSymbol and the amount in priceTv. priceSymbol must be
		// non-null once price is non-empty, because it is written without a check.
		if (priceTv == null) {
			return;
		}
		// An empty price hides only priceTv; priceSymbol keeps its previous text and visibility.
		if (StringUtils.isNullOrEmpty(price)) {
			priceTv.setVisibility(View.GONE);
			return;
		}
		if (!StringUtils.isNullOrEmpty(pricePrefix)) {
			priceSymbol.setText(pricePrefix + "¥");
		} else {
			priceSymbol.setText("¥");
		}

		if (!StringUtils.isNullOrEmpty(price)) {
			ViewUtil.setVisible(priceSymbol, true);
			ViewUtil.setVisible(priceTv, true);
			// The integer part is drawn at 20 sp and the decimal part at 14 sp; see
			// setDecimalPriceText.
			setDecimalPriceText(priceTv, price);
		} else {
			ViewUtil.setVisible(priceSymbol, false);
			ViewUtil.setVisible(priceTv, false);
		}
	}

	/**
	 * 设置文字前缀+¥文字
	 *
	 * @param titleTv titleTv
	 * @param priceTv priceTv
	 * @param price price
	 * @param pricePrefix pricePrefix
	 *
	 */
	public void setBoldPrice(TextView titleTv, TextView priceTv, String price, String pricePrefix) {
		// The prefix goes in titleTv and "¥" + amount in priceTv. When pricePrefix is empty,
		// titleTv keeps its previous text but is still made visible below.
		if (priceTv == null) {
			return;
		}
		if (StringUtils.isNullOrEmpty(price)) {
			priceTv.setVisibility(View.GONE);
			return;
		}
		if (!StringUtils.isNullOrEmpty(pricePrefix)) {
			titleTv.setText(pricePrefix);
		}

		if (!StringUtils.isNullOrEmpty(price)) {
			ViewUtil.setVisible(titleTv, true);
			ViewUtil.setVisible(priceTv, true);
			// Fake bold is set on the view's own paint, so it stays for any later text set on this
			// view.
			TextPaint tp = priceTv.getPaint();
			if (tp != null) {
				tp.setFakeBoldText(true);
			}
			// The sign is joined before formatting, and setSmallPriceText then draws the first
			// character at 13 sp and the rest at 18 sp.
			setSmallPriceText(priceTv, "¥" + price);
		} else {
			ViewUtil.setVisible(titleTv, false);
			ViewUtil.setVisible(priceTv, false);
		}
	}

	/**
	 * Builds prefix + "¥" + formatted amount and returns the sum of the three (or two) measured
	 * run widths. Each PriceItemDo pairs an sp size with an end index that matches the range
	 * measured beside it. The widths come from the shared paint, so they reflect sp sizes and
	 * ignore bold.
	 */
	private int setPriceAndMeasure(TextView priceTv, String price, String pricePrefix, boolean bolds) {
		int width = 0;
		int pricePrefixLength = 0;
		// A null prefix counts as length 0, so symbolLength below is always pricePrefixLength + 1.
		if (!StringUtils.isNull(pricePrefix)) {
			pricePrefixLength = pricePrefix.length();
		} else {
			pricePrefixLength = 0;
		}
		int symbolLength = 0;
		String priceSymbol = "¥";
		if (TextUtils.isEmpty(pricePrefix)) {
			priceSymbol = "¥";
		} else {
			priceSymbol = pricePrefix + priceSymbol;
		}
		symbolLength = priceSymbol.length();
		// The prefix and sign come before the amount, so a "." inside the prefix changes how the
		// string is split below.
		String priceStr = priceSymbol + EcoUtil.subZeroAndDot(StringUtil.formatPrice(price));
		try {
			List<PriceItemDo> data = new ArrayList<>();
			// Two parts means exactly one dot. Strings with no dot, or with more than one, use the
			// integer branch.
			String[] arrSp = priceStr.split("\\.");
			if (paint == null) {
				paint = new TextPaint();
			}
			if (arrSp.length == 2) {
				// For "¥12.5", arrSp is ["¥12", "5"], so this gives 2, and pointIndex is 5 - 2 =
				// 3: the dot's index.
				int houshouPoint = arrSp[1].length() + 1;
				int pointIndex = priceStr.length() - houshouPoint;
				data.add(new PriceItemDo(10, symbolLength));
				paint.setTextSize(DeviceUtils.sp2px(context, 10.0F));
				// Runs for "¥12.5" are 0..1 at 10 sp, then 1..3 at 16 sp, then 3..5 (".5") at 14
				// sp, and each width is added to the total.
				width += paint.measureText(priceStr, 0, symbolLength);
				data.add(new PriceItemDo(16, pointIndex));
				paint.setTextSize(DeviceUtils.sp2px(context, 16.0F));
				width += paint.measureText(priceStr, symbolLength, pointIndex);
				data.add(new PriceItemDo(14, priceStr.length()));
				paint.setTextSize(DeviceUtils.sp2px(context, 14.0F));
				width += paint.measureText(priceStr, pointIndex, priceStr.length());
				if (bolds) {
					Spannable spannable = EcoHtmlUtils.applyPriceSizesSafely(priceStr, data);
					// Since symbolLength = prefix length + 1, the start index works out to 0, so
					// bold covers the whole string, prefix included.
					spannable.setSpan(new StyleSpan(Typeface.BOLD), symbolLength - pricePrefixLength - 1,
							priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					priceTv.setText(spannable);
				} else {
					priceTv.setText(EcoHtmlUtils.applyPriceSizesSafely(priceStr, data));
				}
			} else {
				// Without a decimal part, "¥12" has two runs: the sign and prefix at 10 sp, then
				// the digits at 16 sp.
				data.add(new PriceItemDo(10, symbolLength));
				paint.setTextSize(DeviceUtils.sp2px(context, 10.0F));
				width += paint.measureText(priceStr, 0, symbolLength);
				data.add(new PriceItemDo(16, priceStr.length()));
				paint.setTextSize(DeviceUtils.sp2px(context, 16.0F));
				width += paint.measureText(priceStr, symbolLength, priceStr.length());
				priceTv.setText(EcoHtmlUtils.applyPriceSizes(priceStr, data));
				if (bolds) {
					Spannable spannable = EcoHtmlUtils.applyPriceSizesSafely(priceStr, data);
					// Here the start index works out to 1, so bold begins at the second character
					// of the string.
					spannable.setSpan(new StyleSpan(Typeface.BOLD), symbolLength - pricePrefixLength, priceStr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					priceTv.setText(spannable);
				} else {
					priceTv.setText(EcoHtmlUtils.applyPriceSizesSafely(priceStr, data));
				}
			}
		} catch (Exception e) {
			// On any exception the plain unstyled string is shown. The width returned is whatever
			// was summed before the failure.
			LogUtils.error("Exception", e);
			priceTv.setText(priceStr);
		}
		return width;
	}

	/**
	 * 半角字符转全角字符
	 */
	public static String toFullWidth(String text) {
		// Text must be non-null. A space becomes the ideographic space U+3000.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == ' ') {
				chars[i] = '\u3000';
			} else if (chars[i] < '\u007f') {
				// Adding 65248 (0xFEE0) moves each character below 0x7F into the fullwidth block.
				// For example, '!' (0x21) becomes 0xFF01 and 'A' (0x41) becomes 0xFF21.
				chars[i] += 65248;
			}
		}
		return new String(chars);
	}

	/**
	 * An empty or null price becomes "", so the view is cleared, not hidden.
	 */
	public void setTagPrice(TextView priceTv, String price, String pricePrefix) {
		if (TextUtils.isEmpty(price)) {
			price = "";
		}
		// With a prefix, SpannableUtil.setTagText draws it as a tag mark sized from the two
		// dimension resources; without one, only the plain price is set.
		if (!StringUtils.isNullOrEmpty(pricePrefix)) {
			int markWidth = (int) context.getResources().getDimension(R.dimen.dp_value_26);
			int markHeight = (int) context.getResources().getDimension(R.dimen.dp_value_16);
			SpannableUtil.setTagText(context, priceTv, price, pricePrefix, markWidth, markHeight);
		} else {
			setEcoTextNullable(priceTv, price);
		}
	}

	/**
	 * Does nothing when priceTv is null. The view is hidden for an empty price or for any price
	 * that begins with '0', for example "0" or "0.00". Otherwise the prefix stays plain and the
	 * strikethrough starts after the sign.
	 */
	public void setStrikeText(TextView priceTv, String price, String pricePrefix) {
		if (priceTv == null) {
			return;
		}
		if (StringUtils.isNullOrEmpty(price) || startsWithZeros(price)) {
			ViewUtil.setVisible(priceTv, false);
		} else {
			ViewUtil.setVisible(priceTv, true);
			// Concatenating with "" gives a String here; price is already non-null at this point.
			price = EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + price));
			String priceStr = "";
			int startIndex = 0;
			// startIndex skips the prefix and the sign. With prefix "Was", "Was¥99" is struck from
			// index 4 to 6, so only the digits are crossed out.
			if (!StringUtils.isNullOrEmpty(pricePrefix)) {
				startIndex = pricePrefix.length() + 1;
				priceStr = pricePrefix + "\u00a5" + price;
			} else {
				startIndex = 1;
				priceStr = "\u00a5" + price;
			}
			SpannableStringBuilder style = new SpannableStringBuilder(priceStr);
			style.setSpan(new StrikethroughSpan(), startIndex, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceTv.setText(style);
			// Anti-aliasing is turned on for the view's paint, and the setting stays for later
			// text on this view.
			priceTv.getPaint().setAntiAlias(true);
		}
	}

	/**
	 * An empty price hides priceTv, which must be non-null. A null prefix becomes "", so the
	 * strike starts at index 1, just after the sign.
	 */
	public void setStrikePrice(TextView priceTv, String price, String pricePrefix) {
		if (!StringUtils.isNullOrEmpty(price)) {
			priceTv.setVisibility(View.VISIBLE);
			String prefixN = EcoStringUtils.nullToEmpty(pricePrefix);
			price = EcoUtil.subZeroAndDot(StringUtil.formatPrice(price));
			SpannableStringBuilder style = new SpannableStringBuilder(prefixN + "\u00a5" + price);
			style.setSpan(new StrikethroughSpan(), prefixN.length() + 1, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceTv.setText(style);
			priceTv.getPaint().setAntiAlias(true);
		} else {
			priceTv.setVisibility(View.GONE);
		}
	}

	/**
	 * The sign at index 0 is left unstruck; the strikethrough covers only the digits.
	 */
	public void setStrikePriceSymbol(TextView priceTv, String price) {
		if (!StringUtils.isNullOrEmpty(price)) {
			priceTv.setVisibility(View.VISIBLE);
			price = EcoUtil.subZeroAndDot(StringUtil.formatPrice(price));
			SpannableStringBuilder style = new SpannableStringBuilder("\u00a5" + price);
			style.setSpan(new StrikethroughSpan(), 1, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceTv.setText(style);
			priceTv.getPaint().setAntiAlias(true);
		} else {
			priceTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置文本，当彼此文本有接触时，隐藏textview
	 * 
	 * @param textView textview
	 * @param hidePrice 用于判断是否接触的view
	 * @param text 要设置的文本
	 */
	public void setTextHideOverlap(final TextView textView, final TextView hidePrice, String text) {
		// The overlap check runs only when both views exist and text is non-null; otherwise
		// hidePrice is made visible again.
		if (textView != null)
			textView.setText(EcoStringUtils.nullToEmpty(text));
		if (textView != null && hidePrice != null && !StringUtils.isNull(text)) {
			// Posting delays the check until after the pending layout pass, so getLeft and
			// getRight hold laid-out positions rather than zeros.
			textView.post(new Runnable() {
				@Override
				public void run() {
					// getLeft and getRight are relative to each view's parent, so the test
					// compares positions correctly when both views share a parent. Here it is
					// textView that gets hidden when hidePrice reaches past its left edge.
					if (hidePrice.getRight() > textView.getLeft()) {
						textView.setVisibility(View.GONE);
					} else {
						textView.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			if (hidePrice != null)
				hidePrice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置文本，当彼此文本有接触时，隐藏View
	 * 
	 * @param textView textview
	 * @param text 要设置的文本
	 * @param hideView 被隐藏的view
	 */
	public void setTextHideOverlapView(final TextView textView, final TextView hideView, String text) {
		// Same flow as setTextHideOverlap, except that hideView is the one hidden and shown, and
		// textView always stays visible.
		if (textView != null)
			textView.setText(EcoStringUtils.nullToEmpty(text));
		if (textView != null && hideView != null && !StringUtils.isNull(text)) {
			textView.post(new Runnable() {
				@Override
				public void run() {
					// For example, with hideView's right edge at 300 px and textView's left edge
					// at 280 px, 300 > 280 and hideView becomes GONE.
					if (hideView.getRight() > textView.getLeft()) {
						hideView.setVisibility(View.GONE);
					} else {
						hideView.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			// With no text or no textView, nothing is measured and hideView is restored to
			// VISIBLE.
			if (hideView != null)
				hideView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * A null view returns at once. An empty URL hides the view; otherwise the view is loaded at
	 * the double-picture size with radius 8.
	 */
	public void loadDoubleImage(LoaderImageView imageView, String imageUrl) {
		if (imageView == null)
			return;
		if (!StringUtils.isNullOrEmpty(imageUrl)) {
			ViewUtil.setVisible(imageView, true);
			loadImageWithSize(imageView, imageUrl, doublePicWidth, doublePicHeight);
		} else {
			ViewUtil.setVisible(imageView, false);
		}
	}

	/**
	 * Same as loadDoubleImage, but with the caller's corner radius.
	 */
	public void loadDoubleImageRadius(LoaderImageView imageView, String imageUrl, int radius) {
		if (imageView == null)
			return;
		if (!StringUtils.isNullOrEmpty(imageUrl)) {
			ViewUtil.setVisible(imageView, true);
			loadImageWithRadius(imageView, imageUrl, doublePicWidth, doublePicHeight, radius);
		} else {
			ViewUtil.setVisible(imageView, false);
		}
	}

	/**
	 * Same show-or-hide rule, with a width, height and radius given by the caller.
	 */
	public void loadImageSized(LoaderImageView imageView, String imageUrl, int width, int height, int radius) {
		if (imageView == null)
			return;
		if (!StringUtils.isNullOrEmpty(imageUrl)) {
			ViewUtil.setVisible(imageView, true);
			loadImageWithRadius(imageView, imageUrl, width, height, radius);
		} else {
			ViewUtil.setVisible(imageView, false);
		}
	}

	/**
	 * Does nothing when textView is null; empty or null text hides the view instead of setting it.
	 */
	public void setTextOrHide(TextView textView, String text) {
		if (textView != null) {
			if (StringUtils.isNullOrEmpty(text)) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			}
		}
	}

	/**
	 * None of these three card loaders changes visibility, and an empty URL leaves the view as it
	 * was.
	 */
	public void loadCardImageIfPresent(LoaderImageView imageView, String imageUrl) {
		if (!StringUtils.isNullOrEmpty(imageUrl))
			loadImageWithSize(imageView, imageUrl, cardDoublePicWidth, cardDoublePicHeight);
	}

	public void loadDefaultCardImage(LoaderImageView imageView, String imageUrl) {
		if (!StringUtils.isNullOrEmpty(imageUrl))
			loadImageWithSize(imageView, imageUrl, doublePicWidth, doublePicHeight);
	}

	public void loadRoundedCardImage(LoaderImageView imageView, String imageUrl, int radius) {
		if (!StringUtils.isNullOrEmpty(imageUrl))
			loadImageWithRadius(imageView, imageUrl, doublePicWidth, doublePicHeight, radius);
	}

	/**
	 * The first character, normally the sign, is drawn at 13 sp and the rest at 18 sp.
	 */
	private void setSmallPriceText(TextView priceTv, String price) {
		if (!TextUtils.isEmpty(price)) {
			price = StringUtil.formatPrice(price);
			price = EcoUtil.subZeroAndDot(price);
			List<PriceItemDo> data = new ArrayList<>();
			data.add(new PriceItemDo(13, 1));
			data.add(new PriceItemDo(18, price.length()));
			priceTv.setText(EcoHtmlUtils.applyPriceSizes(price, data));
		}
	}

	/**
	 * Decimal prices get two sizes; whole numbers, and strings with more than one dot, are set as
	 * plain text at the view's own size.
	 */
	private void setDecimalPriceText(TextView priceTv, String price) {
		if (!TextUtils.isEmpty(price)) {
			price = StringUtil.formatPrice(price);
			price = EcoUtil.subZeroAndDot(price);
			List<PriceItemDo> data = new ArrayList<>();
			String[] arrSp = price.split("\\.");
			if (arrSp.length == 2) {
				int houshouPoint = arrSp[1].length() + 1;
				// For "12.5", houshouPoint is 2 and pointIndex is 4 - 2 = 2, so "12" is 0..2 at 20
				// sp and ".5" is 2..4 at 14 sp.
				int pointIndex = price.length() - houshouPoint;
				data.add(new PriceItemDo(20, pointIndex));
				data.add(new PriceItemDo(14, price.length()));
				priceTv.setText(EcoHtmlUtils.applyPriceSizesSafely(price, data));
			} else {
				priceTv.setText(price);
			}
		}
	}

	/**
	 * Status "1" shows a 16 dp icon and, when focus_count_str is non-empty, the count text and its
	 * background. Statuses "2" and "3" show a 20 dp icon with the text hidden. Any other status,
	 * or null data, hides all three views. vertical picks the config URL ending in One, and false
	 * picks the one ending in Two.
	 */
	public void bindLiveBadgeByConfig(
			boolean vertical,
			View labelBg,
			LoaderImageView imvLabel,
			TextView txtLabel,
			ChannelBrandItemBean.LiveData liveData) {
		// Any exception is logged and swallowed, so the views keep whatever visibility was set
		// before the failure.
		try{
			if (liveData == null) {
				ViewUtil.setVisible(txtLabel, false);
				ViewUtil.setVisible(labelBg,false);
				ViewUtil.setVisible(imvLabel, false);
			} else {
				if("1".equals(liveData.status)){
					String url;
					if (vertical) {
						url = LiveConfigManager.getInstance().getLivingPictUrlOne();
					} else {
						url = LiveConfigManager.getInstance().getLivingPictUrlTwo();
					}
					// The icon is loaded at a fixed pixel width; an empty config URL hides only
					// the icon, and the text label is still decided below.
					loadLiveIcon(url, imvLabel, DensityUtil.dp2px(16.0F));
					if(StringUtils.isEmpty(liveData.focus_count_str)){
						ViewUtil.setVisible(txtLabel, false);
						ViewUtil.setVisible(labelBg,false);
					}else{
						ViewUtil.setVisible(txtLabel, true);
						ViewUtil.setVisible(labelBg,true);
						txtLabel.setText(liveData.focus_count_str);
					}
				}else if("2".equals(liveData.status)){
					String url;
					if (vertical) {
						url = LiveConfigManager.getInstance().getTrailerPictUrlOne();
					} else {
						url = LiveConfigManager.getInstance().getTrailerPictUrlTwo();
					}
					loadLiveIcon(url, imvLabel, DensityUtil.dp2px(20.0F));
					ViewUtil.setVisible(txtLabel, false);
					ViewUtil.setVisible(labelBg,false);
				}else if ("3".equals(liveData.status)){
					String url;
					if (vertical) {
						url = LiveConfigManager.getInstance().getPalybackPictUrlOne();
					} else {
						url = LiveConfigManager.getInstance().getPalybackPictUrlTwo();
					}
					loadLiveIcon(url, imvLabel, DensityUtil.dp2px(20.0F));
					ViewUtil.setVisible(txtLabel, false);
					ViewUtil.setVisible(labelBg,false);
				}else{
					ViewUtil.setVisible(imvLabel, false);
					ViewUtil.setVisible(txtLabel,false);
					ViewUtil.setVisible(labelBg,false);
				}
			}
		} catch (Exception e){
			// The exception is logged and not rethrown, so binding a list item never fails here.
			LogUtils.error("Exception", e);
		}
	}

	/**
	 * Same status rules and icon widths as bindLiveBadgeByConfig, but each branch uses the URL
	 * ending in Flow, so vertical does not change which URL is used.
	 */
	public void bindLiveBadge(
			boolean vertical,
			View labelBg,
			LoaderImageView imvLabel,
			TextView txtLabel,
			ChannelBrandItemBean.LiveData liveData) {
		try{
			if (liveData == null) {
				ViewUtil.setVisible(txtLabel, false);
				ViewUtil.setVisible(labelBg,false);
				ViewUtil.setVisible(imvLabel, false);
			} else {
				if("1".equals(liveData.status)){
					String url;
					if (vertical) {
						url = LiveConfigManager.getInstance().getLivingPictUrlFlow();
					} else {
						url = LiveConfigManager.getInstance().getLivingPictUrlFlow();
					}
					loadLiveIcon(url, imvLabel, DensityUtil.dp2px(16.0F));
					if(StringUtils.isEmpty(liveData.focus_count_str)){
						ViewUtil.setVisible(txtLabel, false);
						ViewUtil.setVisible(labelBg,false);
					}else{
						ViewUtil.setVisible(txtLabel, true);
						ViewUtil.setVisible(labelBg,true);
						txtLabel.setText(liveData.focus_count_str);
					}
				}else if("2".equals(liveData.status)){
					String url;
					if (vertical) {
						url = LiveConfigManager.getInstance().getTrailerPictUrlFlow();
					} else {
						url = LiveConfigManager.getInstance().getTrailerPictUrlFlow();
					}
					loadLiveIcon(url, imvLabel, DensityUtil.dp2px(20.0F));
					ViewUtil.setVisible(txtLabel, false);
					ViewUtil.setVisible(labelBg,false);
				}else if ("3".equals(liveData.status)){
					String url;
					if (vertical) {
						url = LiveConfigManager.getInstance().getPalybackPictUrlFlow();
					} else {
						url = LiveConfigManager.getInstance().getPalybackPictUrlFlow();
					}
					loadLiveIcon(url, imvLabel, DensityUtil.dp2px(20.0F));
					ViewUtil.setVisible(txtLabel, false);
					ViewUtil.setVisible(labelBg,false);
				}else{
					ViewUtil.setVisible(imvLabel, false);
					ViewUtil.setVisible(txtLabel,false);
					ViewUtil.setVisible(labelBg,false);
				}
			}
		} catch (Exception e){
			// The exception is logged and not rethrown, as in bindLiveBadgeByConfig.
			LogUtils.error("Exception", e);
		}
	}

	/**
	 * w is the target width in px. An empty URL hides the icon; otherwise the icon is made visible
	 * before loading, with a transparent placeholder colour.
	 */
	private void loadLiveIcon(String iconUrl, LoaderImageView liveIconImageView, int w) {
		if (StringUtils.isEmpty(iconUrl)) {
			ViewUtil.setVisible(liveIconImageView, false);
		} else {
			ViewUtil.setVisible(liveIconImageView, true);
			EcoImageLoaderUtils.loadImageByWidthRatio(QuavolixFramework.getContext(), liveIconImageView, iconUrl, w, 0.0F,
					ImageView.ScaleType.FIT_XY, R.color.transparent);
		}
	}
}
