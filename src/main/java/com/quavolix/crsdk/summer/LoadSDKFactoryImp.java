package com.quavolix.crsdk.summer;

import android.content.Context;

import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.LoadCRModel;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.summer.Protocol;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The ListView feed loader behind {@link ILoadSDKFactory}: each slot shows the first of its
 * sources, in the server's order, that has an ad passing the validate rules. An SDK source that
 * has not answered counts as having no ad (the ad SDKs here are stand-ins with none for this
 * device).
 */
@Protocol("LoadSDKFactory")
public class LoadSDKFactoryImp implements ILoadSDKFactory {
    @Override
    public void loadSDKForListView(Context context, TreeMap<Integer, List<LoadCRModel>> crList, CRRequestConfig crRequestConfig, AdapterModel adapterModel) {
        if (adapterModel == null || adapterModel.getFeedsAdapter() == null) {
            return;
        }
        for (Map.Entry<Integer, List<LoadCRModel>> entry : crList.entrySet()) {
            for (LoadCRModel loadCRModel : entry.getValue()) {
                CRDataModel crDataModel = loadCRModel.getCRDataModel();
                if (loadCRModel.isHadGetOver() && crDataModel != null && !loadCRModel.isCheckValidate()) {
                    adapterModel.getFeedsAdapter().addObjectAd(crDataModel);
                    break;
                }
            }
        }
    }
}
