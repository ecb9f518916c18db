package com.velmefen.seeyou.ui.activity.community.ui.adapter;

/**
 * How the feed list decorates a row: rows are grouped in blocks set apart by a gap, so a row that
 * starts a block gets padding above, one that ends it padding below, and a row at a block's edge
 * draws no divider. The adapters answer the block questions; the holders ask the decoration ones.
 */
public interface ICommunityFeedAdapter {

    boolean isSpaceStart(int position);

    boolean isSpaceEnd(int position);

    default boolean isSpaceBoundary(int position) {
        return isSpaceEnd(position) || isSpaceStart(position + 1);
    }

    default boolean needTopPadding(int position) {
        return isSpaceStart(position);
    }

    default boolean needBottomPadding(int position) {
        return isSpaceEnd(position);
    }

    default boolean shouldHideDivider(int position) {
        return isSpaceBoundary(position);
    }
}
