/*
 * Produces a gray color string for the like-icon pulse from the animation fraction alone, ignoring
 * the start and end values: "#e8e8e8" through the first half, then lighter.
 */
package com.oblatia.eco.tim.widget.like;

import android.animation.TypeEvaluator;

/***
 * 颜色变化类
 */
public class ColorEvaluator implements TypeEvaluator<String> {

    /**由深变浅*/
    @Override
    public String evaluate(float fraction, String startValue, String endValue) {
        String hexStr ;
        if (fraction < 0.5){
            hexStr = Integer.toHexString(232);
        }else{
            hexStr = Integer.toHexString(232 + getShadeIndex(fraction - 0.5f));
        }
        return String.format("#%s%s%s", hexStr, hexStr, hexStr);
    }

    public int getShadeIndex(float sd) {
        // Doubling the half-range makes 0..0.5 span 0..23: at fraction 0.75, sd is 0.25, index is
        // 11 and the color is "#f3f3f3"; at fraction 1 it is 255, "#ffffff".
        int index = (int) (Math.min(sd, 0.5f) * 23 * 2);
        return Math.min(index, 23);
    }
}
