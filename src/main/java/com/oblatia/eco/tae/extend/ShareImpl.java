/*
 * Receives URL navigation requests from the AlibcNavigateCenter hook and sends each one into the
 * app's own URI routing instead.
 */
package com.oblatia.eco.tae.extend;

import android.content.Context;

import com.alibaba.alibctriver.AlibcNavigateCenter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

public class ShareImpl implements AlibcNavigateCenter.IUrlNavigate{

    @Override
    public boolean openUrl(Context context, String oldUrl) {
        LogUtils.d(ShareImpl.class.getSimpleName(), "openUrl: context = "+context+",url  = "+oldUrl);
        // The context passed in is only logged; routing uses the framework's global context, and
        // true is returned after every handleUri call.
        EcoUriHelper.handleUri(QuavolixFramework.getContext(),oldUrl);
        return true;
    }
}
