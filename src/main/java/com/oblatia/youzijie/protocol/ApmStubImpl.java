/*
 * Registered as IApmStub_Key, onWifi adds the stored location and city details to the map the
 * caller passes in, changing that map in place.
 */
package com.oblatia.youzijie.protocol;

import android.text.TextUtils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.youzijie.utils.DataSaveHelper;

import java.util.Arrays;
import java.util.HashMap;

@Protocol("IApmStub_Key")
public class ApmStubImpl {


    public void onWifi(HashMap data) {
        DataSaveHelper dataSaveHelper = DataSaveHelper.getInstance(QuavolixFramework.getContext());
        String latitude = dataSaveHelper.getLatitude();//纬度
        String longitude = dataSaveHelper.getLongitude();//经度
        // Location is added only when both coordinates are non-empty, as a two-element list in
        // latitude-then-longitude order. The three city entries are put unconditionally, whatever
        // their stored values.
        if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
            String[] location = {latitude,longitude};
            data.put("location", Arrays.asList(location));
        }
        //城市名
        data.put("cityName", dataSaveHelper.getAmapCity());
        //城市代码
        data.put("cityCode", dataSaveHelper.getAmapCityCode());
        //本地城市id
        data.put("cityid", dataSaveHelper.getHomeCityId());
    }


}
