package com.oblatia.framework.skin;

import android.content.Context;
import android.view.LayoutInflater;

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
}
