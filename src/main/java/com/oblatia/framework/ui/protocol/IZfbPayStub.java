package com.oblatia.framework.ui.protocol;

import android.app.Activity;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.pay.OnPayListener;
import com.oblatia.framework.ui.pay.SubmitOrderModel;

/**
 * Alipay payment, done by the shop module's "ZfbPayProtocol" (over the Alipay SDK): the order's
 * result goes to listener.
 */
@ProtocolShadow("ZfbPayProtocol")
public interface IZfbPayStub {
    void handleZfb(Activity activity, SubmitOrderModel model, OnPayListener listener);
}
