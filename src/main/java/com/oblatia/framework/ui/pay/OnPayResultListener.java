/*
 * Receives the WeChat SDK responses that PayController.onPayResult passes on.
 */
package com.oblatia.framework.ui.pay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

@Deprecated
public interface OnPayResultListener {
    void onPayResult(BaseResp resp);
}
