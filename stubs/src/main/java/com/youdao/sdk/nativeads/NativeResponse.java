package com.youdao.sdk.nativeads;

import android.view.View;
import android.widget.ImageView;
import com.youdao.sdk.video.NativeVideoAd;

/**
 * Stand-in for the Youdao ads SDK: no ads for this device.
 * <p>
 * One native ad. None is ever delivered here (no ads for this device), so nothing creates one.
 * Obfuscated members: i() title, k() text, d() main image URL, f() click URL, F() ad id, t() creative
 * id; w(), r(), z() whether it is a download, video or placeholder ad; c(View) records the
 * impression; g(View) and e(View) handle and record a click.
 */
public interface NativeResponse {
    String i();

    String k();

    String d();

    String f();

    String F();

    String t();

    boolean w();

    boolean r();

    boolean z();

    void c(View view);

    void g(View view);

    void e(View view);

    String getMainTitle();

    String getSubTitle();

    String getCallToAction();

    NativeVideoAd getVideoAd();

    Object getExtra(String key);

    void loadIconImage(ImageView view);

    void loadMainImage(ImageView view);

    void loadExtrasImage(String key, ImageView view);

    void attachView(View view);
}
