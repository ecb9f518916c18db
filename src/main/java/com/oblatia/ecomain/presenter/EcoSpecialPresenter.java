package com.oblatia.ecomain.presenter;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecomain.model.EcoSpecilMineModel;
import com.oblatia.ecomain.presenter.view.IEcoSpecialView;

import java.util.Map;
import java.util.TreeMap;

/**
 * Loads the recommendation block of a page (1 the mine tab, 2 the rebate orders) and hands it to
 * the view; a failure hands on null, which hides the block.
 */
public class EcoSpecialPresenter {
    /** The request's path: a guess, no file of the app names it. */
    public static final String SPECIAL_MINE_PATH = "api/special/mine";

    private final IEcoSpecialView view;

    public EcoSpecialPresenter(IEcoSpecialView view) {
        this.view = view;
    }

    public void loadData(final int pageIndex) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpServer.commonServerAddress + SPECIAL_MINE_PATH;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> params = new TreeMap<>();
                params.put("type", pageIndex);
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, new ReLoadCallBack<EcoSpecilMineModel>() {
            @Override
            public void loadSuccess(String url, EcoSpecilMineModel model) {
                view.updateSpecial(model);
            }

            @Override
            public Class<EcoSpecilMineModel> getDataClass() {
                return EcoSpecilMineModel.class;
            }

            @Override
            public void loadFail(int errCode, String errMsg) {
                view.updateSpecial(null);
            }
        });
    }
}
