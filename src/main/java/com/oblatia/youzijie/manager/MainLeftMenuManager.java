/*
 * Fetches the catalog groups for the API.MAIN_MENU endpoint by calling the inherited helper b with
 * an empty parameter set and EcoCatelogGroupDO as the result type. Dagger builds it through its
 * generated adapter, which then injects the inherited PsManager members.
 */
package com.oblatia.youzijie.manager;

import com.quavolix.eco.model.EcoCatelogGroupDO;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.manager.PsManager;

import java.util.HashMap;

import javax.inject.Inject;

public class MainLeftMenuManager extends PsManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    public MainLeftMenuManager() {

    }

    /**
     * 获取左侧栏目
     */
    public HttpResult loadMainMenu(HttpHelper httpHelper) {
        HttpResult result;
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper}, this, changeQuickRedirect, false, 4585)) {
            result = (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper}, this, changeQuickRedirect, false, 4585);
        } else {
            // This empty result is built in advance and is returned unchanged if building the
            // request or calling b throws, so the exception never reaches the caller.
            result = new HttpResult();
            HashMap<String, String> params = new HashMap<String, String>();
            try {
                RequestParams requestParams = new RequestParams(params);
                // The map is empty, so this endpoint gets no parameters; the URL and the HTTP
                // method both come from the API.MAIN_MENU entry.
                result = b(httpHelper, API.MAIN_MENU.getUrl(), API.MAIN_MENU.getMethod(),
                        requestParams, EcoCatelogGroupDO.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
