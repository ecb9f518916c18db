package com.oblatia.framework.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the app's skin resources to views. The skin in use is the app's own resource set, so a
 * resource id names its colour or drawable directly. A view that is null or an id of 0 or less is
 * skipped.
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

    // ---- lookups ----

    public int getColor(int colorId) {
        return resources().getColor(colorId);
    }

    public int getAdapterColor(int colorId) {
        return getColor(colorId);
    }

    public ColorStateList getColorStateList(int colorId) {
        return resources().getColorStateList(colorId);
    }

    public Drawable getDrawable(int drawableId) {
        return drawableId <= 0 ? null : resources().getDrawable(drawableId);
    }

    public Drawable getAdapterDrawable(int drawableId) {
        return getDrawable(drawableId);
    }

    /** The id of a resource of this type and name, or defaultId when there is none. */
    public int getSkinValue(String type, String name, int defaultId) {
        int id = resources().getIdentifier(name, type, context().getPackageName());
        return id == 0 ? defaultId : id;
    }

    /** The colour value of the named colour resource, or defaultColor when there is none. */
    public int getColorByName(String type, String name, int defaultColor) {
        int id = getSkinValue(type, name, 0);
        return id == 0 ? defaultColor : getColor(id);
    }

    /** The colours the current skin changes: the app's own skin changes none. */
    public Map<String, String> getColorMap() {
        return new HashMap<>();
    }

    /** Whether the red skin is in use: the app's own skin is the only one. */
    public boolean isCurrentSkinStoolRed() {
        return false;
    }

    // ---- views ----

    public void setTextColor(TextView view, int colorId) {
        if (view != null && colorId > 0) {
            view.setTextColor(getColorStateList(colorId));
        }
    }

    public void setImageDrawable(ImageView view, int drawableId) {
        if (view != null && drawableId > 0) {
            view.setImageDrawable(getDrawable(drawableId));
        }
    }

    public void loadImageView(ImageView view, int drawableId) {
        setImageDrawable(view, drawableId);
    }

    /** The background of the view: a drawable or a colour resource. */
    public void setBackground(View view, int resId) {
        if (view != null && resId > 0) {
            view.setBackground(getDrawable(resId));
        }
    }

    public void setDrawableBackground(View view, int resId) {
        setBackground(view, resId);
    }

    public void setBackgroundDrawable(View view, int resId) {
        setBackground(view, resId);
    }

    public void loadView(View view, int resId) {
        setBackground(view, resId);
    }

    public void setBackgroundColor(View view, int colorId) {
        if (view != null && colorId > 0) {
            view.setBackgroundColor(getColor(colorId));
        }
    }

    public void setSkinBackgroundColor(View view, int colorId) {
        setBackgroundColor(view, colorId);
    }

    /** An image shows the drawable as its picture; any other view as its background. */
    public void setDrawable(View view, int drawableId) {
        if (view instanceof ImageView) {
            setImageDrawable((ImageView) view, drawableId);
        } else {
            setBackground(view, drawableId);
        }
    }

    /** A colour goes on a text as its colour, anything else as by setDrawable. */
    public void applySkin(View view, int resId) {
        if (view instanceof TextView && resId > 0
                && "color".equals(resources().getResourceTypeName(resId))) {
            setTextColor((TextView) view, resId);
        } else {
            setDrawable(view, resId);
        }
    }
}
