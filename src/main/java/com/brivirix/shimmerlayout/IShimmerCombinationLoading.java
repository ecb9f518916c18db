package com.brivirix.shimmerlayout;

/** A shimmer placeholder combined with a loading view: one of the two shows at a time. */
public interface IShimmerCombinationLoading extends IShimmer {
    void showLoadingView();

    void hideLoadingView();
}
