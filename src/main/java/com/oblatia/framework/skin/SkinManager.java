package com.oblatia.framework.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Applies the app's skin resources to views. The skin is the app's own resource set, so a colour
 * or drawable id gives the value the app's resources hold for it (selectors included).
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();

    public static SkinManager getInstance() {
        return instance;
    }

    private Context context() {
        return QuavolixFramework.getContext();
    }

    private Resources resources() {
        return context().getResources();
    }

    public int getColor(int colorRes) {
        return resources().getColor(colorRes, context().getTheme());
    }

    public ColorStateList getColorStateList(int colorRes) {
        return resources().getColorStateList(colorRes, context().getTheme());
    }

    public Drawable getDrawable(int drawableRes) {
        return resources().getDrawable(drawableRes, context().getTheme());
    }

    public int getAdapterColor(int colorRes) {
        return getColor(colorRes);
    }

    public Drawable getAdapterDrawable(int drawableRes) {
        return getDrawable(drawableRes);
    }

    /** The text colour, a selector's states included. */
    public void setTextColor(TextView view, int colorRes) {
        if (view != null) {
            view.setTextColor(getColorStateList(colorRes));
        }
    }

    /** An image view's picture, any other view's background. */
    public void setDrawable(View view, int drawableRes) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(getDrawable(drawableRes));
        } else if (view != null) {
            view.setBackground(getDrawable(drawableRes));
        }
    }

    public void setImageDrawable(View view, int drawableRes) {
        setDrawable(view, drawableRes);
    }

    public void loadImageView(ImageView view, int drawableRes) {
        setDrawable(view, drawableRes);
    }

    public void setDrawableBackground(View view, int drawableRes) {
        if (view != null) {
            view.setBackground(getDrawable(drawableRes));
        }
    }

    public void setBackgroundDrawable(View view, int drawableRes) {
        setDrawableBackground(view, drawableRes);
    }

    public void setBackgroundColor(View view, int colorRes) {
        if (view != null) {
            view.setBackgroundColor(getColor(colorRes));
        }
    }

    public void setSkinBackgroundColor(View view, int colorRes) {
        setBackgroundColor(view, colorRes);
    }

    /** The background from a colour or a drawable resource, whichever the id is. */
    public void setBackground(View view, int res) {
        if (view == null) {
            return;
        }
        if (isColor(res)) {
            view.setBackgroundColor(getColor(res));
        } else {
            view.setBackground(getDrawable(res));
        }
    }

    public void loadView(View view, int res) {
        setBackground(view, res);
    }

    /** A colour goes to a text view's text, a drawable to an image view's picture; else background. */
    public void applySkin(View view, int res) {
        if (view instanceof TextView && isColor(res)) {
            setTextColor((TextView) view, res);
        } else if (view instanceof ImageView && !isColor(res)) {
            setDrawable(view, res);
        } else {
            setBackground(view, res);
        }
    }

    /** The id of the resource of that type and name ("color", "black_a"), or defaultValue. */
    public int getSkinValue(String type, String name, int defaultValue) {
        int id = resources().getIdentifier(name, type, context().getPackageName());
        return id != 0 ? id : defaultValue;
    }

    /** The colour of the resource of that type and name, or defaultValue when there is none. */
    public int getColorByName(String type, String name, int defaultValue) {
        int id = resources().getIdentifier(name, type, context().getPackageName());
        return id != 0 ? getColor(id) : defaultValue;
    }

    /** Every colour of the app by name, as "#AARRGGBB". */
    public Map<String, String> getColorMap() {
        Map<String, String> colors = new HashMap<>();
        try {
            Class<?> colorClass = Class.forName(context().getPackageName() + ".R$color");
            for (Field field : colorClass.getFields()) {
                try {
                    int color = getColor(field.getInt(null));
                    colors.put(field.getName(), String.format("#%08X", color));
                } catch (Exception e) {
                    // a selector has no single colour
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return colors;
    }

    private boolean isColor(int res) {
        try {
            return "color".equals(resources().getResourceTypeName(res));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
