package com.oblatia.eco.tim;

import android.text.TextUtils;

/**
 * Gives the text logged for an IM error code: the description the SDK sent, or the code itself
 * when it sent none.
 */
public class ErrorMessageConverter {

    public static String convert(int code, String desc) {
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        return "IM error " + code;
    }
}
