/*
 * Turns a price string into a Spannable whose consecutive segments each get their own absolute
 * text size, taken from a list of PriceItemDo end positions and sp sizes. A sample HTML price
 * snippet is kept alongside it as a static string.
 */
package com.oblatia.ecomain.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecomain.model.PriceItemDo;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class EcoHtmlUtils {
    // Robust 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 以下为H5放在本地里面的数据 */
    public static String defaultPriceHtml = "<div style=\"font-size:0;\"><span style=\"font-size:22px;\">&yen;</span><span style=\"font-size:32px;\">120</span><span style=\"font-size:20px;\">.9</span></div>";

    /**
     * Item i styles text from the previous item's position (0 for the first) up to its own, end
     * exclusive. Positions must not decrease and must stay within the text, or setSpan throws
     * IndexOutOfBoundsException. Text after the last position keeps its default size, and an empty
     * list returns the plain text. Example: ¥120.9 with positions 1, 4, 6 and sizes 22, 32, 20sp
     * sizes ¥, 120 and .9.
     */
    public static Spannable buildPriceSpannable(String text, List<PriceItemDo> itemDoList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text, itemDoList}, null, changeQuickRedirect, true, 4567,
                new Class[]{String.class, List.class}, Spannable.class);
        if (result.isSupported) {
            return (Spannable) result.result;
        }
        Spannable sp = new SpannableString(text);
        for (int i = 0; i < itemDoList.size(); i++) {
            PriceItemDo item = itemDoList.get(i);
            // Sizes arrive in sp and are converted to pixels because AbsoluteSizeSpan(int) takes
            // pixels.
            int size = DeviceUtils.spToPx(QuavolixFramework.getContext(), item.getFontSize());
            if (i == 0) {
                sp.setSpan(new AbsoluteSizeSpan(size), 0, item.getPosition(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new AbsoluteSizeSpan(size), itemDoList.get(i - 1).getPosition(), item.getPosition(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Logs the whole text and this item's end position once per item.
            LogUtils.d("EcoHtmlUtils", sp.toString() + "pos = " + item.getPosition());
        }
        return sp;
    }
}
