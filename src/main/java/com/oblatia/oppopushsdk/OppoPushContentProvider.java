/*
 * Connects the OPPO push helper's listener to the shared push content provider. The listener is
 * read from the helper singleton on each createListener call.
 */
package com.oblatia.oppopushsdk;

import com.oblatia.oppopushsdk.controller.OppoPushAdapterHelper;
import com.oblatia.pushsdk.IPushAdapterListener;
import com.oblatia.pushsdk.PushSdkContentProvider;

public class OppoPushContentProvider extends PushSdkContentProvider{
    @Override
    public IPushAdapterListener createListener() {
        return OppoPushAdapterHelper.getInstance().adapterListener;
    }
}
