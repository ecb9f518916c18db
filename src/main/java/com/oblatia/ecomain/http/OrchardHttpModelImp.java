/*
 * Implements OrchardHttpModel with three GET loads: a page of fruit goods, the recommended fruit
 * goods and the orchard info. Each method builds a new DataManager and passes it an anonymous
 * LoadDataSource with the endpoint, isPost false and a parameter map. DataManager delivers the
 * parsed model through the caller's ReLoadCallBack. Unlike the mother-baby managers, no
 * DataManager is kept between calls.
 */
package com.oblatia.ecomain.http;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecomain.model.FruitGoodsModel;
import com.oblatia.ecomain.model.OrchardCommonModel;
import com.oblatia.ecomain.presenter.view.OrchardHttpModel;

import java.util.Map;
import java.util.TreeMap;

public class OrchardHttpModelImp implements OrchardHttpModel {


    /**
     * 分页
     *
     * @param page
     * @param callback
     */
    @Override
    public void loadFruitGoodsByPage(final int page, ReLoadCallBack<FruitGoodsModel> callback) {
        // A new DataManager is created for every call, so concurrent loads share no manager.
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.ORCHARD_FRUIT_GOODS_PAGE; // 果园商品
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                TreeMap<String, Object> map = new TreeMap<>();
                // page is sent as its decimal string. Example: 2 gives {page=2}.
                map.put("page", String.valueOf(page));
                return map;
            }
        }, callback);
    }

    /**
     * 获取果园推荐商品列表
     *
     * @param callback
     */
    @Override
    public void loadFruitGoods(ReLoadCallBack<FruitGoodsModel> callback) {
        // Uses the same endpoint style as the paged load, but on ORCHARD_FRUIT_GOODS and with no
        // page parameter.
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.ORCHARD_FRUIT_GOODS; // 果园商品
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // An empty map means the request carries no parameters.
                return new TreeMap<>();
            }
        }, callback);
    }

    /**
     * 获取果园信息
     *
     * @param callback
     */
    @Override
    public void loadOrchardInfo(ReLoadCallBack<OrchardCommonModel> callback) {
        // The orchard info load also sends no parameters.
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.ORCHARD_INFO; // 果园信息
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return new TreeMap<>();
            }
        }, callback);
    }

}
