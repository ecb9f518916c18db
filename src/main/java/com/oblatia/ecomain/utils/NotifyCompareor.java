/*
 * Orders TodaySaleNotifyModel items by their id field from largest to smallest.
 */
package com.oblatia.ecomain.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;

import java.util.Comparator;

public class NotifyCompareor implements Comparator<TodaySaleNotifyModel> {
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public int compare(TodaySaleNotifyModel todaySaleNotifyModel, TodaySaleNotifyModel todaySaleNotifyModel2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{todaySaleNotifyModel, todaySaleNotifyModel2}, this, patchRedirect, false, 10480, new Class[]{TodaySaleNotifyModel.class, TodaySaleNotifyModel.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Arguments are swapped relative to ascending order: ids 5 and 9 give Long.compare(9, 5) =
        // 1, so 9 sorts first.
        return Long.compare(todaySaleNotifyModel2.id, todaySaleNotifyModel.id);
    }
}
