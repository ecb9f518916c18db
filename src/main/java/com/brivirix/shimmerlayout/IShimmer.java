package com.brivirix.shimmerlayout;

/** A placeholder that can show and hide its shimmer. */
public interface IShimmer {
    void showShimmerLoading();

    void hideShimmerLoading();
}
