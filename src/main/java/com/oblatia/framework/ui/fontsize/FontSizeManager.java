/*
 * Keeps a per-user font size choice (normal or large), stores it in shared preferences and scales
 * TextView text by it. getFontSizeType reads the stored int on first use into cachedSizeValue and
 * decodes it with fromValue. setFontSizeType updates that cache and the preference, then posts a
 * main-thread dispatch to the registered listeners. applyToTextView multiplies a view's current
 * pixel size by the scale for the current type. The listener list and the cache are plain fields
 * with no locking of their own.
 */
package com.oblatia.framework.ui.fontsize;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtilEx;

import java.util.ArrayList;
import java.util.List;

public class FontSizeManager {
    private static final String TAG = "FontSizeManager";

    private static FontSizeManager instance;

    private SharedPreferencesUtilEx prefs;


    /**
     * -1 means not loaded yet; any other value is the stored int, which fromValue decodes.
     */
    private int cachedSizeValue = -1;

    private final List<FontSizeChangeListener> listeners = new ArrayList<FontSizeChangeListener>();


    /**
     * LARGE scales text by 1.2 and every other type by 1.0, so a 30px view becomes 36px under
     * LARGE.
     */
    private float getScaleFactor(FontSizeType newSize) {
        if (newSize == FontSizeType.LARGE) {
            return 1.2f; // 大号
        } else {
            return 1.0f; // 普通
        }
    }

    /**
     * Unknown stored values, such as 5, fall back to NORMAL rather than failing.
     */
    private FontSizeType fromValue(int value) {
        switch (value) {
            case 0:
                return FontSizeType.NORMAL;
            case 1:
                return FontSizeType.LARGE;
            default:
                return FontSizeType.NORMAL;
        }
    }


    public static synchronized FontSizeManager getInstance() {
        if (instance == null) {
            synchronized (FontSizeManager.class) {
                if (instance == null) {
                    instance = new FontSizeManager();
                }
            }
        }
        return instance;
    }

    /**
     * The preferences file is opened lazily, so QuavolixFramework's context is only needed at the
     * first read or write.
     */
    private SharedPreferencesUtilEx getPrefs() {
        if (prefs == null) {
            prefs =  new SharedPreferencesUtilEx(QuavolixFramework.getContext(),
                    "AppFontSizeSp", false);
        }
        return prefs;
    }

    /**
     * Each listener runs in its own try, so one throwing listener doesn't stop the rest; the outer
     * catch covers the loop itself, e.g. a listener adding or removing itself mid-loop, which
     * ArrayList's iterator reports as ConcurrentModificationException.
     */
    private void dispatchFontSizeChange(FontSizeType old, FontSizeType newValue, FontSizeChangeParams param) {

        try {
            for (FontSizeChangeListener listener : listeners) {
                try {
                    listener.onFontSizeChanged(old, newValue, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }

    }

    public void addListener(FontSizeChangeListener listener) {
        // Null and already-registered listeners are ignored, so each listener gets at most one
        // call per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 将全局配置应用到 TextView
     */
    public void applyToTextView(TextView textView) {
          float baseSize = textView.getTextSize();
          // A zero size is taken as not yet set up, and the view is left unchanged.
          if (baseSize == 0) return; // 未初始化

          float scaleFactor = getScaleFactor(getFontSizeType());

          // Scales the view's current size, so applying LARGE twice to the same view compounds:
          // 30px, then 36px, then 43.2px.
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * scaleFactor);
     }


    public FontSizeType getFontSizeType() {
        FontSizeType type = null;
        // The key includes the current user id, so each user has their own setting; when nothing
        // is stored, the default 0 decodes to NORMAL.
        if (cachedSizeValue == -1) {
            this.cachedSizeValue = getPrefs().getInt(
                    "currentFontSizeType_" + FrameworkDocker.getInstance().getUserId(),
                    0
            );
            type = fromValue(this.cachedSizeValue);
        } else {
            type = fromValue(this.cachedSizeValue);
        }

        return type;
    }

    public void removeListener(FontSizeChangeListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void setFontSizeType(final FontSizeType newType) {
         final FontSizeType oldType = getFontSizeType();
         final int oldValue = oldType.getValue();
         final int newValue = newType.getValue();
         // Setting the same type again does nothing: no write and no callbacks.
         if (oldValue != newValue) {

             // The cache is set before the write, so later reads return the new value without
             // going back to preferences.
             this.cachedSizeValue = newValue;
             getPrefs().putInt(
                     "currentFontSizeType_" + FrameworkDocker.getInstance().getUserId(),
                     newType.getValue()
             );

             // Callbacks always run later on the main thread, even when this is called from it, so
             // listeners may touch views; the types they receive are rebuilt from the int values.
             new Handler(Looper.getMainLooper()).post(new Runnable() {
                 @Override
                 public void run() {
                      dispatchFontSizeChange(fromValue(oldValue), fromValue(newValue), new FontSizeChangeParams());
                 }
             });

         }
    }
}
