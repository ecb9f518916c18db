/*
 * Sends one GET request for a page of the waterfall venue and turns its result into view updates.
 * The caller's link parameters are copied and a "page" entry is added. An empty result sets a
 * different loading status only on the first page. A failure sets a status with the server's
 * message and leaves the item list as it was.
 */
package com.oblatia.ecomain.ui.specialfalls.mvp;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.SpecialFallsModel;

import java.util.Map;
import java.util.TreeMap;

/**
 * Loads the waterfall venue page by page (api/brand_area/item_list_fall) with the venue's link
 * parameters, and hands each page to the view.
 */
public class SpecialFallsPresenter extends AbsPresenter<ISpecalView> {

    public SpecialFallsPresenter(ISpecalView view) {
        super(view);
    }

    public void loadData(final SpecialRequestParams requestParams) {
        // Held in a final local so the callback can tell whether the answer is for the first page.
        final int page = requestParams.page;
        // A new map, so adding "page" never changes the caller's params map.
        final TreeMap<String, String> params = new TreeMap<>();
        if (requestParams.params != null) {
            params.putAll(requestParams.params);
        }
        // Goes in after the link parameters, so it replaces any "page" they carry.
        params.put("page", String.valueOf(page));
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public Map<String, String> getParamsMap() {
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.brandAreaItemListFallUrl;
            }
        }, new ReLoadCallBack<SpecialFallsModel>() {
            @Override
            public void loadSuccess(String url, SpecialFallsModel data) {
                // The view may be detached by the time the response arrives; the result is then
                // dropped.
                if (getView() == null) {
                    return;
                }
                // Null data, a null list and an empty list all count as empty.
                boolean empty = data == null || data.list == null || data.list.isEmpty();
                // An empty first page shows the no-data status; later pages keep the list shown.
                if (page <= 1 && empty) {
                    getView().updateLoading(50500001, null);
                } else {
                    getView().updateLoading(0, null);
                }
                // Called even when data is null, so updateItemList has to accept null.
                getView().updateItemList(data);
            }

            @Override
            public void loadFail(int code, String msg) {
                // The error code is not passed on; only the message reaches the view.
                if (getView() != null) {
                    getView().updateLoading(20200001, msg);
                }
            }

            @Override
            public Class<SpecialFallsModel> getDataClass() {
                return SpecialFallsModel.class;
            }
        });
    }
}
