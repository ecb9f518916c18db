/*
 * Gives the shared push content-provider base the listener object stored on the Honor helper
 * singleton, so both refer to the same instance.
 */
package com.oblatia.honorpushsdk;

import com.oblatia.honorpushsdk.adapter.HonorPushAdapterHelper;
import com.oblatia.pushsdk.IPushAdapterListener;
import com.oblatia.pushsdk.PushSdkContentProvider;

public class HonorPushContentProvider extends PushSdkContentProvider {

    @Override
    public IPushAdapterListener createListener() {
        return HonorPushAdapterHelper.getInstance().adapterListener;
    }
}
