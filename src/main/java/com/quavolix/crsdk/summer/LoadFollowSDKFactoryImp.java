package com.quavolix.crsdk.summer;

import android.content.Context;

import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.manager.LoadFollowSDKManager;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.LoadCRModel;
import com.oblatia.framework.summer.Protocol;

import java.util.List;
import java.util.TreeMap;

/**
 * The follow-feed loader behind {@link ILoadFollowSDKFactory}: each slot goes through
 * {@link LoadFollowSDKManager}, which picks the first source in order that has an ad.
 */
@Protocol("LoadFollowSDKFactory")
public class LoadFollowSDKFactoryImp implements ILoadFollowSDKFactory {
    @Override
    public void loadSDKForListView(Context context, TreeMap<Integer, List<LoadCRModel>> crList, CRRequestConfig crRequestConfig, AdapterModel adapterModel) {
        new LoadFollowSDKManager(context).handleFollowItemCR(crList, crRequestConfig, adapterModel);
    }
}
