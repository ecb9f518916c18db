/*
 * View contract for the savings tool screen. Its callers use it to switch loading and failure
 * states, apply page background, color, logo and search-bar placement, and show the guide dialog.
 * They also fill the shop windows, slogan, search box and item list. updateItemList takes an
 * isReload flag with each items model.
 */
package com.oblatia.ecomain.ui.savetool.mvp;

import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.SavingToolConfigModel;
import com.oblatia.ecomain.model.SavingToolItemsModel;

import java.util.LinkedList;

public interface ISavingsToolView extends IBaseView {

    void updateLoadding(boolean isShow, boolean isHeadShadbar);

    void loadFail(int type, String string, boolean isHeadShadbar);

    void updatePageInfo(String bgUrl, String bgColor, String logoUrl, boolean isSearchBarBottom);

    void showGuideDialog(SavingToolConfigModel.ToolGuide guide);

    void updateShopWindow(LinkedList<ShopWindowModel> shopWindows);

    void updateSlogan(String sloganStr);

    void updateSearchBox(SavingToolConfigModel.ToolSearch search);

    void updateItemList(SavingToolItemsModel model, boolean isReload);
}
