package com.oblatia.framework.skin;

import android.view.View;

import com.oblatia.framework.skin.attr.MutableAttr;

import java.util.List;

/**
 * A screen whose views made in code get their skinnable attributes (colour, drawable) applied.
 */
public interface RuntimeGenView {
    MutableAttr createMutableAttr(String attrType, int resId);

    void addRuntimeView(View view, List<MutableAttr> mutableAttrs);
}
