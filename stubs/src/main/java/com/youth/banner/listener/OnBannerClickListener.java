// Stand-in for youth banner 1.x (com.youth.banner): the older click listener, told the one-based page number.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
