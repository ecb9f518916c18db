/*
 * Extends RefreshHeader with setters for the top space, refreshing, circle start rotate and bottom
 * space heights.
 */
package com.oblatia.ecomain.ui.sign.view;

import com.oblatia.pullrefresh.api.RefreshHeader;

public interface IRefreshHeader extends RefreshHeader{

    void setTopSpaceHeight(int topSpaceHeight);
    void setRefreshingHeight(int refreshingHeight);
    void setCircleStartRotateHeight(int circleStartRotateHeight);
    void setBottomSpaceHeight(int bottomSpaceHeight);
}
