package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabModel;

import java.util.List;

/**
 * A special-session page that SpecialTabCategoryPresenter fills: the session's common data, its
 * brand tabs and goods pages, the header pictures and the loading state.
 *
 * @param <T> the page's data model
 */
public interface ISpecialTabCategoryPresenterView<T> extends IBaseView {

    /** The session's common data (title, colours, list style, timer). */
    void updateBrandCommonData(SpecialGoodsModel commonModel);

    /** A reply with a main item; true when it was shown. */
    boolean updateEmptyListData(SpecialTabModel tabModel);

    /** One page of the goods list. */
    void updateListData(SpecialTabModel tabModel);

    void updateHeaderImages(List<List<HeadPicModel>> headerModels);

    /** Shows or hides the loading view; isEmpty selects the no-data state. */
    void showLoadingView(boolean show, boolean isEmpty);

    /** Every request of a load has answered. */
    void onLoadComplete();
}
