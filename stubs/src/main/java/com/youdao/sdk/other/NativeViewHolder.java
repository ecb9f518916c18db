package com.youdao.sdk.other;

import android.view.View;
import com.youdao.sdk.nativeads.ViewBinder;

/**
 * Stand-in for the Youdao ads SDK: no ads for this device.
 * <p>
 * The parts of an ad view, found once by the binder's ids.
 */
public class NativeViewHolder {
    public View mainView;
    public View mainTitleView;
    public View subTitleView;
    public View callToActionView;
    public View iconImageView;
    public View mainImageView;

    public static NativeViewHolder fromViewBinder(View view, ViewBinder binder) {
        NativeViewHolder holder = new NativeViewHolder();
        holder.mainView = view;
        holder.mainTitleView = view.findViewById(binder.mainTitleId);
        holder.subTitleView = view.findViewById(binder.subTitleId);
        holder.callToActionView = view.findViewById(binder.callToActionId);
        holder.iconImageView = view.findViewById(binder.iconImageId);
        holder.mainImageView = view.findViewById(binder.mainImageId);
        return holder;
    }
}
