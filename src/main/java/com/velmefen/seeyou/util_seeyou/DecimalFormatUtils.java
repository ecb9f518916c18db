/*
 * Formats a float to exactly one decimal place. It returns "0" for zero and falls back to
 * StringUtils.doubleToString if DecimalFormat throws.
 */
package com.velmefen.seeyou.util_seeyou;

import com.oblatia.sdk.core.StringUtils;

import java.text.DecimalFormat;

public class DecimalFormatUtils {

    /**
     * 格式化一位小数
     *
     * @param num
     * @return
     */
    public static String formatOneDecimal(float num) {
        // Zero returns "0" rather than "0.0", and -0f compares equal, so it does too. A value such
        // as 3f goes on to give "3.0".
        if (num == 0f) {
            return "0";
        }
        try {
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringUtils.doubleToString(num);
    }

}
