package com.oblatia.framework.test;

import com.oblatia.framework.biz.http.host.APIBase;
import com.oblatia.framework.biz.http.host.HostKey;
import com.oblatia.sdk.common.http.HttpHelper;

/**
 * The QA system's endpoints on the statistics host: device info, device upload and the event
 * records (fragment events apart).
 */
public class API {
    public static final APIBase DEVICE_INFO = new APIBase(HostKey.DATA_HOST, "/qa/device_info", HttpHelper.HttpMethod.METHOD_POST);
    public static final APIBase UPLOAD_DEVICE = new APIBase(HostKey.DATA_HOST, "/qa/upload_device", HttpHelper.HttpMethod.METHOD_POST);
    public static final APIBase EVENT = new APIBase(HostKey.DATA_HOST, "/qa/event", HttpHelper.HttpMethod.METHOD_POST);
    public static final APIBase FRAGMENT_EVENT = new APIBase(HostKey.DATA_HOST, "/qa/fragment_event", HttpHelper.HttpMethod.METHOD_POST);
}
