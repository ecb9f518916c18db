/*
 * Builds SpannableStrings that set absolute text sizes on ranges of a string, such as the parts of
 * a price shown at different sizes. applyFontSize sizes one range. applyPriceSizes and
 * applyPriceSizesSafely size consecutive ranges from a list: each item's getPrice is used as a
 * size in sp, and its getCount as the end index of its range.
 */
package com.oblatia.ecobase.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class EcoHtmlUtils {

    /**
     * Sample markup: a yen sign at 22px, the whole part at 32px and the fraction at 20px, inside a
     * zero-size div.
     */
    public static String SAMPLE_HTML = "<div style=\"font-size:0;\"><span style=\"font-size:22px;\">&yen;</span>"
            + "<span style=\"font-size:32px;\">120</span><span style=\"font-size:20px;\">.9</span></div>";

    public static Spannable applyFontSize(String info, int ssp, int start, int end) {
        Spannable ss = new SpannableString(info);
        // ssp is converted from sp to device pixels; start and end must lie within info.
        int originalSize = DeviceUtils.spToPx(QuavolixFramework.getContext(), ssp);
        ss.setSpan(new AbsoluteSizeSpan(originalSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static Spannable applyPriceSizes(String info, List<PriceItemDo> list) {
        Spannable ss = new SpannableString(info);
        // Ranges chain: the first item covers 0 to its count, and each later item starts at the
        // previous item's count. Example: counts 1, 4, 6 give ranges [0,1), [1,4), [4,6). The
        // price is truncated to int before conversion, and out-of-range indices throw here.
        for (int i = 0; i < list.size(); i++) {
            PriceItemDo item = list.get(i);
            int originalSize = DeviceUtils.spToPx(QuavolixFramework.getContext(), (int) item.getPrice());
            if (i == 0) {
                ss.setSpan(new AbsoluteSizeSpan(originalSize), 0, item.getCount(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new AbsoluteSizeSpan(originalSize), list.get(i - 1).getCount(), item.getCount(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            LogUtils.logInfo("EcoHtmlUtils", ss.toString() + "pos = " + item.getCount());
        }

        return ss;
    }

    /**
     * 捕获运行异常，防止崩溃
     *
     * @param info
     * @param list
     * @return
     */
    public static Spannable applyPriceSizesSafely(String info, List<PriceItemDo> list) {
        Spannable ss = new SpannableString(info);
        try {
            // Same range chaining as applyPriceSizes, but an exception stops the loop and is
            // logged; spans set before it are kept, and the partly styled text is returned.
            for (int i = 0; i < list.size(); i++) {
                PriceItemDo item = list.get(i);
                int originalSize = DeviceUtils.spToPx(QuavolixFramework.getContext(), (int) item.getPrice());
                if (i == 0) {
                    ss.setSpan(new AbsoluteSizeSpan(originalSize), 0, item.getCount(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (i == 1) {
                    ss.setSpan(new AbsoluteSizeSpan(originalSize), list.get(i - 1).getCount(), item.getCount(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new AbsoluteSizeSpan(originalSize), list.get(i - 1).getCount(), item.getCount(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                LogUtils.logInfo("EcoHtmlUtils", ss.toString() + "pos = " + item.getCount());
            }
        } catch (Exception e) {
            // Logs the cause's message when there is a cause, otherwise the exception's own
            // message.
            LogUtils.logInfo("EcoHtmlUtils",
                    String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
        }

        return ss;
    }

}
