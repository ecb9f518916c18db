/*
 * Callbacks by which SpecialMainPresenterV3 updates the session page and its tab lists.
 */
package com.oblatia.ecomain.ui.specialnew.mvp;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecomain.model.SpecialCommonModelV3;
import com.oblatia.ecomain.model.SpecialMainItemModelV3;
import com.oblatia.ecomain.model.SpecialShopItemModel;

import java.util.List;

/**
 * What SpecialMainPresenterV3 shows on the newer special session page and its tab lists.
 */
public interface ISpeciaMainPresenterViewV3 extends IBaseView {
    void updateHeaderImages(List<List<HeadPicModel>> headerPics);

    void updateBrandCommonData(SpecialCommonModelV3 commonDataModel);

    /**
     * SpecialMainDetailFragment leaves this, the header images and the common data empty.
     */
    void updateMainItem(SpecialShopItemModel bean);

    void updateListData(SpecialMainItemModelV3 listDataModel);

    void updateLoadMoreData(SpecialMainItemModelV3 listDataModel);

    /**
     * SpecialMainDetailFragment reads the second flag as a failed load and shows its retry status.
     */
    void updateLoading(boolean isLoading, boolean isCache);
}
