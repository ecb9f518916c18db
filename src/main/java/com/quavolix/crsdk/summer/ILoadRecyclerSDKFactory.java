package com.quavolix.crsdk.summer;

import android.content.Context;

import com.quavolix.crsdk.adapter.model.RecyclerAdapterModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.LoadCRModel;
import com.oblatia.framework.summer.ProtocolShadow;

import java.util.List;
import java.util.TreeMap;

/**
 * Summer protocol the ad controller calls with the ads of a page grouped by list slot: the
 * implementation fills the slots of a RecyclerView feed from the ad SDKs.
 */
@ProtocolShadow("LoadRecyclerSDKFactory")
public interface ILoadRecyclerSDKFactory {
    void loadSDKForRecyclerView(Context context, TreeMap<Integer, List<LoadCRModel>> crList, CRRequestConfig crRequestConfig, RecyclerAdapterModel adapterModel);
}
