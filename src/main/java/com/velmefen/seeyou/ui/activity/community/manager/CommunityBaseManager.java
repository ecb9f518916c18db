package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.velmefen.seeyou.ui.activity.community.db.CommunityDAOFactory;

import java.util.List;

/**
 * What the community managers share: the community database (baseDAO, also as dao) and the
 * requests with the current user's common headers, their answers parsed into the given class.
 */
public class CommunityBaseManager extends FrameworkManager {

    protected Context context;
    protected BaseDAO baseDAO;
    protected BaseDAO dao;

    public CommunityBaseManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        this.baseDAO = CommunityDAOFactory.getInstance().createDao();
        this.dao = baseDAO;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return CommonProtocolHelper.createProtocol(context, new CommonProtocolHelper.CommonProtocol(context));
    }

    /** The answer (a JSON object) as an instance of cls. */
    public <T> HttpResult<T> requestObject(HttpHelper httpHelper, String url, int method, RequestParams params,
                                           Class<T> cls) throws Exception {
        return requestWithinParseJson(httpHelper, url, method, params, cls);
    }

    /** The answer (a JSON array) as a list of cls. */
    public <T> HttpResult<List<T>> requestList(HttpHelper httpHelper, String url, int method, RequestParams params,
                                               Class<T> cls) throws Exception {
        return requestWithinParseJsonArray(httpHelper, url, method, params, cls);
    }

    /** The answer as the parser reads it. */
    public <T, K> HttpResult<K> requestParsed(HttpHelper httpHelper, String url, int method, RequestParams params,
                                              HttpResponseParser<T> parser) throws Exception {
        return request(httpHelper, url, method, params, parser);
    }
}
