/*
 * Push content provider that gives its base class the adapterListener held by the
 * MiPushAdapterHelper singleton.
 */
package com.oblatia.mipushsdk;

import com.oblatia.mipushsdk.controller.MiPushAdapterHelper;
import com.oblatia.pushsdk.IPushAdapterListener;
import com.oblatia.pushsdk.PushSdkContentProvider;

public class MiPushContentProvider extends PushSdkContentProvider {

    @Override
    public IPushAdapterListener createListener() {
        return MiPushAdapterHelper.getInstance().adapterListener;
    }

}
