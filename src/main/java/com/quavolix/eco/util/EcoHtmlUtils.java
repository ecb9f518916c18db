/*
 * Builds a Spannable price string in which consecutive ranges get their own absolute font sizes.
 * For each PriceItemDo, the value from a() is converted from dp to pixels and b() is used as the
 * range end. Range i runs from the previous item's end, or 0 for the first item, to its own end.
 */
package com.quavolix.eco.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class EcoHtmlUtils {

	public static String SAMPLE_PRICE_HTML = "<div style=\"font-size:0;\"><span style=\"font-size:22px;\">&yen;</span><span style=\"font-size:32px;\">120</span><span style=\"font-size:20px;\">.9</span></div>";

	public static Spannable buildPriceSpannable(String text,
			List<PriceItemDo> mPriceItems) {
		// Ends must be non-decreasing and within the text length, or setSpan throws; an empty list
		// returns the text unstyled.
		Spannable sp = new SpannableString(text);
		for (int i = 0; i < mPriceItems.size(); i++) {
			PriceItemDo item = mPriceItems.get(i);
			int fontSize = DeviceUtils.dpToPx(BeanManager.getInstance().getContext(),
					item.a());
			// For text of length 6 with ends 1, 4 and 6, the spans cover 0–1, 1–4 and 4–6.
			if (i == 0) {
				sp.setSpan(new AbsoluteSizeSpan(fontSize), 0, item.b(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				sp.setSpan(new AbsoluteSizeSpan(fontSize), mPriceItems.get(i - 1).b(), item.b(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			LogUtils.d("EcoHtmlUtils", sp.toString() + "pos = " + item.b());
		}
		return sp;
	}
}
