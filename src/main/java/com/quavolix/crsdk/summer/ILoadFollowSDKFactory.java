package com.quavolix.crsdk.summer;

import android.content.Context;

import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.LoadCRModel;
import com.oblatia.framework.summer.ProtocolShadow;

import java.util.List;
import java.util.TreeMap;

/**
 * Summer protocol the ad controller calls with the ads of a page grouped by list slot: the
 * implementation fills the list slots of a follow feed, where each slot tries its SDK sources in order.
 */
@ProtocolShadow("LoadFollowSDKFactory")
public interface ILoadFollowSDKFactory {
    void loadSDKForListView(Context context, TreeMap<Integer, List<LoadCRModel>> crList, CRRequestConfig crRequestConfig, AdapterModel adapterModel);
}
