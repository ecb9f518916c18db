package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.model.CRModel;

import java.util.List;

/**
 * Hears the ads fetched for a list.
 */
public interface FetchAdListener {
    void onFetch(List<CRModel> models);
}
