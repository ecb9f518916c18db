/*
 * Resolves resource ids against the passed Context and applies the results to views. Many alias
 * methods each forward to one of five appliers: background drawable, background colour, image
 * drawable, text colour and hint colour. The singleton has no fields but its own instance, so
 * every lookup goes to the Context's resources. Only the view and id are checked, so context must
 * be non-null whenever the view is non-null and the id positive.
 */
package com.oblatia.app.common.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Puts the current skin's colours and drawables on views. The skin is the app's own resource set;
 * resource ids of 0 or less and null views are skipped.
 */
public class SkinEngine {

    /**
     * volatile so that a thread which sees the reference from the unlocked check also sees a fully
     * built object.
     */
    private static volatile SkinEngine instance;

    public static SkinEngine getInstance() {
        if (instance == null) {
            synchronized (SkinEngine.class) {
                if (instance == null) {
                    instance = new SkinEngine();
                }
            }
        }
        return instance;
    }

    /** Forgets the state of the skin in use; later lookups read the resources afresh. */
    public void reset() {
        // Takes the same lock as getInstance, so a reset can't land between its inner check and
        // the assignment; code that kept the old instance goes on using it.
        synchronized (SkinEngine.class) {
            instance = null;
        }
    }

    // ---- lookups ----

    public int getColor(Context context, int colorId) {
        // No id check here, unlike getDrawable: an id that names no resource throws
        // Resources.NotFoundException.
        return context.getResources().getColor(colorId);
    }

    public ColorStateList getColorStateList(Context context, int colorId) {
        return context.getResources().getColorStateList(colorId);
    }

    public Drawable getDrawable(Context context, int drawableId) {
        return drawableId <= 0 ? null : context.getResources().getDrawable(drawableId);
    }

    // ---- backgrounds ----

    public void setViewBackground(Context context, View view, int drawableId) {
        if (view != null && drawableId > 0) {
            // Because of the guard above, an id of 0 leaves the view's current background in place
            // rather than clearing it; setViewBackground(ctx, v, 0) changes nothing.
            view.setBackground(getDrawable(context, drawableId));
        }
    }

    /**
     * This and the five methods after it only forward to setViewBackground, so a change to its
     * guard changes all six.
     */
    public void setBackground(Context context, View view, int drawableId) {
        setViewBackground(context, view, drawableId);
    }

    public void setBackgroundDrawable(Context context, View view, int drawableId) {
        setViewBackground(context, view, drawableId);
    }

    public void setViewDrawable(Context context, View view, int drawableId) {
        setViewBackground(context, view, drawableId);
    }

    public void applySkin(Context context, View view, int drawableId) {
        setViewBackground(context, view, drawableId);
    }

    public void setSkin(Context context, View view, int drawableId) {
        setViewBackground(context, view, drawableId);
    }

    public void setViewSkin(Context context, View view, int drawableId) {
        setViewBackground(context, view, drawableId);
    }

    public void setViewBackgroundColor(Context context, View view, int colorId) {
        if (view != null && colorId > 0) {
            // getColor turns the resource into one int, so a colour selector given here loses its
            // states and only its default colour is set.
            view.setBackgroundColor(getColor(context, colorId));
        }
    }

    // ---- images ----

    public void setImageDrawable(Context context, ImageView view, int drawableId) {
        if (view != null && drawableId > 0) {
            view.setImageDrawable(getDrawable(context, drawableId));
        }
    }

    public void setViewImageDrawable(Context context, ImageView view, int drawableId) {
        setImageDrawable(context, view, drawableId);
    }

    // ---- text colours (a colour or a colour selector resource) ----

    public void setTextColor(Context context, TextView view, int colorId) {
        if (view != null && colorId > 0) {
            // Reading a ColorStateList lets colorId name either a plain colour or a selector.
            view.setTextColor(getColorStateList(context, colorId));
        }
    }

    /**
     * This and the five methods after it forward to setTextColor.
     */
    public void setViewTextColor(Context context, TextView view, int colorId) {
        setTextColor(context, view, colorId);
    }

    public void applySkinColor(Context context, TextView view, int colorId) {
        setTextColor(context, view, colorId);
    }

    public void applyColor(Context context, TextView view, int colorId) {
        setTextColor(context, view, colorId);
    }

    public void setTextColorStateList(Context context, TextView view, int colorId) {
        setTextColor(context, view, colorId);
    }

    public void setViewTextColorStateList(Context context, TextView view, int colorId) {
        setTextColor(context, view, colorId);
    }

    public void setTextColorSelector(Context context, TextView view, int colorId) {
        setTextColor(context, view, colorId);
    }

    public void setHintTextColor(Context context, TextView view, int colorId) {
        if (view != null && colorId > 0) {
            view.setHintTextColor(getColorStateList(context, colorId));
        }
    }

    /**
     * Both hint aliases forward to setHintTextColor with the same guard.
     */
    public void setViewHintColor(Context context, TextView view, int colorId) {
        setHintTextColor(context, view, colorId);
    }

    public void setViewTextHintColor(Context context, TextView view, int colorId) {
        setHintTextColor(context, view, colorId);
    }
}
