package com.oblatia.ecomain.ui.specialnew.mvp;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecomain.model.SpecialCommonModel;
import com.oblatia.ecomain.model.SpecialMainItemModel;

import java.util.List;

/**
 * What SpecialMainPresenter shows on the special session page.
 */
public interface ISpeciaMainPresenterView extends IBaseView {
    void updateHeaderImages(List<List<HeadPicModel>> headerPics);

    void updateBrandCommonData(SpecialCommonModel commonDataModel);

    void updateListData(SpecialMainItemModel mainItemModel);

    /** Shows the page's main (top) goods; true when it was taken. */
    boolean updateMainItem(SpecialMainItemModel mainItemModel);

    void updateLoadMoreData(SpecialMainItemModel mainItemModel);

    void onFetchDataCompleted();

    void updateLoading(boolean isLoading, boolean isLoadMore);
}
