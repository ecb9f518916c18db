/*
 * Builds GET requests for sign page data on top of SaleChannelDataManager. Each method wraps its
 * request in an anonymous LoadDataSource and passes it, with the caller's callback, to ReloadData
 * on a new DataManager. The source supplies the endpoint from EcoHttpConfigures and the parameter
 * map. The caller's callback names the class used for the response. Each call creates its own
 * DataManager instance.
 */
package com.oblatia.ecomain.ui.sign.presenter;

import android.content.Context;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.SaleChannelTypeDoJson;
import com.oblatia.ecomain.presenter.SaleChannelDataManager;
import com.oblatia.ecomain.ui.sign.model.SignCenterHeadData;
import com.oblatia.ecomain.ui.sign.model.TaskListContainModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 签到页相关网络请求管理
 */
public class EcoSignDataManager extends SaleChannelDataManager {
    public EcoSignDataManager(Context context) {
        super(context);
    }

    /**
     * Overrides the inherited channel type request to use channelListUrl. page_type is fixed at 2,
     * and isYoupinFirst is sent as 1 for true and 0 for false.
     */
    @Override
    public void reloadChannelTypes(final boolean isYoupinFirst, ReLoadCallBack<SaleChannelTypeDoJson> dataCallBack,
                                   final String... channelTypes) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.channelListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> params = new HashMap<String, Object>();
                // Only the first channel type is sent and any further varargs are ignored. With
                // null or no types, the channel_type key is left out. For example, ("a", "b")
                // sends channel_type=a.
                if (channelTypes != null && channelTypes.length > 0) {
                    params.put("channel_type", channelTypes[0]);
                }
                params.put("is_youpin_first", isYoupinFirst ? 1 : 0);
                params.put("page_type", 2);
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, dataCallBack);
    }

    /**
     * The header request takes no parameters; getParamsMap still returns an empty map, not null.
     */
    public void loadSignCenterHead(ReLoadCallBack<SignCenterHeadData> dataCallBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.taskBizHomeUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return new HashMap<>();
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, dataCallBack);
    }

    public void loadTaskList(ReLoadCallBack<TaskListContainModel> dataCallBack) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.memberTaskListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                HashMap<String, Object> params = new HashMap<>();
                // The module value is the string "02", so its leading zero is kept.
                params.put("module", "02");
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, dataCallBack);
    }
}
