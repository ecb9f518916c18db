/*
 * Registered as ICRCommonFunction, it forwards fragment-change callback registration to the shared
 * AdFragmentCallbackManager and returns the stored coordinates from DataSaveHelper.
 */
package com.oblatia.youzijie.protocol;

import android.app.Application;
import android.text.TextUtils;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.youzijie.utils.DataSaveHelper;

@Protocol("ICRCommonFunction")
public class CRCommonImp {

    public void unRegisterFragmentChange(CommomCallBack callBack) {
        AdFragmentCallbackManager.getInstance().unRegistetFragmentChange(callBack);

    }

    public void registerFragmentChange(CommomCallBack callBack) {
        AdFragmentCallbackManager.getInstance().registetFragmentChange(callBack);
    }

    public void sendCityId(String cityId) {
        if (!TextUtils.isEmpty(cityId) && "0".equals(cityId)) {
        }
    }

    public String[] getLocation() {
        Application application = QuavolixFramework.getApplication();
        //纬度
        String latitude = DataSaveHelper.getInstance(application).getLatitude();
        String longitude = DataSaveHelper.getInstance(application).getLongitude();
        // The order is longitude first, then latitude, which is the reverse of ApmStubImpl.onWifi.
        // Empty values are returned as they are, not filtered out.
        String[] location = {longitude, latitude};
        return location;
    }

    public void onVideoNormalScreen() {
    }

    public void onVideoFullScreen() {
    }
}
