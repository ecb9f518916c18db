/*
 * Applies two app fonts, regular and medium, to TextViews as they are inflated. initFonts loads
 * both from assets in a ThreadUtil task and registers a SkinActivityManager listener that styles
 * each new view. A view's textStyle comes from its XML attribute, or from ReflectStyleUtil when
 * that attribute is absent or has no "0x" form. Views inflated before loading finishes are queued
 * in viewStyleMap under their context's hash code. onFinish then stores the faces, sets
 * fontsLoaded and replays the queue through applyCachedFonts. BOLD views get the medium face with
 * NORMAL style, and every other style gets the regular face with that style kept.
 */
package com.velmefen.seeyou.util_seeyou;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinActivityManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 字体处理类
 */
public class FontUtil {
    private final static String logTag = "FontUtil";
    public Typeface regularTypeface;
    public Typeface mediumTypeface;
    /**
     * Maps an asset path or file path to its typeface. The soft references may be cleared under
     * memory pressure, and the loader then creates the font again.
     */
    private Map<String,SoftReference<Typeface>> typefaceCache = new HashMap<>();
    /**
     * Maps a context hash code to the views waiting for a font, each with its text style. The
     * views stay strongly referenced until applyCachedFonts removes their group.
     */
    private Map<Integer,Map<View,Integer>> viewStyleMap = new HashMap<>();
    private String androidNamespace = "http://schemas.android.com/apk/res/android";
    private String textStyleAttr = "textStyle";
    /**
     * Set only in onFinish. Once true, views are styled directly even if a loaded typeface came
     * back null.
     */
    private boolean fontsLoaded;


    /**
     * Returns the cached typeface while its soft reference is still live; otherwise it creates the
     * font from assets and caches it. If creation throws, it returns null and caches nothing, so
     * the next call tries again.
     */
    private Typeface loadAssetTypeface(Context context, String file) {
        SoftReference<Typeface> typefaceSoftReference = typefaceCache.get(file);
        Typeface result = null;
        try {
            if (typefaceSoftReference != null) {
                result = typefaceSoftReference.get();
                if (result != null) return result;
            }
            result = Typeface.createFromAsset(context.getAssets(), file);
            typefaceSoftReference = new SoftReference<Typeface>(result);
            typefaceCache.put(file, typefaceSoftReference);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Same caching as loadAssetTypeface but loads from a filesystem path. Both loaders share
     * typefaceCache, which is keyed by the path string.
     */
    private Typeface loadFileTypeface(String file) {
        SoftReference<Typeface> typefaceSoftReference = typefaceCache.get(file);
        Typeface result = null;
        try {

            if (typefaceSoftReference != null) {
                result = typefaceSoftReference.get();
                if (result != null) return result;
            }
            result = Typeface.createFromFile(file);
            typefaceSoftReference = new SoftReference<Typeface>(result);
            typefaceCache.put(file, typefaceSoftReference);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    public static FontUtil getInstance() {
        return FontUtil.Holder.instance;
    }

    private FontUtil() {
    }

    /**
     * 读取视图的字体样式
     *
     * @param context
     * @param attrs
     * @return
     */
    private int readTextStyle(Context context, AttributeSet attrs) {
        // Stays 0 (normal) when no style is found or parsing throws.
        int style = 0;
        try {
            String styleString = attrs.getAttributeValue(androidNamespace, textStyleAttr);
            // A missing attribute, or one without "0x", is resolved through ReflectStyleUtil.
            if (StringUtils.isEmpty(styleString) || !styleString.contains("0x")) {
                style = ReflectStyleUtil.getTextStyle(context, attrs);
            } else {
                // The digits after "0x" are parsed as decimal, not hex. "0x1" gives 1 (BOLD), and
                // "0x3" gives 3 (BOLD_ITALIC).
                style = Integer.parseInt(styleString.substring(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return style;
    }

    /**
     * 在界面创建的时候设置字体的样式
     *
     * @param name
     * @param view
     * @param attrs
     */
    private void applyFontToView(String name, View view, AttributeSet attrs) {
        // Only TextViews are styled. If either font is still missing while loading runs, the view is
        // queued instead.
        if (view instanceof TextView) {
            int style = readTextStyle(view.getContext(), attrs);
            boolean hasRegular = regularTypeface != null;
            boolean hasMedium = mediumTypeface != null;
            // Styles the view now if both faces exist or loading has finished; otherwise it queues
            // the view for the replay.
            if ((hasRegular && hasMedium) || fontsLoaded) {
                setTypefaceStyle(view, style, regularTypeface, mediumTypeface);
            } else {
                cacheViewStyle(view.getContext(), view, style);
            }
        }
    }

    /**
     * 把当前没有加载好字体但是已经绘制完成的page存入内存 map中等加载完成后再重新设置
     */
    public void cacheViewStyle(Context context, View view, int style) {
        // A null view is ignored and nothing is queued.
        if (view == null) {
            return;
        }
        try {
            // Views are grouped by their context's hash code. A new inner map is stored in
            // viewStyleMap only once a view is actually added to it.
            int key = context.hashCode();
            Map<View, Integer> viewIntegerMap = viewStyleMap.get(key);
            if (viewIntegerMap == null) {
                viewIntegerMap = new HashMap<>();
            }
            Integer viewStyle = viewIntegerMap.get(view);
            // A view already in the queue keeps its first style, and later requests for it are
            // dropped until the queue is drained.
            if (viewStyle == null) {
                viewIntegerMap.put(view, style);
                viewStyleMap.put(key, viewIntegerMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当所有字体都加载完成后，实现已经预加载完成的page 的字体
     */
    public boolean applyCachedFonts() {
        try {
            // Styles every queued view with the current typefaces, then removes that view's whole
            // context group. A failure on one view is logged and the rest still run, and the
            // method returns true in every case.
            Iterator<Map.Entry<Integer, Map<View, Integer>>> iterator = viewStyleMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Map<View, Integer>> entry = iterator.next();
                Map<View, Integer> viewIntegerMap = entry.getValue();
                Iterator<Map.Entry<View, Integer>> viewIterator = viewIntegerMap.entrySet().iterator();
                while (viewIterator.hasNext()) {
                    Map.Entry<View, Integer> viewIntegerEntry = viewIterator.next();
                    try {
                        setTypefaceStyle(viewIntegerEntry.getKey(), viewIntegerEntry.getValue(), regularTypeface, mediumTypeface);
                    } catch (Exception e) {
                        LogUtils.i(logTag, e.getLocalizedMessage());
                    }
                }
                // Removing through the iterator lets the outer map shrink while it is being
                // traversed without a ConcurrentModificationException.
                iterator.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public Typeface getAssetTypeface(Context context, String file) {
        return loadAssetTypeface(context, file);
    }

    public Typeface getMediumTypeface() {
        return mediumTypeface;
    }

    public Typeface getRegularTypeface() {
        return regularTypeface;
    }


    public void initFonts(final Context context) {
        // 用户没开启字体配置
        if (!FontSpUtils.getInstance().isUserQuavolixFont()) {
            return;
        }

        // onExcute creates both asset fonts and returns them as a two-item list, regular first and
        // medium second. onFinish relies on that order.
        ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                List<Typeface> list = new ArrayList<>();
                Typeface regularTypeface = getAssetTypeface(context, "fonts/MYFont-regular.ttf");
                Typeface mediumTypeface = getAssetTypeface(context, "fonts/MYFont-medium.ttf");
                list.add(regularTypeface);
                list.add(mediumTypeface);
                return list;
            }

            @Override
            public void onFinish(Object result) {
                List<Typeface> fonts = (List<Typeface>) result;
                regularTypeface = fonts.get(0);
                mediumTypeface = fonts.get(1);
                // Set before the replay, so views inflated from here on are styled directly
                // instead of queued.
                fontsLoaded = true;
                applyCachedFonts();  // 当字体加载完成后，再绘制已经预加载的界面的字体
            }
        });
        try {
            // Registered right after the load task is queued. Views inflated before the fonts
            // arrive are queued by applyFontToView and styled later by applyCachedFonts.
            SkinActivityManager.getInstance().addListener((name, view, attrs) -> applyFontToView(name, view, attrs));  // 新加载的界面的字体设置
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same style-now-or-queue decision as applyFontToView, for views styled from code. A
     * view that is not a TextView throws ClassCastException, which is caught and printed.
     */
    public void applyFontStyle(View view, final int textStyle) {
        try {
            TextView textView = (TextView) view;
            boolean hasMedium = mediumTypeface != null;
            boolean hasRegular = regularTypeface != null;
            if ((hasMedium && hasRegular) || fontsLoaded) {
                // BOLD (1) switches to the medium face with NORMAL style. Any other value, for
                // example ITALIC (2), keeps the regular face with that style.
                textView.setTypeface(textStyle == Typeface.BOLD ? mediumTypeface : regularTypeface, textStyle == Typeface.BOLD ? Typeface.NORMAL : textStyle);
            } else {
                cacheViewStyle(view.getContext(), view, textStyle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the given faces without checking load state, using the same BOLD-to-medium rule.
     * applyFontToView and applyCachedFonts both call it with the current fields.
     */
    public void setTypefaceStyle(View view, int textStyle, Typeface regularTypeface, Typeface mediumTypeface) {
        try {
            TextView textView = (TextView) view;
            textView.setTypeface(textStyle == Typeface.BOLD ? mediumTypeface : regularTypeface , textStyle == Typeface.BOLD ? Typeface.NORMAL : textStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class Holder {
        private static FontUtil instance = new FontUtil();
    }
}
