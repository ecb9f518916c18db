package com.oblatia.ecomain.presenter.view;

import java.util.Map;

/**
 * The classify page's requests; each answers through the listener the model was made with.
 */
public interface SheepClassifyHttpModel {

    void loadClassifyList(Map<String, String> params);

    void loadMarket();
}
