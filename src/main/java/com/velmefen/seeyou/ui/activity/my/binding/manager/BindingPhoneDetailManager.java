package com.velmefen.seeyou.ui.activity.my.binding.manager;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;

import org.json.JSONObject;

/**
 * Requests of the "already bound" page: the binding state of the phone (or of a third-party
 * account type), and moving a binding that another account holds over to the logged-in one.
 */
public class BindingPhoneDetailManager extends AccountHttpManager {

    public BindingPhoneDetailManager() {
        super(QuavolixFramework.getContext());
    }

    private HttpResult get(String url) throws Exception {
        return sendRequest(url, API.BIND_STATUS.getMethod(), null, createProtocol(context, "", false));
    }

    private HttpResult moveBinding(String platform) throws Exception {
        String body = new JSONObject().put("platform", platform).toString();
        return sendRequest(API.BIND_MOVE.getUrl(), API.BIND_MOVE.getMethod(), new JsonRequestParams(body, null),
                createProtocol(context, body, false));
    }

    public HttpResult requestBindStatus() throws Exception {
        return get(API.BIND_STATUS.getUrl());
    }

    public HttpResult requestBindDetail(int bindType) throws Exception {
        return get(API.BIND_STATUS.getUrl() + "?bind_type=" + bindType);
    }

    /** Moves the phone binding. */
    public HttpResult requestBindingOverview() throws Exception {
        return moveBinding("phone");
    }

    /** Moves the pending third-party binding. */
    public HttpResult requestPhoneDetail() throws Exception {
        return moveBinding("third");
    }
}
