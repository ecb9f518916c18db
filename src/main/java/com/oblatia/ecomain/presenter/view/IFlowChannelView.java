/*
 * Joins IChangeModeView and IChannelHeaderView, and adds the brand list, the channel's name and
 * logo, and visibility switches for the loading and footer views.
 */
package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.model.ChannelBrandListDo;

public interface IFlowChannelView extends IChangeModeView,IChannelHeaderView {
	void showBrands(ChannelBrandListDo brandListDo, boolean trigerOnDataReceivedBroadcast);

	void showChannelInfo(String name, String logo_url);


	void setLoadingVisible(boolean shown);
	void setFooterVisible(boolean shown);
}
