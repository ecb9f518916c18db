/*
 * A SaleSignFragment subclass with two static factories. One takes a raw arguments bundle; the
 * other takes a SaleChannelTypeDo and passes it to the inherited bindChannel. Both consult
 * changeQuickRedirect5 through PatchProxy.proxy and return its result when it is marked supported.
 */
package com.oblatia.ecomain.ui.sale;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.model.SaleChannelTypeDo;

public class SaleAutoSignFragment extends SaleSignFragment {

    public static ChangeQuickRedirect changeQuickRedirect5;

    public final static String TAG2 = "SaleAutoSignFragment";


    /**
     * Binds nothing itself; the bundle is set as the new instance's arguments exactly as given.
     */
    public static SaleAutoSignFragment newInstance2(Bundle bunble) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bunble}, null, changeQuickRedirect5, true, 3917, new Class[]{Bundle.class}, SaleAutoSignFragment.class);
        if (result.isSupported) {
            return (SaleAutoSignFragment) result.result;
        }
        SaleAutoSignFragment instance = new SaleAutoSignFragment();
        instance.setArguments(bunble);
        return instance;
    }


    /**
     * Sets no arguments itself; the channel is handed to the inherited bindChannel on the new
     * instance.
     */
    public static SaleAutoSignFragment newInstance(SaleChannelTypeDo channel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{channel}, null, changeQuickRedirect5, true, 3918, new Class[]{SaleChannelTypeDo.class}, SaleAutoSignFragment.class);
        if (result.isSupported) {
            return (SaleAutoSignFragment) result.result;
        }
        SaleAutoSignFragment instance = new SaleAutoSignFragment();
        instance.bindChannel(channel);
        return instance;
    }
}
