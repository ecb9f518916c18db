/*
 * Inserts topic data into a list adapter's data map, keyed by the data's own position, and then
 * refreshes the adapter. A null model is ignored, and exceptions, such as one from a null
 * adapterModel, are printed and swallowed.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.view.model.CRDataModel;

public class TopicCRManager extends BaseManager {

    private static final String TOPIC_TAG = "TopicCRManager";

    public TopicCRManager( Context context, CRGlobalConfig crGlobalConfig) {
        super(context, crGlobalConfig);
    }

    /**
     * 拼接 数据
     */
    public void putTopicData(CRDataModel crDataModel, AdapterModel adapterModel) {
        if (crDataModel != null) {
            try {
                adapterModel.getDataMap().put(crDataModel.position, crDataModel);
                adapterModel.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
