/*
 * Reads a TextView's textStyle from its view attributes through the platform's internal styleable
 * arrays, which it locates by reflection. The first call loads R$styleable and caches the TextView
 * attribute array and the textStyle index in static fields. Every call then resolves the
 * attributes with obtainStyledAttributes and recycles the TypedArray it got.
 */
package com.velmefen.seeyou.util_seeyou;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Field;

/**
 * 读取视图文字样式（字体的样式：比如粗体）
 */
public class ReflectStyleUtil {


    private final static String logTag = "ReflectStyleUtil";
    /**
     * Reflection results are cached across calls; all of them are filled inside the same
     * first-call block.
     */
    static Class styleableClass = null;
    static Field textViewField = null;
    static Field textStyleField = null;
    static int[] textViewAttrs = null;
    static int textStyleIndex;
    static String styleableClassName = "com.android.internal.R$styleable";

    /**
     * 通过反射读取文字的样式，比如粗体
     *
     * @param context
     * @param attrs
     * @return
     */
    public static int getTextStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        // Stays 0 (normal) if reflection fails, the value is empty, or the value lacks "0x".
        int style = 0;
        try {
            if (styleableClass == null) {
                styleableClass = Class.forName(styleableClassName);
                textViewField = styleableClass.getDeclaredField("TextView");
                textStyleField = styleableClass.getDeclaredField("TextView_textStyle");
                textViewAttrs = (int[]) textViewField.get(null);
                textStyleIndex = textStyleField.getInt(null);
            }
            typedArray = context.obtainStyledAttributes(attrs, textViewAttrs, 0, 0);
            String styleString = typedArray.getString(textStyleIndex);
            if (!StringUtils.isEmpty(styleString) && styleString.contains("0x")) {
                // As in FontUtil, the digits after "0x" are parsed as decimal, so "0x2" gives 2
                // (ITALIC).
                style = Integer.parseInt(styleString.substring(2));
                LogUtils.i(logTag, "解析style里面的textStyle属性值： " + style);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally, so the TypedArray is released on the success path and on every
            // caught failure.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return style;
    }


}
