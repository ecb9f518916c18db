/*
 * Registered as the AccountSyncStub protocol, it answers account-data queries by reading
 * DataSaveHelper for the given context, except getYuchanqi, which returns an empty string.
 */
package com.oblatia.youzijie.protocol;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.youzijie.utils.DataSaveHelper;

@Protocol("AccountSyncStub")
public class AccountSyncStub {
    /**
     * Taken from the framework at construction; the getters that accept a Context read through
     * their argument rather than this field.
     */
    Context context;

    public AccountSyncStub() {
        context = QuavolixFramework.getContext();
    }



    /**
     * 获取预产期
     */
    public String getYuchanqi() {
        String ycqi = "";
        return ycqi;
    }

    /**
     * 获取宝宝预产期
     *
     * @param context
     * @return
     */
    public String getBabyoutDate(Context context) {
        return DataSaveHelper.getInstance(context).getBabyoutDateDash();
    }

    /**
     * 行经周期
     * @param context
     * @return
     */
    public int getPeriodDuration(Context context) {
        return DataSaveHelper.getInstance(context).getPeriodDuration();
    }
}
