/*
 * Formats integer prices in cents as yuan strings and renders them into TextViews. formatPrice is
 * the base step: the other methods use it to show a struck-through original price or to size the
 * parts of a price differently. Two join helpers build "-"-separated strings from lists.
 */
package com.oblatia.eco_youpin_base.utils;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.oblatia.eco_youpin_base.R;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.ViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 有品价格计算工具类
 */

public class EcoYouPinPriceUtil {

    // 保留两位小数
    public static String formatPrice(int price) {
        String result = "0";
        try {
            // Divides cents by 100, rounds half up to two places, then trims. 1234 gives "12.34",
            // 1250 gives "12.5" and 1200 gives "12". Any exception leaves "0".
            result = new BigDecimal(1.0f * price / 100).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            result = trimTrailingZeros(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void showPrice(TextView dpView, int originPrice, int price) {
        try {
            // Only a positive original price above the current price is shown, struck through;
            // otherwise the view is hidden.
            if (originPrice > 0 && originPrice > price) {
                dpView.setText(String.format(dpView.getContext().getString(R.string.string_price), EcoYouPinPriceUtil.formatPrice(originPrice)));
                dpView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                ViewUtil.setVisibleOrInvisible(dpView, true);
            } else {
                ViewUtil.setVisibleOrInvisible(dpView, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     */
    private static String trimTrailingZeros(String s) {
        if (TextUtils.isEmpty(s)) {
            return "0";
        }
        // Strips a trailing dot and the zeros after it, so "12.00" becomes "12" and "12.50"
        // becomes "12.5". The only caller passes setScale(2) output, which always has a dot before
        // the zeros matched here.
        Pattern pattern = Pattern.compile("\\.*0*$"); //正则表达式
        Matcher matcher = pattern.matcher(s);
        return matcher.replaceAll("");
    }

    /**
     * 用"-"连接字符串
     *
     * @param sArray 字符串数组
     */
    public static String joinStrings(List<String> sArray) {
        return joinStrings(sArray, true);
    }

    /**
     * @param sArray 字符串数组
     * @param isSort 是否需要从小到大排序
     */
    public static String joinStrings(List<String> sArray, boolean isSort) {
        if (sArray == null || sArray.size() == 0) {
            return "";
        }
        if (isSort) {
            // Sorts the caller's own list in place, by string order.
            Collections.sort(sArray); // 从小到大排序
        }
        StringBuffer sb = new StringBuffer();
        int len = sArray.size();
        if (len == 0) {
            return String.valueOf(sArray.get(0));
        }
        // The first element is appended even if it is empty. Later empty or null elements are
        // skipped along with their separator: ["b","a","c"] sorted gives "a-b-c", and ["x","","y"]
        // unsorted gives "x-y".
        sb.append(sArray.get(0)); // 先添加第一个，避免判断是否需要加分隔符。
        for (int i = 1; i < len; i++) {
            if (TextUtils.isEmpty(sArray.get(i))) {
                continue;
            }
            sb.append("-"); // 添加分隔符
            sb.append(sArray.get(i));
        }
        return sb.toString();
    }

    public static String joinIntegers(List<Integer> iArray) {
        List<String> sArray = new ArrayList<>();
        // Values are compared as strings after conversion, so [10, 9, 2] joins to "10-2-9"; null
        // entries become "null".
        for (Integer in : iArray) {
            sArray.add(String.valueOf(in));
        }
        return joinStrings(sArray, true);
    }

    /**
     * 设置带特殊字体大小的价格
     */
    public static float setPriceTextAndMeasure(TextView mPriceTv, int price, float decimalSize, float restSize) {
        if (price != 0) {
            String spanPrice = EcoYouPinPriceUtil.formatPrice(price);
            List<PriceItemDo> priceItemDos = new ArrayList<PriceItemDo>();
            // For "12.5", the split gives two parts. The first size entry uses index 2, the dot
            // position (length 4 minus 1 minus 1), and the second uses the full length 4. A whole
            // price such as "12" has no dot and is set as plain text.
            String[] ss = spanPrice.split("\\.");
            if (ss.length == 2) {
                priceItemDos.add(new PriceItemDo(decimalSize, spanPrice.length() - ss[1].length() - 1));
                priceItemDos.add(new PriceItemDo(restSize, spanPrice.length()));

                mPriceTv.setText(EcoHtmlUtils.applyPriceSizesSafely(spanPrice, priceItemDos));
            } else {
                mPriceTv.setText(spanPrice);
            }
        } else {
            // A zero price is shown as "0".
            mPriceTv.setText(String.valueOf(price));
        }

        try {
            // Returns the width of the final text as measured by the view's paint, or 0 if
            // measuring fails.
            return mPriceTv.getPaint().measureText(mPriceTv.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }
}
