package com.oblatia.atom.converts;

import android.content.Context;
import android.view.LayoutInflater;

/** Supplies the inflater that woven layout inflation uses. */
public interface LayoutInflaterConvert {
    LayoutInflater getLayoutInflater(Context context);
}
