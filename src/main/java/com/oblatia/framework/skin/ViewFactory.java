package com.oblatia.framework.skin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.oblatia.framework.skin.attr.MutableAttr;

import java.util.List;

/**
 * Gives the LayoutInflater that screens inflate their views with.
 */
public class ViewFactory {
    private final Context context;

    private ViewFactory(Context context) {
        this.context = context;
    }

    public static ViewFactory from(Context context) {
        return new ViewFactory(context);
    }

    public static ViewFactory getInstance(Context context) {
        return from(context);
    }

    public static ViewFactory create(Context context) {
        return from(context);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    public LayoutInflater createLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    public MutableAttr createMutableAttr(String attrType, int resId) {
        return new MutableAttr(attrType, resId);
    }

    /** Applies the attributes to a view made in code. */
    public void addRuntimeView(View view, List<MutableAttr> mutableAttrs) {
        if (view == null || mutableAttrs == null) {
            return;
        }
        for (MutableAttr attr : mutableAttrs) {
            attr.apply(view);
        }
    }

    /**
     * Takes a view out of skin changes. Attributes are applied once when added and no list of
     * views is kept, so nothing is re-skinned later and there is nothing to drop.
     */
    public void removeSkinView(View view) {
    }
}
