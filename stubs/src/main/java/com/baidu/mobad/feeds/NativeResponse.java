package com.baidu.mobad.feeds;

import android.view.View;

/**
 * Stand-in for the Baidu mobads SDK: no ads for this device.
 * <p>
 * One native ad. None is ever delivered here (no ads for this device), so nothing creates one.
 * Obfuscated members: a() title, b() description, c() icon URL, d() image URL, a(View) records the
 * impression, b(View) handles a click.
 */
public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    String getBrandName();

    void recordImpression(View view);

    void handleClick(View view);

    String a();

    String b();

    String c();

    String d();

    void a(View view);

    void b(View view);
}
