package com.velmefen.seeyou.ui.activity.community.ui.adapter;

/** How the feed list decorates a row: padding above and below, and its divider. */
public interface ICommunityFeedAdapter {

    boolean needTopPadding(int position);

    boolean needBottomPadding(int position);

    boolean shouldHideDivider(int position);
}
