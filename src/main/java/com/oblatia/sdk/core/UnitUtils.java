package com.oblatia.sdk.core;

import java.text.DecimalFormat;

/**
 * 单位转换相关
 * 
 *
 */
public class UnitUtils {
    

    /**
     * format number to string with at most two decimals,
     * shows float or integer, all according to inputed
     * 
     * Example: 
     * input 23.333 -> output 23.33
     * input 23     -> output 23
     * 
     * @param value
     * @return
     */
    public static String formatNumberString(String value) {
        // Null input formats as "0".
        if(StringUtils.isNull(value)){
            return "0";
        }
        try {
            double number = Double.valueOf(value);
            // Whole values print through long without decimals, e.g. "23.0" -> "23". Others always
            // get two places, e.g. "23.5" -> "23.50".
            if (number % 1 == 0) {
                return (long) number + "";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                return String.valueOf(decimalFormat.format(number));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Input that cannot be parsed is returned unchanged.
        return value;
    }

    /**
     * 对于大于等于1w的数，用xk来显示
     * @param value
     * @return
     */
    public static String formatCompactCount(int value){
        String count = "";
        if (value >= 10000) {
            // Integer division truncates, e.g. 15999 -> "15k" and 10000 -> "10k".
            count = (value / 1000) + "k";
        } else {
            count = StringUtils.valueOf(value);
        }
        return count;
    }
    

}
