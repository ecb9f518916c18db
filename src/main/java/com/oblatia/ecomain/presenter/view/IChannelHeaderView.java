/*
 * View contract for a channel header that shows a custom page, shop windows, banners with a
 * promotion tag, and categories. Each show method takes a trigerOnDataReceivedBroadcast flag from
 * its caller. isReady and setHeaderShown let callers query and set the header's state.
 */
package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.model.SaleBannerDo;
import com.oblatia.ecobase.model.SaleCategoryDO;
import com.oblatia.ecobase.model.SaleCusotmPageDo;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.view.abs.IBaseView;

import java.util.LinkedList;
import java.util.List;

public interface IChannelHeaderView extends IBaseView {

	void showCustomPage(SaleCusotmPageDo model, boolean trigerOnDataReceivedBroadcast);
	void showShopWindows(LinkedList<ShopWindowModel> windows, boolean trigerOnDataReceivedBroadcast);

	void showBanners(List<SaleBannerDo> banners, String promotion_tag, boolean trigerOnDataReceivedBroadcast);

	void showCategories(List<SaleCategoryDO> categories, boolean trigerOnDataReceivedBroadcast);

	boolean isReady();
	void setHeaderShown(boolean isHeaderShown);
}
