/*
 * Inherits command id 7 and the marshalled Property body, overriding only the service id.
 */
package com.qiyukf.nimlib.biz.request.ysf;

import com.qiyukf.nimlib.biz.request.talk.CommandRequest;

/**
 * 云信客服只有服务id不一样（IM是7，客服是101），所以继承一个类改下服务id
 */
public class YsfCommandRequest extends CommandRequest {

    @Override
    public byte getServiceId() {
        return 101;
    }
}
