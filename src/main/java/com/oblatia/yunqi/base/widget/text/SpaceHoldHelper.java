/*
 * Builds a string of spaces slightly wider than a given width at a given text size, so text
 * prefixed with it leaves room for the badge. It measures one space with the regular typeface and
 * fills up to the width plus 2 dp. It keeps every successful result in a static map keyed by text
 * size and width; failures return null and are not cached.
 */
package com.oblatia.yunqi.base.widget.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.velmefen.seeyou.util_seeyou.FontUtil;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SpaceHoldHelper {
    /**
     * Holds every non-null result; nothing removes entries.
     */
    private static final Map<String, String> paddingCache = new HashMap<>();
    private static final String TAG = "SignTextView";

    static String calculatePadding(float textSize) {
        return calculatePaddingForWidth(textSize, SignView.DEFAULT_WIDTH);
    }

    static String calculatePaddingForWidth(float textSize, int width) {
        // A non-positive size falls back to 14 dp before measuring.
        if (textSize <= 0) {
            LogUtils.warn(TAG, "textSize异常");
            textSize =  DeviceUtils.dpToPx(FrameworkApplication.getContext(), 14);
        }
        String key = buildCacheKey(textSize, width);
        String result = paddingCache.get(key);
        if (result == null) {
            try {
                Context context = FrameworkApplication.getContext();
                final String appendText = " ";
                Paint paint = new Paint();
                Typeface typeface = FontUtil.getInstance().getRegularTypeface();
                if (typeface != null) {
                    paint.setTypeface(typeface);
                }
                // COMPLEX_UNIT_PX returns the value unchanged, so textSize is used as pixels.
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        textSize,
                        context.getResources().getDisplayMetrics()));
                float spaceWidth = paint.measureText(appendText);
                // A zero width would make the fill loop's bound infinite, so null is returned
                // instead.
                if (spaceWidth <= 0f) {
                    LogUtils.severe(TAG, "calculateSignPadding：spaceWidth is "+ spaceWidth + ", textSize is " + textSize);
                    return null;
                }
                int spaceCount;
                StringBuilder builder = new StringBuilder();

                // 2 dp beyond the badge width; a width of 156 px at 3x density gives a target of
                // 162.
                float targetWidth = width + DeviceUtils.dpToPx(context, 2);

                //填充空格到目标长度
                for (spaceCount =0; spaceCount < targetWidth / spaceWidth; spaceCount++) {
                    builder.append(appendText);
                }

                //如果仍未到达目标长度, attempt 20 times.
                result = builder.toString();
                int attempt = 20;
                // Adds spaces one by one while the measured string still fits within the target;
                // the 14 spaces above measure 168 px, past 162, so none are added.
                while (attempt > 0) {
                    if (paint.measureText(result) <= targetWidth) {
                        result += appendText;
                        attempt--;
                    } else {
                        break;
                    }
                }
                LogUtils.i(TAG, " calculateSignPadding " + key + " complete：" + (20 - attempt));
                // If all 20 extra spaces were used the target was still not passed, so null is
                // returned and nothing is cached.
                if (attempt > 0) {
                    paddingCache.put(key, result);
                } else {
                    result = null;
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "calculateSignPadding", e);
                return null;
            }
        }
        return result;
    }

    private static String buildCacheKey(float textSize, int width) {
        // Float and int joined by an underscore, for example 42.0_156.
        return textSize + "_" + width;
    }
}
