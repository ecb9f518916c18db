package com.oblatia.framework.imageuploader.qiniu;

import com.oblatia.framework.http.host.APIBase;
import com.oblatia.framework.http.host.HostKey;
import com.oblatia.sdk.common.http.HttpHelper;

/**
 * The Qiniu uploader's endpoint: upload tokens for the files named in ?scope=a.jpg,b.jpg,
 * answered as a JSON array of tokens in the same order.
 */
public class API {
    public static final APIBase QINIU_TOKEN_GET = new APIBase(HostKey.USERS_HOST + "/qiniu/token", HttpHelper.HttpMethod.METHOD_GET);
}
