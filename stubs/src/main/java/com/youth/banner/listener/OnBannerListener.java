// Stand-in for youth banner 1.x (com.youth.banner): hears a click on a page, by its index in the images.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
