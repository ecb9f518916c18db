package com.youdao.sdk.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Youdao ads SDK: no ads for this device.
 * <p>
 * Makes and fills the view of one kind of ad.
 */
public interface YouDaoAdRenderer<T> {
    View createView(Context context, ViewGroup parent);

    void render(View view, T ad);
}
