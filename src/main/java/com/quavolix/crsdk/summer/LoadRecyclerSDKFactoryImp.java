package com.quavolix.crsdk.summer;

import android.content.Context;

import com.quavolix.crsdk.adapter.model.RecyclerAdapterModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.LoadCRModel;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.summer.Protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The RecyclerView feed loader behind {@link ILoadRecyclerSDKFactory}: a slot shows every one of
 * its ads that is in and passes the validate rules (a banner slot cycles through them), in the
 * server's order. An SDK source that has not answered counts as having no ad.
 */
@Protocol("LoadRecyclerSDKFactory")
public class LoadRecyclerSDKFactoryImp implements ILoadRecyclerSDKFactory {
    @Override
    public void loadSDKForRecyclerView(Context context, TreeMap<Integer, List<LoadCRModel>> crList, CRRequestConfig crRequestConfig, RecyclerAdapterModel adapterModel) {
        if (adapterModel == null || adapterModel.getFeedsAdapter() == null) {
            return;
        }
        for (Map.Entry<Integer, List<LoadCRModel>> entry : crList.entrySet()) {
            List<CRDataModel> slot = new ArrayList<>();
            for (LoadCRModel loadCRModel : entry.getValue()) {
                if (loadCRModel.isHadGetOver() && loadCRModel.getCRDataModel() != null && !loadCRModel.isCheckValidate()) {
                    slot.add(loadCRModel.getCRDataModel());
                }
            }
            if (!slot.isEmpty()) {
                adapterModel.getFeedsAdapter().addObjectAd(slot);
            }
        }
    }
}
