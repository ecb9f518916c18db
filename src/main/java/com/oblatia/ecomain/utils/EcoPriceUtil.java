/*
 * Formats prices for display: it turns an int amount into decimal text, trims trailing decimal
 * zeros, joins several prices into a range string such as "20-100", and sets price text on a
 * TextView with size, bold or strikethrough spans. Several setters also return the measured pixel
 * width so callers can lay out neighbouring views. Each public method first hands its arguments to
 * PatchProxy and returns the proxy's result when isSupported is true, running its own body only
 * otherwise. joinIntegerPrices and joinSortedPrices both lead into joinPrices, and fenToYuanText
 * and setPriceWithUnit both rely on trimTrailingZeros. setImagePriceText places an optional image
 * before the text by indenting the text's first line.
 */
package com.oblatia.ecomain.utils;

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
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class EcoPriceUtil {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Divides the int by 100 as a float, rounds half-up to two places (rounding mode 4) and trims
     * trailing zeros, so 1250 gives "12.5" and 100 gives "1".
     */
    public static String fenToYuanText(int fen) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(fen)}, null, patchRedirect, true, 10457, new Class[]{Integer.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            return trimTrailingZeros(new BigDecimal((fen * 1.0f) / 100.0f).setScale(2, 4).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Number form of joinSortedPrices: [100, 20, 20] gives "20-20-100", since duplicates are kept.
     */
    public static String joinIntegerPrices(List<Integer> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, patchRedirect, true, 10462, new Class[]{List.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Each integer becomes its string form before joining. The join sorts by numeric value, so
        // 20 sorts before 100.
        ArrayList arrayList = new ArrayList();
        Iterator<Integer> iterator = list.iterator();
        while (iterator.hasNext()) {
            arrayList.add(String.valueOf(iterator.next()));
        }
        return joinPrices(arrayList, true);
    }

    /**
     * Sets str on the view and returns its width in pixels. When str splits into exactly two parts
     * at the dot, the text gets two size ranges: for "12.50" the first item ends at offset 2 (5 -
     * (2 + 1)), where the dot sits, and uses intPartSize; the second ends at 5 and uses
     * decimalPartSize. Any other shape, such as "12" or "1.2.3", is set without styling.
     */
    public static float setPriceTextAndMeasure(TextView textView, String str, float intPartSize, float decimalPartSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, str, new Float(intPartSize), new Float(decimalPartSize)}, null, patchRedirect, true, 10458, new Class[]{TextView.class, String.class, Float.TYPE, Float.TYPE}, Float.TYPE);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        if (StringUtils.hasText(str)) {
            List arrayList = new ArrayList();
            String[] split = str.split("\\.");
            if (split.length == 2) {
                arrayList.add(new PriceItemDo(intPartSize, str.length() - (split[1].length() + 1)));
                arrayList.add(new PriceItemDo(decimalPartSize, str.length()));
                textView.setText(EcoHtmlUtils.applyPriceSizes(str, arrayList));
            } else {
                textView.setText(str);
            }
        } else {
            // String.valueOf turns a null str into the text "null"; an empty str stays empty.
            textView.setText(String.valueOf(str));
        }
        try {
            // Measures the plain characters with the view's own paint, so the size spans do not
            // affect the width; a failure returns 0.
            return textView.getPaint().measureText(textView.getText().toString());
        } catch (Exception e) {
            LogUtils.error("Exception", e);
            return 0.0f;
        }
    }

    /**
     * Writes prefix + "¥" + the formatted price as one spanned string and returns its estimated
     * width: the head is measured at 12sp and the price at 18sp, each added and truncated to int.
     * An empty str leaves the view untouched and returns 0.
     */
    public static int setPriceSpanAndMeasure(TextView textView, String str, String prefix) {
        int i = 0;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, str, prefix}, null, patchRedirect, true, 10464, new Class[]{TextView.class, String.class, String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        str = EcoUtil.subZeroAndDot(StringUtil.formatPrice(str));
        // Bold starts after the prefix, so the "¥" and the price are bold but the prefix is not;
        // with prefix "From" the text is "From¥…" and bold begins at offset 4.
        int boldStart = StringUtils.isNotEmpty(prefix) ? prefix.length() : 0;
        String head = "¥";
        if (StringUtils.isNotEmpty(prefix)) {
            head = prefix + head;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize((float) DeviceUtils.sp2px(QuavolixFramework.getContext(), 12.0f));
        i = (int) (i + textPaint.measureText(head));
        textPaint.setTextSize((float) DeviceUtils.sp2px(QuavolixFramework.getContext(), 18.0f));
        i = (int) (i + textPaint.measureText(str));
        String stringBuilder = new StringBuilder(String.valueOf(head)).append(str).toString();
        SpannableString spannableString = new SpannableString(stringBuilder);
        // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE; the 12sp span covers the head and the 18sp span
        // covers the price after it.
        spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtils.sp2px(QuavolixFramework.getContext(), 12.0f)), 0, head.length(), 18);
        spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtils.sp2px(QuavolixFramework.getContext(), 18.0f)), head.length(), stringBuilder.length(), 18);
        spannableString.setSpan(new StyleSpan(1), boldStart, new StringBuilder(String.valueOf(head)).append(str).toString().length(), 18);
        textView.setText(spannableString);
        return i;
    }

    /**
     * Prepends the price_unit string to str, trims trailing zeros from the whole text, and styles
     * up to three ranges: the unit up to offset 1, the integer part, and the decimal part. With a
     * one-character unit U, "12.50" becomes "U12.5", giving ranges that end at 1, 3 and 5. The
     * unit range always ends at offset 1, whatever the resource's length.
     */
    public static void setPriceWithUnit(TextView textView, String str, float unitSize, float intPartSize, float decimalPartSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, str, new Float(unitSize), new Float(intPartSize), new Float(decimalPartSize)}, null, patchRedirect, true, 10459, new Class[]{TextView.class, String.class, Float.TYPE, Float.TYPE, Float.TYPE}, Void.TYPE);
        if (!proxy.isSupported) {
            if (StringUtils.isNull(str)) {
                textView.setText(String.valueOf(str));
                return;
            }
            List arrayList = new ArrayList();
            String joinPriceText = trimTrailingZeros(new StringBuilder(String.valueOf(EcoStringUtils.getStringRes(R.string.price_unit))).append(str).toString());
            String[] split = joinPriceText.split("\\.");
            arrayList.add(new PriceItemDo(unitSize, 1));
            if (split.length == 2) {
                arrayList.add(new PriceItemDo(intPartSize, joinPriceText.length() - (split[1].length() + 1)));
                arrayList.add(new PriceItemDo(decimalPartSize, joinPriceText.length()));
                textView.setText(EcoHtmlUtils.applyPriceSizes(joinPriceText, arrayList));
                return;
            }
            // Without a dot, as in "U12", the integer size runs to the end of the text.
            arrayList.add(new PriceItemDo(intPartSize, joinPriceText.length()));
            textView.setText(EcoHtmlUtils.applyPriceSizes(joinPriceText, arrayList));
        }
    }

    /**
     * Removes trailing zeros after a decimal point, and the point itself when nothing is left
     * after it: "1.50" gives "1.5" and "10.00" gives "10". Null or empty input returns "0".
     */
    public static String trimTrailingZeros(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, patchRedirect, true, 10460, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(str)) {
            return "0";
        }
        // The dot check keeps integers like "100" intact, which the pattern would otherwise cut to
        // "1"; a dot at index 0, as in ".50", also leaves the text unchanged.
        if (str.indexOf(".") > 0) {
            return Pattern.compile("\\.*0*$").matcher(str).replaceAll("");
        }
        return str;
    }

    /**
     * Same as joinPrices with sort on, so the caller's list is reordered in place.
     */
    public static String joinSortedPrices(List<String> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, patchRedirect, true, 10461, new Class[]{List.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return joinPrices(list, true);
    }

    /**
     * Joins entries with "-", optionally after sorting; a null or empty list gives "". The first
     * entry is always written, even when empty, while later empty entries are skipped, so ["10",
     * "", "30"] gives "10-30".
     */
    public static String joinPrices(List<String> list, boolean sort) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list, new Byte(sort ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 10463, new Class[]{List.class, Boolean.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (list == null || list.size() == 0) {
            return "";
        }
        if (sort) {
            // With sort true, the caller's list is sorted in place by numeric value. Entries that
            // are not numbers come first, in string order.
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    BigDecimal x = toDecimalOrNull(a);
                    BigDecimal y = toDecimalOrNull(b);
                    if (x != null && y != null) {
                        // BigDecimal.compareTo ignores scale, so "20" and "20.0" tie and keep
                        // their input order, because Collections.sort is stable.
                        return x.compareTo(y);
                    }
                    if (x == null && y == null) {
                        return a.compareTo(b);
                    }
                    return x == null ? -1 : 1;
                }
            });
        }
        StringBuffer stringBuffer = new StringBuffer();
        int size = list.size();
        if (size == 0) {
            return String.valueOf(list.get(0));
        }
        stringBuffer.append(list.get(0));
        int i = 1;
        while (i < size) {
            if (TextUtils.isEmpty((CharSequence) list.get(i))) {
            } else {
                stringBuffer.append("-");
                stringBuffer.append(list.get(i));
            }
            i++;
        }
        return stringBuffer.toString();
    }

    /**
     * Shows prefix + "¥" + the formatted price with only the price struck through, and returns the
     * width of the whole text measured at a fixed 11sp, prefix and "¥" included, not at the view's
     * own text size. An empty str hides the view and returns 0.
     */
    public static int setStrikePriceAndMeasure(TextView textView, String str, String prefix) {
        int i = 0;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, str, prefix}, null, patchRedirect, true, 10465, new Class[]{TextView.class, String.class, String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (StringUtils.isEmpty(str)) {
            textView.setVisibility(View.GONE);
            return i;
        }
        textView.setVisibility(View.VISIBLE);
        // A null prefix becomes "", so the strike then starts right after the "¥".
        prefix = EcoStringUtils.nullToEmpty(prefix);
        SpannableStringBuilder spannable = new SpannableStringBuilder(new StringBuilder(String.valueOf(prefix)).append("¥").append(EcoUtil.subZeroAndDot(StringUtil.formatPrice(str))).toString());
        // The prefix.length() + 1 offset skips the prefix and the "¥".
        spannable.setSpan(new StrikethroughSpan(), prefix.length() + 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.getPaint().setAntiAlias(true);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize((float) DeviceUtils.sp2px(QuavolixFramework.getContext(), 11.0f));
        return i + ((int) textPaint.measureText(spannable.toString()));
    }

    /**
     * Sizes the image to the view's layout height while keeping the image's aspect ratio, shows
     * it, and indents the text's first line by that width plus 4dp so the text starts beside it.
     * With no usable image size, the image view is hidden and the text is set without indent.
     */
    public static void setImagePriceText(TextView textView, LoaderImageView loaderImageView, String str, String imageUrl) {
        if (!PatchProxy.proxy(new Object[]{textView, loaderImageView, str, imageUrl}, null, patchRedirect, true, 10466, new Class[]{TextView.class, LoaderImageView.class, String.class, String.class}, Void.TYPE).isSupported) {
            if (!TextUtils.isEmpty(imageUrl)) {
                int[] imageSize = UrlUtil.getImageSize(imageUrl);
                int height = loaderImageView.getLayoutParams().height;
                // Width is rounded up: a layout height of 40 with sizes {120, 60} gives ceil(40 *
                // 120 / 60) = 80. A missing size, a non-positive second value, or a non-positive
                // layout height such as WRAP_CONTENT gives a width of 0 or less, which falls to
                // the hidden-image path.
                int width = (imageSize == null || imageSize.length != 2 || imageSize[1] <= 0) ? 0 : (int) Math.ceil((height * 1.0f * imageSize[0]) / imageSize[1]);
                if (width > 0) {
                    ViewGroup.LayoutParams layoutParams = loaderImageView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    loaderImageView.requestLayout();
                    ViewUtil.setVisible(loaderImageView, true);
                    EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), loaderImageView, imageUrl, ImageView.ScaleType.FIT_XY, width, height);
                    textView.setText(buildIndentedSpan(str, width));
                    return;
                }
            }
            ViewUtil.setVisible(loaderImageView, false);
            textView.setText(buildIndentedSpan(str, 0));
        }
    }

    /**
     * Parses str for sorting; null or unparsable text gives null instead of throwing.
     */
    private static BigDecimal toDecimalOrNull(String str) {
        try {
            return new BigDecimal(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wraps str in a margin span that indents only the first line by indent pixels, plus a 4dp gap
     * when indent is nonzero; later lines start at 0, so text wraps under the image. Null or empty
     * str returns null, which callers pass straight to setText.
     */
    private static SpannableString buildIndentedSpan(String str, int indent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, Integer.valueOf(indent)}, null, patchRedirect, true, 10467, new Class[]{String.class, Integer.TYPE}, SpannableString.class);
        if (proxy.isSupported) {
            return (SpannableString) proxy.result;
        }
        if (StringUtils.isNotEmpty(str)) {
            if (indent != 0) {
                indent += DeviceUtils.dp2px(QuavolixFramework.getContext(), 4.0f);
            }
            SpannableString spannableString = new SpannableString(str);
            // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE, covering the whole string.
            spannableString.setSpan(new LeadingMarginSpan.Standard(indent, 0), 0, str.length(), 17);
            return spannableString;
        }
        return null;
    }
}
